/*
 * Holds the views of one row in an adapter-backed list, fills them from a SpareItem and handles
 * taps on the row. The constructor injects the views and registers this object as their click
 * listener. bindItem stores the item in mItem, which onClick then uses to open the detail or
 * review screen, toggle a like or toggle following the author. Like and follow send a POST through
 * the shared request queue; on success they flip the item's status fields and refresh the adapter
 * that setAdapter stored in a weak reference. The activity and adapter are static fields, so all
 * holders share whichever was assigned last.
 */
package com.galnera.yd.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galnera.yd.App;
import com.galnera.yd.R;
import com.galnera.yd.ReviewListActivity;
import com.galnera.yd.SpareDetailActivity;
import com.galnera.yd.net.GsonRequest;
import com.galnera.yd.net.NetworkHelper;
import com.galnera.yd.net.model.SpareItem;
import com.galnera.yd.net.responses.BaseResponse;
import com.galnera.yd.utils.ErrorResponseException;
import com.galnera.yd.utils.Global;
import com.galnera.yd.utils.ImageLoaderOptions;
import com.galnera.yd.utils.LogUtils;
import com.galnera.yd.utils.NetUtil;
import com.galnera.yd.utils.Settings;
import com.galnera.yd.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class SpareItemViewHolderMine implements View.OnClickListener {

    @InjectView(R.id.container)
    public View container;
    @InjectView(R.id.publisher_info_layout)
    public RelativeLayout publisherInfoLayout;
    @InjectView(R.id.avatar)
    public AvatarView avatar;
    @InjectView(R.id.username)
    public TextView username;
    @InjectView(R.id.release_time)
    public TextView releaseTime;
    @InjectView(R.id.follow_count)
    public TextView followCount;
    @InjectView(R.id.follow_layout)
    FrameLayout followLayout;

    @InjectView(R.id.image_item_shai)
    public ImageView imageItemShai;

    @InjectView(R.id.title)
    public TextView title;

    @InjectView(R.id.like_layout)
    FrameLayout likeLayout;
    @InjectView(R.id.like_count)
    TextView likeCount;
    @InjectView(R.id.item_bottom)
    TextView item_bottom;

    @InjectView(R.id.comment_layout)
    FrameLayout commentLayout;

    @InjectView(R.id.comment_count)
    public TextView commentCount;


    /**
     * Item from the most recent bindItem call. onClick and followAuthor read it, so it is null if
     * a click comes before the first bind.
     */
    private SpareItem mItem;

    /**
     * Static, so it holds the Activity passed to the most recently constructed holder. bindItem
     * reads colours through it, the click handlers start activities from it, and the static like
     * method uses it for the login prompt.
     */
    private static Activity mContext;

    /**
     * Wraps the adapter in a WeakReference so this holder does not keep it alive. Because the
     * field is static, the last call replaces the adapter for every holder.
     */
    public void setAdapter(BaseAdapter adapter)
    {
        this.mAdapter=new WeakReference<>(adapter) ;
    }

    /**
     * Null until setAdapter runs; the like and follow callbacks check for that, and for a
     * collected adapter, before refreshing.
     */
    private static WeakReference<BaseAdapter> mAdapter;

    /**
     * Injection has to come first, because the listener calls below use fields that stay null
     * until ButterKnife.inject fills them. Taps on avatar and username reach onClick but match
     * none of its cases.
     */
    public SpareItemViewHolderMine(View view, Activity context) {
        ButterKnife.inject(this, view);
        mContext = context;
        container.setOnClickListener(this);
        avatar.setOnClickListener(this);
        username.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        imageItemShai.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);

    }

    /**
     * Call this for every row before any click can happen, since it sets mItem. position and size
     * decide the footer: with size 10, only position 9 shows item_bottom; with size 7, no position
     * does.
     */
    @SuppressWarnings("deprecation")
    public void bindItem(final SpareItem item, int position, int size) {
        mItem = item;
        avatar.setUserInfo(item.user_id, item.avatar, item.name);
        username.setText(item.name);
        // Passing 0 for the left, top and bottom slots leaves them without a drawable; only the
        // right-hand slot gets item.getUserDrawable().
        username.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.getUserDrawable(), 0);
        releaseTime.setText(Utils.getDateString(item.create_time));
        // These three follow-button lines must stay in step with the copy in followAuthor's UI
        // update.
        followCount.setText(item.followed() ? "已关注" : "关注");
        followCount.setTextColor(mContext.getResources().getColor(item.followed() ? R.color.gray4 : R.color.green));
        followCount.setBackgroundResource(item.followed() ? R.drawable.text_bg_selected : R.drawable.text_bg);
        // Fixed processing parameters are appended to item.pic before it goes to the image loader,
        // which loads it into imageItemShai with the shared options.
        App.getInstance().getImageLoader().displayImage(item.pic + "?imageMogr2/strip/interlace/1/format/webp", imageItemShai, ImageLoaderOptions.options);
        title.setText(item.title);
        // Counts go through Integer.toString because setText(int) would treat the number as a
        // string resource id.
        likeCount.setText(Integer.toString(item.like_num));
        likeCount.setTextColor(mContext.getResources().getColor(item.liked() ? R.color.gray5 : R.color.gray4));
        likeCount.setCompoundDrawablesWithIntrinsicBounds(item.liked() ? R.drawable.like_selected : R.drawable.like_normal, 0, 0, 0);
        commentCount.setText(Integer.toString(item.comment_num));
        // footer shows only under the last item of a list longer than 7
        if (position == size - 1&&size>7) {
            item_bottom.setVisibility(View.VISIBLE);
        } else {
            item_bottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Image, container and description share one case that opens the detail screen with the
        // item's sid as a string extra. Unlike comments, this path needs no login.
        switch (v.getId()) {
            case R.id.image_item_shai:
            case R.id.container:
            case R.id.description: {
                Intent intent = new Intent(mContext, SpareDetailActivity.class);
                intent.putExtra("discovery_item", Integer.toString(mItem.sid));
                mContext.startActivity(intent);
                MobclickAgent.onEvent(App.getInstance(), "jinrushaiwu");
            }
            break;
            case R.id.like_layout: {
                like(mItem);
            }
            break;
            case R.id.comment_layout: {
                // Viewing comments needs a signed-in user; otherwise only the login prompt is
                // shown.
                if (Settings.isLoggedIn()) {
                    Intent intent = new Intent(mContext, ReviewListActivity.class);
                    intent.putExtra("spare_id", "" + mItem.sid);
                    mContext.startActivity(intent);
                    LogUtils.i("qcl8", mItem.sid+":id");
                } else {
                    Utils.askLogIn(mContext);
                }
            }
            break;
            case R.id.follow_layout:
                // Passes the shared static adapter reference and activity, although followAuthor
                // also reads mItem directly.
                followAuthor(mItem, mAdapter, mContext);
                break;
        }
    }

    /**
     * Static, so it can reach only static state: it refreshes through mAdapter and prompts for
     * login through mContext. click_type is chosen from the current state: a liked item sends del,
     * any other item sends add.
     */
    public static void like(final SpareItem item) {
        if (Settings.isLoggedIn()) {
            String url = "http://api.app.example/action";
            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("act", "user_click");
            params.put("item_id", String.valueOf(item.sid));
            params.put("item_type", "short_essay");
            params.put("click_type", item.liked() ? "del" : "add");
            GsonRequest<BaseResponse> request = new GsonRequest<BaseResponse>(url, Request.Method.POST, BaseResponse.class, true, params, new Response.Listener<BaseResponse>() {

                @Override
                public void onResponse(BaseResponse response) {
                    // Only a success response changes the item, and the new count comes from local
                    // arithmetic keyed on like_status rather than from the server. Example:
                    // like_num 5 with like_status 1 becomes 4 with status 0; like_num 5 with
                    // status 0 becomes 6 with status 1.
                    if (response.isSuccess()) {
                        if (item.like_status == 1) {
                            item.like_num--;
                            item.like_status = 0;
                            Utils.showToast(R.string.unlike_success);
                        } else {
                            item.like_num++;
                            item.like_status = 1;
                            MobclickAgent.onEvent(App.getInstance(),"shailiebiaodian");
                            Utils.showToast(R.string.like_success);
                        }
                        // The refresh makes the adapter rebind its rows, so bindItem redraws the
                        // count, colour and icon from the updated item.
                        if (mAdapter != null && mAdapter.get() != null) {
                            mAdapter.get().notifyDataSetChanged();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Connectivity is checked first, so an offline device shows the check message
                    // even when the cause is an ErrorResponseException. Otherwise that exception's
                    // message is shown as it is, and any other failure gets the generic text.
                    Throwable t = error.getCause();
                    if (!NetUtil.checkNet(App.getInstance())) {
                        Utils.showToast(R.string.generic_check);
                    } else if (t instanceof ErrorResponseException) {
                        Utils.showToast(error.getMessage());
                    } else {
                        Utils.showToast(R.string.generic_failure);
                    }
                }
            });
            NetworkHelper.getInstance().addToRequestQueue(request);
        } else {
            Utils.askLogIn(mContext);
        }
    }

    /**
     * A user cannot follow themselves: when mItem's user_id equals the signed-in user's, only the
     * can_not_fllow toast is shown. The check compares mItem, not the item argument. follow_type
     * is del for a followed item and add otherwise.
     */
    public void followAuthor(final SpareItem item, final WeakReference<BaseAdapter> adapter,
                             final Activity context) {
        if (Settings.isLoggedIn()) {
            if (!mItem.user_id.equals(Global.user.user_id)) {
                String url = "http://api.app.example/member";
                Map<String, String> params = new LinkedHashMap<String, String>();
                params.put("act", "operate_follow");
                params.put("to_user_id", String.valueOf(item.user_id));
                params.put("follow_type", item.followed() ? "del" : "add");
                GsonRequest<BaseResponse> request = new GsonRequest<BaseResponse>(url, Request.Method.POST, BaseResponse.class, true, params, new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse response) {
                        if (response.isSuccess()) {
                            // The local status flips on success without reading the server's
                            // state. Example: follow_status 1 becomes 0 with the cancel toast; any
                            // other value becomes 1.
                            if (item.follow_status == 1) {
                                item.follow_status = 0;
                                Utils.showToast(R.string.cancel_success);
                                MobclickAgent.onEvent(App.getInstance(),"quxiaoguanzhu");
                            } else {
                                item.follow_status = 1;
                                Utils.showToast(R.string.favorite_success);
                                MobclickAgent.onEvent(App.getInstance(),"guanzhuyonghu");
                            }
                            // The follow button is redrawn directly, as in bindItem, and then the
                            // adapter is refreshed. Both steps run through Utils.runOnUIThread,
                            // and only while the adapter is still reachable.
                            if (adapter != null && adapter.get() != null) {
                                Utils.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        followCount.setText(item.followed() ? "已关注" : "关注");
                                        followCount.setTextColor(mContext.getResources().getColor(item.followed() ? R.color.gray4 : R.color.green));
                                        followCount.setBackgroundResource(item.followed() ? R.drawable.text_bg_selected : R.drawable.text_bg);
                                        adapter.get().notifyDataSetChanged();
                                    }
                                });
                            }
                            // When the follow comes from the detail screen, that activity is also
                            // told to refresh its own view.
                            if (context != null && context instanceof SpareDetailActivity) {
                                ((SpareDetailActivity) context).updateLikeView();
                            }
                        }
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Unlike the like handler, this one makes no connectivity check: an
                        // ErrorResponseException cause shows its message, and any other failure
                        // shows the generic text.
                        Throwable t = error.getCause();
                        if (t instanceof ErrorResponseException) {
                            Utils.showToast(error.getMessage());
                        } else {
                            Utils.showToast(R.string.generic_failure);
                        }
                    }
                });
                NetworkHelper.getInstance().addToRequestQueue(request);
            } else
                Utils.showToast(R.string.can_not_fllow);
        } else {
            // The login prompt here uses the context passed in, whereas like uses the static
            // mContext.
            Utils.askLogIn(context);
        }
    }


}
