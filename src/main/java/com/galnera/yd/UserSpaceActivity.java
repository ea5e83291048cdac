/*
 * Decides once in onCreate whether the space belongs to the logged-in user by comparing user_id
 * with Global.user. That flag picks the tab labels, the fragment class and the counts shown. Tabs
 * are TextViews built in code, each tagged with its index, so onClick turns every click other than
 * back into selectTab. selectTab swaps a new fragment into R.id.container and recolours the
 * labels. loadUserInfo posts user_space, and bindUser fills the header and appends a count to each
 * label in tab order.
 */
package com.galnera.yd;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.galnera.yd.net.GsonRequest;
import com.galnera.yd.net.model.User;
import com.galnera.yd.net.responses.ProfileResponse;
import com.galnera.yd.utils.Global;
import com.galnera.yd.utils.ImageUtils;
import com.galnera.yd.utils.Utils;
import com.galnera.yd.viewmine.TabFragment;
import com.galnera.yd.viewmine.TabFragment_Mine;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 用户空间（extra "user_id"、"user_name"）：头部来自 member user_space，下方一排页签。
 * 别人的空间用 TabFragment（0 晒物、1 关注、2 粉丝），自己的用 TabFragment_Mine（0 晒物、1 试用、2 关注、3 粉丝）。
 */
public class UserSpaceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Label order must match the order of counts that bindUser builds for another user: spare,
     * follow, fans.
     */
    private static final int[] TABS_OTHER = {R.string.space_tab_spare, R.string.space_tab_follow,
            R.string.space_tab_fans};
    /**
     * Four labels; bindUser supplies four counts in this same order.
     */
    private static final int[] TABS_MINE = {R.string.space_tab_spare, R.string.space_tab_tests,
            R.string.space_tab_follow, R.string.space_tab_fans};

    private String userId;
    private boolean mine;
    private int[] tabNames;
    private TextView title;
    private ImageView avatar;
    private TextView name;
    private TextView sign;
    private LinearLayout tabs;
    /**
     * Starts at -1 so the first selectTab(0) is not skipped by the same-tab check.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_space);
        userId = getIntent().getStringExtra("user_id");
        // A null Global.user (logged out) or a missing user_id always gives the other-user layout.
        mine = Global.user != null && userId != null && userId.equals(Global.user.user_id);
        tabNames = mine ? TABS_MINE : TABS_OTHER;

        title = (TextView) findViewById(R.id.title);
        // Shows the name from the intent until bindUser replaces it with the server's name.
        title.setText(getIntent().getStringExtra("user_name"));
        findViewById(R.id.back).setOnClickListener(this);
        avatar = (ImageView) findViewById(R.id.avatar);
        name = (TextView) findViewById(R.id.name);
        sign = (TextView) findViewById(R.id.sign);
        tabs = (LinearLayout) findViewById(R.id.tabs);
        for (int i = 0; i < tabNames.length; i++) {
            TextView tab = new TextView(this);
            tab.setGravity(Gravity.CENTER);
            tab.setText(tabNames[i]);
            // onClick unboxes this index to choose the page.
            tab.setTag(i);
            tab.setOnClickListener(this);
            // Zero width with weight 1 gives every tab an equal share of the row.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        selectTab(0);
        loadUserInfo();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else {
            // Only back and the tabs use this listener, so any other view here carries an Integer
            // tag.
            selectTab((Integer) v.getTag());
        }
    }

    /** Shows page i in the container; the fragments take (page, userId) in their constructors. */
    private void selectTab(int i) {
        // Clicking the tab already shown keeps its fragment instead of rebuilding it.
        if (i == currentTab) {
            return;
        }
        currentTab = i;
        for (int k = 0; k < tabs.getChildCount(); k++) {
            ((TextView) tabs.getChildAt(k)).setTextColor(
                    getResources().getColor(k == i ? R.color.green : R.color.gray3));
        }
        // A fresh fragment is built on every switch, and replace drops the previous page from the
        // container.
        Fragment page = mine ? new TabFragment_Mine(i, userId) : new TabFragment(i, userId);
        getFragmentManager().beginTransaction().replace(R.id.container, page).commit();
    }

    private void loadUserInfo() {
        String url = "https://api.shop.example/member";
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("act", "user_space");
        params.put("to_user_id", userId);
        GsonRequest<ProfileResponse> request = new GsonRequest<>(url, Request.Method.POST,
                ProfileResponse.class, true, params, new Response.Listener<ProfileResponse>() {
            @Override
            public void onResponse(ProfileResponse response) {
                if (response.isSuccess() && response.data != null) {
                    bindUser(response.data);
                } else {
                    Utils.showToast(response.msg);
                }
            }
        }, mErrorListener);
        mQueue.add(request);
    }

    private void bindUser(User user) {
        App.getInstance().getImageLoader().displayImage(
                user.avatar + "?imageMogr2/strip/interlace/1/format/webp", avatar,
                ImageUtils.getAvatarDisplayOption());
        title.setText(user.name);
        name.setText(user.name);
        sign.setText(user.yijuhua);
        // Counts line up with tabNames index by index, both three long for another user and four
        // for the owner, so each label gets exactly one count, e.g. spare 3, follow 10, fans 7.
        int[] counts = mine ? new int[]{user.short_num, user.topic_num, user.follow_num, user.fans_num}
                : new int[]{user.short_num, user.follow_num, user.fans_num};
        for (int i = 0; i < counts.length; i++) {
            ((TextView) tabs.getChildAt(i)).setText(getString(tabNames[i]) + " " + counts[i]);
        }
    }
}
