/*
 * Shows one comment followed by its replies. The comment arrives as JSON in the intent and is
 * parsed with Gson. Each entry is then inflated as a comment_list_item row into a vertical
 * container. Only the first reply row carries a header with the reply count. When there are no
 * replies, a padded no-reply text is appended instead.
 */
package com.galnera.yd;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnera.yd.net.model.CommentData;
import com.galnera.yd.utils.Utils;
import com.galnera.yd.view.CommentViewHolder;
import com.google.gson.Gson;

/**
 * 一条评论及其回复：extra "comment" 为 CommentData.toString() 的 JSON。
 */
public class CommentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        ((TextView) findViewById(R.id.title)).setText(R.string.comment_detail);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        CommentData comment = new Gson().fromJson(getIntent().getStringExtra("comment"), CommentData.class);
        LinearLayout container = (LinearLayout) findViewById(R.id.comment_container);
        addRow(container, comment, null);
        // A missing reply array is treated as empty. With three replies, the first row alone gets
        // the comment_replies header formatted with 3.
        CommentData[] replies = comment.recomments != null ? comment.recomments : new CommentData[0];
        for (int i = 0; i < replies.length; ++i) {
            addRow(container, replies[i], i == 0 ? getString(R.string.comment_replies, replies.length) : null);
        }
        if (replies.length == 0) {
            TextView none = new TextView(this);
            none.setText(R.string.comment_no_reply);
            none.setPadding(Utils.dip2px(15), Utils.dip2px(15), Utils.dip2px(15), Utils.dip2px(15));
            container.addView(none);
        }
    }

    /** One comment_list_item row; header, when given, is shown above it. */
    private void addRow(LinearLayout container, CommentData c, String header) {
        View v = getLayoutInflater().inflate(R.layout.comment_list_item, container, false);
        final CommentViewHolder vh = new CommentViewHolder(v);
        // A null header hides the header view, and setText(null) then just leaves the text empty.
        vh.header.setVisibility(header != null ? View.VISIBLE : View.GONE);
        vh.commentHeader.setText(header);
        vh.bottomDivider.setVisibility(View.VISIBLE);
        vh.avatar.setUserInfo(c.user_id, c.avatar, c.name);
        vh.name.setText(c.name);
        vh.time.setText(Utils.getDateString(c.create_time));
        vh.content.setText(c.content);
        // The reply-count badge is hidden here because the replies are listed as rows on this same
        // screen.
        vh.dianpingCount.setVisibility(View.GONE);
        container.addView(v);
    }
}
