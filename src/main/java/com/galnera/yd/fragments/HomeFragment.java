/*
 * Shows the home screen: a pull-to-refresh list of discovery items under a banner pager that
 * advances by itself, both filled from POST requests. onCreateView binds the views, adds the
 * banner header and starts both loads. Banner results go into banners and then parseTopJson, which
 * sets a fresh pager adapter and starts MyHandler's 4-second auto-advance; list results go into
 * items behind DiscoveryAdapter. Pull, load-more and the reload panel all lead back to getItems,
 * whose page argument decides whether items is replaced or appended and which list indicator
 * stops. Both requests are tagged with the fragment so that onDestroyView can cancel them.
 */
package com.galnera.yd.fragments;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galnera.yd.App;
import com.galnera.yd.BannerDetailActivity;
import com.galnera.yd.HomeDetailActivity;
import com.galnera.yd.MassiveTestActivity;
import com.galnera.yd.R;
import com.galnera.yd.SearchActivity;
import com.galnera.yd.SpareDetailActivity;
import com.galnera.yd.api.lib.waterListlib.WaterDropListView;
import com.galnera.yd.net.GsonRequest;
import com.galnera.yd.net.NetworkHelper;
import com.galnera.yd.net.model.DiscoveryItem;
import com.galnera.yd.net.responses.DiscoveryListResponse;
import com.galnera.yd.net.responses.TopImageListResponse;
import com.galnera.yd.utils.ImageLoaderOptions;
import com.galnera.yd.utils.NetUtil;
import com.galnera.yd.utils.Utils;
import com.galnera.yd.view.HomeViewHolder;
import com.galnera.yd.viewmine.DepthPageTransformer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is the list's own pull and load-more listener, and the click listener for the
 * search icon and the reload panel.
 */
public class HomeFragment extends Fragment implements
        WaterDropListView.IWaterDropListViewListener, View.OnClickListener {

    @InjectView(R.id.back)
    ImageView back;

    @InjectView(R.id.title)
    TextView title;

    @InjectView(R.id.right_image_title)
    ImageView right_image_title;

    @InjectView(R.id.list)
    WaterDropListView list;

    @InjectView(R.id.reLoadView)
    LinearLayout reLoadView;

    /**
     * These banner header views are looked up by hand in initListView because they live in the
     * separately inflated topnews layout, not in the fragment's own layout.
     */
    RelativeLayout top_news;
    ViewPager top_vp;
    TextView top_text;
    TextView top_text_num;
    ImageView top_image_bg;

    //每隔4秒自动滚动一次
    private long TIME = 4000;
    private DiscoveryAdapter adapter;
    //存Banner Items
    private List<DiscoveryItem> banners = new ArrayList<DiscoveryItem>();

    //banner旋转
    private ObjectAnimator bannerRotation;
    //消息对列
    private MyHandler handler;
    // Holds the delayed refresh of a pull, so onDestroyView can drop it.
    private Handler refreshHandler = new Handler();

    /**
     * Rows shown by DiscoveryAdapter; they are replaced on pages 0 and 1 and appended on any other
     * page.
     */
    private List<DiscoveryItem> items = new ArrayList<DiscoveryItem>();

    /**
     * Both values come from the last successful list response and gate onLoadMore: with
     * currentPage 2 and maxPage 3 the next load asks for page 3, and when they are equal only a
     * toast is shown.
     */
    private int currentPage = 0;
    private int maxPage = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_home, container, false);
        // Injection must come first, because back, title, list and reLoadView stay null until it
        // runs.
        ButterKnife.inject(this, contentView);

        MobclickAgent.onEvent(App.getInstance(), "home");

        back.setVisibility(View.INVISIBLE);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.home);
        right_image_title.setVisibility(View.VISIBLE);
        right_image_title.setOnClickListener(this);

        reLoadView.setOnClickListener(this);

        // initListView has to run before the loads, because their responses write to the adapter,
        // the banner header and the pager that it creates.
        initListView();
        loadtopImage();
        getItems(0);

        return contentView;
    }

    private void initListView() {
        View topnews = View.inflate(getActivity(), R.layout.topnews, null);

        top_news = (RelativeLayout) topnews.findViewById(R.id.top_news);
        top_vp = (ViewPager) topnews.findViewById(R.id.top_vp);
        top_text = (TextView) topnews.findViewById(R.id.top_text);
        top_text_num = (TextView) topnews.findViewById(R.id.top_text_num);
        top_image_bg = (ImageView) topnews.findViewById(R.id.top_image_bg);

        top_vp.setPageTransformer(true, new DepthPageTransformer());

        // Turns the banner background to -72 degrees in half a second, and the animation is
        // started again on every page change and every auto-advance tick.
        bannerRotation = ObjectAnimator.ofFloat(top_image_bg, "rotation", 0.0F, -72f);
        bannerRotation.setDuration(500);// 设置动画时间
        bannerRotation.setRepeatMode(ObjectAnimator.REVERSE);

        // The header sits above the item rows and scrolls with them.
        list.addHeaderView(topnews);

        list.setWaterDropListViewListener(this);
        list.setPullLoadEnable(true);
        adapter = new DiscoveryAdapter();
        list.setAdapter(adapter);

    }

    @Override
    public void onRefresh() {
        // The fetch runs after Utils.TIME_LATER milliseconds on refreshHandler, so onDestroyView
        // can drop it if the view goes away first; page 1 makes getItems clear the list and stop
        // the refresh indicator.
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getItems(1);
            }
        }, Utils.TIME_LATER);
    }

    @Override
    public void onLoadMore() {
        if (currentPage < maxPage) {
            getItems(currentPage + 1);
        } else {
            Utils.showToast(R.string.no_more);
            // No request is made here, so the footer has to be stopped directly or it would stay
            // in its loading state.
            list.stopLoadMore();
        }
    }

    //获取Banner Data
    private void loadtopImage() {
        // The banner request sends act=get_banner and show_type=1 as POST parameters, kept in
        // insertion order by the LinkedHashMap.
        String url = "http://api.sample-host.example/action";
        Map<String, String> mapParams = new LinkedHashMap<String, String>();
        mapParams.put("act", "get_banner");
        mapParams.put("show_type", "1");
        GsonRequest<TopImageListResponse> request = new GsonRequest<TopImageListResponse>(
                url, Request.Method.POST, TopImageListResponse.class, true, mapParams,
                new Response.Listener<TopImageListResponse>() {
                    @Override
                    public void onResponse(TopImageListResponse response) {
                        // A success restores the list in case an earlier failure swapped in the
                        // reload panel.
                        if (response.isSuccess()) {
                            reLoadView.setVisibility(View.GONE);
                            list.setVisibility(View.VISIBLE);
                            // An empty banner list leaves the banner hidden.
                            top_news.setVisibility(response.data.length == 0 ? View.GONE : View.VISIBLE);
                            // The old banners are cleared before the new ones are added, so a
                            // reload replaces the list rather than appending to it, and
                            // parseTopJson then rebuilds the pager from it.
                            if (banners != null && banners.size() != 0) {
                                banners.clear();
                            }
                            Collections.addAll(banners, response.data);
                            parseTopJson();
                        } else {
                            // On a failed response only a toast is shown, and the banners and
                            // pager keep what they had.
                            Utils.showToast(response.msg);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Both branches swap the list for the reload panel; they differ only in the toast,
                // which asks the user to check the connection when there is none.
                if (!NetUtil.checkNet(getActivity())) {
                    Utils.showToast(R.string.generic_check);

                    reLoadView.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                } else {
                    reLoadView.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                    Utils.showToast(R.string.generic_failure);
                }
            }
        });
        request.setTag(this);
        NetworkHelper.getInstance().addToRequestQueue(request);
    }

    /**
     * The first title and the ticks need at least one banner; with none, no tick is sent. A fresh
     * adapter puts the pager back on the first page, matching the "1/N" label.
     */
    protected void parseTopJson() {
        top_vp.setAdapter(new TopAdapter());

        // The listener keeps the "n/N" label and the title in step with the visible page.
        top_vp.setOnPageChangeListener(new TopOnPageChangeListener());

        top_text.setText(banners.isEmpty() ? "" : banners.get(0).title);
        top_text_num.setText("1/" + banners.size());

        // One handler is kept for the fragment's life, so the ticks and the banner touch listener
        // share it.
        if (handler == null) {
            handler = new MyHandler();
        }

        // Any pending tick is dropped before a new one is scheduled, so a second banner load does
        // not start a second chain of ticks.
        handler.removeCallbacksAndMessages(null);
        if (!banners.isEmpty()) {
            handler.sendMessageDelayed(Message.obtain(handler), TIME);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the injected fields, because the view hierarchy is released after this call.
        ButterKnife.reset(this);
        // Cancels only the queued requests whose tag is this fragment, and a refresh still waiting.
        NetworkHelper.getInstance().getRequestQueue().cancelAll(this);
        refreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        // The search icon opens SearchActivity, and the reload panel runs both loads again.
        switch (v.getId()) {
            case R.id.right_image_title:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.reLoadView:
                reLoadView.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);

                //reload
                loadtopImage();
                // Reloads the first page, so the list is rebuilt; appending the current page again
                // would show its items twice.
                getItems(0);
                break;
            default:
                break;
        }
    }

    /**
     * page is sent as the request's page parameter and also decides what the response does: 0
     * (first load or reload) clears items, 1 (pull to refresh) clears items and stops the refresh
     * indicator, and any other page appends and stops load-more.
     */
    private void getItems(final int page) {
        String url = "http://api.sample-host.example/discover";
        Map<String, String> mapParams = new LinkedHashMap<String, String>();
        mapParams.put("page", Integer.toString(page));
        mapParams.put("act", "index_lists");
        GsonRequest<DiscoveryListResponse> request = new GsonRequest<DiscoveryListResponse>(
                url, Request.Method.POST, DiscoveryListResponse.class, true, mapParams,
                new Response.Listener<DiscoveryListResponse>() {
                    @Override
                    public void onResponse(DiscoveryListResponse response) {
                        if (response.isSuccess()) {
                            reLoadView.setVisibility(View.GONE);
                            list.setVisibility(View.VISIBLE);

                            if (page == 0) {
                                items.clear();
                            } else if (page == 1) {
                                items.clear();

                                list.stopRefresh();
                            } else {
                                list.stopLoadMore();
                            }

                            // Paging state is taken from the server's reply rather than from the
                            // requested page, so onLoadMore next asks for response.page + 1.
                            currentPage = response.page;
                            maxPage = response.max_page;

                            Collections.addAll(items, response.data);
                            // The adapter reads items directly, so this notification is what makes
                            // the list redraw.
                            adapter.notifyDataSetChanged();

                        } else {
                            // A failed refresh or load-more ends its indicator too.
                            list.stopRefresh();
                            list.stopLoadMore();
                            Utils.showToast(response.msg);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Both indicators are stopped whatever page was asked for, and then the reload
                // panel replaces the list as in the banner error path.
                list.stopRefresh();
                list.stopLoadMore();
                if (!NetUtil.checkNet(getActivity())) {
                    Utils.showToast(R.string.generic_check);

                    reLoadView.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                } else {
                    reLoadView.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                    Utils.showToast(R.string.generic_failure);
                }
            }
        });
        request.setTag(this);
        NetworkHelper.getInstance().addToRequestQueue(request);
    }

    /**
     * Each message moves the pager one page on, wrapping with modulo, and posts the next message
     * TIME ms later, so a single message keeps the cycle going; with 3 banners the pages run 0, 1,
     * 2, 0. When the pager's window is gone the chain stops instead, and a banner touch or a new
     * banner load starts it again.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Stopping here keeps the ticks from moving a banner that cannot be seen.
            if (top_vp.getWindowVisibility() == View.GONE) {
                handler.removeCallbacksAndMessages(null);
            } else {
                int i = top_vp.getCurrentItem();//获取当前条目
                i++;
                top_vp.setCurrentItem(i % banners.size());//到最后一条后回到第一条
                bannerRotation.start();
                handler.sendMessageDelayed(Message.obtain(handler), TIME);
            }
        }
    }

    /**
     * Row adapter over items; rows are recycled through convertView, with a HomeViewHolder stored
     * as each view's tag.
     */
    private class DiscoveryAdapter extends BaseAdapter {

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
            // Every row reports the same id, 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A holder is made only when a new row view is inflated; a recycled view reuses the
            // holder in its tag and is bound to the current item again.
            if (null == convertView) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_list_home, parent, false);
                HomeViewHolder holder = new HomeViewHolder(convertView, getActivity());
                convertView.setTag(holder);
            }
            HomeViewHolder holder = (HomeViewHolder) convertView.getTag();
            DiscoveryItem item = getItem(position);
            holder.bindDiscoveryItem(item);
            holder.setAdapter(this);
            return convertView;
        }
    }

    /**
     * Pager adapter over banners with one ImageView per page; a new instance is set on every
     * banner load, so its count follows the latest list.
     */
    class TopAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check
            // matches a page to its key.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getActivity());
            container.addView(imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            App.getInstance().getImageLoader().displayImage(banners.get(position).image + "?imageMogr2/strip/interlace/1/format/webp", imageView, ImageLoaderOptions.options);

            // A press drops pending ticks to pause auto-advance; a release opens the banner's
            // target and a cancel only resumes, and either one schedules the next tick TIME ms
            // later.
            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            handler.removeCallbacksAndMessages(null);
                            break;
                        case MotionEvent.ACTION_UP:
                            // item_type picks the screen: doc, topic and special each open their
                            // own activity with item_id under their own extra key, and any other
                            // type opens SpareDetailActivity in a new task.
                            String item_type = banners.get(position).item_type;//类型

                            String item_id = Integer.toString(banners.get(position).item_id);

                            if ("doc".equals(item_type)) {
                                Intent intent;
                                intent = new Intent(getActivity(), HomeDetailActivity.class);
                                intent.putExtra("discovery_item", item_id);
                                //catid为2时同时传入图片地址
                                if (banners.get(position).catid == 2) {
                                    intent.putExtra("events_item", banners.get(position).image);
                                }
                                getActivity().startActivity(intent);

                            } else if ("topic".equals(item_type)) {
                                Intent intent;
                                intent = new Intent(getActivity(), MassiveTestActivity.class);
                                intent.putExtra("massive_test_item", item_id);
                                getActivity().startActivity(intent);

                            } else if ("special".equals(item_type)) {
                                Intent intent;
                                intent = new Intent(getActivity(), BannerDetailActivity.class);
                                intent.putExtra("banner_item_key", item_id);
                                getActivity().startActivity(intent);
                            } else {
                                Intent intent;
                                intent = new Intent(getActivity(), SpareDetailActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("discovery_item", item_id);
                                getActivity().startActivity(intent);
                            }

                            MobclickAgent.onEvent(App.getInstance(), "homebanner");

                            handler.sendMessageDelayed(Message.obtain(handler), TIME);
                            break;

                        case MotionEvent.ACTION_CANCEL:
                            handler.sendMessageDelayed(Message.obtain(handler), TIME);
                            break;
                        default:
                            break;
                    }
                    // Returning true consumes the down event, so this view also receives the up or
                    // cancel event that follows it.
                    return true;
                }
            });

            return imageView;
        }
    }

    /**
     * Only page selection is handled: it updates the label and the title and replays the
     * background rotation.
     */
    class TopOnPageChangeListener implements ViewPager.OnPageChangeListener {

        //被滑动的回调
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        //被选中的回调
        @Override
        public void onPageSelected(int position) {
            // Positions start at zero, so the label adds one: page 0 of 5 shows 1/5.
            top_text_num.setText((position + 1) + "/" + banners.size());
            top_text.setText(banners.get(position).title);
            bannerRotation.start();
        }
    }
}
