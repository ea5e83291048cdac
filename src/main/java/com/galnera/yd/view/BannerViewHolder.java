/*
 * A stateless binder for one content block. Each of the image, title and description is hidden
 * when empty and shown otherwise. Taps go through DiscoveryViewHolder.openItem, so a block opens
 * its item the same way a feed row does.
 */
package com.galnera.yd.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnera.yd.App;
import com.galnera.yd.R;
import com.galnera.yd.net.model.ContentData;
import com.galnera.yd.utils.ImageLoaderOptions;

/**
 * Binds one content block of a special (banner_list_item): image, title and description; a tap
 * opens the item the block names, when it names one.
 */
public class BannerViewHolder {

    public static void bindBannerItemView(final Activity activity, final ContentData item, View view) {
        ImageView image = (ImageView) view.findViewById(R.id.image);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView description = (TextView) view.findViewById(R.id.description);
        title.setText(item.title);
        title.setVisibility(TextUtils.isEmpty(item.title) ? View.GONE : View.VISIBLE);
        description.setText(item.description);
        description.setVisibility(TextUtils.isEmpty(item.description) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(item.image)) {
            image.setVisibility(View.GONE);
        } else {
            // The view is made visible again because a recycled view may have been hidden by an
            // earlier bind with no image.
            image.setVisibility(View.VISIBLE);
            App.getInstance().getImageLoader().displayImage(item.image + "?imageMogr2/strip/interlace/1/format/webp",
                    image, ImageLoaderOptions.options);
        }
        // An item_id of 0 or less sets a null listener, which also clears a listener left by an
        // earlier bind of a recycled view.
        view.setOnClickListener(item.item_id <= 0 ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no event image passed, a doc opened from a block gets no "events_item"
                // extra.
                DiscoveryViewHolder.openItem(activity, item.item_type, item.item_id, null);
            }
        });
    }
}
