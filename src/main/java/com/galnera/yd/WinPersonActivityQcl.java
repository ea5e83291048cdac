/*
 * Lists the winners for one topic. onCreate reads the topic id from the intent, attaches MyAdapter
 * to the list and starts loadWinPersonInfo, whose POST response appends users to items and
 * refreshes the adapter. The response handler and MyAdapter share items, so each change to it
 * needs a following notifyDataSetChanged. An empty result or an ErrorResponseException shows a
 * notice in noFans that closes the screen when tapped; other failures only show a toast.
 */
package com.galnera.yd;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galnera.yd.net.GsonRequest;
import com.galnera.yd.net.model.UserQclWin;
import com.galnera.yd.net.responses.UserListResponseQclWin;
import com.galnera.yd.utils.ErrorResponseException;
import com.galnera.yd.utils.ImageUtils;
import com.galnera.yd.utils.NetUtil;
import com.galnera.yd.utils.Utils;
import com.galnera.yd.view.AvatarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 中奖名单
 */
public class WinPersonActivityQcl extends BaseActivity
{

    @InjectView(R.id.back)
    ImageView back;
    @InjectView(R.id.title)
    TextView title;


    @InjectView(R.id.myfans_list)
    ListView list;
    @InjectView(R.id.no_fans)
    TextView noFans;

    /**
     * Holds the value of the user_id extra, which loadWinPersonInfo sends as the id parameter.
     */
    private String topicId;

    private MyAdapter adapter;
    private UserQclWin users;
    /**
     * Backing data for MyAdapter; it is created in onCreate before the adapter is attached,
     * because getCount reads its size as soon as the list asks.
     */
    private List<UserQclWin> items;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fans);
        ButterKnife.inject(this);

        topicId = getIntent().getStringExtra("user_id");
        title.setText("中奖名单");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WinPersonActivityQcl.this.finish();
            }
        });
        items = new ArrayList<UserQclWin>();
        adapter = new MyAdapter();
        list.setAdapter(adapter);
        // The refresh here runs before any response can arrive, so the list is still empty at this
        // point; the refresh that shows rows happens in onResponse.
        Utils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                loadWinPersonInfo();
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Posts act=enroll_list_v1 with the topic id; the request runs asynchronously on mQueue, and
     * results come back through the listener below or through mError.
     */
    private void loadWinPersonInfo(){
        String url = "http://api.app.example/topic";
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("act", "enroll_list_v1");
        params.put("id", topicId);
        GsonRequest<UserListResponseQclWin> request = new GsonRequest<UserListResponseQclWin>(url, Request.Method.POST, UserListResponseQclWin.class, true, params, new Response.Listener<UserListResponseQclWin>() {
            @Override
            public void onResponse(UserListResponseQclWin response) {
                if (response.isSuccess()) {
                    // Appends rather than replaces, so each response adds its entries after
                    // whatever items already holds.
                    Collections.addAll(items, response.data);
                    // No winners: show the notice in noFans and make tapping it close the screen.
                    if (items.isEmpty()) {
                        noFans.setVisibility(View.VISIBLE);
                        noFans.setText("没有任何人中奖，点击返回");
                        noFans.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                              finish();
                            }
                        });
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // A refused request leaves the list and noFans unchanged and only shows the
                    // server message.
                    Utils.showToast(response.msg);
                }
            }
        }, mError);
        mQueue.add(request);
    }

    // Error listener
    Response.ErrorListener mError = new Response.ErrorListener() {

        // Connectivity is checked first, so while offline even an ErrorResponseException cause
        // yields only the network toast.
        @Override
        public void onErrorResponse(VolleyError error) {
            dismissProgress();

            Throwable t = error.getCause();
            if (!NetUtil.checkNet(getApplicationContext())) {
                Utils.showToast(R.string.generic_check);
            } else if (t instanceof ErrorResponseException) {
                noFans.setVisibility(View.VISIBLE);
                noFans.setText("中奖名单筛选中...");
                noFans.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       finish();
                    }
                });
            } else {
                Utils.showToast(R.string.generic_failure);
            }
        }

    };



    /**
     * Caches the four row views so getView does not look them up again for recycled rows.
     */
    static class ViewHolder {
        @InjectView(R.id.avatar)
        AvatarView avatar;
        @InjectView(R.id.username)
        TextView username;
        @InjectView(R.id.follow_fans)
        TextView followFans;
        @InjectView(R.id.sign)
        TextView sign;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Reads items directly, so it shows whatever the response handler has appended once it is
     * notified.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Only a freshly inflated row gets a new ViewHolder stored as its tag; a recycled
            // convertView already carries one, and every field it shows is overwritten below.
            if (v == null) {
                v = getLayoutInflater().inflate(R.layout.item_winperson_list, parent, false);
                ViewHolder vh = new ViewHolder(v);
                v.setTag(vh);
            }
            UserQclWin item = items.get(position);
            ViewHolder vh = (ViewHolder) v.getTag();
            // A fixed image-processing query string is appended to the avatar URL before the image
            // is loaded into the avatar view.
            App.getInstance().getImageLoader().displayImage(item.avatar + "?imageMogr2/strip/interlace/1/format/webp", vh.avatar, ImageUtils.getAvatarDisplayOption());
            vh.username.setText(item.name);
            // The followFans view is hidden in every winner row.
            vh.followFans.setVisibility(View.GONE);
            vh.sign.setText(item.yijuhua);
            // Gives the avatar view the user id as a string plus the URL and name; unlike the
            // image load above, it receives the URL without the query suffix.
            vh.avatar.setUserInfo(Integer.toString(item.user_id), item.avatar, item.name);
            return v;
        }
    }

}
