/*
 * Shows a paged, pull-to-refresh list of earlier banner topics. Pulling down loads page 0 and
 * pulling up loads the page after the last one received. Both go through getItems, which POSTs to
 * the server and appends the response's items to the shared items list that MyAdapter renders.
 * Tapping a row opens BannerDetailActivity for that item.
 */
package com.galnera.yd;

import android.content.Intent;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnera.yd.net.GsonRequest;
import com.galnera.yd.net.model.BannerItem;
import com.galnera.yd.net.responses.BannerOldDetailResponse;
import com.galnera.yd.utils.ImageLoaderOptions;
import com.galnera.yd.utils.LogUtils;
import com.galnera.yd.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity itself serves as the refresh listener for both pull directions of list_out.
 */
public class BannerOldDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	
	@InjectView(R.id.back) ImageView back;
	
	@InjectView(R.id.title) TextView title;
	
	@InjectView(R.id.list_out) PullToRefreshListView list_out;
	
	private MyAdapter adapter;
	
	/**
	 * Holds the page number the server last reported, not the page that was asked for.
	 */
	private int currentPage=0;
	
	private List<BannerItem> items=new ArrayList<BannerItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banner_old_detail);
		ButterKnife.inject(this);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {finish();}
		});
		
		title.setText("往期专题");
		initListView();
	}
	
	private void initListView(){
		list_out.setOnRefreshListener(this);
		// No code here calls getItems directly, so the first load depends on this initial
		// refreshing state.
		list_out.setState(PullToRefreshBase.State.INIT_REFRESHING, true);
		PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
		list_out.setOnScrollListener(listener); // 快速滑动时暂停加载图片
		adapter=new MyAdapter();
		list_out.setAdapter(adapter);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		getItems(0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Example: if the last response reported page 3, this asks for page 4.
		getItems(currentPage+1);
	}
	
	/**
	 * Waits 100 ms before ending the refresh animation. It checks list_out both before and inside
	 * the Runnable, because reset can null the field in between.
	 */
	private void refreshComplete(){
		if(list_out==null){
			return;
		}
		list_out.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(list_out!=null){
					list_out.onRefreshComplete();
				}
			}
		}, 100);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the injected views, so late network callbacks find list_out null and skip it.
		ButterKnife.reset(this);
	}
	
	private void getItems(final int page){
		final String url="http://api.shop.example/action";
		Map<String, String> params = new LinkedHashMap<>();
		params.put("act", "past_special");
		params.put("page",Integer.toString(page));
		GsonRequest<BannerOldDetailResponse> request=new GsonRequest<BannerOldDetailResponse>(
			url, 
			Request.Method.POST, 
			BannerOldDetailResponse.class, 
			false,
			params, 
			new Response.Listener<BannerOldDetailResponse>() {
				@Override
				public void onResponse(BannerOldDetailResponse response) {
					LogUtils.i("dbg7", response.toString());
					if(response.isSuccess()){
						// Both 0 and 1 count as a first page, so either one replaces the list
						// rather than appending to it.
						if(page==1||page==0){
							items.clear();
						}
						if(list_out!=null){
							// On the last page only pull-down stays enabled, which stops further
							// pull-up requests. Example: page 5 of max_page 5 gives
							// PULL_FROM_START.
							if(response.page==response.max_page){
								list_out.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}else{
								list_out.setMode(PullToRefreshBase.Mode.BOTH);
							}
						}
						Collections.addAll(items, response.data);
						adapter.notifyDataSetChanged();
						// Taken from the response, so the next pull-up computes its page from what
						// the server sent.
						currentPage=response.page;
					}else{
						Utils.showToast(response.msg);
					}
					// Runs whether or not the server reported success, so the refresh indicator
					// always stops after a response.
					refreshComplete();
				}
			},mErrorListener);
		mQueue.add(request);
	}
	
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {return items.size();}

		@Override
		public Object getItem(int position) {return items.get(position);}

		@Override
		public long getItemId(int position) {return 0;}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated only when no recycled view is passed in, and the holder is kept in
			// the view's tag for reuse.
			View v=convertView;
			if(v==null){
				v=getLayoutInflater().inflate(R.layout.item_old_banner_list, parent,false);
				ViewHolder vh=new ViewHolder(v);
				v.setTag(vh);
			}
			
			final BannerItem item=items.get(position);
			
			ViewHolder vh=(ViewHolder)v.getTag();
			
			// A fixed processing query string is appended to each image address before it is
			// loaded.
			App.getInstance().getImageLoader().displayImage(
				item.image+"?imageMogr2/strip/interlace/1/format/webp",
				vh.image, ImageLoaderOptions.options);
			
			vh.content.setText(item.title);
			
			// The listener is set on every bind, so a recycled row opens the item now at its
			// position.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(BannerOldDetailActivity.this,BannerDetailActivity.class);
					// The sid is sent as a String under banner_item_key.
					intent.putExtra("banner_item_key", Integer.toString(item.sid));
					startActivity(intent);
				}
			});
			return v;
		}
		
	}
	
	class ViewHolder{
		@InjectView(R.id.image) public ImageView image;
		@InjectView(R.id.content) public TextView content;
		ViewHolder(View view){ButterKnife.inject(this,view);}
	}

}
