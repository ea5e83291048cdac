/*
 * Shows one article in either discovery or events mode. The intent supplies the article id,
 * loadServerData posts for the content, and the response fills the header, the web view and a
 * bottom container of comments, enrolled users and, in discovery mode, related articles. The
 * loaded item is shared state: it stays null until the first successful response, and until then
 * onClick ignores every view but back. Liking, commenting and sharing all read item. like edits
 * its counts in place, while a successful comment or attend result reloads everything through
 * refresh, which clears the bottom container before it is filled again.
 */
package com.galnera.yd;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.galnera.yd.net.GsonRequest;
import com.galnera.yd.net.NetworkHelper;
import com.galnera.yd.net.model.ArticleItem;
import com.galnera.yd.net.model.CommentData;
import com.galnera.yd.net.model.DiscoveryItem;
import com.galnera.yd.net.responses.ArticlesResponse;
import com.galnera.yd.net.responses.BaseResponse;
import com.galnera.yd.net.responses.DiscoveryItemResponse2;
import com.galnera.yd.utils.ErrorResponseException;
import com.galnera.yd.utils.Global;
import com.galnera.yd.utils.ImageLoaderOptions;
import com.galnera.yd.utils.LogUtils;
import com.galnera.yd.utils.NetUtil;
import com.galnera.yd.utils.Settings;
import com.galnera.yd.utils.Utils;
import com.galnera.yd.view.ArticleView;
import com.galnera.yd.view.AvatarView;
import com.galnera.yd.view.CommentViewHolder;
import com.galnera.yd.view.EnrolledUserView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The activity is its own click listener, and onClick dispatches on the view id.
 */
public class HomeDetailActivity extends BaseActivity implements OnClickListener{

    /**
     * All of these fields are filled by ButterKnife.inject in onCreate and are null before it.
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
    @InjectView(R.id.web)
    WebView web;
    @InjectView(R.id.like_count)
    TextView likeCount;
    @InjectView(R.id.comment)
    TextView comment;
    @InjectView(R.id.title_image_top)
    ImageView titleImageTop;
    @InjectView(R.id.title_image)
    ImageView titleImage;
    @InjectView(R.id.web_title)
    TextView webTitle;
    @InjectView(R.id.like_layout)
    View likeLayout;
    @InjectView(R.id.discovery_bottom)
    LinearLayout discoveryBottom;
    @InjectView(R.id.avatar)
    AvatarView avatarTop;
    @InjectView(R.id.discovery_author)
    TextView discoveryAuthor;
    @InjectView(R.id.discovery_time)
    TextView discoveryTime;
    @InjectView(R.id.discovery_author_layout)
    LinearLayout discoveryAuthorLayout;
    @InjectView(R.id.bottom_container)
    LinearLayout bottomContainer;

    /**
     * Article data from the last successful load. It is null until then and is read by onClick,
     * like and the comment rows.
     */
    private DiscoveryItem item;
    /**
     * Article id from the intent. It must parse as a decimal int, because loadServerData calls
     * Integer.parseInt on it.
     */
    private String docid;
    /**
     * Top image URL from the events_item extra. It is set only in events mode.
     */
    private String imageTop;
    /**
     * Holds either TYPE_DISCOVERY or TYPE_EVENTS and is fixed in onCreate. It picks the header
     * layout and whether related articles are fetched.
     */
    private int type;
    private static final int TYPE_DISCOVERY = 0;
    private static final int TYPE_EVENTS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery_detail);
        // inject must follow setContentView, because it looks the views up in the inflated layout.
        ButterKnife.inject(this);
        title_share_imgs.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        right_image_qq.setOnClickListener(this);
        right_image_weinxin.setOnClickListener(this);
        right_image_friend.setOnClickListener(this);
        rightImage.setImageResource(R.drawable.title_right_more);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(this);
        discoveryAuthor.setOnClickListener(this);
        // When both extras are present, the activity runs in events mode: the id still comes from
        // discovery_item, and events_item holds the top image URL. With only discovery_item the
        // activity runs in discovery mode, and docid is null if neither extra is set.
        if(getIntent().hasExtra("discovery_item")&&getIntent().hasExtra("events_item"))
        {
        	docid=getIntent().getStringExtra("discovery_item");
        	imageTop=getIntent().getStringExtra("events_item");
        	LogUtils.i("qcl8","imgtop:"+imageTop);
        	type=TYPE_EVENTS;
        }
        else
        {
	        docid = getIntent().getStringExtra("discovery_item");
	        type = TYPE_DISCOVERY;
        }
        updateWebViewSettings(web, this);
        // Loading starts at once, and the views show no article data until the response arrives.
        loadServerData();
    }
    
    /**
     * Fills the header and the web content from item, so it may run only after a successful load
     * has set item. Events mode centres the title, hides the author row, the time and the lower
     * title image, and shows the image in titleImageTop instead.
     */
    void reloadUIData() {
    	if (type == TYPE_EVENTS) {
    	    webTitle.setGravity(Gravity.CENTER);
    	}
        webTitle.setText(item.title);
        discoveryBottom.setVisibility(View.VISIBLE);
        discoveryAuthorLayout.setVisibility((type == TYPE_DISCOVERY) ? View.VISIBLE : View.GONE);
        titleImage.setVisibility((type == TYPE_DISCOVERY) ? View.VISIBLE : View.GONE);
        discoveryTime.setVisibility((type == TYPE_DISCOVERY) ? View.VISIBLE : View.GONE);
        discoveryAuthor.setText(item.name);
        avatarTop.setUserInfo(Integer.toString(item.user_id),item.avatar, item.name);
        discoveryTime.setText(Utils.getDateString(item.create_time));
        likeCount.setText(Integer.toString(item.like_num));
		likeCount.setCompoundDrawablesWithIntrinsicBounds(
				item.liked()? R.drawable.like_selected: R.drawable.like_normal,
						0, 0, 0);
        webviewSetContent(web, item.content);
        int imageWidth = Global.screenWidth - Utils.dip2px(10) * 2;
        int imageHeight = imageWidth * ((type == TYPE_DISCOVERY) ? 7: 9)/16;
        if (type == TYPE_DISCOVERY){
        	titleImageTop.setVisibility(View.GONE);
        } else {
        	titleImageTop.setVisibility(View.VISIBLE);
        }
        // A fixed query string is appended to the image URL. The image goes to titleImage in
        // discovery mode and to titleImageTop in events mode.
        App.getInstance().getImageLoader().displayImage(item.image + "?imageMogr2/strip/interlace/1/format/webp",
                type == TYPE_DISCOVERY? titleImage: titleImageTop, ImageLoaderOptions.options);
        comment.setText(R.string.say_something);
        // The comment and like listeners are attached here, once data exists, unlike the header
        // buttons, which are set in onCreate.
        comment.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
    }
    
    /**
     * Posts the article id with act set to contents and, on success, rebuilds the whole screen.
     * Network errors go to mErrorListener. A response flagged as failed only shows its message and
     * leaves item as it was.
     */
    void loadServerData() {
        String url = "http://api.app.example/discover";
        Map<String, String> kv = new LinkedHashMap<String, String>();
        kv.put("article_id", docid);
        kv.put("act", "contents");
        // Parsed before the request is built, so a non-numeric or null docid throws here. The
        // number is kept so it can overwrite the id on the returned item.
        final int id = Integer.parseInt(docid);
        GsonRequest<DiscoveryItemResponse2> request = new GsonRequest<DiscoveryItemResponse2>(url,
        		Method.POST, DiscoveryItemResponse2.class, true, kv, new Listener<DiscoveryItemResponse2>() {
            @Override
            public void onResponse(DiscoveryItemResponse2 response) {
                dismissProgress();
                if (response.isSuccess()) {
                    item = response.data;
                    item.id = id;
                    reloadUIData();
                    // Cleared after reloadUIData and before any section is added, so a refresh
                    // does not stack a second copy of the comments and enrolled users.
                    bottomContainer.removeAllViews();
                    // bindComments runs if either list came. With both lists null, no comment
                    // section is shown, not even the empty-state view.
                    if (response.comment != null || response.featured_comment != null) {
                        bindComments(response);
                    }
                    if (response.data.enroll_data != null && response.data.enroll_data.length > 0) {
                        bindEnrolledUserView(response.data);
                    }
                    // Related articles come back from a separate request, so they are appended
                    // after the comments and users already placed.
                    getRelatedArticles();
                } else {
                    Utils.showToast(response.msg);
                }
            }
        }, mErrorListener);
        mQueue.add(request);
    }

    /**
     * Fills up to nine slots of the grid and finds each slot view by the id names user1 to user9
     * at run time. For example, 12 users fill user1 to user9 and drop the rest, while 3 users fill
     * user1 to user3 and also hide line2.
     */
    private void bindEnrolledUserView(DiscoveryItem item) {
        View view = getLayoutInflater().inflate(R.layout.enrolled_user_grid_view, bottomContainer, false);
        int length = item.enroll_data.length;
        for (int i = 0; i < length && i < 9; ++i) {
            // getIdentifier returns 0 when no such id exists, and the check below skips that slot.
            int resId = getResources().getIdentifier("user" + (i + 1), "id", "com.galnera.yd");
            if (resId > 0) {
                EnrolledUserView user = (EnrolledUserView)view.findViewById(resId);
                user.setData(item.enroll_data[i].user_id, item.enroll_data[i].avatar, item.enroll_data[i].name);
                user.setVisibility(View.VISIBLE);
            }
        }
        // Fewer than five users hide the view with id line2, so exactly five keeps it.
        if (length < 5) {
            view.findViewById(R.id.line2).setVisibility(View.GONE);
        }
        bottomContainer.addView(view);
    }

    /**
     * Appends the featured comments in full, then at most five regular ones. After them it adds a
     * link to the full list when there are more than five, or an empty-state view when both lists
     * are empty. Each list gets its own header on its first row, showing that list's full length:
     * 7 regular comments give five rows headed with 7.
     */
    private void bindComments(DiscoveryItemResponse2 response) {
        // The caller binds when either list came: the other one may be null.
        if (response.featured_comment == null) {
            response.featured_comment = new CommentData[0];
        }
        if (response.comment == null) {
            response.comment = new CommentData[0];
        }
        for (int i = 0, length = response.featured_comment.length; i < length; ++i) {
            final CommentData comment = response.featured_comment[i];
            View v = getLayoutInflater().inflate(R.layout.comment_list_item, bottomContainer, false);
            bindCommentView(length, i, comment, v, true);
            bottomContainer.addView(v);
        }
        for (int i = 0, length = response.comment.length; i < length && i < 5; ++i) {
            final CommentData comment = response.comment[i];
            View v = getLayoutInflater().inflate(R.layout.comment_list_item, bottomContainer, false);
            bindCommentView(length, i, comment, v, false);
            bottomContainer.addView(v);
        }
        if (response.comment.length > 5) {
            // The link opens ReviewListActivity with the article id as a string. A spacer 1 px
            // wide and 8 dp tall follows it.
            View more = getLayoutInflater().inflate(R.layout.view_more_comments, bottomContainer, false);
            more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(HomeDetailActivity.this, ReviewListActivity.class);
                    intent.putExtra("article_id", Integer.toString(item.id));
                    startActivity(intent);
                }
            });
            bottomContainer.addView(more);

            View divider = new View(this);
            divider.setLayoutParams(new LinearLayout.LayoutParams(1, Utils.dip2px(8)));
            bottomContainer.addView(divider);
        }
        // Counts zero only when both arrays were empty or null, since the nulls were replaced
        // above. Tapping its no_review view asks for login, or opens the comment form with request
        // code 0.
        if (response.featured_comment.length == 0 && response.comment.length == 0) {
            View noComment = getLayoutInflater().inflate(R.layout.empty_comments_view, bottomContainer, false);
            View firstComment = noComment.findViewById(R.id.no_review);
            firstComment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Settings.isLoggedIn()) {
                        Intent intent = new Intent(HomeDetailActivity.this, SubmitCommentActivity2.class);
                        intent.putExtra("article_id", Integer.toString(item.id));
                        startActivityForResult(intent, 0);
                    } else {
                        Utils.askLogIn(HomeDetailActivity.this);
                    }
                }
            });
            bottomContainer.addView(noComment);
        }
    }

    /**
     * Binds one row through a CommentViewHolder. length and i only control the header, which shows
     * on row 0 with text built from length. Featured rows get no container click and no reply
     * count. Regular rows open CommentActivity with comment.toString() as the extra and show
     * sub_num when it is above zero.
     */
    private void bindCommentView(
            final int length,
            int i,
            final CommentData comment,
            View v,
            final boolean isFeatured) {
        final CommentViewHolder vh = new CommentViewHolder(v);
        vh.header.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
        vh.bottomDivider.setVisibility(View.VISIBLE);
        vh.avatar.setUserInfo(comment.user_id, comment.avatar, comment.name);
        vh.commentHeader.setText(length + "人评论");
        vh.name.setText(comment.name);
        vh.name.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the name acts as a tap on the avatar, so both lead to the same place.
                vh.avatar.performClick();
            }
        });
        vh.time.setText(Utils.getDateString(comment.create_time));
        vh.content.setText(comment.content);
        vh.container.setOnClickListener(isFeatured ? null : new OnClickListener() {
            @Override
            public void onClick(View view) {
                // start comment activity.
                final Intent intent = new Intent(HomeDetailActivity.this, CommentActivity.class);
                intent.putExtra("comment", comment.toString());
                startActivity(intent);
            }
        });
        if (comment.sub_num > 0 && !isFeatured) {
            vh.dianpingCount.setText(Integer.toString(comment.sub_num));
            vh.dianpingCount.setVisibility(View.VISIBLE);
        } else {
            vh.dianpingCount.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on the view id. Every case except back reads item, which is why the guard below
     * exists.
     */
    @Override
    public void onClick(View v) {
    	
        // Until the article has loaded there is nothing to share: only back works.
        if (item == null && v.getId() != R.id.back) {
            return;
        }
        switch (v.getId()) {
        case R.id.go_buy:
        	String urls = "http://www.app.example/";
        	
			if(TextUtils.isEmpty(urls)){
				
				Intent intent = new Intent(this,BannerCommenActivity.class);
				intent.putExtra("commen_url_key", urls);
				startActivity(intent);
				
			}else {
				Intent intent = new Intent(this,BannerCommenActivity.class);
				intent.putExtra("commen_url_key", urls);
				startActivity(intent);
				
			}
        	break;
        case R.id.register_button:
            // Acts only when the three status fields hold exactly these values; otherwise the tap
            // does nothing. A logged-in user opens AttendActivity with request code 0, so a
            // RESULT_OK reply reloads the page.
            if (item.user_status == 3 && item.status == 1 && item.apply_status != 3) {
                if (Settings.isLoggedIn()) {
                    Intent intent = new Intent(this, AttendActivity.class);
                    intent.putExtra("article_id", Integer.toString(item.id));
                    startActivityForResult(intent, 0);
                } else {
                    Utils.askLogIn(this);
                }
            }
            break;
        case R.id.back:
            {
                finish();
            }
            break;
        case R.id.like_layout:
            {
                // Returns rather than breaks; nothing follows the switch, so the effect is the
                // same.
                if (!Settings.isLoggedIn()) {
                    Utils.askLogIn(this);
                    return;
                }
                like();
            }
            break;
        case R.id.comment:
            {
                if (!Settings.isLoggedIn()) {
                    Utils.askLogIn(this);
                    return;
                }
                if (!Settings.isLoggedIn()) {
                    Utils.askLogIn(this);
                    return;
                }
                Intent intent = new Intent(this, SubmitCommentActivity2.class);
                intent.putExtra("article_id", Integer.toString(item.id));
                startActivityForResult(intent, 0);
            }

            break;
        // Each share button loads item.image with the blocking loadImageSync on a background
        // thread, then calls a share helper with the bitmap back on the main thread. The four
        // share cases differ only in the helper they call and its first argument.
        case R.id.right_image:

            new AsyncTask<Void, Void, Void>(){
                Bitmap bmp = null;
                @Override
                protected Void doInBackground(Void... voids) {
                    bmp = ImageLoader.getInstance().loadImageSync(item.image);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    Utils.launchShareActivity(HomeDetailActivity.this, item.title, item.share_url, "doc",
                            item.image, item.description, bmp);
                }
            }.execute();

            break;
        case R.id.right_image_qq:

            new AsyncTask<Void, Void, Void>(){
                Bitmap bmp = null;
                @Override
                protected Void doInBackground(Void... voids) {
                    bmp = ImageLoader.getInstance().loadImageSync(item.image);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // The QQ helper takes mTencent first, where the WeChat helpers below take
                    // mWechatApi.
                    Utils.shareQQUtil(mTencent,HomeDetailActivity.this, item.title, item.share_url,  item.image, item.description, bmp);
                }
            }.execute();
            break;
        case R.id.right_image_weinxin:
            //wechat
            new AsyncTask<Void, Void, Void>(){
                Bitmap bmp = null;
                @Override
                protected Void doInBackground(Void... voids) {
                    bmp = ImageLoader.getInstance().loadImageSync(item.image);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // The two WeChat cases pass the same data: this one goes to friends, the next
                    // to the timeline.
                    Utils.shareWeChatFriends(mWechatApi, item.title, item.share_url,  item.image,  item.description, bmp);
                }
            }.execute();
            break;
        case R.id.right_image_friend:

            new AsyncTask<Void, Void, Void>(){
                Bitmap bmp = null;
                @Override
                protected Void doInBackground(Void... voids) {
                    bmp = ImageLoader.getInstance().loadImageSync(item.image);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    Utils.shareWeChatTimeline(mWechatApi, item.title, item.share_url,  item.image,  item.description, bmp);
                }
            }.execute();
            break;
        	default:  
        	break;  
        }
    }

    /**
     * Sends add or del depending on liked(). On success it flips like_status and moves like_num by
     * one in place instead of reloading: 10 likes with like_status 1 become 9 with status 0 and
     * the unlike toast. The count, icon and text colour are then redrawn from the new values.
     */
    private void like() {
        String url = "http://api.app.example/action";
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("act", "user_click");
        // The id sent is the raw docid string, not item.id.
        params.put("item_id", docid);
        params.put("item_type", "doc");
        params.put("click_type", item.liked() ? "del" : "add");
        GsonRequest<BaseResponse> request = new GsonRequest<BaseResponse>(url, Method.POST,
                BaseResponse.class, true, params, new Listener<BaseResponse>() {
            @Override
	        public void onResponse(BaseResponse response) {
                if (response.isSuccess()) {
	                if (item.like_status == 1) {
		                item.like_num -= 1;
		                item.like_status = 0;
		                Utils.showToast(R.string.unlike_success);
	                } else {
		                item.like_num += 1;
		                item.like_status = 1;
		                Utils.showToast(R.string.like_success);
	                }

	                likeCount.setText(Integer.toString(item.like_num));
					likeCount.setCompoundDrawablesWithIntrinsicBounds(
							item.liked() ? R.drawable.like_selected: R.drawable.like_normal,
							0, 0, 0);
					likeCount.setTextColor(getResources().getColor(item.liked()? R.color.gray5: R.color.gray3));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	// Network state is checked first, so a lost connection shows the check message
            	// whatever the cause. Otherwise an ErrorResponseException cause shows the error's
            	// own message, and anything else shows the generic failure text.
            	Throwable err = error.getCause();
		        if (!NetUtil.checkNet(getApplicationContext())) {
		        	Utils.showToast(R.string.generic_check);
		        } else  if (err instanceof ErrorResponseException) {
			        Utils.showToast(error.getMessage());
		        } else {
			        Utils.showToast(R.string.generic_failure);
		        }
            }
        });
        // This request goes through NetworkHelper's queue, not the mQueue used by the loads.
        NetworkHelper.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int result, Intent data) {
        if (result != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0:
                refresh();
                break;
        }
    }

    /**
     * Only discovery mode fetches related articles. The request passes null as its error listener,
     * so only a successful reply reaches bindArticles.
     */
    private void getRelatedArticles() {
        if (type == TYPE_DISCOVERY) {
            String url = "http://api.app.example/discover";
            Map<String, String> kv = new LinkedHashMap<String, String>();
            kv.put("article_id", docid);
            LogUtils.i("qcl6","article_id"+docid);
            kv.put("act", "get_relate_article");
            GsonRequest<ArticlesResponse> request = new GsonRequest<ArticlesResponse>(url,
                    Method.POST, ArticlesResponse.class, true, kv, new Listener<ArticlesResponse>() {
                @Override
                public void onResponse(ArticlesResponse response) {
                    if (response.isSuccess()) {
                        bindArticles(response.data);
                    } else {
                        Utils.showToast(response.msg);
                    }
                }
            }, null);
            mQueue.add(request);
        }
    }

    /**
     * Adds a heading and then rows of two articles. A null or empty array adds nothing, not even
     * the heading.
     */
    private void bindArticles(ArticleItem[] data) {
        if (data == null || data.length == 0) {
            return;
        }

        View heading = getLayoutInflater().inflate(R.layout.related_article_title_view, bottomContainer, false);
        bottomContainer.addView(heading);

        // Each image is half the container width after three 10 dp gaps, with a 16:9 height. A
        // 1080 px container at 30 px per 10 dp gives (1080 - 90) / 2 = 495 wide and 495 * 9 / 16 =
        // 278 high.
        int imageWidth = (bottomContainer.getWidth() - Utils.dip2px(10) * 3) / 2;
        int imageHeight = imageWidth * 9/16;
        // Steps by two. With five articles the rows hold items 0 and 1, 2 and 3, and 4 alone,
        // whose right slot is made INVISIBLE so it still takes its space.
        for (int i = 0; i < data.length; i += 2) {
            View listItem = getLayoutInflater().inflate(R.layout.article_list_item, bottomContainer, false);
            ArticleView left = (ArticleView)listItem.findViewById(R.id.left_article);
            left.setArticle(data[i], imageWidth, imageHeight);
            if ((data.length > i + 1)) {
                ArticleView right = (ArticleView)listItem.findViewById(R.id.right_article);
                right.setArticle(data[i + 1], imageWidth, imageHeight);
            } else {
                listItem.findViewById(R.id.right_article).setVisibility(View.INVISIBLE);
            }
            bottomContainer.addView(listItem);
        }
    }

    /**
     * Reloads everything, which also clears and rebuilds the bottom container.
     */
    private void refresh() {
        loadServerData();
    }
}
