/*
 * Runs the screen where a user posts an item with up to eight photos, a category, product details
 * and a description, then optionally shares it to WeChat or Weibo. Photos come from the gallery
 * picker, go through CropActivity and are decoded into the static images list, which
 * GalleryAdapter shows with a trailing add slot. Categories are fetched from the server into
 * dataItems and shown as tags, and tapping a tag sets category. Publishing validates the input,
 * uploads everything as a multipart request on a background thread, and on success shares
 * according to the radio choice stored in SHARE_TYPE before finishing.
 */
package com.galnera.yd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.galnera.yd.api.lib.config.Constant;
import com.galnera.yd.api.lib.ui.activity.CropActivity;
import com.galnera.yd.api.lib.util.Logger;
import com.galnera.yd.net.GsonRequest;
import com.galnera.yd.net.NetUtils;
import com.galnera.yd.net.model.Category;
import com.galnera.yd.net.responses.CategoriesResponse;
import com.galnera.yd.utils.FileUtils;
import com.galnera.yd.utils.ImageUtils;
import com.galnera.yd.utils.LogUtils;
import com.galnera.yd.utils.Settings;
import com.galnera.yd.utils.Utils;
import com.galnera.yd.viewmine.SyLinearLayoutManager;
import com.galnera.yd.viewmine.tagview.OnTagClickListener;
import com.galnera.yd.viewmine.tagview.Tag;
import com.galnera.yd.viewmine.tagview.TagView;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Besides taking clicks, it receives Weibo share results through onResponse, Weibo authorization
 * through onComplete(Bundle) and onWeiboException, and Tencent UI callbacks through
 * onComplete(Object), onError and onCancel.
 */
public class PublishSpareActivity4_ImageFilter extends BaseActivity implements View.OnClickListener,IWeiboHandler.Response,WeiboAuthListener,IUiListener {

    @InjectView(R.id.back)
    TextView back;
    @InjectView(R.id.recycler)
    RecyclerView recycler;
    @InjectView(R.id.publish_button)
    TextView publishButton;
    @InjectView(R.id.desc_edit)
    EditText descEdit;
    @InjectView(R.id.hot_tagview)
    TagView hot_tagview;
    @InjectView(R.id.product_relativelayout)
    RelativeLayout product_relativelayout;
    @InjectView(R.id.text_name)
    TextView text_name;
    @InjectView(R.id.weixin_rb)
    RadioButton weixin_rb;
    @InjectView(R.id.pengyou_rb)
    RadioButton pengyou_rb;
    @InjectView(R.id.weibo_rb)
    RadioButton weibo_rb;

    /**
     * Upper bound on photos. It is checked before opening the picker, and it also marks the
     * adapter slot that is left blank once the list is full.
     */
    private static final int MAX_PIC_COUNT = 8;
    /**
     * Static, so it outlives a single instance; onDestroy clears it so that the next opening of
     * the screen starts with no photos.
     */
    public static ArrayList<Bitmap> images = new ArrayList<>();

    /**
     * Extra key under which readLocalImage passes the picked image Uri to CropActivity.
     */
    public static final String IMAGE_URI = "iamge_uri";
    public static final String IMAGE_SAVE = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";
    public static final String CROP_IMAGE_URI = "crop_image_uri";

    private String name;
    private String price;
    private String buyFrom;
    private String title;//分享标题

    private String link;
    private String imageUrl;
    private String description;
    private Bitmap image;

    /**
     * Request codes told apart in onActivityResult; the category picker uses 0, and code 1 only
     * finishes the screen.
     */
    public static final int REQ_CODE_GALLERY = 201;
    public static final int REQ_CODE_CAMERA = 203;
    public static final int REQ_CODE_PHOTO_CROP = 102;

    private GalleryAdapter adapter;
    private GalleryAdapter adapter2;
    private Category category;
    /**
     * Share target picked by the radio buttons: 0 means none, 1 WeChat chat, 2 WeChat timeline and
     * 3 Weibo. The last button tapped wins.
     */
    private int SHARE_TYPE = 0;
    /**
     * Categories from the server in tag order, so a tag position is also the index into this list.
     */
    private List<Category> dataItems = new ArrayList<Category>();

    LinearLayoutManager mLinearLayoutManager;

    /**
     * 微信api
     */
    protected IWXAPI mWechatApi;

    private IWeiboShareAPI mWeiboApi;
    protected SsoHandler mSsoHandler;
    private Tencent mTencent;

    private String mImagePath;
    /**
     * Read when a REQ_CODE_CAMERA result arrives and handed to the crop step.
     */
    public Uri mCameraImageUri;

    private String TAG = "TakePicActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_spare_filter2);

        // Must run before any listener is set below, because the injected view fields are null
        // until it does.
        ButterKnife.inject(this);

        MobclickAgent.onEvent(App.getInstance(), "fabu");

        // Opens the gallery picker at once, so the first thing the user sees is image selection.
        showPostMenu();
        back.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        product_relativelayout.setOnClickListener(this);
        weixin_rb.setOnClickListener(this);
        pengyou_rb.setOnClickListener(this);
        weibo_rb.setOnClickListener(this);

        // Uses the project's own layout manager with 4 passed in. The adapter is created empty and
        // shows only the add slot until a cropped photo arrives.
        mLinearLayoutManager = new SyLinearLayoutManager(this, 4);
        recycler.setLayoutManager(mLinearLayoutManager);
        adapter = new GalleryAdapter();
        recycler.setAdapter(adapter);

        // Fills the shared Constant values (cache directory, display size and density) that other
        // screens read.
        initBitmap();

        // 获取category相关数据
        getServerData();

        //标签
        hot_tagview.setOnTagClickListener(new mHotTagClickListener());

        // Both SDK clients are created here; the Weibo client is created only when shareWeibo
        // runs.
        mWechatApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
    }

    private void getServerData() {
        String url = "http://api.sample-shop.example/short";
        // The server tells requests apart by the act parameter; here it asks for the category
        // list.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("act", "category");

        GsonRequest<CategoriesResponse> request = new GsonRequest<CategoriesResponse>(
                url, Request.Method.POST, CategoriesResponse.class, true,
                params,
                new Response.Listener<CategoriesResponse>() {
                    @Override
                    public void onResponse(final CategoriesResponse response) {
                        dismissProgress();
                        if (response.isSuccess()) {
                            List<Category> data = Arrays.asList(response.data);
                            dataItems.clear();
                            dataItems.addAll(data);
                            // The first category returned is left out of the tags, so dataItems
                            // index 0 is the server's second entry.
                            dataItems.remove(0);
                            // Passing -1 as the selected index leaves every tag unselected,
                            // because the loop index never equals it.
                            if(dataItems!=null && dataItems.size()>0)
                                setKeys(dataItems, hot_tagview,-1);

                        }
                    }

                }, mErrorListener);

        mQueue.add(request);
    }
    /**
     * Rebuilds all tags from scratch; the one at index slect gets the selected background and
     * white text, and the rest get the normal style. For example, with three categories and slect
     * 1, only the middle tag is highlighted.
     */
    public void setKeys(List<Category> keys, TagView tagview,int slect) {
        tagview.removeAllTags();
        for (int i = 0; i < keys.size(); i++) {
            String keyName = keys.get(i).name;
            Tag tag = new Tag(keyName);
            tag.tagTextSize = 13;
            tag.radius = 10f;
            if (i == slect) {
                tag.background = getResources().getDrawable(R.drawable.fabiao_shangpin_bg_selected);
                tag.tagTextColor = getResources().getColor(R.color.white);
            } else {
                tag.background = getResources().getDrawable(R.drawable.bg_tag);
                tag.tagTextColor = getResources().getColor(R.color.fabiao_leibie_text);
            }
            tagview.addTag(tag);
        }
    }
    @Override
    protected void onDestroy() {
        // images is static, so without this the next opening of the screen would show this
        // session's photos.
        images.clear();
        super.onDestroy();
    }

    /**
     * Asks for confirmation first; only the positive button sets RESULT_OK and closes the screen,
     * while the neutral button just dismisses the dialog.
     */
    private void closeEdit() {
        new AlertDialog.Builder(this).setMessage(getString(R.string.ask_close))
                .setPositiveButton(getString(R.string.ask_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }).setNeutralButton(getString(R.string.ask_no), null).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                closeEdit();
                break;
            // initShare runs on the UI thread right after the upload starts. The upload result is
            // posted back to that same thread, so the share fields are always set before
            // shareAndPublish can read them.
            case R.id.publish_button:
                if (isInputValid()) {
                    publishSpare();
                    initShare();
                }
                break;
            // The values entered earlier are sent back to the picker so the user can edit them;
            // the reply arrives in onActivityResult under request code 0.
            case R.id.product_relativelayout:
                Intent intent=new Intent(this,CategoryPickerActivityQcl.class);
                //跳转商品详情界面，获取跳转过来的值
                if(!TextUtils.isEmpty(name)){
                    intent.putExtra("name",name);
                }
                if(!TextUtils.isEmpty(price)){
                    intent.putExtra("price",price);
                }
                if(!TextUtils.isEmpty(buyFrom)){
                    intent.putExtra("buy",buyFrom);
                }
                startActivityForResult(intent, 0);
                break;
            // Each gallery cell carries its adapter position as its tag. A tag equal to
            // images.size() is the trailing add slot, and any smaller tag is an existing photo,
            // offered for deletion.
            case  R.id.image:
                final Integer tag=(Integer) v.getTag();
                // Unboxing compare: with 3 photos, the cell tagged 3 is the add slot. With 8
                // photos, the cell tagged 8 shows the limit toast instead of the picker.
                if (tag==images.size()) {
                    if(images.size()<MAX_PIC_COUNT) {
                        showPostMenu();
                    }else{
                        Utils.showToast("最多只能上传8张图片");
                    }
                }else {
                    new AlertDialog.Builder(PublishSpareActivity4_ImageFilter.this).setMessage("删除此照片?")
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The int cast selects remove-by-index; passing the Integer
                                    // would call remove(Object) and look for a bitmap equal to it.
                                    images.remove((int) tag);
                                    adapter.notifyDataSetChanged();
                                }
                            }).show();
                }
                break;
            case R.id.addphoto:
                if(images.size()<MAX_PIC_COUNT) {
                    showPostMenu();
                }else{
                    Utils.showToast("最多只能上传8张图片");
                }
                break;
            // These cases only record the choice; nothing is shared until the upload succeeds.
            case R.id.weixin_rb:
                SHARE_TYPE = 1;
                break;
            case R.id.pengyou_rb:
                SHARE_TYPE = 2;
                break;
            case R.id.weibo_rb:
                SHARE_TYPE = 3;
                break;
        }
    }

    /**
     * Called only from a successful upload with SHARE_TYPE not 0. Each branch sends the share
     * request and then closes the screen.
     */
    private void shareAndPublish() {
        switch (SHARE_TYPE) {
            case 1:
                Utils.showToast("选择微信");
                shareWeChatFriends();
                finish();
                break;
            case 2:
                Utils.showToast("选择朋友");
                shareWeChatTimeline();
                finish();
                break;
            case 3:
                Utils.showToast("选择微博");
                shareWeibo();
                finish();
                break;
        }
    }


    /**
     * Display.getWidth and getHeight give the current window's size in pixels, and density is the
     * dp-to-pixel factor.
     */
    private void initBitmap() {
        // 初始化缓存目录和屏幕尺寸
        Constant.CACHEPATH = new FileUtils(this).makeAppDir();
        Logger.d(TAG, "Constant.CACHEPATH = " + Constant.CACHEPATH);
        Display display = getWindowManager().getDefaultDisplay();
        Constant.displayWidth = display.getWidth();
        Constant.displayHeight = display.getHeight();
        Logger.d(TAG, "Constant.displayWidth = " + Constant.displayWidth + "-- Constant" +
                ".displayHeight = " + Constant.displayHeight);
        Constant.scale = this.getResources().getDisplayMetrics().density;
        Logger.d(TAG, "scale = " + Constant.scale);
    }

    /**
     * Opens the system image picker; the chosen image comes back as REQ_CODE_GALLERY.
     */
    private void showPostMenu() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQ_CODE_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results stop here, including those meant for the Weibo SSO handler
        // below.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Gallery and camera results do not add a photo directly; readLocalImage sends them
            // through CropActivity first.
            case REQ_CODE_GALLERY:
                Uri uri = data.getData();
                if (uri != null) {
                    readLocalImage(uri);
                } else {
                    return;
                }
                break;
            case REQ_CODE_CAMERA:
                Logger.d(TAG, "mCameraImageUri:" + mCameraImageUri);
                readLocalImage(mCameraImageUri);
                break;
            // The crop screen returns a file path, which is decoded into a full bitmap and
            // appended; if decoding gives null, nothing is added.
            case REQ_CODE_PHOTO_CROP:
                mImagePath = data.getStringExtra("tag_image_path");
                Bitmap photo = BitmapFactory.decodeFile(mImagePath);
                if (photo != null) {
                    images.add(photo);
                    adapter.notifyDataSetChanged();
                } else {
                    return;
                }
                break;
            // Reply from the category picker opened by product_relativelayout. These three values
            // are the name, price and channel that isInputValid requires.
            case 0:
                name=data.getStringExtra("name");
                price=data.getStringExtra("price");
                buyFrom=data.getStringExtra("buy");
                text_name.setText(name);
                break;
            case 1:
                finish();
                break;
        }
        // Runs after every successful result while an SSO handler is set, so Weibo authorization
        // results can complete.
        if(mSsoHandler != null ){
            mSsoHandler.authorizeCallBack(requestCode,resultCode,data);
        }
    }

    /**
     * A null Uri starts nothing, so no crop screen opens and no photo is added.
     */
    private void readLocalImage(Uri uri) {
        if (uri != null) {
            Intent intent = new Intent(PublishSpareActivity4_ImageFilter.this, CropActivity.class);
            intent.putExtra(IMAGE_URI, uri);
            startActivityForResult(intent, REQ_CODE_PHOTO_CROP);
        }
    }

    /**
     * Builds the post parameters, attaches each photo as pic_1 to pic_n, and uploads on a new
     * thread; showProgress runs after start and is dismissed in the posted callback.
     */
    private void publishSpare() {
        String url = "http://api.sample-shop.example/short";
        Map<String, String> params = new HashMap<String, String>();
        params.put("act", "add_short_essay");
        params.put("title", name);
        params.put("category_id", category.id + "");
        String s = price;
        // Caps the price at nine characters; for example, "1234567890.5" is sent as "123456789".
        if (s.length()>9){
            s = s.substring(0,9);
        }
        params.put("price", s);
        params.put("buy_channel", buyFrom);
        params.put("description", descEdit.getText().toString().trim());
        // Merges in the shared parameters that NetUtils supplies for every request.
        params.putAll(NetUtils.GetCommonMap(this,true));

        final NetUtils utils = new NetUtils(this, params, url);
        for (int i = 0; i < images.size(); i++) {
            utils.setImageEntities("pic_" + (i + 1), images.get(i));
        }

        new Thread() {
            @Override
            public void run() {
                super.run();
                // Runs off the UI thread; the reply string is then handed back to the UI thread,
                // where the views are touched.
                final String result = utils.uploadMultiPart();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        try {
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject object = new JSONObject(result);
                                // A reply counts as success only when its "result" field is 1; a
                                // missing field reads as 0 and takes the failure path with the
                                // server's msg.
                                if (object.optInt("result", 0) == 1) {
                                    LogUtils.i("qcl3", "发布成功");
                                    Utils.showToast(R.string.publish_spare_item_success);
                                    setResult(RESULT_OK);

                                    //分享发布
                                    if ((SHARE_TYPE) != 0) {
                                        shareAndPublish();
                                    }
                                    MobclickAgent.onEvent(App.getInstance(), "fabuchenggong");
                                    finish();
                                } else {
                                    Utils.showToast(object.getString("msg"));
                                    LogUtils.i("qcl3", "发布失败");
                                }
                            }else {
                                // no reply at all: nothing was posted, the user may try again
                                Utils.showToast("发布失败，请重试");
                            }
                        }catch (Exception e){
                            // A reply that cannot be parsed closes the screen, unlike an empty
                            // reply, which keeps it open for another try.
                            finish();
                            Utils.showToast("发布失败，请重试");
                            LogUtils.i("qcl3", "异常退出");
                        }
                    }
                });
            }
        }.start();
        showProgress();
    }

    /**
     * Checks the fields in a fixed order and shows a toast for the first one that is missing, so
     * the user is told one problem at a time. category stays null until a tag is tapped.
     */
    private boolean isInputValid() {
        boolean result = false;
        if (images.isEmpty()) {
            Utils.showToast(R.string.pls_add_image);
        } else if (category == null) {
            Utils.showToast(R.string.pls_select_category);
        } else if (TextUtils.isEmpty(name)) {
            Utils.showToast("请到商品页输入购买渠道");
        } else if (TextUtils.isEmpty(buyFrom)) {
            Utils.showToast("请到商品页输入购买渠道");
        } else if (TextUtils.isEmpty(price)) {
            Utils.showToast("请到商品页输入购买价格");
        } else if (TextUtils.isEmpty(descEdit.getText().toString())) {
            Utils.showToast(R.string.pls_input_spare_desc);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Needs at least one photo; isInputValid has already ensured that images is not empty. The
     * first photo becomes the share thumbnail source.
     */
    private void initShare() {
        title = name;
        image = ImageUtils.getWeChatShareBitmap(images.get(0));
        link = "http://m.sample-shop.example/";
        imageUrl = "http://imgs.sample-shop.example/doc/cover/201601/18/173040803962.jpg";
        description = "你好你好";
    }

    /**
     * 分享到朋友圈
     */
    protected void shareWeChatTimeline() {
        // The thumbnail is passed through getWeChatShareBitmap a second time, on top of the
        // conversion initShare already did.
        shareWeChat(mWechatApi, link, title,
                description, ImageUtils.getWeChatShareBitmap(image), true);
    }

    /**
     * 分享给好友
     */
    protected void shareWeChatFriends() {
        shareWeChat(mWechatApi, link, title,
                description, ImageUtils.getWeChatShareBitmap(image), false);
    }

    /**
     * Returns with a toast if WeChat is missing or does not support the API; otherwise it sends a
     * link message whose scene flag chooses between timeline and chat.
     */
    private void shareWeChat(IWXAPI api, String url, String title,
                             String description, Bitmap bitmap, boolean isTimlineCb) {
        // 检测是否安装微信
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, R.string.wechat_not_installed, Toast.LENGTH_SHORT).show();
            return;
        }
        // 检测微信是否支持微信api
        if (!api.isWXAppSupportAPI()) {
            Toast.makeText(this, R.string.wechat_not_supported, Toast.LENGTH_SHORT).show();
            return;
        }

        // 初始化一个WXWebpageObject,填写url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        // 用这个webpage初始化WXMediaMessage实例
        WXMediaMessage msg = new WXMediaMessage(webpage);

        // 填写title和description
        msg.title = title;
        if (description != null) {
            msg.description = description;
        }

        // 设置缩略图
        msg.setThumbImage(bitmap);

        // 构造一个请求：
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // transaction用于唯一标识一个请求
        req.transaction = "webpage" + System.currentTimeMillis();
        // With the timestamp added, two shares sent in different milliseconds get distinct
        // transaction ids.
        req.message = msg;
        req.scene = isTimlineCb ? SendMessageToWX.Req.WXSceneTimeline :
                SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }


    /**
     * 分享到新浪微博
     */
    protected void shareWeibo() {
        // Creates and registers the Weibo client on every call; it stops with a toast if the Weibo
        // app is not installed.
        mWeiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboApi.registerApp();
        if (!mWeiboApi.isWeiboAppInstalled()) {
            Utils.showToast(R.string.weibo_not_installed);
            return;
        }
        WeiboMultiMessage multmess = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        textObject.text = link;
        multmess.textObject = textObject;
        // The Weibo thumbnail is the app logo, not a posted photo; the link is used both as the
        // text and as the action URL.
        Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.logo);
        WebpageObject mediaObject = new WebpageObject();
        // The SDK requires a unique identifier for each media object, so a fresh GUID is made
        // every time.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = "";
        mediaObject.setThumbImage(bmp);
        mediaObject.actionUrl = link;
        mediaObject.defaultText = "";
        multmess.mediaObject = mediaObject;
        SendMultiMessageToWeiboRequest multRequest = new SendMultiMessageToWeiboRequest();
        multRequest.multiMessage = multmess;
        multRequest.transaction = String.valueOf(System.currentTimeMillis());
        mWeiboApi.sendRequest(this, multRequest);
    }
    /**
     * Only a successful share closes the screen here; cancel and failure just report, and failure
     * includes the SDK's errMsg.
     */
    @Override
    /**
     * 处理微博分享的结果。
     */
    public void onResponse(BaseResponse baseResp) {
        switch (baseResp.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                Toast.makeText(this, R.string.weibo_share_success, Toast.LENGTH_LONG).show();
                finish();
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                Toast.makeText(this, R.string.weibo_share_cancel, Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                Toast.makeText(this,
                        getString(R.string.weibo_share_failed) + ": " + baseResp.errMsg,
                        Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Parses the OAuth result bundle from Weibo authorization and stores the token through
     * Settings.
     */
    @Override
    public void onComplete(Bundle values) {
        Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
        Settings.saveWeiboAccessToken(token);
    }

    @Override
    public void onWeiboException(WeiboException e) {

    }

    @Override
    public void onComplete(Object o) {
    }

    /**
     * Falls back to a generic message when the Tencent error has no detail text.
     */
    @Override
    public void onError(UiError uiError) {
        String errorMsg = uiError.errorDetail;
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = getString(R.string.share_failed);
        }
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
    }

    /**
     * Looks up R.id.image, the same id that onClick dispatches on, so taps on photos reach the
     * photo branch there.
     */
    class GalleryViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        public GalleryViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    /**
     * Always shows one cell more than there are photos; the extra last cell is the add slot.
     */
    class GalleryAdapter extends RecyclerView.Adapter<GalleryViewHolder> {

        @Override
        public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.spare_item_gallery_item_view2, parent, false);
            return new GalleryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(GalleryViewHolder holder, int position) {

            // The position stored as a tag is what onClick compares with images.size() and uses to
            // delete.
            holder.imageView.setOnClickListener(PublishSpareActivity4_ImageFilter.this);
            holder.imageView.setTag(position);
            // Checked before the add-slot case: with 8 photos there are 9 cells, and position 8
            // equals both MAX_PIC_COUNT and images.size(), so it is shown blank instead of as an
            // add button.
            if (position == MAX_PIC_COUNT) {
                holder.imageView.setImageDrawable(null);
            } else if (position == images.size()) {
                holder.imageView.setImageResource(R.drawable.addphoto_button);
            } else {
                holder.imageView.setImageBitmap(images.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return images.size() + 1;
        }
    }
    /**
     * Highlights the tapped tag and takes the category at the same index; this is the only place
     * category is set.
     */
    public class mHotTagClickListener implements OnTagClickListener {

        @Override
        public void onTagClick(Tag tag, int position) {
            // Rebuilds every tag so that only the newly tapped one keeps the selected style.
            setKeys(dataItems,hot_tagview,position);
            category=dataItems.get(position);
        }
    }
}
