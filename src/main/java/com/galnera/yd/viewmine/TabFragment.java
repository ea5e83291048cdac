/*
 * Shows one tab of a user's profile in a GridView, chosen by pageNum: 0 pages through the user's
 * spare items in two columns, 1 lists whom the user follows and 2 lists the user's fans, both in
 * one column. Each list is fetched with a POST to the member endpoint through the shared Volley
 * request queue, and the response listeners copy the results into fields that the adapters read.
 * An adapter with no data reports one row and shows the nothing label. Follow rows carry a button
 * that toggles following on the server and then redraws from the changed local status.
 */
package com.galnera.yd.viewmine;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galnera.yd.App;
import com.galnera.yd.R;
import com.galnera.yd.listener.AutoLoadListener;
import com.galnera.yd.net.GsonRequest;
import com.galnera.yd.net.NetworkHelper;
import com.galnera.yd.net.model.SpareItem;
import com.galnera.yd.net.model.User;
import com.galnera.yd.net.responses.SpareListResponse;
import com.galnera.yd.net.responses.UserListResponse;
import com.galnera.yd.utils.Global;
import com.galnera.yd.utils.ImageUtils;
import com.galnera.yd.utils.Settings;
import com.galnera.yd.utils.Utils;
import com.galnera.yd.view.AvatarView;
import com.galnera.yd.view.SpareItemViewHolderQcl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TabFragment extends Fragment {

    private GridView mListView;
    private SpareAdapter spareAdapter;
    private MyFollowAdapter myFollowAdapter;

    private TextView nothing;
    /**
     * Set by the two-argument constructor; the no-argument one leaves -1, which initPage's switch
     * ignores, so no list is loaded.
     */
    private int pageNum = -1;
    private String userId = "";

    public TabFragment() {
    }

    public TabFragment(int pageNum, String userId) {
        this.pageNum = pageNum;
        this.userId = userId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab, container, false);

        mListView = (GridView) view
                .findViewById(R.id.id_stickynavlayout_innerscrollview);
        nothing = (TextView) view.findViewById(R.id.nothing);
        spareAdapter = new SpareAdapter();
        myFollowAdapter = new MyFollowAdapter();
        // The callback asks for the next spare page; the field is set when the fragment is
        // constructed, before onCreateView runs, so it is not null here.
        mListView.setOnScrollListener(new AutoLoadListener(callBack));

        initPage();
        return view;
    }

    private void initPage() {
        // Each case sets the column count and starts a fetch; the spare adapter is attached at
        // once, while the follow and fans tabs get their adapter only when the first response
        // arrives.
        switch (pageNum) {
            case 0:
                mListView.setNumColumns(2);
                mListView.setAdapter(spareAdapter);
                loadSpareItems(currentPage);
                break;

            case 1:
                mListView.setNumColumns(1);
                loadUserFollowInfo();
                break;
            case 2:
                mListView.setNumColumns(1);
                loadUserFansInfo();
                break;

            default:
                break;
        }
    }

    // 初始化请求，加载更多的回调
    AutoLoadListener.AutoLoadCallBack callBack = new AutoLoadListener.AutoLoadCallBack() {
        @Override
        public void execute() {
            // Asks for the page after the one the last response reported, e.g. currentPage 3
            // requests page 4, whose items are appended.
            loadSpareItems(currentPage + 1);
        }
    };

    /**
     * Mirrors spareItems.size() after each response; SpareAdapter reads it to decide whether to
     * show the empty placeholder.
     */
    int sizeSpare;
    private int currentPage = 0;
    private List<SpareItem> spareItems = new ArrayList<>();

    private void loadSpareItems(int page) {
        String url = "https://api.mobile-app.example/member";
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("act", "user_short_lists");
        params.put("page", Integer.toString(page));
        params.put("to_user_id", userId);

        GsonRequest<SpareListResponse> gsonRequest = new GsonRequest<>(url,
                Request.Method.POST, SpareListResponse.class, true, params,
                new Response.Listener<SpareListResponse>() {
                    @Override
                    public void onResponse(SpareListResponse response) {
                        if (response.isSuccess()) {
                            // Pages 0 and 1 both count as the first page, so their results replace
                            // the list; any other page is appended.
                            if ((page == 1 || page == 0) && spareItems != null) {

                                spareItems.clear();
                            }
                            Collections.addAll(spareItems, response.data);
                            sizeSpare = spareItems.size();
                            spareAdapter.notifyDataSetChanged();
                            // The server's page number, not the requested one, becomes the base
                            // for the next load.
                            currentPage = response.page;
                        } else {
                            Utils.showToast(response.msg);
                        }

                    }
                }, mErrorListener);
        NetworkHelper.getInstance().addToRequestQueue(gsonRequest);
    }

    /**
     * Shared by every request in this fragment: a Volley failure only shows its message as a
     * toast.
     */
    protected Response.ErrorListener mErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            Utils.showToast(error.getMessage());
        }
    };

    private class SpareAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // An empty list still reports one row so getView can draw the placeholder instead of
            // an empty grid.
            if (sizeSpare == 0) {
                sizeSpare = 0;
                return 1;
            }
            return spareItems.size();
        }

        @Override
        public SpareItem getItem(final int position) {
            return spareItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // The placeholder is a bare TextView with no tag, and the nothing label is shown over
            // the grid.
            if (spareItems.size() == 0) {
                view = new TextView(getActivity());
                view.setBackgroundColor(0xffffff);
                nothing.setVisibility(View.VISIBLE);
                sizeSpare = 0;
            } else {
                nothing.setVisibility(View.INVISIBLE);
                // A recycled placeholder has no tag, so it is replaced by a newly inflated row
                // instead of being cast to a holder.
                if (view == null || view.getTag() == null) {
                    view = getActivity().getLayoutInflater().inflate(
                            R.layout.spare_list_item_other, parent, false);
                    SpareItemViewHolderQcl viewHolder = new SpareItemViewHolderQcl(view, getActivity());
                    viewHolder.setAdapter(this);
                    view.setTag(viewHolder);
                }
                SpareItem item = getItem(position);
                SpareItemViewHolderQcl viewHolder = (SpareItemViewHolderQcl) view.getTag();
                // Hidden on every bind, since a recycled view keeps whatever visibility it was
                // last given.
                viewHolder.publisherInfoLayout.setVisibility(View.GONE);
                viewHolder.bindItem(item, false, false);
            }
            return view;
        }
    }

    /**
     * Shared by the follow and fans loads; nothing here changes it from 0, so each response clears
     * items and the list holds only that first page.
     */
    private int page = 0;
    /**
     * Holds follow or fans results for MyFollowAdapter; initPage starts only one of the two loads
     * per tab, so they do not mix.
     */
    private List<User> items = new ArrayList<>();

    private void loadUserFollowInfo() {
        String url = "https://api.mobile-app.example/member";
        Map<String, String> params = new LinkedHashMap<>();
        params.put("act", "get_user_follow");
        params.put("to_user_id", userId);
        params.put("page", Integer.toString(page));
        GsonRequest<UserListResponse> gsonRequest = new GsonRequest<>(url, Request.Method.POST,
                UserListResponse.class, true, params,
                new Response.Listener<UserListResponse>() {
                    @Override
                    public void onResponse(UserListResponse response) {
                        if (response.isSuccess()) {
                            if (page == 0) {
                                items.clear();
                            }
                            Collections.addAll(items, response.data);
                            size = items.size();

                            // Setting the adapter on every response attaches it on the first one,
                            // because initPage leaves the grid without an adapter for these tabs.
                            mListView.setAdapter(myFollowAdapter);
                            myFollowAdapter.notifyDataSetChanged();
                        } else {
                            Utils.showToast(response.msg);
                        }
                    }
                }, mErrorListener);
        NetworkHelper.getInstance().addToRequestQueue(gsonRequest);
    }

    /**
     * 加载用户粉丝列表信息
     */
    private void loadUserFansInfo() {
        String url = "https://api.mobile-app.example/member";
        Map<String, String> params = new LinkedHashMap<>();
        params.put("act", "get_user_fans");
        params.put("to_user_id", userId);
        params.put("page", Integer.toString(page));
        GsonRequest<UserListResponse> gsonRequest = new GsonRequest<>(url, Request.Method.POST,
                UserListResponse.class, true, params,
                new Response.Listener<UserListResponse>() {
                    @Override
                    public void onResponse(UserListResponse response) {
                        if (response.isSuccess()) {
                            if (page == 0) {
                                items.clear();
                            }
                            Collections.addAll(items, response.data);
                            size = items.size();
                            mListView.setAdapter(myFollowAdapter);
                            myFollowAdapter.notifyDataSetChanged();
                        } else {
                            Utils.showToast(response.msg);
                        }
                    }
                }, mErrorListener);
        NetworkHelper.getInstance().addToRequestQueue(gsonRequest);
    }

    /**
     * Copy of items.size() taken after each follow or fans response; MyFollowAdapter tests it, not
     * the list, to choose the placeholder.
     */
    int size;

    class MyFollowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (size == 0) {
                size = 0;
                return 1;
            }
            return items.size();

        }

        /**
         * Returns null; getView reads items directly by position instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (size == 0) {
                view = new TextView(getActivity());
                view.setBackgroundColor(0xffffff);
                nothing.setVisibility(View.VISIBLE);
                size = 0;
            } else {
                // A row is inflated only when nothing is recycled, and its holder is stored as the
                // tag that later binds reuse.
                if (view == null) {
                    view = getActivity().getLayoutInflater().inflate(R.layout.item_winperson_list, parent, false);
                    MyFollowViewHolder holder = new MyFollowViewHolder(view);
                    view.setTag(holder);
                }
                final User item = items.get(position);
                MyFollowViewHolder viewHolder = (MyFollowViewHolder) view.getTag();
                // Appends a fixed query string to the avatar address before passing it to the
                // app's image loader.
                App.getInstance().getImageLoader().displayImage(item.avatar + "?imageMogr2/strip/interlace/1/format/webp", viewHolder.avatar, ImageUtils.getAvatarDisplayOption());
                viewHolder.username.setText(item.name);
                // follow_status 1 draws the followed background; any other value draws the
                // not-followed one.
                viewHolder.followFans.setBackgroundResource(item.follow_status == 1 ? R.drawable.guanzhuok : R.drawable.guanzhuno);
                // A new click listener on each bind captures this row's user, so a recycled view
                // acts on the user it now shows.
                viewHolder.followFans.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Not logged in asks for a login; following oneself only shows a toast;
                        // otherwise the follow state is toggled on the server.
                        if (Settings.isLoggedIn()) {
                            if (Global.user != null && Global.user.user_id.equals(item.user_id)) {
                                Utils.showToast(R.string.can_not_fllow);
                            } else {
                                followFansItem(item);
                            }
                        } else {
                            Utils.askLogIn(getActivity());
                        }
                    }
                });
                viewHolder.sign.setText(item.yijuhua);
                viewHolder.avatar.setUserInfo(item.user_id, item.avatar, item.name);
                nothing.setVisibility(View.INVISIBLE);
            }

            return view;
        }

    }


    /**
     * Holds one row's views; the constructor has ButterKnife fill all four fields from the row.
     */
    class MyFollowViewHolder {
        @InjectView(R.id.avatar)
        AvatarView avatar;
        @InjectView(R.id.username)
        TextView username;
        @InjectView(R.id.follow_fans)
        TextView followFans;
        @InjectView(R.id.sign)
        TextView sign;

        MyFollowViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * 关注取消关注用户按钮
     *
     * @param item
     */
    public void followFansItem(final User item) {
        String url = "https://api.mobile-app.example/member";
        Map<String, String> params = new LinkedHashMap<>();
        params.put("act", "operate_follow");
        // follow_type is del when the user is already followed and add otherwise, so one button
        // both follows and unfollows.
        params.put("to_user_id", String.valueOf(item.user_id));
        params.put("follow_type", item.followed() ? "del" : "add");
        GsonRequest<UserListResponse> gsonRequest = new GsonRequest<>(url, Request.Method.POST,
                UserListResponse.class, true, params,
                new Response.Listener<UserListResponse>() {
                    @Override
                    public void onResponse(UserListResponse response) {
                        if (response.isSuccess()) {
                            // On success the local status flips between 1 and 0 to match, with a
                            // toast; a non-success response changes nothing and shows nothing.
                            if (item.follow_status == 1) {
                                item.follow_status = 0;
                                Utils.showToast(R.string.cancel_success);
                            } else {
                                item.follow_status = 1;
                                Utils.showToast(R.string.favorite_success);
                            }
                            // The redraw is posted through Utils.runOnUIThread, and the null check
                            // covers a fragment whose adapter was never created.
                            Utils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (myFollowAdapter != null) {
                                        myFollowAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }
                }, mErrorListener);
        NetworkHelper.getInstance().addToRequestQueue(gsonRequest);
    }

}
