/*
 * Shows a message menu with a single system-message entry that opens the system message list. It
 * reuses a layout whose list and empty views are hidden here. Opening the screen sends a local
 * broadcast so other screens can clear an unread marker.
 */
package com.galnera.yd;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

/**
 * 消息：与 MessageSystemActivity 共用 activity_message，只显示“系统消息”一行，点击打开
 * MessageSystemActivity。打开时发出本地广播 "red_message_disappear"，隐藏“我的”页的红点。
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ((TextView) findViewById(R.id.title)).setText(R.string.activity_message);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.system_message).setOnClickListener(this);
        // The list and the empty hint belong to MessageSystemActivity.
        findViewById(R.id.list).setVisibility(View.GONE);
        findViewById(R.id.empty).setVisibility(View.GONE);
        // Sent on every creation, including a recreation, so the marker clears as soon as this
        // screen opens.
        LocalBroadcastManager.getInstance(App.getInstance())
                .sendBroadcast(new Intent("red_message_disappear"));
    }

    @Override
    public void onClick(View v) {
        // The only other view with this listener is back, so any other id closes the screen.
        if (v.getId() == R.id.system_message) {
            startActivity(new Intent(this, MessageSystemActivity.class));
        } else {
            finish();
        }
    }
}
