/*
 * Shows one of four paged lists for a user in a single GridView, chosen by the tab number given to
 * the constructor: 0 spare items in two columns, 1 test items, 2 the users they follow and 3 their
 * fans. onCreateView builds the three adapters and an AutoLoadListener whose callback asks for the
 * next page, then initPage sends the first request. Each load posts to the member endpoint through
 * NetworkHelper; on success its listener clears the list on page 0 or 1, appends the data, updates
 * a size counter and the shared currentPage, and refreshes an adapter. While its counter is zero
 * an adapter shows one blank row and the nothing label.
 */
package com.galnera.yd.viewmine;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.galnera.yd.App;
import com.galnera.yd.MassiveTestActivity;
import com.galnera.yd.R;
import com.galnera.yd.listener.AutoLoadListener;
import com.galnera.yd.net.GsonRequest;
import com.galnera.yd.net.NetworkHelper;
import com.galnera.yd.net.model.DiscoveryItem;
import com.galnera.yd.net.model.SpareItem;
import com.galnera.yd.net.model.User;
import com.galnera.yd.net.responses.DiscoveryListResponse;
import com.galnera.yd.net.responses.SpareListResponse;
import com.galnera.yd.net.responses.UserListResponse;
import com.galnera.yd.utils.Global;
import com.galnera.yd.utils.ImageLoaderOptions;
import com.galnera.yd.utils.ImageUtils;
import com.galnera.yd.utils.Settings;
import com.galnera.yd.utils.Utils;
import com.galnera.yd.view.AvatarView;
import com.galnera.yd.view.SpareItemViewHolderMine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TabFragment_Mine extends Fragment {
	private GridView mListView;
	private TextView nothing;
	/**
	 * Item counts copied after each successful load, which the adapters read to choose between the
	 * placeholder row and real rows; size serves both the follow and fans lists.
	 */
	int size;
	int sizeSpare;
	int sizeTest;

	private MyFollowAdapter myFollowAdapter;
	private SpareAdapter spareAdapter;
	private MassiveTestAdapter myTestAdapter;
	/**
	 * Tab selector; the -1 left by the no-argument constructor matches no case, so initPage and
	 * the scroll callback then do nothing.
	 */
	private int pageNum = -1;
	private String userId = "";
	/**
	 * Run by AutoLoadListener from the grid's scroll events to ask for the page after currentPage
	 * on the current tab. Follow and fans stop at the server's max_page, e.g. currentPage 3 with
	 * maxPageFollow 3 loads nothing, while spare and test items have no such cap.
	 */
	AutoLoadListener.AutoLoadCallBack callBack = new AutoLoadListener.AutoLoadCallBack() {
			

			@Override
			public void execute() {
				switch(pageNum){
				case 0: loadSpareItems(currentPage+ 1); break;
				case 1: loadTestItems(currentPage+ 1); break;
				case 2: if(currentPage<maxPageFollow)loadUserFollowInfo(currentPage + 1); break;
				case 3: if(currentPage< maxPageFans)loadUserFansInfo(currentPage + 1); break;
				default: break;
				}
			}
		};

		/**
		 * Last page number the server returned for whichever list is loading; it starts at 0, so
		 * the first request asks for page 0.
		 */
		private int currentPage = 0;
		private List<SpareItem> spareItems = new ArrayList<SpareItem>();
		private List<DiscoveryItem> testItems = new ArrayList<DiscoveryItem>();	
	
	public TabFragment_Mine(){
		
	}
	

	
	/**
	 * Stores the tab number and the user id that the follow and fans requests send as to_user_id.
	 */
	public TabFragment_Mine(int num, String id) {
	    pageNum = num;
	    userId = id;
	}




	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab, container, false);
		mListView = (GridView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
	
		nothing = (TextView) view.findViewById(R.id.nothing);
		spareAdapter = new SpareAdapter();
		myFollowAdapter = new MyFollowAdapter();
		myTestAdapter = new MassiveTestAdapter();
		mListView.setOnScrollListener(new AutoLoadListener(callBack));
		initPage();
		return view;
	}

	private void initPage() {
		switch(pageNum){
		// Only the spare tab sets its adapter here; the other tabs set theirs in their response
		// listener, once data has arrived.
		case 0: mListView.setNumColumns(2);
				mListView.setAdapter(spareAdapter);
				loadSpareItems(currentPage);  break;
		case 1: mListView.setNumColumns(1);
				loadTestItems(currentPage);  break;
		case 2: mListView.setNumColumns(1);
				loadUserFollowInfo(currentPage);  break;
		case 3: mListView.setNumColumns(1);
				loadUserFansInfo(currentPage);  break;
		default: break;
		}
	}
	
	/**
	 * Requests one page of the user's short list. On success a response for page 0 or 1 replaces
	 * the list and any later page appends, e.g. page 2 adds its items after those already shown.
	 */
	private void loadSpareItems(final int page){
		String url = "http://api.gadgets.example/member";
		Map<String,String> params = new LinkedHashMap<String,String>();
		params.put("act", "user_short_lists");
		params.put("page", Integer.toString(page));
		final GsonRequest<SpareListResponse> request = new GsonRequest<SpareListResponse>(url, Request.Method.POST,
				SpareListResponse.class, true,
				params, new Listener<SpareListResponse>() {

			@Override
			public void onResponse(SpareListResponse response) {
				if (response.isSuccess()) {
					if(page == 1 || page == 0) {
						if (spareItems != null) {
							spareItems.clear();
						}
					}
					// response.data is an array, so Collections.addAll appends its elements in
					// order.
					Collections.addAll(spareItems, response.data);
					sizeSpare = spareItems.size();
					spareAdapter.notifyDataSetChanged();
					// currentPage takes the page the server reports rather than the one requested,
					// so the next scroll asks for response.page + 1.
					currentPage = response.page;
				} else {
					Utils.showToast(response.msg);
				}
			}
		}, mErrorListener);
		NetworkHelper.getInstance().addToRequestQueue(request);
	}

	/**
	 * Same paging as loadSpareItems, for the user's topic activity list, but here the test adapter
	 * is attached to the grid on each success.
	 */
	private void loadTestItems(final int page) {
		String url = "http://api.gadgets.example/member";
		Map<String, String> params = new HashMap<String, String>();
		params.put("act", "user_topic");
		params.put("opt", "topic_activity");
		params.put("page", Integer.toString(page));
		final GsonRequest<DiscoveryListResponse> request = new GsonRequest<DiscoveryListResponse>(url, Request.Method.POST,
				DiscoveryListResponse.class, true,
				params, new Listener<DiscoveryListResponse>() {

					@Override
					public void onResponse(DiscoveryListResponse response) {
						if (response.isSuccess()) {
							if(page == 1 || page == 0){
								if (testItems != null) {
									testItems.clear();
								}
							}
							Collections.addAll(testItems, response.data);
							sizeTest = testItems.size();
							mListView.setAdapter(myTestAdapter);
							myTestAdapter.notifyDataSetChanged();
							currentPage = response.page;
						}
					}
				}, mErrorListener);
		NetworkHelper.getInstance().addToRequestQueue(request);
	}
	
	/**
	 * Shared by every request in the fragment; it only toasts the Volley message and leaves the
	 * lists and currentPage as they were, so the next scroll asks for the same page again.
	 */
	protected ErrorListener mErrorListener = new ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			Utils.showToast(error.getMessage());
		}
	};
	
	/**
	 * The follow and fans loads both fill items and size, and each tab keeps its own max page for
	 * the scroll callback.
	 */
	private int maxPageFollow = 0;
	private List<User> items = new ArrayList<User>();
	/**
	 * Requests the users that to_user_id follows and records max_page, which the scroll callback
	 * uses to stop paging.
	 */
	private void loadUserFollowInfo(final int page) {
		String url = "http://api.gadgets.example/member";
		Map<String,String> params = new LinkedHashMap<String,String>();
		params.put("act", "get_user_follow");
		params.put("to_user_id", userId);
		params.put("page", Integer.toString(page));
		final GsonRequest<UserListResponse> request = new GsonRequest<UserListResponse>(url, Request.Method.POST,
				UserListResponse.class, true,
				params, new Listener<UserListResponse>() {

			@Override
			public void onResponse(UserListResponse response) {
				if (response.isSuccess()) {
					if(page == 1 || page == 0){
						if (items != null) {
							items.clear();
						}
					}
						Collections.addAll(items, response.data);
						size = items.size();
						mListView.setAdapter(myFollowAdapter);
						myFollowAdapter.notifyDataSetChanged();
						currentPage = response.page;
						maxPageFollow = response.max_page;
				} else {
					Utils.showToast(response.msg);
				}
			}
		}, mErrorListener);
		NetworkHelper.getInstance().addToRequestQueue(request);
	}
	private int maxPageFans = 0;
	/**
	 * Same as loadUserFollowInfo for the user's fans, with the cap stored in maxPageFans.
	 */
	private void loadUserFansInfo(final int page) {
		String url = "http://api.gadgets.example/member";
		Map<String,String> params = new LinkedHashMap<String,String>();
		params.put("act", "get_user_fans");
		params.put("to_user_id", userId);
		params.put("page", Integer.toString(page));
		final GsonRequest<UserListResponse> request = new GsonRequest<UserListResponse>(url, Request.Method.POST,
				UserListResponse.class, true,
				params, new Listener<UserListResponse>() {

			@Override
			public void onResponse(UserListResponse response) {
				if (response.isSuccess()) {
					if(page == 1 || page == 0){
						if (items != null) {
							items.clear();
						}
					}
					Collections.addAll(items, response.data);
					size = items.size();
					mListView.setAdapter(myFollowAdapter);
					myFollowAdapter.notifyDataSetChanged();
					currentPage = response.page;
					maxPageFans = response.max_page;
				} else {
					Utils.showToast(response.msg);
				}
			}
		}, mErrorListener);
		NetworkHelper.getInstance().addToRequestQueue(request);
	}
	
	/**
	 * Toggles following of one listed user: follow_type is del when followed() is true, otherwise
	 * add. On success follow_status flips between 1 and 0 locally, a matching toast shows, and the
	 * follow adapter is refreshed on the UI thread so the button background is redrawn.
	 */
	public void followFansItem(final User item) {
		String url ="http://api.gadgets.example/member";
		final Map<String,String> params = new LinkedHashMap<String,String>();
		params.put("act", "operate_follow");
		params.put("to_user_id",String.valueOf(item.user_id));
		params.put("follow_type", item.followed() ? "del" : "add");
		final GsonRequest<UserListResponse> request = new GsonRequest<UserListResponse>(url, Request.Method.POST,
				UserListResponse.class, true,params, new Listener<UserListResponse>() {

			@Override
			public void onResponse(UserListResponse response) {
				if (response.isSuccess()) {
					if(item.follow_status == 1) {
						item.follow_status = 0;
						Utils.showToast(R.string.cancel_success);
					}
					else {
						item.follow_status = 1;
						Utils.showToast(R.string.favorite_success);
					}
					Utils.runOnUIThread(new Runnable() {
						
						@Override
						public void run() {
							if(myFollowAdapter != null)
								myFollowAdapter.notifyDataSetChanged();
						}
					});
				}
				
			}
		}, mErrorListener);
		NetworkHelper.getInstance().addToRequestQueue(request);
	}
	 /**
	  * Row views of a follow or fans entry; the constructor has ButterKnife bind them from the row
	  * view.
	  */
	 class MyFollowViewHolder {
		@InjectView(R.id.avatar) AvatarView avatar;
		@InjectView(R.id.username) TextView username;
		@InjectView(R.id.follow_fans) TextView followFans;
		@InjectView(R.id.sign) TextView sign;
		@InjectView(R.id.item_bottom) TextView item_bottom;
		MyFollowViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}
	/**
	 * Serves both the follow and fans tabs from the shared items list and size counter.
	 */
	class MyFollowAdapter extends BaseAdapter {

		@Override	
		public int getCount() {
			// an empty list still shows one placeholder row
			if(size == 0) {
				size = 0;
				return 1;
			} else {
				return items.size();
			}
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
		public View getView(final int position, View v, ViewGroup parent) {
			// With no data the row is a bare TextView. 0xffffff has a zero alpha byte, so its
			// background is transparent, and the fragment's nothing label shows in its place.
			if(size == 0) {
				v = new TextView(getActivity());
				v.setBackgroundColor(0xffffff);
				nothing.setVisibility(View.VISIBLE);
				size = 0;
			} else {
				// A holder is created and stored as the tag only when a new row is inflated;
				// recycled rows reuse the stored holder.
				if (v == null) {
					v = getActivity().getLayoutInflater().inflate(R.layout.item_winperson_list, parent, false);
					MyFollowViewHolder  vh = new MyFollowViewHolder(v);
					v.setTag(vh);
				}
				final User item = items.get(position);
				MyFollowViewHolder  vh = (MyFollowViewHolder) v.getTag();
				// A fixed query suffix is appended to the avatar URL before the image loader
				// fetches it.
				App.getInstance().getImageLoader().displayImage(item.avatar + "?imageMogr2/strip/interlace/1/format/webp", vh.avatar, ImageUtils.getAvatarDisplayOption());
				vh.username.setText(item.name);
				vh.followFans.setBackgroundResource(item.follow_status == 1 ? R.drawable.guanzhuok : R.drawable.guanzhuno);
				vh.followFans.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Following needs a login, and a row whose user_id equals the logged-in
						// user's only gets a toast, so users cannot follow themselves.
						if(Settings.isLoggedIn()) {
							if(!(Global.user != null && Global.user.user_id.equals(item.user_id)))
								followFansItem(item);	
							else Utils.showToast(R.string.can_not_fllow);
						} else {
							Utils.askLogIn(getActivity());
						}
						
					}
				});
				vh.sign.setText(item.yijuhua);
				vh.avatar.setUserInfo(item.user_id, item.avatar, item.name);
				// The bottom footer appears only on the last row, and only when more than 7 users
				// are loaded; with 8 users, position 7 shows it.
				if(position == items.size() - 1 && items.size() > 7){
					vh.item_bottom.setVisibility(View.VISIBLE);
				} else {
					vh.item_bottom.setVisibility(View.GONE);
				}
				nothing.setVisibility(View.INVISIBLE);
			}
			return v;
		}
	}
	/**
	 * Row views of a test item, bound by ButterKnife in the constructor.
	 */
	class ViewHolder {
		@InjectView(R.id.image) ImageView image;
		@InjectView(R.id.line1) TextView line1;
		@InjectView(R.id.line2) TextView line2;
		@InjectView(R.id.item_bottom) TextView item_bottom;
		@InjectView(R.id.item_list) RelativeLayout item_list;		
		ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}
	private class MassiveTestAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if(sizeTest == 0) {
				sizeTest = 0;
				return 1;
			} else {
				return testItems.size();
			}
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
		public View getView(int position, View v, ViewGroup parent) {
			// The empty case here tests the list itself, while getCount tests sizeTest.
			if(testItems.size() == 0){
				v = new TextView(getActivity());
				v.setBackgroundColor(0xffffff);
				nothing.setVisibility(View.VISIBLE);
				sizeTest = 0;
			} else {
				nothing.setVisibility(View.INVISIBLE);
				ViewHolder viewHolder;
				// The placeholder row has no tag, so a recycled placeholder is replaced by a newly
				// inflated row rather than being cast to ViewHolder.
				if(v == null || v.getTag() == null){
					v = getActivity().getLayoutInflater().inflate(R.layout.my_massive_test_list_item, null, false);
					viewHolder = new ViewHolder(v);
					v.setTag(viewHolder);
				} 
				viewHolder = (ViewHolder)v.getTag();
				final DiscoveryItem item = testItems.get(position);
				App.getInstance().getImageLoader().displayImage(item.image + "?imageMogr2/strip/interlace/1/format/webp", viewHolder.image, ImageLoaderOptions.options);
				viewHolder.line1.setText(item.title);
				viewHolder.line2.setText(item.getApplyStatusString());
				viewHolder.item_list.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opens the test item's detail screen and passes the item id as a string
						// under massive_test_item.
						Intent intent = new Intent(getActivity(), MassiveTestActivity.class);
						intent.putExtra("massive_test_item", Integer.toString(item.id));
						startActivity(intent);
					}
				});
				// The footer shows on the last row only past 6 items; with 7 items, position 6
				// shows it.
				if(position == testItems.size() - 1 && testItems.size() > 6){
					viewHolder.item_bottom.setVisibility(View.VISIBLE);
				} else {
					viewHolder.item_bottom.setVisibility(View.GONE);
				}
				}
			
			return v;
		}
		
	}
	/**
	 * Two-column grid of the user's spare items; each row is bound by SpareItemViewHolderMine,
	 * which is also handed this adapter.
	 */
	private class SpareAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if(sizeSpare == 0){
				sizeSpare = 0;
				return 1;
			} else return spareItems.size();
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
		public View getView(int position, View v, ViewGroup parent) {
			if(spareItems.size() == 0){
				v = new TextView(getActivity());
				v.setBackgroundColor(0xffffff);
				nothing.setVisibility(View.VISIBLE);
				sizeSpare = 0;
			} else {
				nothing.setVisibility(View.INVISIBLE);
				// A missing tag marks a placeholder row, which must be replaced by a real inflated
				// row before a holder can be read from it.
				if (v == null || v.getTag() == null) {
					v = getActivity().getLayoutInflater().inflate(R.layout.spare_list_item_other, parent, false);
					SpareItemViewHolderMine holder = new SpareItemViewHolderMine(v, getActivity());
					holder.setAdapter(this);
					v.setTag(holder);
				}
				SpareItem item = getItem(position);
				SpareItemViewHolderMine holder = (SpareItemViewHolderMine) v.getTag();
				// The publisher section is hidden on every row of this list.
				holder.publisherInfoLayout.setVisibility(View.GONE);
				// bindItem receives the row position and the list size along with the item.
				holder.bindItem(item, position, spareItems.size());
			}
			return v;
		}

	}
}
