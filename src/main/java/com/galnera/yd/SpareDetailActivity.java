/*
 * Shows one spare item by reusing the list row layout inside the spare_row container, hidden until
 * a load succeeds. onResume calls loadItem every time; loadItem posts short_content for sid and,
 * on success, stores the item, reveals the row, fills description and comment count and rebinds
 * the row through updateLikeView. Clicks on back, the like area, the row image and the comment
 * count share onClick. Liking posts user_click and flips the cached like state only after the
 * server accepts it, so item and holder are the shared state every redraw goes through.
 */
package com.galnera.yd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.galnera.yd.net.GsonRequest;
import com.galnera.yd.net.model.SpareItem;
import com.galnera.yd.net.responses.BaseResponse;
import com.galnera.yd.net.responses.SpareItemResponse;
import com.galnera.yd.utils.Settings;
import com.galnera.yd.utils.Utils;
import com.galnera.yd.view.SpareItemViewHolderMine;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 晒物详情：extra "discovery_item" 为晒物 id（字符串）。上部沿用列表行 spare_list_item_other
 * （SpareItemViewHolderMine 绑定作者、图片、标题、点赞、关注），下面是描述和评论数。
 */
public class SpareDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Passed unchanged to both the detail request and the review list; GsonRequest leaves a null
     * value out of the form.
     */
    private String sid;
    /**
     * Null until the first successful reply; loadItem uses that to show the progress indicator
     * only on the first load.
     */
    private SpareItem item;
    private SpareItemViewHolderMine holder;
    private TextView description;
    private TextView comments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spare_detail);
        sid = getIntent().getStringExtra("discovery_item");
        ((TextView) findViewById(R.id.title)).setText(R.string.spare_detail);
        findViewById(R.id.back).setOnClickListener(this);
        description = (TextView) findViewById(R.id.spare_description);
        comments = (TextView) findViewById(R.id.spare_comments);
        comments.setOnClickListener(this);
        ViewGroup rowContainer = (ViewGroup) findViewById(R.id.spare_row);
        View row = getLayoutInflater().inflate(R.layout.spare_list_item_other, rowContainer, false);
        rowContainer.addView(row);
        holder = new SpareItemViewHolderMine(row, this);
        // 详情页内：点图片看大图，点整行不再打开自己，点赞在本页完成后重绘
        holder.container.setOnClickListener(null);
        holder.imageItemShai.setOnClickListener(this);
        row.findViewById(R.id.like_layout).setOnClickListener(this);
        // Kept hidden so an empty row is never drawn; the first successful reply makes it visible.
        rowContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次回到本页都重新读取，评论数随之更新
        loadItem();
    }

    private void loadItem() {
        String url = "http://api.app.example/short";
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("act", "short_content");
        params.put("id", sid);
        // Later reloads from onResume refresh quietly over the data already on screen.
        if (item == null) {
            showProgress();
        }
        mQueue.add(new GsonRequest<>(url, Request.Method.POST, SpareItemResponse.class, true, params,
                new Response.Listener<SpareItemResponse>() {
                    @Override
                    public void onResponse(SpareItemResponse response) {
                        dismissProgress();
                        // A success flag without data counts as a failure and shows the server
                        // msg; any item shown before stays.
                        if (response.isSuccess() && response.data != null) {
                            item = response.data;
                            findViewById(R.id.spare_row).setVisibility(View.VISIBLE);
                            description.setText(item.description);
                            comments.setText(getString(R.string.spare_comment_count, item.comment_num));
                            updateLikeView();
                        } else {
                            Utils.showToast(response.msg);
                        }
                    }
                }, mErrorListener));
    }

    /** Redraws the row (like and follow state); SpareItemViewHolderMine calls it after a follow. */
    public void updateLikeView() {
        if (item != null) {
            // Rebinding the whole row redraws like count, like state and follow state together;
            // with item still null there is nothing to draw.
            holder.bindItem(item, 0, 1);
        }
    }

    private void like() {
        // Logged out: ask to log in and send nothing.
        if (!Settings.isLoggedIn()) {
            Utils.askLogIn(this);
            return;
        }
        String url = "http://api.app.example/action";
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("act", "user_click");
        // item is non-null here because the like area sits in the row that stays hidden until a
        // load succeeds.
        params.put("item_id", Integer.toString(item.sid));
        params.put("item_type", "short_essay");
        // Chosen from the state before the click: a liked item sends del, otherwise add.
        params.put("click_type", item.liked() ? "del" : "add");
        mQueue.add(new GsonRequest<>(url, Request.Method.POST, BaseResponse.class, true, params,
                new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse response) {
                        if (response.isSuccess()) {
                            // Flips the state read when the reply arrives: liked with like_num 5
                            // becomes like_status 0 and 4, unliked with 5 becomes 1 and 6.
                            boolean liked = item.liked();
                            item.like_status = liked ? 0 : 1;
                            item.like_num += liked ? -1 : 1;
                            Utils.showToast(liked ? R.string.unlike_success : R.string.like_success);
                            updateLikeView();
                        } else {
                            Utils.showToast(response.msg);
                        }
                    }
                }, mErrorListener));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.like_layout:
                like();
                break;
            case R.id.image_item_shai: {
                Intent intent = new Intent(this, ViewImageActivity.class);
                // All images when the item has any, otherwise the single pic wrapped in a
                // one-element array; the viewer opens at the first.
                intent.putExtra("urls", item.images.length > 0 ? item.images : new String[]{item.pic});
                intent.putExtra("pos", 0);
                startActivity(intent);
            }
            break;
            case R.id.spare_comments: {
                Intent intent = new Intent(this, ReviewListActivity.class);
                // On return onResume reloads the item, so a new review updates the comment count.
                intent.putExtra("spare_id", sid);
                startActivity(intent);
            }
            break;
        }
    }
}
