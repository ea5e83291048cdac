/*
 * Logs a user in by posting the trimmed account and the untrimmed password as a login request. On
 * success it stores the profile and token through Settings and sends a local broadcast to
 * listeners in the process. It then returns RESULT_OK. A response that is not a success, or that
 * carries no data, only toasts the server message and keeps the form.
 */
package com.galnera.yd;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.galnera.yd.net.GsonRequest;
import com.galnera.yd.net.responses.ProfileResponse;
import com.galnera.yd.utils.Settings;
import com.galnera.yd.utils.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 登录：账号和密码提交给 member login；成功后保存用户和 token，发出本地广播
 * "intent_user_logged_in"，以 RESULT_OK 关闭。
 */
public class LogInActivity extends BaseActivity implements View.OnClickListener {
    private EditText account;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_in);
        ((TextView) findViewById(R.id.title)).setText(R.string.log_in);
        account = (EditText) findViewById(R.id.account);
        password = (EditText) findViewById(R.id.password);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.log_in_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else {
            logIn();
        }
    }

    private void logIn() {
        String name = account.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces are sent as typed. Only a
        // completely empty password is rejected.
        String pwd = password.getText().toString();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
            Utils.showToast(R.string.log_in_empty);
            return;
        }
        String url = "https://api.shop.example/member";
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("act", "login");
        params.put("account", name);
        params.put("password", pwd);
        showProgress();
        GsonRequest<ProfileResponse> request = new GsonRequest<>(url, Request.Method.POST,
                ProfileResponse.class, true, params, new Response.Listener<ProfileResponse>() {
            @Override
            public void onResponse(ProfileResponse response) {
                dismissProgress();
                // A success flag with no data is handled like a failure, so no empty profile is
                // stored.
                if (response.isSuccess() && response.data != null) {
                    // saveProfile also sets Global.user.
                    Settings.saveProfile(response.data, response.token);
                    // The broadcast goes out after the profile is saved, so receivers that read
                    // the user already see the new login.
                    LocalBroadcastManager.getInstance(App.getInstance())
                            .sendBroadcast(new Intent("intent_user_logged_in"));
                    Utils.showToast(R.string.log_in_success);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Utils.showToast(response.msg);
                }
            }
        }, mErrorListener);
        // Failures go to mErrorListener, which dismisses the progress dialog and toasts the error.
        mQueue.add(request);
    }
}
