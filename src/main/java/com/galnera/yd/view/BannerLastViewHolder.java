/*
 * A stateless binder that a list calls for each row. Every call resets the header, title, image
 * and click listener on a possibly recycled view, so nothing from the previous item survives. The
 * listener captures the item given to that call.
 */
package com.galnera.yd.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnera.yd.App;
import com.galnera.yd.BannerDetailActivity;
import com.galnera.yd.R;
import com.galnera.yd.net.model.CommentData;
import com.galnera.yd.utils.ImageLoaderOptions;

/**
 * Binds one past special (old_banner_list_item) under a special: the "past specials" heading on
 * the first row, then image and title; a tap opens that special.
 */
public class BannerLastViewHolder {

    public static void bindOldBannerView(final Activity activity, int position, final CommentData item, View view) {
        // Visibility is set both ways because a view recycled from row 0 would otherwise keep its
        // header.
        view.findViewById(R.id.header).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.title)).setText(item.title);
        App.getInstance().getImageLoader().displayImage(item.image + "?imageMogr2/strip/interlace/1/format/webp",
                (ImageView) view.findViewById(R.id.image), ImageLoaderOptions.options);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, BannerDetailActivity.class);
                // The sid goes as a string under "banner_item_key", the same key
                // DiscoveryViewHolder.openItem uses for specials.
                intent.putExtra("banner_item_key", Integer.toString(item.sid));
                activity.startActivity(intent);
            }
        });
    }
}
