/*
 * Shows one special fetched from the server by its id: a top image with title and description, a
 * like counter, its content entries, up to five comments, up to three older specials and buttons
 * to share it. onCreate wires the views and starts loadServerData. Its success callback stores the
 * result in item and rebuilds every section, so until the first response item stays null and every
 * click except back is ignored. Liking posts a toggle request and updates the count locally on
 * success. A comment submitted with result OK triggers a full reload, and the share buttons fetch
 * the top image off the main thread before handing it to a share helper.
 */
package com.galnera.yd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galnera.yd.net.GsonRequest;
import com.galnera.yd.net.NetworkHelper;
import com.galnera.yd.net.model.BannerItem;
import com.galnera.yd.net.model.CommentData;
import com.galnera.yd.net.model.ContentData;
import com.galnera.yd.net.responses.BannerDetailResponse;
import com.galnera.yd.net.responses.BaseResponse;
import com.galnera.yd.utils.ErrorResponseException;
import com.galnera.yd.utils.ImageLoaderOptions;
import com.galnera.yd.utils.LogUtils;
import com.galnera.yd.utils.NetUtil;
import com.galnera.yd.utils.Settings;
import com.galnera.yd.utils.Utils;
import com.galnera.yd.view.BannerLastViewHolder;
import com.galnera.yd.view.BannerViewHolder;
import com.galnera.yd.view.CommentViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks for the title bar, share, like and comment views itself, dispatching on view id
 * in onClick.
 */
public class BannerDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Filled by ButterKnife.inject in onCreate; each of these fields is null before that call.
     */
    @InjectView(R.id.title_share_imgs)
    LinearLayout title_share_imgs;
    @InjectView(R.id.right_image_qq)
    ImageView right_image_qq;
    @InjectView(R.id.right_image_weinxin)
    ImageView right_image_weinxin;
    @InjectView(R.id.right_image_friend)
    ImageView right_image_friend;
    @InjectView(R.id.back)
    ImageView back;
    @InjectView(R.id.right_image)
    ImageView rightImage;
    @InjectView(R.id.image_top)
    ImageView image_top;
    @InjectView(R.id.text_title)
    TextView text_title;
    @InjectView(R.id.text_desc)
    TextView text_desc;
    @InjectView(R.id.banner_list)
    LinearLayout banner_list;
    @InjectView(R.id.bottom_container)
    LinearLayout bottomContainer;
    @InjectView(R.id.old_banner_list)
    LinearLayout old_banner_list;
    @InjectView(R.id.comment)
    TextView comment;
    @InjectView(R.id.like_layout)
    View likeLayout;
    @InjectView(R.id.like_count)
    TextView likeCount;

    private static final int TYPE_DISCOVERY = 0;

    /**
     * Server id of the special: first the intent extra, then the sid of the loaded item. like
     * sends it as item_id.
     */
    private String docid;
    /**
     * Body of the last successful response. It is null until the first load succeeds, and like
     * mutates it in place.
     */
    private BannerItem item;
    private int type = TYPE_DISCOVERY;
    /**
     * Content entries of the current item, refilled on each successful load and read by
     * bindBanner.
     */
    private List<ContentData> items=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before inject, because the views are looked up in it.
        setContentView(R.layout.activity_banner_detail);
        ButterKnife.inject(this);
        title_share_imgs.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        right_image_qq.setOnClickListener(this);
        right_image_weinxin.setOnClickListener(this);
        right_image_friend.setOnClickListener(this);
        // rightImage serves as the more button that opens the general share screen in onClick.
        rightImage.setImageResource(R.drawable.title_right_more);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(this);
        // If the extra is absent, docid stays null and that null goes into the request parameters.
        docid=getIntent().getStringExtra("banner_item_key");
        // Asynchronous request; the screen stays empty until the callback runs.
        loadServerData();
    }


    /**
     * Requires item to be set, so it is called only from the load callback. It sets the like count
     * and icon from item and only now attaches the comment and like listeners, so those two views
     * react only after a load. Each reload attaches the same listener again.
     */
    void reloadUIData(){
        likeCount.setText(Integer.toString(item.like_num));
        likeCount.setCompoundDrawablesWithIntrinsicBounds(item.liked() ? R.drawable.like_selected:R.drawable.like_normal,0,0,0);
        comment.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
    }

    /**
     * Posts the get_special action with the current docid and, on success, rebuilds the whole
     * screen from the response. Transport errors go to the inherited mErrorListener. A response
     * that reports failure shows its msg as a toast and leaves the previous content in place.
     */
    private void loadServerData() {
        String url = "http://api.shop.example/action";
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("act", "get_special");
        LogUtils.i("qcl6","bannerId"+docid);
        params.put("sid", docid);

        GsonRequest<BannerDetailResponse> request = new GsonRequest<BannerDetailResponse>(url, Request.Method.POST, BannerDetailResponse.class, true, params, new Response.Listener<BannerDetailResponse>() {
            @Override
            public void onResponse(BannerDetailResponse response) {
                LogUtils.i("qcl7",response.toString());
                if(response.isSuccess()){
                    // item must be replaced before any binding, because initTopItem, reloadUIData
                    // and the bind methods all read this field.
                    item=response.data;
                    // docid now holds the sid the server returned, so later like requests use that
                    // id.
                    docid=Integer.toString(item.sid);
                    initTopItem();
                    reloadUIData();
                    // a reload replaces the previously loaded content
                    items.clear();
                    Collections.addAll(items,response.data.content);
                    // Each section container is emptied before it is refilled, so a reload after a
                    // new comment does not duplicate rows. A section with no data stays empty.
                    banner_list.removeAllViews();
                    if (!items.isEmpty()) {
                        bindBanner();
                    }
                    bottomContainer.removeAllViews();
                    if (item.comment != null && item.comment.length > 0) {
                        bindComments(item);
                    }
                    old_banner_list.removeAllViews();
                    if (item.old_special != null && item.old_special.length > 0) {
                        bindOldBanner(item);
                    }
                }else{
                    Utils.showToast(response.msg);
                }

            }
        }, mErrorListener);
        // Queued on the inherited mQueue; like uses the NetworkHelper queue instead.
        mQueue.add(request);

    }

    /**
     * Fills title, description and the top image from item, so it must run after item is set.
     */
    private void initTopItem() {
        text_title.setText(item.title);
        text_desc.setText(item.description);
        // A fixed query suffix is appended to the image URL before it is displayed.
        App.getInstance().getImageLoader().displayImage(item.image+"?imageMogr2/strip/interlace/1/format/webp",image_top, ImageLoaderOptions.options);
    }

    /**
     * Runs on the UI thread. item is read at click time and again later inside the share tasks.
     */
    @Override
    public void onClick(View v) {
        // Until the special has loaded there is nothing to share: only back works.
        if (item == null && v.getId() != R.id.back) {
            return;
        }
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.like_layout:
                // Both like and comment require login. Otherwise Utils.askLogIn is shown and
                // nothing is sent.
                if (!Settings.isLoggedIn()){
                    Utils.askLogIn(this);
                } else {
                    like();
                }
                break;
            case R.id.comment:
                if (!Settings.isLoggedIn()) {
                    Utils.askLogIn(this);
                } else {
                    Intent it = new Intent(this, SubmitCommentActivity2.class);
                    it.putExtra("special_id", Integer.toString(item.sid));
                    // Request code 0 is what onActivityResult checks to reload after a comment is
                    // posted.
                    startActivityForResult(it,0);
                }
                break;
            case R.id.right_image:
                // Loads the top image synchronously on a background thread, then opens the general
                // share screen on the UI thread with title, share URL, image URL, description and
                // the bitmap.
                new AsyncTask<Void, Void, Void>() {
                    Bitmap bmp = null;

                    @Override
                    protected Void doInBackground(Void... params) {
                        bmp = ImageLoader.getInstance()
                                .loadImageSync(item.image);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        Utils.launchShareActivity(BannerDetailActivity.this,
                                item.title, item.share_url,"special", item.image,
                                item.description, bmp);
                    }
                }.execute();
                break;
            // Same background-load pattern, but the bitmap goes to the QQ share helper together
            // with the inherited mTencent.
            case R.id.right_image_qq:

                new AsyncTask<Void, Void, Void>() {
                    Bitmap bmp = null;
                    @Override
                    protected Void doInBackground(Void... params) {
                        bmp = ImageLoader.getInstance()
                                .loadImageSync(item.image);
                        return null;
                    }
                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        Utils.shareQQUtil(mTencent,BannerDetailActivity.this, item.title, item.share_url, item.image, item.description, bmp);
                    }
                }.execute();
                break;
            // Same pattern for sharing to WeChat friends, using the inherited mWechatApi.
            case R.id.right_image_weinxin:

                new AsyncTask<Void, Void, Void>() {
                    Bitmap bmp = null;
                    @Override
                    protected Void doInBackground(Void... params) {
                        bmp = ImageLoader.getInstance().loadImageSync(item.image);
                        return null;
                    }
                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        Utils.shareWeChatFriends(mWechatApi, item.title, item.share_url, item.image, item.description, bmp);
                    }
                }.execute();
                break;
            // Same pattern for the WeChat timeline.
            case R.id.right_image_friend:
                new AsyncTask<Void, Void, Void>() {
                    Bitmap bmp = null;
                    @Override
                    protected Void doInBackground(Void... params) {
                        bmp = ImageLoader.getInstance().loadImageSync(item.image);
                        return null;
                    }
                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        Utils.shareWeChatTimeline(mWechatApi, item.title, item.share_url, item.image, item.description, bmp);
                    }
                }.execute();
                break;
        }
    }



    /**
     * Toggles the like on the server: click_type is del when item is currently liked and add
     * otherwise. The local count changes only after a success response, so a failed request leaves
     * the display unchanged.
     */
    private void like() {
        String url = "http://api.shop.example/action";
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("act", "user_click");
        params.put("item_id", docid);
        params.put("item_type", "special");
        params.put("click_type", item.liked() ? "del" : "add");

        GsonRequest<BaseResponse> request = new GsonRequest<BaseResponse>(url, Request.Method.POST, BaseResponse.class, true, params,
                new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse response) {
                        if (response.isSuccess()) {
                            // The local flip keys off like_status, not liked(). For example,
                            // like_num 10 with like_status 0 becomes 11 and 1, and a second
                            // successful press returns it to 10 and 0.
                            if(item.like_status==1){
                                item.like_num--;
                                item.like_status=0;
                                Utils.showToast("取消成功");
                            } else{
                                item.like_num++;
                                item.like_status=1;
                                Utils.showToast("点赞成功");
                            }
                            // Unlike reloadUIData, this also recolors the count text depending on
                            // liked().
                            likeCount.setText(Integer.toString(item.like_num));
                            likeCount.setCompoundDrawablesWithIntrinsicBounds(item.liked() ? R.drawable.like_selected:R.drawable.like_normal, 0, 0, 0);
                            likeCount.setTextColor(getResources().getColor(item.liked() ? R.color.gray5 : R.color.gray3));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Throwable t = error.getCause();
                // Connectivity is checked first, so an offline device gets the check-network
                // message even when the error carries a server message. An ErrorResponseException
                // cause shows the error's message, and anything else shows a generic failure.
                if (!NetUtil.checkNet(getApplicationContext())) {
                    Utils.showToast(R.string.generic_check);
                } else if (t instanceof ErrorResponseException) {
                    Utils.showToast(error.getMessage());
                } else {
                    Utils.showToast(R.string.generic_failure);
                }
            }
        });
        // Uses the NetworkHelper singleton queue, not mQueue.
        NetworkHelper.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the comment screen, request code 0, reloads the screen.
        // Cancelled results and other codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    refresh();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A full reload through loadServerData, which clears and rebuilds every section.
     */
    private void refresh() {
        loadServerData();
    }

    /**
     * Inflates one banner_list_item per content entry, in list order, and lets BannerViewHolder
     * fill it. Views are inflated without attaching and then added explicitly.
     */
    private void bindBanner() {
        final int length=items.size();
        for(int i=0;i<length;i++){
            ContentData item=items.get(i);
            View banner_item = getLayoutInflater().inflate(R.layout.banner_list_item, banner_list, false);
            BannerViewHolder.bindBannerItemView(this, item, banner_item);
            banner_list.addView(banner_item);
        }
    }

    /**
     * Appends the comment section to bottomContainer, which loadServerData has emptied beforehand.
     */
    private void bindComments(final BannerItem response) {
        // With no comments, it adds an empty-state view whose button opens the comment screen with
        // request code 0, or asks for login.
        if (response.comment.length == 0) {
            View view = getLayoutInflater().inflate(R.layout.empty_comments_view, bottomContainer, false);
            View firstComment = view.findViewById(R.id.no_review);
            firstComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Settings.isLoggedIn()) {
                        Intent it = new Intent(BannerDetailActivity.this, SubmitCommentActivity2.class);
                        it.putExtra("special_id", Integer.toString(item.sid));
                        startActivityForResult(it, 0);
                    } else {
                        Utils.askLogIn(BannerDetailActivity.this);
                    }
                }
            });
            bottomContainer.addView(view);
        }

        final int length = response.comment.length;
        // At most five comments are shown. For example, 3 comments give 3 rows and 8 comments give
        // 5 rows.
        for (int i = 0; i < length && i < 5; ++i) {
            CommentData comment = response.comment[i];
            View cmntView = getLayoutInflater().inflate(R.layout.comment_list_item, bottomContainer, false);
            // length is the full count, so the header on the first row shows the total, for
            // example (8), while only five rows are listed.
            bindCommentView(length, i, comment, cmntView, false);
            bottomContainer.addView(cmntView);
        }
        // More than five comments adds a row that opens ReviewListActivity, then an 8dp high, 1px
        // wide spacer view below it.
        if (length > 5) {

            View view_more = getLayoutInflater().inflate(R.layout.view_more_comments, bottomContainer, false);
            ((TextView) view_more.findViewById(R.id.more_text)).setText("查看更多评论");
            view_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(BannerDetailActivity.this, ReviewListActivity.class);
                    // The list is opened with the item_id of the first comment, not with docid.
                    it.putExtra("special_id", Integer.toString(response.comment[0].item_id));
                    startActivity(it);
                }
            });

            bottomContainer.addView(view_more);
            View view = new View(this);
            view.setLayoutParams(new LinearLayout.LayoutParams(1 , Utils.dip2px(8)));
            bottomContainer.addView(view);
        }
    }

    /**
     * Fills one comment row through a CommentViewHolder. i and length control the section header,
     * while isFeatured picks the header label and hides the reply count. This class calls it only
     * with false.
     */
    private void bindCommentView(final int length, final int i, final CommentData comment, View cmntView, boolean isFeatured) {
        final CommentViewHolder vh = new CommentViewHolder(cmntView);
        // Only the first row shows the section header, so the rows read as one titled block.
        vh.header.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
        vh.bottomDivider.setVisibility(View.VISIBLE);
        vh.avatar.setUserInfo(comment.user_id, comment.avatar, comment.name);
        if (isFeatured) {
            vh.commentHeader.setText(getString(R.string.featured_comment) + "  (" + length + ")");
        } else {
            vh.commentHeader.setText(getString(R.string.comment) + "  (" + length + ")");
        }
        vh.name.setText(comment.name);
        vh.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the name behaves like tapping the avatar.
                vh.avatar.performClick();
            }
        });
        vh.time.setText(Utils.getDateString(comment.create_time));
        vh.content.setText(comment.content);

        cmntView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(BannerDetailActivity.this, CommentActivity.class);
                // The comment travels to CommentActivity as its toString() form.
                it.putExtra("comment", comment.toString());
                startActivity(it);
            }
        });
        // The reply badge shows the number of entries in recomments; for example, 2 replies show
        // 2. With no replies, or for a featured row, it is hidden.
        if (comment.recomments.length > 0 && !isFeatured) {
            vh.dianpingCount.setText(Integer.toString(comment.recomments.length));
            vh.dianpingCount.setVisibility(View.VISIBLE);
        } else {
            vh.dianpingCount.setVisibility(View.GONE);
        }
    }

    /**
     * Appends up to three older specials to old_banner_list, each bound by BannerLastViewHolder
     * with its index.
     */
    private void bindOldBanner(BannerItem response) {
        final int length = response.old_special.length;
        for (int i = 0; i < length && i < 3; ++i) {
            CommentData item = response.old_special[i];
            View oldBannerItem = getLayoutInflater().inflate(R.layout.old_banner_list_item, bottomContainer, false);
            BannerLastViewHolder.bindOldBannerView(this, i, item, oldBannerItem);
            old_banner_list.addView(oldBannerItem);
        }
        // More than three older specials adds a row that opens BannerOldDetailActivity with no
        // extras, plus the same 8dp spacer used under the comments.
        if (length > 3) {
            View view_more = getLayoutInflater().inflate(R.layout.view_more_comments,
                    bottomContainer, false);
            ((TextView) view_more.findViewById(R.id.more_text)).setText("查看往期专题");
            view_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(BannerDetailActivity.this, BannerOldDetailActivity.class);
                    startActivity(it);
                }
            });
            old_banner_list.addView(view_more);
            View line = new View(this);
            line.setLayoutParams(new LinearLayout.LayoutParams(1, Utils.dip2px(8)));
            old_banner_list.addView(line);

        }
    }
}
