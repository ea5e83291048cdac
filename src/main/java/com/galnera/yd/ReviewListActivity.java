/*
 * Lists the comments on one item, page by page. onCreate maps whichever extra is present to an
 * item id and a type string, then requests page 1 under a progress dialog. loadComments is guarded
 * by a loading flag, so only one request runs at a time. Page 1 replaces the list and later pages
 * append to it. The server's page and max_page decide whether reaching the list end requests
 * another page. A successful comment submission reloads page 1.
 */
package com.galnera.yd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galnera.yd.listener.AutoLoadListener;
import com.galnera.yd.net.GsonRequest;
import com.galnera.yd.net.model.CommentData;
import com.galnera.yd.net.responses.CommentListResponse;
import com.galnera.yd.utils.Settings;
import com.galnera.yd.utils.Utils;
import com.galnera.yd.view.CommentViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部评论：extra "article_id"（文章，doc）、"spare_id"（晒物，short_essay）或 "special_id"（专题，special）。
 * 分页读取，滑到底加载下一页；点一条评论打开 CommentActivity；标题栏右侧“写评论”打开 SubmitCommentActivity2，发表后重新加载第一页。
 */
public class ReviewListActivity extends BaseActivity {
    /**
     * Request code that ties the SubmitCommentActivity2 result back to this screen.
     */
    private static final int REQUEST_COMMENT = 1;
    private String itemId;
    private String itemType;
    /**
     * Both this and maxPage come from the last successful response. A value of 0 means no page has
     * loaded yet.
     */
    private int currentPage = 0;
    private int maxPage = 0;
    /**
     * True while a comment request is in flight. Both the response callback and the error callback
     * clear it.
     */
    private boolean loading;
    private final List<CommentData> comments = new ArrayList<CommentData>();
    private CommentAdapter adapter;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_list);
        Intent intent = getIntent();
        // Extras are checked in a fixed order: spare_id wins over special_id, which wins over
        // article_id. With none of them present, article_id is still read and gives null.
        if (intent.hasExtra("spare_id")) {
            itemId = intent.getStringExtra("spare_id");
            itemType = "short_essay";
        } else if (intent.hasExtra("special_id")) {
            itemId = intent.getStringExtra("special_id");
            itemType = "special";
        } else {
            itemId = intent.getStringExtra("article_id");
            itemType = "doc";
        }
        ((TextView) findViewById(R.id.title)).setText(R.string.all_comments);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView write = (TextView) findViewById(R.id.right_text);
        write.setText(R.string.write_comment);
        write.setVisibility(View.VISIBLE);
        write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Settings.isLoggedIn()) {
                    Utils.askLogIn(ReviewListActivity.this);
                    return;
                }
                // the same article_id, spare_id or special_id extra that this list was given
                Intent intent = new Intent(ReviewListActivity.this, SubmitCommentActivity2.class);
                // Copies all of this screen's extras, so the submit screen gets the same id key
                // that chose itemType here.
                intent.putExtras(getIntent());
                startActivityForResult(intent, REQUEST_COMMENT);
            }
        });
        list = (ListView) findViewById(R.id.list);
        adapter = new CommentAdapter();
        list.setAdapter(adapter);
        list.setOnScrollListener(new AutoLoadListener(new AutoLoadListener.AutoLoadCallBack() {
            @Override
            public void execute() {
                // With currentPage 2 and maxPage 3, this asks for page 3. Once currentPage reaches
                // maxPage, reaching the end sends nothing.
                if (currentPage < maxPage) {
                    loadComments(currentPage + 1);
                }
            }
        }));
        showProgress();
        loadComments(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COMMENT && resultCode == RESULT_OK) {
            // Reloads from page 1 so the new comment shows. If a page request is still pending,
            // the loading guard drops this call.
            loadComments(1);
        }
    }

    private void loadComments(final int page) {
        // Drops calls while a request is pending, so repeated end-of-list scroll events do not
        // send overlapping requests.
        if (loading) {
            return;
        }
        loading = true;
        String url = "http://api.app.example/action";
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("act", "comment_lists");
        params.put("item_id", itemId);
        params.put("item_type", itemType);
        params.put("page", Integer.toString(page));
        mQueue.add(new GsonRequest<>(url, Request.Method.POST, CommentListResponse.class, true, params,
                new Response.Listener<CommentListResponse>() {
                    @Override
                    public void onResponse(CommentListResponse response) {
                        loading = false;
                        dismissProgress();
                        if (response.isSuccess()) {
                            // Page 1 or below replaces the list instead of appending. The empty
                            // view is attached only here, so it cannot appear before the first
                            // response arrives.
                            if (page <= 1) {
                                comments.clear();
                                list.setEmptyView(findViewById(R.id.empty));
                            }
                            // Collections.addAll needs a non-null array. The elements of
                            // response.data are appended in the server's order.
                            Collections.addAll(comments, response.data);
                            // Paging state is taken from the response, not from the page number
                            // that was requested.
                            currentPage = response.page;
                            maxPage = response.max_page;
                            adapter.notifyDataSetChanged();
                        } else {
                            Utils.showToast(response.msg);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Clears the guard before delegating, so a later scroll or reload can try
                        // again. The shared listener dismisses the progress and toasts the error.
                        loading = false;
                        mErrorListener.onErrorResponse(error);
                    }
                }));
    }

    private class CommentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public CommentData getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.comment_list_item, parent, false);
                // One holder is created per inflated row and reused through the view tag when
                // ListView recycles convertView.
                convertView.setTag(new CommentViewHolder(convertView));
            }
            final CommentViewHolder vh = (CommentViewHolder) convertView.getTag();
            final CommentData comment = getItem(position);
            vh.header.setVisibility(View.GONE);
            vh.bottomDivider.setVisibility(View.VISIBLE);
            vh.avatar.setUserInfo(comment.user_id, comment.avatar, comment.name);
            vh.name.setText(comment.name);
            vh.time.setText(Utils.getDateString(comment.create_time));
            vh.content.setText(comment.content);
            // The listener is set again on every bind, so a recycled row opens the comment it
            // currently shows. The comment travels as its toString() JSON for CommentActivity to
            // parse.
            vh.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ReviewListActivity.this, CommentActivity.class);
                    intent.putExtra("comment", comment.toString());
                    startActivity(intent);
                }
            });
            // The badge shows the larger of the reported reply count and the embedded replies. For
            // example, sub_num 5 with 2 embedded shows 5, and sub_num 0 with 2 embedded shows 2. A
            // result of 0 hides the badge.
            int replies = Math.max(comment.sub_num, comment.recomments.length);
            vh.dianpingCount.setText(Integer.toString(replies));
            vh.dianpingCount.setVisibility(replies > 0 ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
