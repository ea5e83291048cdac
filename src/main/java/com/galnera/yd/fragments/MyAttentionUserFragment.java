/*
 * Shows a pull-to-refresh list of the users followed by the user in Global.user, fetched page by
 * page from a member endpoint, and lets each row toggle following that user. Creating the view
 * injects the list, attaches the inner adapter and an empty view, and puts the list into its
 * initial refreshing state. Pull-down reloads page 0 and pull-up asks for the page after
 * currentPage. Responses replace or extend the shared items list that the adapter reads, then end
 * the refresh indicator. Every request is tagged with the fragment, so destroying the view cancels
 * the pending ones.
 */
package com.galnera.yd.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnera.yd.App;
import com.galnera.yd.R;
import com.galnera.yd.net.GsonRequest;
import com.galnera.yd.net.NetworkHelper;
import com.galnera.yd.net.model.User;
import com.galnera.yd.net.responses.UserListResponse;
import com.galnera.yd.utils.ErrorResponseException;
import com.galnera.yd.utils.Global;
import com.galnera.yd.utils.ImageUtils;
import com.galnera.yd.utils.Settings;
import com.galnera.yd.utils.Utils;
import com.galnera.yd.view.AvatarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyAttentionUserFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
	@InjectView(R.id.list) PullToRefreshListView list;

	MyMassiveTestAdapter adapter;

	/**
	 * Page number from the last successful list response, not from the request; a server reply of
	 * page 2 makes the next pull-up ask for page 3.
	 */
	private int currentPage = 0;
	/**
	 * Read directly by the adapter and changed only inside getItems' success callback.
	 */
	private List<User> items = new ArrayList<>();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_my_attention_massive_test, container, false);
		// Must run before list is used below, since it is what fills that field.
		ButterKnife.inject(this, view);

		adapter = new MyMassiveTestAdapter();

		// The list shows this view whenever the adapter's count is 0, such as before the first
		// response or after an empty page 0.
		View emptyView = view.findViewById(R.id.empty);
		list.setEmptyView(emptyView);

		list.setAdapter(adapter);
		list.setOnRefreshListener(this);
		list.setState(PullToRefreshBase.State.INIT_REFRESHING, true);

		return view;
	}

	@Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Page 0 makes the success callback clear items before adding, so a pull-down replaces the
		// list.
		getItems(0);
	}

	@Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Appends rather than replaces; with currentPage 2 this requests page 3 and adds its users
		// after the existing ones.
		getItems(currentPage + 1);
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.reset(this);
		// Matches the tag set on every request here, so listeners of unfinished requests do not
		// run after list has been reset.
		NetworkHelper.getInstance().getRequestQueue().cancelAll(this);
	}

	private void getItems(final int page) {
		final String url = "http://api.app.example/member";
		Map<String, String> params = new LinkedHashMap<>();
		params.put("act", "get_user_follow");
		params.put("to_user_id", Global.user.user_id);
		params.put("page", Integer.toString(page));
		final GsonRequest<UserListResponse> request = new GsonRequest<>(
				url, Request.Method.POST, UserListResponse.class, true,
				params,
				new Response.Listener<UserListResponse>() {
					@Override public void onResponse(UserListResponse response) {
						// On failure the message is shown and items and currentPage stay
						// unchanged.
						if (response.isSuccess()) {
							if (page == 0) {
								items.clear();
							}
							Collections.addAll(items, response.data);
							adapter.notifyDataSetChanged();
							currentPage = response.page;
						} else {
							Utils.showToast(response.msg);
						}
						// Reached on both success and failure, and the error listener does the
						// same, so the indicator always stops.
						refreshComplete();
					}
				},
				new Response.ErrorListener() {
					@Override public void onErrorResponse(VolleyError volleyError) {
						Utils.showErrorMsg(volleyError);
						refreshComplete();
					}
				});
		request.setTag(this);
		NetworkHelper.getInstance().addToRequestQueue(request);
	}

	/**
	 * Called from both callbacks of getItems.
	 */
	private void refreshComplete() {
		if (list != null) {
			// The refresh ends 100 ms after the response arrives, on the list it was posted to: the
			// field is null if the view is destroyed meanwhile.
			final PullToRefreshListView view = list;
			list.postDelayed(new Runnable() {
				@Override public void run() {
					view.onRefreshComplete();
				}
			}, 100);
		}
	}

	/**
	 * Without a login only the login prompt is shown and no request is sent. follow_type is "del"
	 * when the user is already followed, otherwise "add".
	 */
	public void followFansItem(final User item) {
		if (Settings.isLoggedIn()) {
			final String url = "http://api.app.example/member";
			Map<String, String> params = new LinkedHashMap<>();
			params.put("act", "operate_follow");
			params.put("to_user_id", String.valueOf(item.user_id));
			params.put("follow_type", item.followed() ? "del" : "add");

			GsonRequest<UserListResponse> request = new GsonRequest<>(url, Request.Method.POST,
					UserListResponse.class, true, params,
					new Response.Listener<UserListResponse>() {
						@Override public void onResponse(UserListResponse response) {
							if (response.isSuccess()) {
								// Flips follow_status in place on the same object held in items: 1
								// becomes 0 with the cancel toast, anything else becomes 1. A
								// response that is not a success changes nothing and shows
								// nothing.
								if (item.follow_status == 1) {
									item.follow_status = 0;
									Utils.showToast(R.string.cancel_success);
								} else {
									item.follow_status = 1;
									Utils.showToast(R.string.favorite_success);
								}
								Utils.runOnUIThread(new Runnable() {
									@Override public void run() {
										// Redraws the rows so the button reflects the new
										// follow_status.
										adapter.notifyDataSetChanged();
									}
								});
							}
						}
					}, new Response.ErrorListener() {
				@Override public void onErrorResponse(VolleyError error) {
					Throwable t = error.getCause();
					// Only an ErrorResponseException cause shows the error's own message; any
					// other failure shows the generic text.
					if (t instanceof ErrorResponseException) {
						Utils.showToast(error.getMessage());
					} else {
						Utils.showToast(R.string.generic_failure);
					}
				}
			});
			request.setTag(this);
			NetworkHelper.getInstance().addToRequestQueue(request);
		} else {
			Utils.askLogIn(getActivity());
		}
	}

	/**
	 * Built once per inflated row and kept in the row's tag, so injection is not repeated when the
	 * row is reused.
	 */
	static class ViewHolder {
		@InjectView(R.id.avatar) AvatarView avatar;
		@InjectView(R.id.username) TextView username;
		@InjectView(R.id.follow_fans) TextView followFans;
		@InjectView(R.id.sign) TextView sign;

		ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	private class MyMassiveTestAdapter extends BaseAdapter {


		@Override public int getCount() {
			return items.size();
		}

		@Override public User getItem(int position) {
			return items.get(position);
		}

		@Override public long getItemId(int position) {
			return 0;
		}

		@Override public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final ViewHolder holder;
			// A null convertView means a new row to inflate; otherwise the recycled row already
			// carries its holder.
			if (view == null) {
				view = getActivity().getLayoutInflater().inflate(R.layout.item_winperson_list, parent, false);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final User item = getItem(position);

			// Appends a fixed query suffix to the avatar URL and loads it with the shared avatar
			// display options.
			App.getInstance().getImageLoader().displayImage(item.avatar + "?imageMogr2/strip/interlace/1/format/webp", holder.avatar,
					ImageUtils.getAvatarDisplayOption());

			// Label, text color and background are all set on every bind, because a recycled row
			// would otherwise keep the previous user's follow look.
			holder.followFans.setText(item.followed() ? "已关注" : "关注");
			holder.followFans.setTextColor(getResources().getColor(item.followed() ? R.color.gray4 : R.color.green));
			holder.followFans.setBackgroundResource(item.followed() ?
					R.drawable.text_bg_selected : R.drawable.text_bg);
			// A new listener is set on each bind so that it captures this position's user, not the
			// user the recycled row last showed.
			holder.followFans.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					followFansItem(item);
				}
			});
			holder.username.setText(item.name);
			holder.sign.setText(item.yijuhua);
			holder.avatar.setUserInfo(item.user_id, item.avatar, item.name);

			return view;
		}

	}

}
