/*
 * Lists spare items in a pull-to-refresh list backed by paged POST requests. The constructor puts
 * the instance in a static listener field, so other code can call updataList to reload page 0;
 * onDestroy releases that field. onCreateView records an analytics event, requests page 0 and
 * wires the list. Replies clear or extend items by page and keep the server's page counters for
 * load-more, and a failure shows a reload view that requests page 0 again.
 */
package com.galnera.yd.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galnera.yd.R;
import com.galnera.yd.api.lib.waterListlib.WaterDropListView;
import com.galnera.yd.listener.ListenerConstans;
import com.galnera.yd.listener.UpDataListviewListener;
import com.galnera.yd.net.GsonRequest;
import com.galnera.yd.net.NetworkHelper;
import com.galnera.yd.net.model.SpareItem;
import com.galnera.yd.net.responses.SpareListResponse;
import com.galnera.yd.utils.NetUtil;
import com.galnera.yd.utils.Utils;
import com.galnera.yd.view.SpareItemViewHolderHot;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements UpDataListviewListener so that other screens can ask for a reload through
 * ListenerConstans.
 */
public class SpareFragmentNew extends Fragment implements WaterDropListView.IWaterDropListViewListener,View.OnClickListener,UpDataListviewListener{
	private static final int REQUEST_PUBLISH_SPARE_ITEM = 0;

	@InjectView(R.id.list)
	WaterDropListView list;
	@InjectView(R.id.reLoadView)
	LinearLayout reLoadView;
	
	private SpareAdapter adapter;
	private int currentPage = 0;
	/**
	 * Server-reported counters; both start at 0, so a load-more before any reply only shows the
	 * no-more toast.
	 */
	private int maxPage = 0;
	/**
	 * Backs SpareAdapter; it is cleared on page 0 and page 1 replies and appended to otherwise.
	 */
	private List<SpareItem> items = new ArrayList<SpareItem>();
	// Holds the delayed refresh of a pull, so onDestroyView can drop it.
	private Handler refreshHandler = new Handler();
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_spare_hot, container, false);
		ButterKnife.inject(this, view);	
		//统计页面
		MobclickAgent.onEvent(getActivity(), "shaiwuliebiao");
		// Sending before the adapter is set is fine: Volley delivers replies later on the main
		// thread, after onCreateView has returned.
		getItems(0);
		list.setWaterDropListViewListener(this);
		list.setPullLoadEnable(true);
		adapter = new SpareAdapter();
		list.setAdapter(adapter);		
		reLoadView.setOnClickListener(this);		
		return view;
	}
	
	@Override
	public void onRefresh() {
		// Fetches page 1 after Utils.TIME_LATER; onDestroyView drops the runnable if it is still
		// pending.
		refreshHandler.postDelayed(new Runnable(){      
		    public void run() {        
		        getItems(1); 
		    }      
		}, Utils.TIME_LATER); 
		
	}

	@Override
	public void onLoadMore() {
		// At maxPage no request is sent; the footer is only stopped.
		if(currentPage<maxPage){
			// Example: currentPage 1 and maxPage 3 request page 2, whose reply appends its rows.
			getItems(currentPage+1);
		}else{		
			Utils.showToast(R.string.no_more);
			list.stopLoadMore();
		}
	}
	/**
	 * 注册为列表刷新的回调
	 */
	public SpareFragmentNew() {
		// The static listener points at the most recently constructed instance; an earlier one no
		// longer receives updataList calls. onDestroy releases it.
		ListenerConstans.myUpDataListviewListener = this;		
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.reset(this);
		NetworkHelper.getInstance().getRequestQueue().cancelAll(this);
		refreshHandler.removeCallbacksAndMessages(null);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the static listener, unless a newer instance has taken it.
		if (ListenerConstans.myUpDataListviewListener == this) {
			ListenerConstans.myUpDataListviewListener = null;
		}
	}
	
	/**
	 * Sends items sorted by the create_time show_type; page 0 means first load or reload, page 1
	 * means refresh, and higher pages are load-more.
	 */
	private void getItems(final int page) {			
		String url = "http://api.shop.example/short";
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("page", Integer.toString(page));
		params.put("act", "lists");
		params.put("show_type", "create_time");
		GsonRequest<SpareListResponse> request = new GsonRequest<SpareListResponse>(url, Request.Method.POST, SpareListResponse.class, true, params,
				new Response.Listener<SpareListResponse>() {

					@SuppressWarnings("unchecked")
					@Override
					public void onResponse(SpareListResponse response) {
						if (response.isSuccess()) {
							reLoadView.setVisibility(View.GONE);
							list.setVisibility(View.VISIBLE);
		                    if (page == 0) {
		                         items.clear();
		                    }else if(page == 1){							
								items.clear();
								list.stopRefresh();
							}else{								
								list.stopLoadMore();
							}	
							
							// Takes the page from the reply, so the next load-more asks for the
							// server's page plus 1.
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
						// Stops both indicators, since it cannot tell which one was running.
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
							if(page==0){//错误加载的时候清空数据
								items.clear();
						        adapter.notifyDataSetChanged();
							}
						}
					}
				});
		// Tagged so that onDestroyView cancels it.
		request.setTag(this);
		NetworkHelper.getInstance().addToRequestQueue(request);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reLoadView:
			reLoadView.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			// Reloads the first page, so the list is rebuilt; appending the current page again would
			// show its items twice.
			getItems(0);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void updataList() {
		// Takes the page-0 path, so items are cleared and rebuilt from the first page.
		getItems(0);
	}
	/**
	 * Row ids are all 0; each inflated row keeps a SpareItemViewHolderHot in its tag for reuse.
	 */
	private class SpareAdapter extends BaseAdapter {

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
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			SpareItemViewHolderHot viewHolder;
			if (convertView == null) {
				view = getActivity().getLayoutInflater().inflate(
						R.layout.spare_list_item_hot, parent, false);
				viewHolder = new SpareItemViewHolderHot(view,getActivity());
				view.setTag(viewHolder);
			} 
			// Recycled and new views both get their holder from the tag, then bind the item at
			// this position.
			viewHolder = (SpareItemViewHolderHot) view.getTag();
				SpareItem item = items.get(position);
				viewHolder.bindItem(item);		
			return view;
		}
	}
}
