/*
 * Shows the user's profile header and four tabs below it: shared images in a grid, and contest
 * entries, follows and fans in a list. When Global.user is null it shows a login prompt instead.
 * onCreateView injects the views; initView then wires the clicks and, when logged in, builds the
 * adapters and loads the image list, and bindProfileData switches the layout and fetches the
 * counters. Every load posts an act parameter to one member endpoint through the shared queue,
 * tagged with the fragment so that onDestroyView can cancel it. Login, logout and message-read
 * broadcasts rerun these steps.
 */
package com.galnera.yd.fragments;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.galnera.yd.App;
import com.galnera.yd.BaseActivity;
import com.galnera.yd.JiFenActivity;
import com.galnera.yd.LogInActivity;
import com.galnera.yd.MassiveTestActivity;
import com.galnera.yd.MessageActivity;
import com.galnera.yd.R;
import com.galnera.yd.SettingsActivity;
import com.galnera.yd.net.GsonRequest;
import com.galnera.yd.net.model.DiscoveryItem;
import com.galnera.yd.net.model.SpareItem;
import com.galnera.yd.net.model.User;
import com.galnera.yd.net.responses.DiscoveryListResponse;
import com.galnera.yd.net.responses.ProfileResponse;
import com.galnera.yd.net.responses.SpareListResponse;
import com.galnera.yd.net.responses.UserListResponse;
import com.galnera.yd.utils.Global;
import com.galnera.yd.utils.ImageLoaderOptions;
import com.galnera.yd.utils.ImageUtils;
import com.galnera.yd.utils.LogUtils;
import com.galnera.yd.utils.NetUtil;
import com.galnera.yd.utils.Settings;
import com.galnera.yd.utils.Utils;
import com.galnera.yd.view.AvatarView;
import com.galnera.yd.view.SpareItemViewHolderQcl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProfileFragmentCopy extends Fragment implements View.OnClickListener {
    /**
     * Request code passed to startActivityForResult when LogInActivity is opened from the back
     * button or the login text.
     */
    public static final int LOG_IN_INTENT = 1;
    //用于管理fragment中view中的按钮、相应的点击事件以及事件的处理
    @InjectView(R.id.no_login_text)//没有登录的文字
            TextView no_login_text;

    @InjectView(R.id.no_login)//提示登录
            RelativeLayout no_login;

    @InjectView(R.id.header)//在登录情况下显示的整个header
            FrameLayout header;

    @InjectView(R.id.right_image_nologin)//没有登录情况下右边的小箭头
            ImageView right_image_nologin;

    //用户信息部分
    @InjectView(R.id.back)//返回（显示信息按钮）
            ImageView back;

    /**
     * Unread badge. loadMessageInfo shows it when the stat reply's total is above 0 and hides it
     * otherwise, and the red_message_disappear broadcast hides it.
     */
    @InjectView(R.id.message_red_point)
    ImageView message_red_point;

    @InjectView(R.id.right_image)//显示设置的图标
            ImageView rightImage;

    @InjectView(R.id.avatar)//用户头像
            AvatarView avatar;

    @InjectView(R.id.name)//用户姓名
            TextView name;

    @InjectView(R.id.jifen)//用户积分
            TextView jifen;

    @InjectView(R.id.sign)//签名
            TextView sign;

    @InjectView(R.id.radio_group)//中部包含四种操作的layout
            LinearLayout radio_group;

    @InjectView(R.id.my_spare)//分享轻美图的按钮
            LinearLayout mySpare;

    @InjectView(R.id.num_spare)//分享轻美图的数量
            TextView numSpare;

    @InjectView(R.id.my_massive_tests)//我的参赛按钮
            LinearLayout myMassiveTests;

    @InjectView(R.id.num_test)//参赛的数量
            TextView numTest;

    @InjectView(R.id.my_follow)//关注按钮
            LinearLayout myFollow;

    @InjectView(R.id.num_follow)//关注的数量
            TextView numFollow;

    @InjectView(R.id.my_funs)//粉丝按钮
            LinearLayout myFuns;

    @InjectView(R.id.num_funs)//粉丝数量
            TextView numFuns;

    @InjectView(R.id.nothing)//显示数据不存在
            TextView nothing;

    @InjectView(R.id.my_grid)//分享轻美图列表
            GridView myGrid;

    /**
     * myList and myGrid share the area under the tabs. The spare tab shows the grid with
     * spareAdapter. The other three tabs show this list with massiveTestAdapter or
     * myFollowAdapter, and the unused view is set INVISIBLE.
     */
    @InjectView(R.id.my_list)
    ListView myList;
    /**
     * my_linearLayout and reLoadView are shown in turn. mErrorListener shows the reload view and
     * hides this content, and a successful user-info or spare-list reply does the reverse.
     */
    @InjectView(R.id.my_linearLayout)
    LinearLayout my_linearLayout;
    @InjectView(R.id.reLoadView)
    LinearLayout reLoadView;
    @InjectView(R.id.bottom_list)//中下布局
            FrameLayout bottomList;
    /**
     * These are created in initView only while Global.user is set. onCheckedChanged attaches them
     * when a tab is clicked.
     */
    private SpareAdapter spareAdapter;
    private MassiveTestAdapter massiveTestAdapter;
    private MyFollowAdapter myFollowAdapter;
    /**
     * Neither value is ever changed in this class, so both stay 0. They are passed along as the
     * page argument of the tab loads.
     */
    private int currentSparePage = 0;
    private int currentMassivePage = 0;
    /**
     * Id of the tab whose data was last requested. onCheckedChanged returns early when the clicked
     * id matches it.
     */
    private int lastCheckedId;
    /**
     * Data from the last successful user_space reply. The jifen click reads its credits from here.
     */
    private User profile;
    /**
     * The sign and tomorrow_val values from the same reply, passed unchanged to JiFenActivity as
     * extras.
     */
    private int SIGN_TYPE;
    private int TOMORROW_VAL_NUM;
    /**
     * Taken from BaseActivity when the fragment is constructed. Every request in this class goes
     * through this one queue, tagged with this fragment.
     */
    protected RequestQueue mQueue = BaseActivity.getmQueue();
    /**
     * Handles the local login, logout and message-read broadcasts. It is registered in
     * initReceiver and unregistered in onDestroyView.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Login. Global.user is rebuilt from the profile JSON saved in Settings before
            // initView and bindProfileData run, because both branch on it. initView then recreates
            // the adapters and reloads the image list.
            if (action.equals("intent_user_logged_in")) {
                Global.user = new Gson().fromJson(Settings.getProfile(), User.class);
                Utils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        bottomList.setVisibility(View.VISIBLE);
                    }
                });
                initView();
                bindProfileData();
            } else if (action.equals("intent_user_logged_out")) {
                // Logout. Global.user is cleared first, so bindProfileData takes the logged-out
                // branch and hides the header, tabs and list area, and initView skips its
                // logged-in part.
                Global.user = null;
                initView();
                bindProfileData();
                Utils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        //清空
                        massiveTestItems.clear();
                        // The contest list is emptied and the adapter is set again, so the list
                        // drops the rows of the previous user.
                        myList.setAdapter(massiveTestAdapter);
                    }
                });
            } else if (action.equals("red_message_disappear")) {
                message_red_point.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Backing lists of spareAdapter and massiveTestAdapter. Each successful load clears and
     * refills its list in place, so each adapter keeps reading the same list object.
     */
    private List<SpareItem> spareItems = new ArrayList<>();
    private List<DiscoveryItem> massiveTestItems = new ArrayList<>();
    /**
     * Every request in the class shares this listener. Both branches replace the content with
     * reLoadView, whose click retries loadUserInfo. Only the toast differs: a connectivity message
     * when NetUtil.checkNet fails, and a generic failure message otherwise.
     */
    protected Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (!NetUtil.checkNet(getActivity())) {
                Utils.showToast(R.string.generic_check);
                reLoadView.setVisibility(View.VISIBLE);
                my_linearLayout.setVisibility(View.GONE);
            } else {
                reLoadView.setVisibility(View.VISIBLE);
                my_linearLayout.setVisibility(View.GONE);
                Utils.showToast(R.string.generic_failure);
            }
        }
    };
    /**
     * page is only assigned here, so the follow and fans loads always send page 0, and each of
     * their replies replaces items.
     */
    private int page = 0;
    /**
     * Rows for both the follow tab and the fans tab, read by the one myFollowAdapter. Switching
     * between those tabs reloads this list for the chosen tab.
     */
    private List<User> items = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.user_profile_header_view_qcl_mine, container, false);
        // Injection has to come first, because initView and bindProfileData read the injected
        // fields straight away.
        ButterKnife.inject(this, view);
        initView();
        // The receiver is registered only after the views exist, because onReceive touches them.
        // onDestroyView unregisters it.
        initReceiver();
        bindProfileData();

        return view;
    }

    /**
     * An action other than these three never reaches onReceive, so its string comparisons cover
     * every case it can receive.
     */
    private void initReceiver() {
        IntentFilter intent = new IntentFilter();
        intent.addAction("intent_user_logged_in");
        intent.addAction("intent_user_logged_out");
        intent.addAction("red_message_disappear");
        LocalBroadcastManager
                .getInstance(App.getInstance()).registerReceiver(mReceiver, intent);
    }

    /**
     * Runs on create and again on each login or logout broadcast. Repeating the listener setup
     * just replaces each listener. The logged-in part resets the page to the spare tab: it fetches
     * the badge state, shows the grid with a new SpareAdapter, loads the image list and builds the
     * other two adapters.
     */
    private void initView() {
        //注册click监听
        no_login_text.setOnClickListener(this);
        sign.setOnClickListener(this);
        reLoadView.setOnClickListener(this);
        //Image
        back.setOnClickListener(this);
        // rightImage is made visible in both login states, and bindProfileData changes its icon
        // only when logged in.
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(this);
        right_image_nologin.setOnClickListener(this);
        jifen.setOnClickListener(this);
        mySpare.setOnClickListener(this);
        myMassiveTests.setOnClickListener(this);
        myFollow.setOnClickListener(this);
        myFuns.setOnClickListener(this);
        if (Global.user != null) {
            loadMessageInfo();
            myList.setVisibility(View.INVISIBLE);
            myGrid.setVisibility(View.VISIBLE);//我的分享是展示图片
            spareAdapter = new SpareAdapter();
            myGrid.setAdapter(spareAdapter);
            loadSpareItems(currentSparePage);
            // Marks the spare tab as current, so a click on it does not request the list that was
            // just loaded.
            lastCheckedId = R.id.my_spare;
            mySpare.setSelected(true);
            massiveTestAdapter = new MassiveTestAdapter();
            myFollowAdapter = new MyFollowAdapter();
        }
    }

    /**
     * Switches the page between the login prompt and the profile header. When logged out it hides
     * the tabs and the list area and clears the selection of all four tabs. When logged in it
     * shows them, loads the avatar and requests user_space for the name, counters and signature.
     * onResume also calls this method, so the counters are fetched again each time the fragment
     * resumes.
     */
    private void bindProfileData() {
        //未登录和已登录两种状态的显示
        if (Global.user == null) {
            no_login.setVisibility(View.VISIBLE);
            header.setVisibility(View.INVISIBLE);
            right_image_nologin.setVisibility(View.VISIBLE);
            avatar.setImageResource(R.drawable.default_avatar);
            // When logged out, sign carries the login prompt text. When logged in, it is cleared
            // until the user_space reply fills it with the profile's yijuhua.
            sign.setText("立即登录");
            name.setVisibility(View.GONE);
            jifen.setVisibility(View.GONE);
            radio_group.setVisibility(View.GONE);
            bottomList.setVisibility(View.INVISIBLE);
            mySpare.setSelected(false);
            myMassiveTests.setSelected(false);
            myFollow.setSelected(false);
            myFuns.setSelected(false);
        } else {
            no_login.setVisibility(View.GONE);
            header.setVisibility(View.VISIBLE);
            right_image_nologin.setVisibility(View.GONE);
            rightImage.setImageResource(R.drawable.header_icon_setting);//设置和信息操作
            back.setImageResource(R.drawable.header_icon_message);
            // An image-processing query string is appended to the avatar URL. The row avatars and
            // the contest images use the same suffix.
            App.getInstance().getImageLoader().displayImage(Global.user.avatar + "?imageMogr2/strip/interlace/1/format/webp", avatar);
            name.setVisibility(View.VISIBLE);
            radio_group.setVisibility(View.VISIBLE);
            bottomList.setVisibility(View.VISIBLE);
            sign.setText("");
            loadUserInfo();
            mySpare.setOnClickListener(this);
            myMassiveTests.setOnClickListener(this);
            myFollow.setOnClickListener(this);
            myFuns.setOnClickListener(this);
        }
    }

    //判断是否有消息
    private void loadMessageInfo() {
        // act=stat has no other parameters. Only data.total of the reply is read, and only to set
        // the badge.
        String url = "https://api.backend.example/member";
        Map<String, String> params = new LinkedHashMap<>();
        params.put("act", "stat");
        GsonRequest<ProfileResponse> request = new GsonRequest<>(
                url, Request.Method.POST, ProfileResponse.class, true, params,
                new Response.Listener<ProfileResponse>() {
                    @Override
                    public void onResponse(ProfileResponse response) {
                        if (response.isSuccess()) {
                            if (response.data.total > 0) {
                                message_red_point.setVisibility(View.VISIBLE);

                            } else {
                                message_red_point.setVisibility(View.GONE);
                            }
                        } else {

                            // A reply that is not a success shows the server's msg and leaves the
                            // badge as it was.
                            Utils.showToast(response.msg);
                        }

                    }


                }, mErrorListener);
        request.setTag(this);
        mQueue.add(request);
    }

    /**
     * Reads Global.user.user_id directly, so each caller must have a logged-in user. On success it
     * restores the content view, which makes it the retry path for reLoadView. It also stores the
     * reply for the jifen click and fills the name, the four tab counters and the signature.
     */
    private void loadUserInfo() {
        String url = "https://api.backend.example/member";
        Map<String, String> params = new LinkedHashMap<>();
        params.put("act", "user_space");
        params.put("to_user_id", Global.user.user_id);
        GsonRequest<ProfileResponse> request = new GsonRequest<>(
                url, Request.Method.POST, ProfileResponse.class, true, params,
                new Response.Listener<ProfileResponse>() {
                    @Override
                    public void onResponse(ProfileResponse response) {
                        if (response.isSuccess()) {
                            reLoadView.setVisibility(View.GONE);
                            my_linearLayout.setVisibility(View.VISIBLE);
                            profile = response.data;
                            SIGN_TYPE = response.sign;
                            TOMORROW_VAL_NUM = response.tomorrow_val;
                            if (profile != null) {
                                name.setText(profile.name);
                                // is_show set to 1 is the only value that shows the points label,
                                // and any other value hides it. When data is null, none of these
                                // views change.
                                if (response.is_show == 1) {
                                    jifen.setVisibility(View.VISIBLE);
                                } else {
                                    jifen.setVisibility(View.GONE);
                                }
                                // Integer.toString is needed here, because setText with a bare int
                                // would be taken as a string resource id.
                                numSpare.setText(Integer.toString(profile.short_num));
                                numTest.setText(Integer.toString(profile.topic_num));
                                numFollow.setText(Integer.toString(profile.follow_num));
                                numFuns.setText(Integer.toString(profile.fans_num));
                                sign.setText(profile.yijuhua);
                            }
                        } else {
                            Utils.showToast(response.msg);
                        }
                    }
                }, mErrorListener);
        request.setTag(this);
        mQueue.add(request);
    }

    /**
     * Loads the user's shared images for the grid. The list is replaced rather than appended to.
     * An empty result shows the nothing text with R.string.nothing.
     */
    private void loadSpareItems(int page) {
        String url = "https://api.backend.example/member";
        Map<String, String> params = new LinkedHashMap<>();
        params.put("act", "user_short_lists");
        GsonRequest<SpareListResponse> request = new GsonRequest<>(
                url, Request.Method.POST, SpareListResponse.class, true, params,
                new Response.Listener<SpareListResponse>() {
                    @Override
                    public void onResponse(SpareListResponse response) {
                        if (response.isSuccess()) {
                            reLoadView.setVisibility(View.GONE);
                            my_linearLayout.setVisibility(View.VISIBLE);
                            if (spareItems != null) {
                                spareItems.clear();
                            }
                            Collections.addAll(spareItems, response.data);

                            if (spareItems.isEmpty()) {
                                nothing.setVisibility(View.VISIBLE);
                                nothing.setText(R.string.nothing);
                            } else {
                                nothing.setVisibility(View.GONE);
                            }
                            spareAdapter.notifyDataSetChanged();
                        } else {
                            Utils.showToast(response.msg);
                        }
                    }
                }, mErrorListener);
        request.setTag(this);
        mQueue.add(request);
    }

    /**
     * Loads the contest entries for the list tab and sends page as a string. Like the spare load,
     * it clears the list before adding, so each reply replaces it. A reply that is not a success
     * changes nothing and shows no message.
     */
    private void loadTestItems(int page) {
        String url = "https://api.backend.example/member";
        Map<String, String> params = new HashMap<>();
        params.put("act", "user_topic");
        params.put("opt", "topic_activity");
        params.put("page", Integer.toString(page));
        GsonRequest<DiscoveryListResponse> request = new GsonRequest<>(
                url, Request.Method.POST, DiscoveryListResponse.class, true,
                params, new Response.Listener<DiscoveryListResponse>() {
            @Override
            public void onResponse(DiscoveryListResponse response) {
                if (response.isSuccess()) {

                    if (massiveTestItems != null) {
                        massiveTestItems.clear();
                    }
                    Collections.addAll(massiveTestItems, response.data);

                    if (massiveTestItems.isEmpty()) {
                        nothing.setVisibility(View.VISIBLE);
                        nothing.setText(R.string.nothing_test);
                    } else {
                        nothing.setVisibility(View.GONE);
                    }

                    massiveTestAdapter.notifyDataSetChanged();


                    refreshComplete();
                }
            }
        }, mErrorListener);
        request.setTag(this);
        mQueue.add(request);
    }

    /**
     * Posts to the list's message queue, so with delay 0 the call runs after the current UI work
     * finishes, not inside it. It runs on the list it was posted to: the field is null if the view
     * is destroyed meanwhile.
     */
    private void refreshComplete() {
        final long delay = 0;
        final ListView list = myList;
        myList.postDelayed(new Runnable() {
            @Override
            public void run() {
                list.deferNotifyDataSetChanged();
            }
        }, delay);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every injected view. Until onCreateView injects again, any code that touches them
        // sees null, so the requests tagged with this fragment are cancelled: no reply reaches them.
        ButterKnife.reset(this);
        mQueue.cancelAll(this);
        // Paired with initReceiver in onCreateView: the receiver touches the views, so it goes with
        // them. LocalBroadcastManager.getInstance returns the same process-wide instance whichever
        // context is passed.
        LocalBroadcastManager
                .getInstance(getActivity()).unregisterReceiver(mReceiver);
    }

    @Override
    public void onClick(View v) {
        // One listener serves every header view and tab that initView registers, so the method
        // dispatches on the view id.
        switch (v.getId()) {
            case R.id.back://消息或者登录
                // Checks Settings.isLoggedIn rather than Global.user. When logged in, it opens
                // messages and requests the badge state again.
                if (!Settings.isLoggedIn()) {
                    Intent intent = new Intent(getActivity(), LogInActivity.class);
                    startActivityForResult(intent, LOG_IN_INTENT);
                } else {
                    startActivity(
                            new Intent(getActivity(), MessageActivity.class));
                    loadMessageInfo();
                }


                break;
            case R.id.no_login_text://登录
                if (Global.user == null) {
                    Intent intent = new Intent(getActivity(), LogInActivity.class);
                    startActivityForResult(intent, LOG_IN_INTENT);
                }
                break;
            // The arrow shown when logged out and the settings icon shown when logged in both open
            // SettingsActivity.
            case R.id.right_image_nologin://右边的小箭头
            case R.id.right_image://右边的设置
                Intent intent = new Intent(
                        getActivity(), SettingsActivity.class);
                startActivityForResult(intent, 0);

                break;
            case R.id.reLoadView:
                // Retries only the user_space request, whose success brings my_linearLayout back.
                // The tab lists are not reloaded here.
                reLoadView.setVisibility(View.GONE);
                loadUserInfo();
                break;
            case R.id.jifen://我的积分
                Intent jifenIntent = new Intent(getActivity(), JiFenActivity.class);
                // jifen is made visible only in the profile != null branch of loadUserInfo, so profile
                // is already set whenever that branch has shown it.
                jifenIntent.putExtra("jifen_num_key", profile.credits);
                jifenIntent.putExtra("sign_type_key", SIGN_TYPE);
                jifenIntent.putExtra("tomorrow_val_num", TOMORROW_VAL_NUM);
                startActivity(jifenIntent);
                loadMessageInfo();
                break;
            case R.id.my_spare://我的轻美图分享
            case R.id.my_massive_tests://我的参赛作品
            case R.id.my_follow://我的关注
            case R.id.my_funs://我的粉丝
            {
                // The four tabs act like one radio group. Every selection is cleared before the
                // clicked view is selected, so exactly one tab ends up selected.
                mySpare.setSelected(false);
                myMassiveTests.setSelected(false);
                myFollow.setSelected(false);
                myFuns.setSelected(false);
                v.setSelected(true);
                // onCheckedChanged never reads its group argument, so null is passed.
                onCheckedChanged(null, v.getId());
                loadMessageInfo();
            }

            break;
            default:
                break;
        }
    }

    /**
     * Shows the data of the chosen tab. If the id equals lastCheckedId, nothing happens, so
     * clicking the current tab neither reloads nor redraws. Otherwise it starts the request and
     * swaps the visible view and adapter at once, and the reply fills the adapter later.
     */
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId != lastCheckedId) {
            lastCheckedId = checkedId;
            switch (checkedId) {
                case R.id.my_spare:
                    loadSpareItems(currentMassivePage);

                    myList.setVisibility(View.INVISIBLE);
                    myGrid.setVisibility(View.VISIBLE);
                    myGrid.setAdapter(spareAdapter);

                    break;
                case R.id.my_massive_tests:
                    loadTestItems(currentMassivePage);

                    myList.setVisibility(View.VISIBLE);
                    myGrid.setVisibility(View.INVISIBLE);
                    myList.setAdapter(massiveTestAdapter);

                    break;
                case R.id.my_follow:
                    // The follow and fans tabs share myFollowAdapter and items, and the load fills
                    // items for the chosen tab.
                    loadUserFollowInfo();
                    myList.setVisibility(View.VISIBLE);
                    myGrid.setVisibility(View.INVISIBLE);
                    myList.setAdapter(myFollowAdapter);
                    break;
                case R.id.my_funs:
                    loadUserFansInfo();
                    myList.setVisibility(View.VISIBLE);
                    myGrid.setVisibility(View.INVISIBLE);
                    myList.setAdapter(myFollowAdapter);
                    break;
                default:
                    break;

            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("qcl15", "onResume");
        // Rebinds on every resume. Returning from login, settings or any other opened activity
        // therefore reads Global.user again and refreshes the header.
        bindProfileData();
    }

    /**
     * Requests get_user_follow for Global.user with the current page. When the reply leaves the
     * list empty, the nothing text shows R.string.nothing_fllow.
     */
    private void loadUserFollowInfo() {
        String url = "https://api.backend.example/member";
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("act", "get_user_follow");
        params.put("to_user_id", Global.user.user_id);
        LogUtils.i("qcl5", "我的id" + Global.user.user_id);
        params.put("page", Integer.toString(page));
        GsonRequest<UserListResponse> request = new GsonRequest<UserListResponse>(
                url, Request.Method.POST, UserListResponse.class, true, params, new Response.Listener<UserListResponse>() {

            @Override
            public void onResponse(UserListResponse response) {
                if (response.isSuccess()) {


                    // With page 0 the list is cleared first. Any other page would be appended to
                    // the rows already there.
                    if (page == 0) {
                        items.clear();
                    }
                    Collections.addAll(items, response.data);
                    if (items.isEmpty()) {
                        nothing.setVisibility(View.VISIBLE);
                        nothing.setText(R.string.nothing_fllow);
                    } else {
                        nothing.setVisibility(View.GONE);
                    }
                    myFollowAdapter.notifyDataSetChanged();

                } else {
                    Utils.showToast(response.msg);
                }

            }


        }, mErrorListener);
        request.setTag(this);
        mQueue.add(request);
    }

    /**
     * Same flow as loadUserFollowInfo, but with act=get_user_fans and R.string.nothing_fans. It
     * fills the same items list and redraws the same adapter.
     */
    private void loadUserFansInfo() {
        String url = "https://api.backend.example/member";
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("act", "get_user_fans");
        params.put("to_user_id", Global.user.user_id);
        params.put("page", Integer.toString(page));
        GsonRequest<UserListResponse> request = new GsonRequest<UserListResponse>(
                url, Request.Method.POST, UserListResponse.class, true, params, new Response.Listener<UserListResponse>() {

            @Override
            public void onResponse(UserListResponse response) {
                if (response.isSuccess()) {
                    if (page == 0) {
                        items.clear();
                    }
                    Collections.addAll(items, response.data);
                    if (items.isEmpty()) {
                        nothing.setVisibility(View.VISIBLE);
                        nothing.setText(R.string.nothing_fans);
                    } else {
                        nothing.setVisibility(View.GONE);
                    }
                    myFollowAdapter.notifyDataSetChanged();

                } else {
                    Utils.showToast(response.msg);
                }


            }


        }, mErrorListener);
        request.setTag(this);
        mQueue.add(request);
    }

    /**
     * Toggles following for one row's user. follow_type is del when item.followed() is true and
     * add otherwise. On success, follow_status flips locally (1 becomes 0, and any other value
     * becomes 1), so the row redraws with the new icon without reloading the list. A reply that is
     * not a success changes nothing and shows no message.
     */
    public void followFansItem(final User item) {

        String url = "https://api.backend.example/member";
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("act", "operate_follow");
        params.put("to_user_id", String.valueOf(item.user_id));
        params.put("follow_type", item.followed() ? "del" : "add");
        GsonRequest<UserListResponse> request = new GsonRequest<UserListResponse>(
                url, Request.Method.POST, UserListResponse.class, true, params, new Response.Listener<UserListResponse>() {

            @Override
            public void onResponse(UserListResponse response) {
                if (response.isSuccess()) {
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
                            // loadUserInfo refreshes the header counters after the change. The
                            // null check covers the case where initView never created the adapter.
                            loadUserInfo();
                            if (myFollowAdapter != null) {
                                myFollowAdapter.notifyDataSetChanged();
                            }
                        }
                    });

                }

            }


        }, mErrorListener);
        request.setTag(this);
        mQueue.add(request);

    }

    /**
     * Holds the four views of one follow or fans row. Inflating a row creates one holder and
     * stores it as the row's tag.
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

    //我的粉丝和我的关注部分
    class MyFollowAdapter extends BaseAdapter {
        @Override

        public int getCount() {

            // Count and rows come straight from items, so the adapter shows whichever tab, follow
            // or fans, loaded items last.
            return items.size();
        }

        @Override

        public Object getItem(int position) {

            return items.get(position);
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            // A recycled row already carries its holder in its tag. Only a new row is inflated and
            // given a holder.
            if (v == null) {
                v = getActivity().getLayoutInflater().inflate(R.layout.item_winperson_list, parent, false);
                MyFollowViewHolder vh = new MyFollowViewHolder(v);
                v.setTag(vh);
            }
            final User item = items.get(position);

            MyFollowViewHolder vh = (MyFollowViewHolder) v.getTag();
            App.getInstance().getImageLoader().displayImage(item.avatar + "?imageMogr2/strip/interlace/1/format/webp", vh.avatar, ImageUtils.getAvatarDisplayOption());
            vh.username.setText(item.name);
            // The follow button is set up only while logged in, and it is hidden on the row of the
            // user's own id.
            if (Global.user != null) {
                if (Global.user.user_id.equals(item.user_id)) {
                    vh.followFans.setVisibility(View.GONE);
                } else {
                    // The background is guanzhuok when follow_status is 1 and guanzhuno otherwise.
                    // The click goes through followFansItem, which redraws the list after a
                    // success.
                    vh.followFans.setBackgroundResource(item.follow_status == 1 ? R.drawable.guanzhuok : R.drawable.guanzhuno);
                    vh.followFans.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            followFansItem(item);
                        }
                    });
                }
            }
            vh.sign.setText(item.yijuhua);
            // Passes the id, avatar URL and name to the AvatarView, in addition to the image
            // request above.
            vh.avatar.setUserInfo(item.user_id, item.avatar, item.name);

            return v;
        }


    }

    /**
     * Row holder for the contest list, filled by ButterKnife.inject in its constructor.
     */
    class ViewHolder {
        @InjectView(R.id.image)
        ImageView image;

        @InjectView(R.id.line1)
        TextView line1;

        @InjectView(R.id.line2)
        TextView line2;

        @InjectView(R.id.item_list)
            //最外层布局
                RelativeLayout item_list;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    //我的大赛
    private class MassiveTestAdapter extends BaseAdapter {
        @Override
        public int getCount() {

            // Rows come from massiveTestItems, which the load and logout paths clear and refill in
            // place.
            return massiveTestItems.size();
        }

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

            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.my_massive_test_list_item, null, false);

                ViewHolder vh = new ViewHolder(view);
                view.setTag(vh);
            }

            ViewHolder vh = (ViewHolder) view.getTag();

            final DiscoveryItem item = massiveTestItems.get(position);

            App.getInstance().getImageLoader().displayImage(item.image + "?imageMogr2/strip/interlace/1/format/webp", vh.image, ImageLoaderOptions.options);
            vh.line1.setText(item.title);
            vh.line2.setText(item.getApplyStatusString());

            vh.item_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MassiveTestActivity.class);
                    // The contest id is sent as a String extra under massive_test_item, converted
                    // from its int field.
                    intent.putExtra("massive_test_item", Integer.toString(item.id));
                    startActivity(intent);
                }
            });
            return view;
        }
    }

    //分享轻美图
    private class SpareAdapter extends BaseAdapter {
        @Override
        public int getCount() {

            return spareItems.size();
        }

        @Override
        public SpareItem getItem(int position) {
            return spareItems.get(position);
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled view without a tag is inflated again, so every row used below carries a
            // SpareItemViewHolderQcl.
            if (view == null || view.getTag() == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.spare_list_item_other, parent, false);
                SpareItemViewHolderQcl holder = new SpareItemViewHolderQcl(view, getActivity());
                holder.setAdapter(this);
                view.setTag(holder);
            }

            SpareItem item = getItem(position);
            SpareItemViewHolderQcl holder = (SpareItemViewHolderQcl) view.getTag();
            // The publisher block is hidden on every bind, including on recycled rows.
            holder.publisherInfoLayout.setVisibility(View.GONE);
            holder.bindItem(item, false, false);

            return view;
        }

    }

}
