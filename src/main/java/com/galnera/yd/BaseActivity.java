package com.galnera.yd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galnera.yd.net.NetworkHelper;
import com.galnera.yd.utils.Utils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * Base of the app's activities: the shared request queue, an error listener that toasts the
 * failure, a progress dialog, the QQ and WeChat share APIs and WebView helpers.
 */
public class BaseActivity extends Activity {
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    protected RequestQueue mQueue = getmQueue();
    protected Tencent mTencent;
    protected IWXAPI mWechatApi;
    private ProgressDialog mProgress;

    /** Dismisses the progress and toasts why the request failed. */
    protected Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            dismissProgress();
            Utils.showErrorMsg(error);
        }
    };

    /** The app's one Volley queue (NetworkHelper's). */
    public static RequestQueue getmQueue() {
        return NetworkHelper.getInstance().getRequestQueue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTencent = Tencent.createInstance(QQ_APP_ID, getApplicationContext());
        mWechatApi = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID);
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }

    public void showProgress() {
        if (isFinishing()) {
            return;
        }
        if (mProgress == null) {
            mProgress = new ProgressDialog(this);
            mProgress.setMessage(getString(R.string.progress_wait));
            mProgress.setCanceledOnTouchOutside(false);
        }
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    public void dismissProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            try {
                mProgress.dismiss();
            } catch (IllegalArgumentException detached) {
                // the window is already gone
            }
        }
    }

    /** Settings for showing the server's HTML: scripts on, UTF-8, content fitted to the width. */
    public static void updateWebViewSettings(WebView web, Context context) {
        WebSettings s = web.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setDefaultTextEncodingName("utf-8");
        s.setLoadWithOverviewMode(true);
        s.setBuiltInZoomControls(false);
        s.setSupportZoom(false);
        web.setVerticalScrollBarEnabled(false);
        web.setHorizontalScrollBarEnabled(false);
    }

    /** Shows an HTML fragment (UTF-8) with images scaled to the view's width. */
    public static void webviewSetContent(WebView web, String html) {
        String page = "<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>img{max-width:100%;height:auto}body{margin:0;word-wrap:break-word}</style>"
                + "</head><body>" + (html == null ? "" : html) + "</body></html>";
        web.loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
    }
}
