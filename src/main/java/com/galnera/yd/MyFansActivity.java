/*
 * Lists users related to the user whose id arrives in the user_id extra: either that user's fans
 * or the users they follow. The other_type extra chooses which list, and together with other_name
 * it also picks the title. onCreate builds the adapter over the shared items list and starts one
 * of two loaders. Each loader sends a POST and replaces items with the response, because page
 * stays 0. Every row except the signed-in user's own has a follow button that calls
 * followFansItem, which toggles the follow on the server when logged in, then flips the item's
 * follow_status locally and redraws.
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
import com.galnera.yd.net.NetworkHelper;
import com.galnera.yd.net.model.User;
import com.galnera.yd.net.responses.UserListResponse;
import com.galnera.yd.utils.ErrorResponseException;
import com.galnera.yd.utils.Global;
import com.galnera.yd.utils.ImageLoaderOptions;
import com.galnera.yd.utils.Settings;
import com.galnera.yd.utils.Utils;
import com.galnera.yd.view.AvatarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * 我的粉丝
 * */

public class MyFansActivity extends BaseActivity {
    @InjectView(R.id.back)
    ImageView back;

    @InjectView(R.id.title)
    TextView title;

    @InjectView(R.id.myfans_list)
    ListView list;

    @InjectView(R.id.no_fans)
    TextView noFans;

    private MyAdapter adapter;
    /**
     * Created in onCreate before the adapter, which reads it directly; both loaders clear and
     * refill it.
     */
    private List<User> items;

    /**
     * Extras read in onCreate. userID is sent as to_user_id, otherName and otheType choose the
     * title, and otheType also chooses which list is loaded.
     */
    private String userID;
    private String otherName;
    private String otheType;


    private User users;


    /**
     * Sent as the page parameter. Nothing in this class changes it from 0, so every load clears
     * items before adding the response.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fans);
        ButterKnife.inject(this);

        userID = getIntent().getStringExtra("user_id");
        otherName = getIntent().getStringExtra("other_name");
        otheType = getIntent().getStringExtra("other_type");

        // The checks run in order and a later match overwrites the title: other_name 我 with type
        // fans_other_type ends as Ta的粉丝. With no match the title is left unchanged.
        if ("我".equals(otherName)) {
            title.setText("我的粉丝");
        }


        if ("follow_type".equals(otheType)) {
            title.setText("Ta的关注");
        }
        if ("fans_other_type".equals(otheType)) {
            title.setText("Ta的粉丝");

        }

        back.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                finish();
            }
        });

        items = new ArrayList<User>();
        adapter = new MyAdapter();
        list.setAdapter(adapter);

        // fans_other_type and fans_mine_type load fans, follow_type loads followed users, and any
        // other type loads nothing. The requests are asynchronous, so the notifyDataSetChanged
        // here still sees an empty list.
        Utils.runOnUIThread(new Runnable() {

            @Override
            public void run() {

                if ("fans_other_type".equals(otheType) || "fans_mine_type".equals(otheType)) {
                    loadUserFansInfo();
                }
                if ("follow_type".equals(otheType)) {
                    loadUserFollowInfo();
                }
                adapter.notifyDataSetChanged();
            }
        });

    }


    /**
     * Posts act get_user_follow for userID and page. On success the returned users replace items.
     * If the list is empty, the empty notice appears and tapping it closes the screen. An
     * unsuccessful response shows the server's msg, and request errors go to the inherited
     * mErrorListener. The request goes into the inherited mQueue rather than NetworkHelper's
     * queue.
     */
    private void loadUserFollowInfo() {
        String url = "https://api.shop.example/member";
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("act", "get_user_follow");
        params.put("to_user_id", userID);
        params.put("page", Integer.toString(page));
        GsonRequest<UserListResponse> request = new GsonRequest<UserListResponse>(url, Request.Method.POST,
                UserListResponse.class, true, params, new Response.Listener<UserListResponse>() {
            public void onResponse(UserListResponse response) {
                if (response.isSuccess()) {
                    if (page == 0)
                        items.clear();
                    Collections.addAll(items, response.data);
                    if (items.isEmpty()) {
                        noFans.setVisibility(View.VISIBLE);
                        noFans.setText("Ta还没有关注~");
                        noFans.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Utils.showToast(response.msg);
                }
            }
        }, mErrorListener);
        mQueue.add(request);
    }

    /**
     * Same flow as loadUserFollowInfo, but with act get_user_fans and its own empty-list text.
     */
    private void loadUserFansInfo() {
        String url = "https://api.shop.example/member";
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("act", "get_user_fans");
        params.put("to_user_id", userID);
        params.put("page", Integer.toString(page));
        GsonRequest<UserListResponse> request = new GsonRequest<UserListResponse>(url, Request.Method.POST,
                UserListResponse.class, true, params, new Response.Listener<UserListResponse>() {
            public void onResponse(UserListResponse response) {
                if (response.isSuccess()) {
                    if (page == 0)
                        items.clear();
                    Collections.addAll(items, response.data);
                    if (items.isEmpty()) {
                        noFans.setVisibility(View.VISIBLE);
                        noFans.setText("Ta还没有粉丝~");
                        noFans.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });

                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Utils.showToast(response.msg);
                }

            }
        }, mErrorListener);
        mQueue.add(request);
    }


    /**
     * Row views, looked up once when a row is inflated and kept as its tag.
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
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = getLayoutInflater().inflate(R.layout.item_winperson_list, parent, false);
                ViewHolder vh = new ViewHolder(v);
                v.setTag(vh);
            }
            final User item = items.get(position);
            ViewHolder vh = (ViewHolder) v.getTag();
            // A fixed query string is appended to every avatar URL before the image is loaded.
            App.getInstance().getImageLoader().displayImage(item.avatar + "?imageMogr2/strip/interlace/1/format/webp",
                    vh.avatar, ImageLoaderOptions.options);

            vh.username.setText(item.name);


            // Hides the follow button on the signed-in user's own row. Logged out, every row
            // has it (a tap asks to log in).
            if (Global.user != null && Global.user.user_id.equals(item.user_id)) {
                vh.followFans.setVisibility(View.GONE);
            } else {
                vh.followFans.setVisibility(View.VISIBLE);
                // followed() decides the label, text color and background together, so all three
                // are set on every bind of a reused row.
                vh.followFans.setText(item.followed() ? "已关注" : "关注");
                vh.followFans.setTextColor(getResources().getColor(item.followed() ? R.color.gray4 : R.color.green));
                vh.followFans.setBackgroundResource(item.followed() ? R.drawable.text_bg_selected : R.drawable.text_bg);
                vh.followFans.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        followFansItem(item);
                    }
                });

            }

            vh.sign.setText(item.yijuhua);
            vh.avatar.setUserInfo(item.user_id, item.avatar, item.name);

            return v;
        }
    }

    /**
     * Without a login it only asks the user to log in. Otherwise it posts operate_follow with
     * follow_type del for a followed user and add for others. On success it flips follow_status,
     * shows the matching toast and redraws on the UI thread. An unsuccessful response changes
     * nothing, and request errors show the server's message or the generic failure toast.
     */
    public void followFansItem(final User item) {
        if (Settings.isLoggedIn()) {
            String url = "https://api.shop.example/member";
            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("act", "operate_follow");
            params.put("to_user_id", String.valueOf(item.user_id));
            params.put("follow_type", item.followed() ? "del" : "add");

            GsonRequest<UserListResponse> request = new GsonRequest<UserListResponse>(url, Request.Method.POST,
                    UserListResponse.class, true, params, new Response.Listener<UserListResponse>() {
                @Override
                public void onResponse(UserListResponse response) {
                    if (response.isSuccess()) {

                        // The local flip reads follow_status, not followed(): status 1 becomes 0
                        // with the cancel toast, and any other value becomes 1 with the success
                        // toast.
                        if (item.follow_status == 1) {
                            item.follow_status = 0;
                            Utils.showToast(R.string.cancel_success);
                        } else {
                            item.follow_status = 1;
                            Utils.showToast(R.string.favorite_success);
                        }
                        Utils.runOnUIThread(new Runnable() {

                            @Override
                            public void run() {
                                if (adapter != null)
                                    adapter.notifyDataSetChanged();
                            }
                        });

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Throwable t = error.getCause();
                    if (t instanceof ErrorResponseException) {
                        Utils.showToast(error.getMessage());
                    } else {
                        Utils.showToast(R.string.generic_failure);
                    }
                }
            });
            NetworkHelper.getInstance().addToRequestQueue(request);
        } else {
            Utils.askLogIn(MyFansActivity.this);

        }
    }

}
