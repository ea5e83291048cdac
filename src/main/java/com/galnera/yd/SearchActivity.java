/*
 * Searches articles by keyword, page by page. The search button or the keyboard's search action
 * takes the trimmed keyword, resets the loading guard and requests page 1. Each response is
 * checked against the keyword that is current when it arrives, so answers for an older keyword are
 * ignored. Matching pages replace or extend the item list. Reaching the list end requests the next
 * page while the server reports more.
 */
package com.galnera.yd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galnera.yd.listener.AutoLoadListener;
import com.galnera.yd.net.GsonRequest;
import com.galnera.yd.net.model.DiscoveryItem;
import com.galnera.yd.net.responses.DiscoveryListResponse;
import com.galnera.yd.utils.Utils;
import com.galnera.yd.view.HomeViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索：输入关键词搜索文章，结果按首页列表的样式显示，滑到底加载下一页。
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private EditText keywordView;
    private ListView list;
    /**
     * The keyword of the active search. It stays null until the first search, which keeps
     * end-of-list scrolls from sending a request.
     */
    private String keyword;
    private int currentPage = 0;
    private int maxPage = 0;
    /**
     * True while a request for the current keyword is pending.
     */
    private boolean loading;
    private final List<DiscoveryItem> items = new ArrayList<DiscoveryItem>();
    private ResultAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.search_button).setOnClickListener(this);
        keywordView = (EditText) findViewById(R.id.search_keyword);
        keywordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed. Returning false leaves every
                // other action to its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearch();
                    return true;
                }
                return false;
            }
        });
        list = (ListView) findViewById(R.id.list);
        adapter = new ResultAdapter();
        list.setAdapter(adapter);
        list.setOnScrollListener(new AutoLoadListener(new AutoLoadListener.AutoLoadCallBack() {
            @Override
            public void execute() {
                // Needs a keyword and a later page. After page 1 of 4, the next end-of-list scroll
                // asks for page 2.
                if (keyword != null && currentPage < maxPage) {
                    search(currentPage + 1);
                }
            }
        }));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else {
            startSearch();
        }
    }

    private void startSearch() {
        String k = keywordView.getText().toString().trim();
        // An empty or spaces-only keyword shows a toast and leaves the previous search as it was.
        if (TextUtils.isEmpty(k)) {
            Utils.showToast(R.string.search_empty_keyword);
            return;
        }
        keyword = k;
        // Cleared so a new keyword can start even while a request for the old one is pending. That
        // older response is thrown away on arrival by the keyword check.
        loading = false;
        showProgress();
        search(1);
    }

    private void search(final int page) {
        if (loading) {
            return;
        }
        loading = true;
        // Captures this request's keyword so the callbacks can tell whether it is still the
        // current one.
        final String k = keyword;
        String url = "http://api.app.example/discover";
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("act", "search");
        params.put("keyword", k);
        params.put("page", Integer.toString(page));
        mQueue.add(new GsonRequest<>(url, Request.Method.POST, DiscoveryListResponse.class, true, params,
                new Response.Listener<DiscoveryListResponse>() {
                    @Override
                    public void onResponse(DiscoveryListResponse response) {
                        // A stale response returns before it touches loading, the progress dialog
                        // or the list, since those now belong to the newer search.
                        if (!k.equals(keyword)) {
                            return; // 已换了新的关键词
                        }
                        loading = false;
                        dismissProgress();
                        if (response.isSuccess()) {
                            // Page 1 replaces earlier results, including those of a previous
                            // keyword. The empty view is attached only once results have come
                            // back.
                            if (page <= 1) {
                                items.clear();
                                list.setEmptyView(findViewById(R.id.empty));
                            }
                            Collections.addAll(items, response.data);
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
                        // Clears the guard so the next scroll or search can send again, then
                        // reports the failure through the shared listener.
                        loading = false;
                        mErrorListener.onErrorResponse(error);
                    }
                }));
    }

    private class ResultAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public DiscoveryItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_list_home, parent, false);
                // The holder is built once per inflated row with this activity, and reused when
                // the row is recycled.
                convertView.setTag(new HomeViewHolder(convertView, SearchActivity.this));
            }
            HomeViewHolder holder = (HomeViewHolder) convertView.getTag();
            holder.bindDiscoveryItem(getItem(position));
            holder.setAdapter(this);
            return convertView;
        }
    }
}
