/*
 * Shows a page with a back button, a title and a web view whose content comes from the server.
 * onCreate binds the views through ButterKnife, sets a fixed title, prepares the web view and
 * calls getHtml. getHtml posts act=credits_view and, on success, passes the returned content to
 * webviewSetContent. Each request is tagged with the activity, so onDestroy can cancel it after
 * the views are unbound.
 */
package com.galnera.yd;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galnera.yd.net.GsonRequest;
import com.galnera.yd.net.NetworkHelper;
import com.galnera.yd.net.responses.SignOkResponse;
import com.galnera.yd.utils.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class IntegralExplainActivity extends BaseActivity {
    @InjectView(R.id.back)
    ImageView back;
    @InjectView(R.id.title)
    TextView title;
    @InjectView(R.id.web_view)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ji_fen);
        // ButterKnife.inject has to follow setContentView, because it finds the views in the
        // layout that was just set.
        ButterKnife.inject(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText(R.string.integral_explain);
        updateWebViewSettings(webView, this);
        getHtml();
    }

    /**
     * A response that is not a success is ignored without any message, so the web view keeps its
     * prior state. Only a network error shows the generic failure toast.
     */
    public void getHtml() {
        String url = "http://api.app.example/action";
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("act", "credits_view");
        Request<?> request = new GsonRequest<SignOkResponse>(url, Request.Method.POST, SignOkResponse.class, true, params, new Response.Listener<SignOkResponse>() {
            @Override
            public void onResponse(SignOkResponse response) {
                if (response.isSuccess()) {
                    webviewSetContent(webView, response.content);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Utils.showToast(R.string.generic_failure);
            }
        });
        request.setTag(this);
        NetworkHelper.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
        // The fields were nulled one line earlier, and cancelling by tag stops the response
        // listener from writing to the web view after that.
        NetworkHelper.getInstance().getRequestQueue().cancelAll(this);
    }

}
