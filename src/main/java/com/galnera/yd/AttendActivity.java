/*
 * Enrolls the user in a trial. It reads the topic id from the launching intent, checks that name
 * and phone are non-empty after trimming, and posts an enroll request through the shared queue. A
 * progress dialog covers the request. On success it toasts, returns RESULT_OK and closes. A
 * refusal from the server toasts its message and leaves the form open for another try.
 */
package com.galnera.yd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.galnera.yd.net.GsonRequest;
import com.galnera.yd.net.responses.BaseResponse;
import com.galnera.yd.utils.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 试用报名：extra "article_id" 为试用主题 id；填姓名和手机号提交，成功后 RESULT_OK 返回。
 */
public class AttendActivity extends BaseActivity implements View.OnClickListener {
    private String topicId;
    private EditText name;
    private EditText phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attend);
        topicId = getIntent().getStringExtra("article_id");
        ((TextView) findViewById(R.id.title)).setText(R.string.attend_title);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.attend_submit).setOnClickListener(this);
        name = (EditText) findViewById(R.id.attend_name);
        phone = (EditText) findViewById(R.id.attend_phone);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
            return;
        }
        String n = name.getText().toString().trim();
        String p = phone.getText().toString().trim();
        // Both fields are trimmed first, so input made only of spaces counts as empty and nothing
        // is sent.
        if (TextUtils.isEmpty(n) || TextUtils.isEmpty(p)) {
            Utils.showToast(R.string.attend_empty);
            return;
        }
        String url = "http://api.app.example/topic";
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("act", "enroll");
        params.put("id", topicId);
        params.put("name", n);
        params.put("phone", p);
        showProgress();
        // Network or parse failures go to the inherited mErrorListener, which dismisses the
        // progress and toasts the error. Only a parsed response reaches onResponse.
        mQueue.add(new GsonRequest<>(url, Request.Method.POST, BaseResponse.class, true, params,
                new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse response) {
                        dismissProgress();
                        if (response.isSuccess()) {
                            Utils.showToast(R.string.attend_success);
                            // RESULT_OK tells the calling screen that the enrollment went through
                            // before this one finishes.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Utils.showToast(response.msg);
                        }
                    }
                }, mErrorListener));
    }
}
