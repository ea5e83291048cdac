/*
 * Builds the settings screen from its layout, fills the title and the version line, and sends
 * clicks on the back and log-out rows to one handler. Either click ends the screen, and only the
 * log-out row clears stored state and notifies other screens first.
 */
package com.galnera.yd;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.galnera.yd.utils.Settings;
import com.galnera.yd.utils.Utils;

/**
 * 设置：显示版本；登录时显示“退出登录”，点击后清除登录信息，发出本地广播
 * "intent_user_logged_out" 并关闭。
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ((TextView) findViewById(R.id.title)).setText(R.string.settings);
        ((TextView) findViewById(R.id.version))
                .setText(getString(R.string.settings_version, BuildConfig.VERSION_NAME));
        findViewById(R.id.back).setOnClickListener(this);
        View logOut = findViewById(R.id.log_out);
        // Visibility is decided once here, so the row's state follows the login status at the
        // moment the screen was created.
        logOut.setVisibility(Settings.isLoggedIn() ? View.VISIBLE : View.GONE);
        logOut.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.log_out) {
            // clear also sets Global.user to null.
            Settings.clear();
            // Any receiver registered with LocalBroadcastManager for this action string gets it
            // in-process; the application context is used, so sending does not depend on this
            // activity.
            LocalBroadcastManager.getInstance(App.getInstance())
                    .sendBroadcast(new Intent("intent_user_logged_out"));
            Utils.showToast(R.string.log_out_success);
        }
        // Runs for both rows, so back simply closes and log-out closes after its work.
        finish();
    }
}
