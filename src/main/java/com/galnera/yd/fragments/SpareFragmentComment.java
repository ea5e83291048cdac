/*
 * Shows a discovery list under a swipeable banner header that advances by itself. onCreateView
 * binds the views, builds the header and adapter, then sends two requests: one for the banners and
 * one for list page 0. The banner reply refills banners, installs a fresh pager adapter and starts
 * a MyHandler chain that moves to the next banner every TIME ms; touching a banner pauses that
 * chain and restarts it. List replies either clear or extend items, depending on the page
 * requested, and record the server's page and max_page for load-more. Each request is tagged with
 * this fragment, so onDestroyView can cancel all of them together.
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
import com.galnera.yd.view.DiscoveryViewHolder;
import com.galnera.yd.viewmine.DepthPageTransformer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself both as the list's pull-to-refresh and load-more listener and as the click
 * listener of the reload view, all inside onCreateView.
 */
public class SpareFragmentComment extends Fragment implements WaterDropListView.IWaterDropListViewListener,View.OnClickListener{

	/**
	 * Reads items directly, so every change to items must be followed by notifyDataSetChanged.
	 */
	private DiscoveryAdapter adapter;

	@InjectView(R.id.list)
	WaterDropListView list;
	@InjectView(R.id.reLoadView)
	LinearLayout reLoadView;
	
	/**
	 * Shared by TopAdapter, the page listener and MyHandler; each successful banner reply replaces
	 * its contents in place.
	 */
	private List<DiscoveryItem> banners = new ArrayList<DiscoveryItem>();//顶部小图
	
	/**
	 * Backs the list rows; page 0 and page 1 replies clear it, and later pages append to it.
	 */
	private List<DiscoveryItem> items = new ArrayList<DiscoveryItem>();//列表
	/**
	 * Last page number reported by the server; onLoadMore asks for currentPage + 1 while it is
	 * below maxPage.
	 */
	private int currentPage = 0;
	/**
	 * Total page count from the last reply; before any reply both values are 0, so 0<0 fails and a
	 * load-more only shows the no-more toast.
	 */
	private int maxPage = 0;
	
	/**
	 * Header views, looked up in initListView and filled once the banner reply arrives.
	 */
	RelativeLayout top_news;
	ViewPager top_vp;//顶部的viewPager
	TextView top_text;
	TextView top_text_num;
	ImageView top_image_bg;
	/**
	 * Turns top_image_bg from 0 to -72 degrees over 500 ms; it is restarted on every page change,
	 * whether manual or automatic.
	 */
	private ObjectAnimator bannerRotation;
	/**
	 * Delay in milliseconds between automatic banner advances.
	 */
	private long TIME = 4000;
	/**
	 * Created lazily in parseTopJson, right after the pager adapter is set, so it exists before
	 * any banner page can be touched.
	 */
	private MyHandler handler;//轮播的handler
	// Holds the delayed refresh of a pull, so onDestroyView can drop it.
	private Handler refreshHandler = new Handler();
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_comment, container, false);
		// Must run before anything touches list or reLoadView, which stay null until then.
		ButterKnife.inject(this, view);
		reLoadView.setOnClickListener(this);
		// The header views and adapter must exist before the requests go out, because both reply
		// handlers use them.
		initListView();
		loadtopImage();
		// Page 0 marks the first load: its reply clears items and stops neither indicator.
		getItems(0);
		return view;
	}

	
	/**
	 * Inflates the banner layout separately and adds it to the list as a header, so the banner
	 * scrolls with the rows; the header is added before the adapter is set.
	 */
	private void initListView() {
		//轮播
		View view=View.inflate(getActivity(), R.layout.topnews, null);
		top_news = (RelativeLayout) view.findViewById(R.id.top_news);
		top_vp = (ViewPager) view.findViewById(R.id.top_vp);
		top_text = (TextView) view.findViewById(R.id.top_text);
		top_text_num = (TextView) view.findViewById(R.id.top_text_num);
		top_image_bg = (ImageView) view.findViewById(R.id.top_image_bg);
		top_vp.setPageTransformer(true, new DepthPageTransformer());
		// 执行动画效果
		this.bannerRotation = ObjectAnimator.ofFloat(top_image_bg, "rotation", 0f, -72f);
		this.bannerRotation.setDuration(500);
		this.bannerRotation.setRepeatMode(ObjectAnimator.REVERSE);
		
		
		list.addHeaderView(view);
		list.setWaterDropListViewListener(this);
		list.setPullLoadEnable(true);
		adapter = new DiscoveryAdapter();
		list.setAdapter(adapter);
	}
	
	@Override
	public void onRefresh() {
		// Waits Utils.TIME_LATER before fetching; refreshHandler holds the pending runnable so
		// onDestroyView can drop it.
		refreshHandler.postDelayed(new Runnable(){      
		    public void run() {        
		        // Page 1 marks a refresh: its reply clears items and calls stopRefresh.
		        getItems(1); 
		    }      
		}, Utils.TIME_LATER); 		
	}

	@Override
	public void onLoadMore() {
		// At maxPage only the footer is stopped, so the list stops waiting for a load.
		if(currentPage<maxPage){
			// Example: currentPage 2 and maxPage 5 request page 3, whose reply appends its rows
			// and calls stopLoadMore.
			getItems(currentPage+1);
		}else{		
			Utils.showToast(R.string.no_more);
			list.stopLoadMore();
		}
	}
//	*******************************轮播图
	private void loadtopImage() {
		// Fetches the banner list by POST with form parameters, parsed by GsonRequest into
		// TopImageListResponse.
		String url = "http://api.shop.example/action";		
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("act", "get_banner");
		params.put("show_type", "2");		
		GsonRequest<TopImageListResponse> request = new GsonRequest<TopImageListResponse>(url, Request.Method.POST, TopImageListResponse.class, true, params,
				new Response.Listener<TopImageListResponse>() {

					@Override
					public void onResponse(TopImageListResponse response) {
						if (response.isSuccess()) {
							reLoadView.setVisibility(View.GONE);
							list.setVisibility(View.VISIBLE);
							// An empty banner list leaves the banner hidden.
							top_news.setVisibility(response.data.length == 0 ? View.GONE : View.VISIBLE);
							// The empty branch does nothing; either way banners ends up holding
							// only this reply's data.
							if(banners==null||banners.size()==0){	
								
							}else{
								banners.clear();
							}
							Collections.addAll(banners, response.data);							
							// Rebinds the pager and restarts auto-scroll with the new banners.
							parseTopJson();
						} else {
							Utils.showToast(response.msg);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Both branches show the reload view and hide the list; they differ only
						// in the toast, no-connection versus generic failure.
						if(!NetUtil.checkNet(getActivity())){
							Utils.showToast(R.string.generic_check);	
							reLoadView.setVisibility(View.VISIBLE);
							list.setVisibility(View.GONE);
						}else{
							reLoadView.setVisibility(View.VISIBLE);
							list.setVisibility(View.GONE);
							Utils.showToast(R.string.generic_failure);
						}
					}
				});
		// The tag lets onDestroyView cancel this request.
		request.setTag(this);
		NetworkHelper.getInstance().addToRequestQueue(request);
	}
	/**
	 * Installs a new adapter each time and resets the title and counter to the first banner. For
	 * example, 3 banners show "1/3", while 0 banners show an empty title and "1/0", and no advance
	 * is scheduled.
	 */
	protected void parseTopJson() {
		top_vp.setAdapter(new TopAdapter());
		top_vp.setOnPageChangeListener(new TopOnPageChangeListener());
		//设置播放标题
		top_text.setText(banners.isEmpty() ? "" : banners.get(0).title);
		top_text_num.setText("1/"+ banners.size());
		if (handler == null) {
			handler = new MyHandler();
		}
		// 把之前的消息移除掉
		handler.removeCallbacksAndMessages(null);
		// 把消息放入到队列里面
		if (!banners.isEmpty()) {
			// Any message means "advance"; handleMessage does not look at what.
			handler.sendMessageDelayed(Message.obtain(handler), TIME);
		}
	}
	
	/**
	 * Keeps the counter and title in step with the selected page, and plays the rotation on each
	 * change.
	 */
	class TopOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			
			// Position counts from 0 but is shown from 1: position 2 of 5 banners shows "3/5".
			top_text_num.setText(position + 1 + "/" + banners.size());
			top_text.setText(banners.get(position).title);
			bannerRotation.start();
		}
	}
	/**
	 * Builds one ImageView per banner on demand; the pager keys each page by that same view.
	 */
	class TopAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return banners.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// Removes the view that the pager has discarded; instantiateItem creates a new one if
			// the page is needed again.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(getActivity());
			container.addView(imageView);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Appends a fixed query string to the banner's image address and loads it through the
			// app's shared image loader.
			App.getInstance().getImageLoader().displayImage(banners.get(position).image + "?imageMogr2/strip/interlace/1/format/webp", imageView,
					ImageLoaderOptions.options);
			// 注册滑动监听
			imageView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A press pauses auto-scroll, a release opens the banner's target and resumes
					// it, and a cancel (the pager taking over a swipe) only resumes it.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// 去掉消息
						handler.removeCallbacksAndMessages(null);
						break;
					case MotionEvent.ACTION_UP:// 抬起的时候播放跳转到详情页
						// item_type picks the target activity; item_id is passed to it as a
						// string.
						String typeStr = banners.get(position).item_type;
						String idStr = Integer.toString(banners.get(position).item_id);
						// The literal is the receiver of equals, so a null item_type skips every
						// match and falls through to SpareDetailActivity.
						if ("doc".equals(typeStr)){
							Intent intent = new  Intent(getActivity(), HomeDetailActivity.class);
							intent.putExtra("discovery_item", idStr);
							//分类2要传递图片地址
							if(banners.get(position).catid==2){
								intent.putExtra("events_item", banners.get(position).image);
							}
							getActivity().startActivity(intent);
						}else if("topic".equals(typeStr)){
							Intent intent = new Intent(getActivity(),MassiveTestActivity.class);
							intent.putExtra("massive_test_item", idStr);
							getActivity().startActivity(intent);
						}else if("special".equals(typeStr)){
							Intent intent = new  Intent(getActivity(), BannerDetailActivity.class);
							intent.putExtra("banner_item_key", idStr);
							getActivity().startActivity(intent);
						}else{//跳转到详情		
							Intent intent = new Intent(getActivity(), SpareDetailActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("discovery_item", idStr);
							getActivity().startActivity(intent);
						}
						// 重新把消息对列给压进去播放
						handler.sendMessageDelayed(Message.obtain(handler),
								TIME);
						break;
					case MotionEvent.ACTION_CANCEL:// 滑动的时候也播放，开启消息队列
						handler.sendMessageDelayed(Message.obtain(handler),
								TIME);
						break;
					}
					return true;// 消费掉事件，不走默认的点击事件
				}
			});
			return imageView;
		}
	}
	/**
	 * 发消息 滚动到下一页
	 * 
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// A pager whose window is GONE ends the chain; it starts again only through
			// parseTopJson or a touch.
			if (top_vp.getWindowVisibility() == View.GONE) {
				handler.removeCallbacksAndMessages(null);
			} else {
				// Wraps around: on item 4 of 5 banners, (4+1)%5 gives 0, back to the first.
				int currentItem = (top_vp.getCurrentItem() + 1)
						% banners.size();
				top_vp.setCurrentItem(currentItem);
				bannerRotation.start();
				// Re-posting itself is what keeps the rotation going.
				handler.sendMessageDelayed(Message.obtain(handler), TIME);
			}
		}
	}
		
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulls the injected views; the requests tagged with this fragment are cancelled below, so no reply reaches them.
		ButterKnife.reset(this);
		// Volley drops requests queued with this fragment as their tag; a refresh still waiting is dropped too.
		NetworkHelper.getInstance().getRequestQueue().cancelAll(this);
		// Drops a pull-refresh that is still waiting, so it cannot send getItems after the views
		// are reset.
		refreshHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reLoadView:
			reLoadView.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			// Both requests are sent again, since either failure can show the reload view.
			loadtopImage();
			// Reloads the first page, so the list is rebuilt; appending the current page again would
			// show its items twice.
			getItems(0);
			break;

		default:
			break;
		}
	}
	
	/**
	 * The requested page chooses how the reply is applied: 0 clears items, 1 clears items and
	 * stops the refresh indicator, and any other page appends and stops load-more.
	 */
	private void getItems(final int page) {
		String url = "http://api.shop.example/discover";		
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("page", Integer.toString(page));
		params.put("act", "lists");
		
		GsonRequest<DiscoveryListResponse> request = new GsonRequest<DiscoveryListResponse>(url, Request.Method.POST, DiscoveryListResponse.class, true, params,
				new Response.Listener<DiscoveryListResponse>() {

					@SuppressWarnings("unchecked")
					@Override
					public void onResponse(DiscoveryListResponse response) {
						if (response.isSuccess()) {
							reLoadView.setVisibility(View.GONE);
							list.setVisibility(View.VISIBLE);
							// 首次加载和下拉刷新时先清空列表
							if (page == 0) {
								items.clear();
							}else if(page == 1){							
								items.clear();
								list.stopRefresh();
							}else{								
								list.stopLoadMore();
							}							
							// Stores the page number that the server reports, not the one
							// requested; the next load-more asks for this value plus 1.
							currentPage = response.page;
							maxPage = response.max_page;		
							
							Collections.addAll(items, response.data);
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
						// Stops both indicators, since the reply does not say which one was
						// running.
						list.stopRefresh();
						list.stopLoadMore();
						if(!NetUtil.checkNet(getActivity())){
							Utils.showToast(R.string.generic_check);
							reLoadView.setVisibility(View.VISIBLE);
							list.setVisibility(View.GONE);
						}else{
							reLoadView.setVisibility(View.VISIBLE);
							list.setVisibility(View.GONE);
							Utils.showToast(R.string.generic_failure);
						}
					}
				});
		// The tag lets onDestroyView cancel this request with the others.
		request.setTag(this);
		NetworkHelper.getInstance().addToRequestQueue(request);
	}
	
			/**
			 * Each row's id is 0. A DiscoveryViewHolder is created once per inflated row and
			 * reused through the view's tag when the row is recycled.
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
					return 0;
				}

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View view = convertView;
					DiscoveryViewHolder viewHolder;
					if (convertView == null) {
						view = getActivity().getLayoutInflater().inflate(
								R.layout.item_list_home_shequ, parent, false);
						viewHolder = new DiscoveryViewHolder(view,
								getActivity(), 0);
						view.setTag(viewHolder);
					}
					// Runs for both new and recycled views, so one bind path serves both.
					viewHolder = (DiscoveryViewHolder) view.getTag();
					DiscoveryItem item = getItem(position);
					viewHolder.bindDiscoveryItem(item);
					viewHolder.setAdapter(this);
					return view;
				}
			}
}
