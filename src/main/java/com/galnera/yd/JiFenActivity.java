/*
 * Shows the points screen: a pull-to-refresh list of point history rows under a header card that
 * holds the points total and a sign-in button. The starting total, sign-in state and tomorrow's
 * bonus come from Intent extras. initListView builds the header and list, and then initHeader
 * fills the header from those values. Pulling down reloads page 0 and pulling up asks getItems for
 * the page after currentPage; getItems refills items for MyAdapter. Tapping the unsigned card
 * calls signIN and flips the card, and a successful sign-in puts the returned credits at the top
 * of the list and adds them to the total.
 */
package com.galnera.yd;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnera.yd.net.GsonRequest;
import com.galnera.yd.net.NetworkHelper;
import com.galnera.yd.net.model.DiscoveryItem;
import com.galnera.yd.net.responses.DiscoveryListResponse;
import com.galnera.yd.net.responses.SignOkResponse;
import com.galnera.yd.utils.Utils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 积分
 */
public class JiFenActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
    @InjectView(R.id.back)
    ImageView back;
    @InjectView(R.id.title)
    TextView title;
    @InjectView(R.id.right_text)
    TextView rightText;
    @InjectView(R.id.list_out)
    PullToRefreshListView list_out;
    /**
     * Page number the server last reported. A pull-up requests currentPage + 1, so once page 2 has
     * loaded, the next pull-up asks for page 3.
     */
    private int currentPage = 0;
    /**
     * Rows drawn by MyAdapter. Server pages are appended at the end, and credits from a sign-in
     * are inserted at index 0.
     */
    private List<DiscoveryItem> items = new ArrayList<>();
    ListView list;
    private MyAdapter adapter;
    FrameLayout qiandao_frame;
    RoundedImageView qiandao_bg;
    LinearLayout qiandao_ok;
    LinearLayout qiandao_no;
    TextView jifen_num;
    TextView tomorrow_num_text;
    /**
     * Points total shown in the header. It starts from the jifen_num_key extra (0 if absent) and
     * grows with each credit from a successful sign-in.
     */
    private int currentNum;
    /**
     * A value of 1 means the card is shown as signed. Any other value, including the default 0,
     * shows the unsigned card and allows a sign-in.
     */
    private int sign_type;
    private int myTomorrowNum;
    /**
     * Credits collected from sign-in responses. signIN turns every entry here into a history row.
     */
    private List<SignOkResponse.Credits> lists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ji_fen2);
        ButterKnife.inject(this);
        currentNum = getIntent().getIntExtra("jifen_num_key", 0);
        sign_type = getIntent().getIntExtra("sign_type_key", 0);
        myTomorrowNum = getIntent().getIntExtra("tomorrow_val_num", 0);
        // initListView must come first, because it inflates the header and assigns the header
        // views that initHeader writes to.
        initListView();
        initHeader();
    }

    /**
     * Sets the card from sign_type. The signed state shows the confirmed panel with tomorrow's
     * bonus and disables the card; any other state shows the unsigned panel and enables it. A
     * failed sign-in calls this again to restore the unsigned card.
     */
    private void initHeader() {
        if (sign_type == 1) {
            qiandao_ok.setVisibility(View.VISIBLE);
            qiandao_no.setVisibility(View.GONE);
            qiandao_bg.setBackgroundResource(R.drawable.jifen_qiandao);
            tomorrow_num_text.setText("明日签到+" + myTomorrowNum);
            qiandao_frame.setClickable(false);
        } else {
            qiandao_ok.setVisibility(View.GONE);
            qiandao_no.setVisibility(View.VISIBLE);
            qiandao_bg.setBackgroundResource(R.drawable.jifen_weiqiandao);
            qiandao_frame.setClickable(true);
        }
        jifen_num.setText("" + currentNum);
    }

    private void initListView() {
        View headerView = View.inflate(getApplicationContext(), R.layout.list_mine_header, null);
        qiandao_frame = (FrameLayout) headerView.findViewById(R.id.qiandao_frame);
        qiandao_bg = (RoundedImageView) headerView.findViewById(R.id.qiandao_bg);
        qiandao_ok = (LinearLayout) headerView.findViewById(R.id.qiandao_ok);
        qiandao_no = (LinearLayout) headerView.findViewById(R.id.qiandao_no);
        jifen_num = (TextView) headerView.findViewById(R.id.jifen_num);
        tomorrow_num_text = (TextView) headerView.findViewById(R.id.tomorrow_num_text);
        list = list_out.getRefreshableView();
        list.setDividerHeight(0);
        list.setSelector(android.R.color.transparent);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(R.string.shuoming);
        rightText.setTextColor(getResources().getColor(R.color.text_green));
        back.setOnClickListener(this);
        rightText.setOnClickListener(this);
        qiandao_frame.setOnClickListener(this);
        title.setText(R.string.myjifen);
        // The header is added before setAdapter, which older Android versions require. It then
        // scrolls with the history rows.
        list.addHeaderView(headerView);
        list_out.setOnRefreshListener(this);
        list_out.setState(PullToRefreshBase.State.INIT_REFRESHING, true);
        // Image loading pauses only during a fling, not during normal scrolling.
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
        list_out.setOnScrollListener(listener);
        adapter = new MyAdapter();
        list.setAdapter(adapter);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Page 0 makes getItems clear items before it adds the result.
        getItems(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        getItems(currentPage + 1);
    }

    /**
     * Ends the refresh indicator through a post on the list 100 ms later instead of a direct call.
     * Both the success and the failure paths of getItems use it.
     */
    private void refreshComplete() {
        list_out.postDelayed(new Runnable() {
            @Override
            public void run() {
                list_out.onRefreshComplete();
            }
        }, 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
        NetworkHelper.getInstance().getRequestQueue().cancelAll(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.qiandao_frame:
                // The card is already signed, so the tap only keeps it unclickable.
                if (sign_type == 1) {
                    qiandao_frame.setClickable(false);
                } else {
                    qiandao_frame.setClickable(true);
                    // The request goes out first. The 2000 ms reveal below matches the 2000 ms
                    // flip, so the signed panel appears when the flip ends.
                    signIN();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // a failed sign-in has already shown the frame unsigned again
                            if (qiandao_no.getVisibility() == View.VISIBLE) {
                                return;
                            }
                            qiandao_ok.setVisibility(View.VISIBLE);
                            qiandao_bg.setBackgroundResource(R.drawable.jifen_qiandao);
                            tomorrow_num_text.setText("明日签到+" + myTomorrowNum);
                            qiandao_frame.setClickable(false);

                        }
                    }, 2000);
                    ObjectAnimator flipAnimator = ObjectAnimator.ofFloat(qiandao_bg, "rotationY", 0f, 360f);
                    flipAnimator.setDuration(2000);
                    flipAnimator.setRepeatMode(ObjectAnimator.REVERSE);
                    flipAnimator.start();
                    // Hiding the unsigned panel right away lets the delayed check tell success
                    // from failure, because only initHeader, after a failed sign-in, shows this
                    // panel again.
                    qiandao_no.setVisibility(View.GONE);
                }
                break;
            case R.id.right_text:
                Intent intent = new Intent(this, IntegralExplainActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Posts act=credits_log with the page number. On success, page 0 or 1 clears items first, the
     * page's data is appended, and currentPage takes the page the server returned. A failed
     * response shows the server's message. Every outcome ends the refresh indicator.
     */
    private void getItems(final int page) {
        String url = "http://api.app.example/action";
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("act", "credits_log");
        params.put("page", (Integer.toString(page)));
        Request<?> request = new GsonRequest<DiscoveryListResponse>(url, Request.Method.POST, DiscoveryListResponse.class, true, params, new Response.Listener<DiscoveryListResponse>() {
            @Override
            public void onResponse(DiscoveryListResponse response) {
                if (response.isSuccess()) {
                    if (page == 1 || page == 0) {
                        items.clear();
                    }
                    // list_out is null only after ButterKnife.reset has run in onDestroy.
                    if (list_out != null) {
                        // On the last page only pull-down stays enabled. For example, page 3 with
                        // max_page 3 gives PULL_FROM_START, while page 2 of 3 keeps BOTH.
                        if (response.page == response.max_page) {
                            list_out.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            list_out.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }
                    Collections.addAll(items, response.data);
                    adapter.notifyDataSetChanged();
                    currentPage = response.page;
                } else {
                    Utils.showToast(response.msg);
                }
                refreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Utils.showToast(R.string.generic_failure);
                refreshComplete();
            }
        });
        request.setTag(this);
        NetworkHelper.getInstance().addToRequestQueue(request);
    }

    /**
     * Posts act=sign_in. On success it marks the screen as signed, stores tomorrow's bonus and
     * turns the credits into rows. A failed response or a network error shows a toast and calls
     * initHeader; sign_type is still not 1 there, so the unsigned card comes back.
     */
    public void signIN() {
        String url = "http://api.app.example/action";
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("act", "sign_in");
        Request<?> request = new GsonRequest<SignOkResponse>(url, Request.Method.POST, SignOkResponse.class, true, params, new Response.Listener<SignOkResponse>() {
            @Override
            public void onResponse(SignOkResponse response) {
                if (response.isSuccess()) {
                    qiandao_frame.setClickable(false);
                    sign_type = 1;
                    myTomorrowNum = response.tomorrow_val;
                    Collections.addAll(lists, response.credits);
                    for (SignOkResponse.Credits cre : lists) {
                        DiscoveryItem item = new DiscoveryItem();
                        item.message = cre.remark;
                        item.create_time = System.currentTimeMillis() / 1000;
                        item.value = cre.num;
                        item.credits_type = "add";
                        // Each row goes to index 0, so the last credit in lists ends up at the
                        // top.
                        items.add(0, item);
                        // The total gains both the base and the extra value. For example, num 5
                        // with extra_val 2 takes a total of 10 to 17, while the row itself shows
                        // only +5.
                        currentNum += (cre.num + cre.extra_val);
                    }
                    jifen_num.setText("" + currentNum);
                    adapter.notifyDataSetChanged();
                } else {
                    Utils.showToast("签到失败");
                    initHeader();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Utils.showToast(R.string.generic_failure);
                refreshComplete();
                initHeader();
            }
        });
        request.setTag(this);
        NetworkHelper.getInstance().addToRequestQueue(request);
    }

    /**
     * Draws items. Positions here leave out the list header, because the ListView wraps this
     * adapter to add it.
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
            // Every row reports id 0, and stable ids are not declared.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A row is inflated only when no recycled view is available, and the ViewHolder kept
            // in its tag holds the bound TextViews for reuse.
            if (v == null) {
                v = getLayoutInflater().inflate(R.layout.item_jifen_list, parent, false);
                ViewHolder vh = new ViewHolder(v);
                v.setTag(vh);
            }
            DiscoveryItem item = items.get(position);
            ViewHolder vh = (ViewHolder) v.getTag();
            vh.jifen_type.setText(item.message);
            vh.jifen_time.setText(Utils.getDateString(item.create_time));
            // Only credits_type "add" gets a plus sign. Any other value, including null, is shown
            // as a deduction, so a value of 5 becomes "-5".
            if ("add".equals(item.credits_type)) {
                vh.jifen_num.setText("+" + item.value);
            } else {
                vh.jifen_num.setText("-" + item.value);
            }
            return v;
        }
    }

    /**
     * Binds the three TextViews of a row through ButterKnife once, when the row is first inflated.
     */
    class ViewHolder {
        @InjectView(R.id.jifen_type)
        TextView jifen_type;
        @InjectView(R.id.jifen_time)
        TextView jifen_time;
        @InjectView(R.id.jifen_num)
        TextView jifen_num;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
