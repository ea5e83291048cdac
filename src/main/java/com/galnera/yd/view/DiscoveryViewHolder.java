/*
 * A feed row holder that binds a DiscoveryItem and handles two kinds of tap. A tap on the row goes
 * through itemType, targetId and openItem to a detail screen; a tap on the like count of a doc or
 * special posts a like or unlike. The holder keeps the last bound item in mItem. A successful like
 * changes that item's like_status and like_num in place, then redraws through the weakly held
 * adapter, or rebinds this holder itself. openItem is static and is also used by BannerViewHolder.
 * Liking needs a logged-in user; otherwise the log-in screen opens.
 */
package com.galnera.yd.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galnera.yd.App;
import com.galnera.yd.BannerDetailActivity;
import com.galnera.yd.HomeDetailActivity;
import com.galnera.yd.MassiveTestActivity;
import com.galnera.yd.R;
import com.galnera.yd.SpareDetailActivity;
import com.galnera.yd.net.GsonRequest;
import com.galnera.yd.net.NetworkHelper;
import com.galnera.yd.net.model.DiscoveryItem;
import com.galnera.yd.net.responses.BaseResponse;
import com.galnera.yd.utils.ImageLoaderOptions;
import com.galnera.yd.utils.Settings;
import com.galnera.yd.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A feed row (item_list_home_shequ; item_list_home through HomeViewHolder, which has no author
 * views): picture, title, summary, like and comment counts, and the author when the row has one.
 * A tap opens the item by its item_type; a tap on the like count likes or unlikes it.
 */
public class DiscoveryViewHolder implements View.OnClickListener {

    private final Activity mActivity;
    /**
     * Held weakly, so the holder does not keep the adapter alive; null until setAdapter is called.
     */
    private WeakReference<BaseAdapter> mAdapter;
    /**
     * Null until the first bind; onClick ignores taps until then.
     */
    private DiscoveryItem mItem;

    ImageView image;
    TextView title;
    TextView description;
    TextView likeCount;
    TextView commentCount;
    /** author views, null in rows without them */
    AvatarView avatar;
    TextView username;
    TextView releaseTime;

    /** imageHeight: the picture's height in px, 0 keeps the layout's. */
    public DiscoveryViewHolder(View view, Activity activity, int imageHeight) {
        mActivity = activity;
        image = (ImageView) view.findViewById(R.id.image);
        title = (TextView) view.findViewById(R.id.title);
        description = (TextView) view.findViewById(R.id.description);
        likeCount = (TextView) view.findViewById(R.id.like_count);
        commentCount = (TextView) view.findViewById(R.id.comment_count);
        avatar = (AvatarView) view.findViewById(R.id.avatar);
        username = (TextView) view.findViewById(R.id.username);
        releaseTime = (TextView) view.findViewById(R.id.release_time);
        if (imageHeight > 0) {
            image.getLayoutParams().height = imageHeight;
        }
        // The row and the like count share one listener; onClick tells them apart by view id.
        view.setOnClickListener(this);
        likeCount.setOnClickListener(this);
    }

    /** The adapter to redraw after a like. */
    public void setAdapter(BaseAdapter adapter) {
        mAdapter = new WeakReference<>(adapter);
    }

    @SuppressWarnings("deprecation")
    public void bindDiscoveryItem(DiscoveryItem item) {
        mItem = item;
        App.getInstance().getImageLoader().displayImage(item.image + "?imageMogr2/strip/interlace/1/format/webp",
                image, ImageLoaderOptions.options);
        title.setText(item.title);
        description.setText(item.description);
        description.setVisibility(TextUtils.isEmpty(item.description) ? View.GONE : View.VISIBLE);
        likeCount.setText(Integer.toString(item.like_num));
        // liked() decides both the left icon and the text color, so the two always agree.
        likeCount.setCompoundDrawablesWithIntrinsicBounds(item.liked() ? R.drawable.like_selected : R.drawable.like_normal, 0, 0, 0);
        likeCount.setTextColor(mActivity.getResources().getColor(item.liked() ? R.color.gray5 : R.color.gray4));
        commentCount.setText(Integer.toString(item.comment_num));
        // Only the avatar is checked, so a layout that has an avatar must also have the username
        // and release_time views.
        if (avatar != null) {
            avatar.setUserInfo(Integer.toString(item.user_id), item.avatar, item.name);
            username.setText(item.name);
            // create_time is in seconds, as getDateString expects.
            releaseTime.setText(Utils.getDateString(item.create_time));
        }
    }

    @Override
    public void onClick(View v) {
        if (mItem == null) {
            return;
        }
        String type = itemType(mItem);
        // A like-count tap on any other type, such as topic, opens the item instead of liking it.
        if (v.getId() == R.id.like_count && ("doc".equals(type) || "special".equals(type))) {
            like(mItem, type);
        } else {
            // Only items with catid 2 pass their image on, and openItem uses it only for docs.
            openItem(mActivity, type, targetId(mItem), mItem.catid == 2 ? mItem.image : null);
        }
    }

    /** A feed article carries no item_type: it is a doc. */
    private static String itemType(DiscoveryItem item) {
        // A null or empty item_type counts as "doc".
        return TextUtils.isEmpty(item.item_type) ? "doc" : item.item_type;
    }

    /** Banner-like entries name their target in item_id, articles are their own id. */
    private static int targetId(DiscoveryItem item) {
        // An item_id of 0 falls back to the item's own id: item_id 0 with id 42 gives 42, item_id
        // 7 gives 7.
        return item.item_id > 0 ? item.item_id : item.id;
    }

    /**
     * Opens an item as the home banner does: doc in HomeDetailActivity (with the event image when
     * given), topic in MassiveTestActivity, special in BannerDetailActivity, anything else in
     * SpareDetailActivity.
     */
    public static void openItem(Activity activity, String type, int id, String eventImage) {
        Intent intent;
        // Comparing with the constant first means a null type never throws; it lands in the last
        // branch.
        if ("doc".equals(type)) {
            intent = new Intent(activity, HomeDetailActivity.class);
            intent.putExtra("discovery_item", Integer.toString(id));
            if (eventImage != null) {
                intent.putExtra("events_item", eventImage);
            }
        } else if ("topic".equals(type)) {
            intent = new Intent(activity, MassiveTestActivity.class);
            intent.putExtra("massive_test_item", Integer.toString(id));
        } else if ("special".equals(type)) {
            intent = new Intent(activity, BannerDetailActivity.class);
            intent.putExtra("banner_item_key", Integer.toString(id));
        } else {
            intent = new Intent(activity, SpareDetailActivity.class);
            intent.putExtra("discovery_item", Integer.toString(id));
        }
        // The caller is an Activity, so no NEW_TASK flag is needed.
        activity.startActivity(intent);
    }

    private void like(final DiscoveryItem item, String type) {
        if (!Settings.isLoggedIn()) {
            Utils.askLogIn(mActivity);
            return;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("act", "user_click");
        params.put("item_id", Integer.toString(targetId(item)));
        params.put("item_type", type);
        // Chosen from the state at send time; the response handler flips the state again from its
        // value when the reply arrives.
        params.put("click_type", item.liked() ? "del" : "add");
        NetworkHelper.getInstance().addToRequestQueue(new GsonRequest<BaseResponse>("http://api.app.example/action",
                Request.Method.POST, BaseResponse.class, true, params, new Response.Listener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse response) {
                // A failed reply leaves the counts untouched; showToast shows nothing if the
                // server sent no msg.
                if (!response.isSuccess()) {
                    Utils.showToast(response.msg);
                    return;
                }
                boolean liked = item.liked();
                // For example, like_status 0 with like_num 5 becomes 1 and 6, and the like_success
                // toast shows.
                item.like_status = liked ? 0 : 1;
                item.like_num += liked ? -1 : 1;
                Utils.showToast(liked ? R.string.unlike_success : R.string.like_success);
                // The adapter redraw is preferred. Without one, the holder rebinds only if it
                // still shows this item, since a recycled holder may now show another.
                if (mAdapter != null && mAdapter.get() != null) {
                    mAdapter.get().notifyDataSetChanged();
                } else if (item == mItem) {
                    bindDiscoveryItem(item);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the item is left unchanged; showErrorMsg picks the message.
                Utils.showErrorMsg(error);
            }
        }));
    }
}
