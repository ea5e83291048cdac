/*
 * Shows a paged list of system messages fetched by POST with act system_msg, and deletes a message
 * when its row is long-pressed. getItems loads one page, and its callback fills the shared items
 * list that MyMessageAdapter reads. The callback also records the server's page and max_page,
 * which onLoadMore uses to decide whether another page exists. The page number doubles as a mode:
 * 0 is the first load, 1 a pull-to-refresh and higher numbers a load-more, and each mode resets or
 * stops a different list indicator. When a request fails, refreshComplete shows an empty-list
 * notice if nothing has loaded.
 */
package com.galnera.yd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galnera.yd.api.lib.waterListlib.WaterDropListView;
import com.galnera.yd.net.GsonRequest;
import com.galnera.yd.net.NetworkHelper;
import com.galnera.yd.net.model.Message;
import com.galnera.yd.net.responses.BaseResponse;
import com.galnera.yd.net.responses.MessageListResponse;
import com.galnera.yd.utils.ErrorResponseException;
import com.galnera.yd.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessageSystemActivity extends BaseActivity implements View.OnClickListener,
        WaterDropListView.IWaterDropListViewListener {
    @InjectView(R.id.title)
    TextView title;

    @InjectView(R.id.back)
    ImageView back;

    @InjectView(R.id.system_message)
    RelativeLayout system_message;

    @InjectView(R.id.empty)
    TextView empty;

    @InjectView(R.id.list)
    WaterDropListView list;

    private MyMessageAdapter adapter;
    /**
     * Page numbers last reported by the server; onLoadMore requests currentPage + 1 only while it
     * is below maxPage.
     */
    private int currentPage = 0;
    private int maxPage = 0;
    /**
     * Backing list for MyMessageAdapter; getItems replaces or extends it and deleteMsg removes
     * from it, and each change is followed by notifyDataSetChanged.
     */
    private List<Message> items = new ArrayList<Message>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ButterKnife.inject(this);

        title.setText(R.string.activity_message_system);

        back.setOnClickListener(this);

        // The system-message row in the layout is hidden on this screen.
        system_message.setVisibility(View.GONE);
        //显示数据
        initList();
    }

    /**
     * The adapter is set before the first request so the response callback has one to notify. The
     * first load uses page 0, which clears items without stopping any indicator.
     */
    private void initList() {
        adapter = new MyMessageAdapter();
        list.setAdapter(adapter);
        getItems(0);
        list.setWaterDropListViewListener(this);
        list.setPullLoadEnable(true);
    }

    @Override
    public void onRefresh() {
        // A refresh always asks for page 1, which the callback treats as a replacement of items
        // followed by stopRefresh.
        getItems(1);
    }

    @Override
    public void onLoadMore() {
        // Example: after the server reports page 2 of 3, this requests page 3. Once currentPage
        // reaches 3, it only shows the no-more toast and stops the load-more indicator.
        if (currentPage < maxPage) {
            getItems(currentPage + 1);
        } else {
            Utils.showToast(R.string.no_more);
            list.stopLoadMore();
        }
    }

    private void getItems(final int page) {
        String url = "https://api.shop.example/member";
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("page", Integer.toString(page));
        params.put("act", "system_msg");
        GsonRequest<MessageListResponse> request = new GsonRequest<MessageListResponse>(url, Request.Method.POST,
                MessageListResponse.class, true, params, new Response.Listener<MessageListResponse>() {
            @Override
            public void onResponse(MessageListResponse response) {
                if (response.isSuccess()) {
                    if (items == null && items.size() == 0) {
                        list.setVisibility(View.GONE);

                    } else {
                        list.setVisibility(View.VISIBLE);
                        // Pages 0 and 1 replace the list and any other page is appended. Only page
                        // 1 and higher stop an indicator, matching how that page was requested.
                        if (page == 0) {
                            items.clear();
                        } else if (page == 1) {
                            items.clear();
                            list.stopRefresh();
                        } else {
                            list.stopLoadMore();
                        }
                        // The server's values, not the requested page, become the new position, so
                        // a later onLoadMore follows what the server returned.
                        currentPage = response.page;
                        maxPage = response.max_page;

                        // Appends the response's data after any items kept above.
                        Collections.addAll(items, response.data);

                        if (items == null && items.size() == 0) {
                            list.setVisibility(View.GONE);
                        } else {
                            list.setVisibility(View.VISIBLE);
                            empty.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        }

                    }


                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A cause of ErrorResponseException marks an error reported by the server. Its
                // message is compared with one fixed text, and the no-messages toast appears only
                // when they differ. Any other cause gets the generic failure toast.
                Throwable t = volleyError.getCause();
                if (t instanceof ErrorResponseException) {
                    String msg = volleyError.getMessage();
                    if (!"内容为空".equals(msg)) {
                        Utils.showToast("没有消息");

                    }

                } else {
                    Utils.showToast(R.string.generic_failure);
                }
                // A failed refresh or load-more ends its indicator too.
                if (page == 1) {
                    list.stopRefresh();
                } else if (page > 1) {
                    list.stopLoadMore();
                }
                // Runs after every failure, so a first load that fails leaves the empty notice
                // instead of a blank list.
                refreshComplete();
            }
        });
        NetworkHelper.getInstance().addToRequestQueue(request);
    }

    /**
     * Waits 100 ms on the list's message queue, then shows the empty notice only if the adapter
     * still has no rows; with rows present it changes nothing. It is skipped entirely when list is
     * null.
     */
    private void refreshComplete() {
        if (list != null)
            list.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapter.getCount() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        empty.setText("您还没有收到任何通知哦~");
                    }
                }
            }, 100);
    }

    /**
     * Sends act del_dialogue with the message's did. On success it removes that Message from items
     * and redraws; otherwise it shows the server's msg. On request errors, an
     * ErrorResponseException cause has its message shown as is, and anything else gets the generic
     * failure toast.
     */
    void deleteMsg(final Message msg) {
        String url = "https://api.shop.example/member";
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("act", "del_dialogue");
        params.put("did", msg.did);
        GsonRequest<BaseResponse> request = new GsonRequest<BaseResponse>(url, Request.Method.POST,
                BaseResponse.class, true, params, new Response.Listener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse response) {
                if (response.isSuccess()) {
                    // List.remove matches by equals, so the entry removed is the first one equal
                    // to the Message captured for this row.
                    items.remove(msg);
                    adapter.notifyDataSetChanged();
                    Utils.showToast(getString(R.string.del_msg_succ));
                } else {
                    Utils.showToast(response.msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Throwable t = volleyError.getCause();
                if (t instanceof ErrorResponseException) {
                    Utils.showToast(volleyError.getMessage());
                } else {
                    Utils.showToast(R.string.generic_failure);
                }

            }
        });
        NetworkHelper.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 with RESULT_OK reloads from page 0. The notifyDataSetChanged below runs
        // before that reply arrives, so it redraws the current items; the reply's own callback
        // redraws again.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            getItems(0);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // The system_message case opens another instance of this activity; back closes it.
        switch (v.getId()) {

            case R.id.system_message:
                Intent intent = new Intent(this, MessageSystemActivity.class);
                startActivity(intent);
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Holds one row's views. getView creates it once per inflated row and keeps it as the view's
     * tag, so recycled rows skip the lookups.
     */
    static class ViewHolder {
        @InjectView(R.id.container)
        RelativeLayout container;
        @InjectView(R.id.name)
        TextView name;
        @InjectView(R.id.time)
        TextView time;
        @InjectView(R.id.content)
        TextView content;
        @InjectView(R.id.text_unreade_num)
        TextView text_unreade_num;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }


    }

    private class MyMessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Message getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            Message msg = getItem(position);
            long id = 0;
            try {
                // The row id is did parsed as a long. A null or non-numeric did leaves 0: "42"
                // gives 42 and "abc" gives 0.
                id = Long.parseLong(msg.did);
            } catch (Exception ignore) {
            }
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Only a fresh view is inflated; a recycled convertView already carries its ViewHolder
            // tag.
            if (v == null) {
                v = getLayoutInflater().inflate(R.layout.message_system_list_item, parent, false);
                ViewHolder vh = new ViewHolder(v);
                v.setTag(vh);
            }
            final Message msg = getItem(position);
            ViewHolder vh = (ViewHolder) v.getTag();
            vh.name.setText(msg.name);
            vh.time.setText(Utils.getDateString(msg.create_time));
            vh.content.setText(msg.content);

            // The badge is set in both branches because rows are reused. Without that, a row that
            // showed 3 unread would keep showing it for a message with 0.
            if (msg.from_unread_num > 0) {
                vh.text_unreade_num.setVisibility(View.VISIBLE);
                vh.text_unreade_num.setText(msg.from_unread_num + "");
            } else {
                vh.text_unreade_num.setVisibility(View.GONE);
            }
            vh.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // A long press deletes the message; returning true consumes it, so no further
            // long-click handling runs for the row.
            vh.container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    deleteMsg(msg);
                    return true;
                }
            });
            return v;
        }
    }


}
