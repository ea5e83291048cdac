/*
 * Shows the user's profile header with follow and fan counts, and below it two tabs: a grid of the
 * user's spare items and a list of test-activity entries, each fetched by POST through the shared
 * Volley queue. Login state lives in Global.user; initView and bindProfileData read it to choose
 * between the logged-out prompt and the filled profile. Both rerun whenever a local login or
 * logout broadcast arrives, and bindProfileData also runs on every resume. Successful replies
 * replace the contents of spareItems or massiveTestItems and notify the matching adapter, which
 * reads those lists by position. The two tab frames act as a toggle through onCheckedChanged,
 * which tracks the visible tab in lastCheckedId.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.galnera.yd.BaseActivity;
import com.galnera.yd.DiscoveryDetailActivityQcl;
import com.galnera.yd.LogInActivity;
import com.galnera.yd.MessageActivity;
import com.galnera.yd.MyAttentionsActivityQcl;
import com.galnera.yd.MyFansActivity;
import com.galnera.yd.R;
import com.galnera.yd.SettingsActivity;
import com.galnera.yd.net.GsonRequest;
import com.galnera.yd.net.model.DiscoveryItem;
import com.galnera.yd.net.model.SpareItem;
import com.galnera.yd.net.model.User;
import com.galnera.yd.net.responses.DiscoveryListResponse;
import com.galnera.yd.net.responses.ProfileResponse;
import com.galnera.yd.net.responses.SpareListResponse;
import com.galnera.yd.utils.ErrorResponseException;
import com.galnera.yd.utils.Global;
import com.galnera.yd.utils.ImageUtils;
import com.galnera.yd.utils.Settings;
import com.galnera.yd.utils.Utils;
import com.galnera.yd.view.SpareItemViewHolderQcl;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProfileFragmentQcl extends Fragment implements View.OnClickListener,
	AdapterView.OnItemClickListener {
    @InjectView(R.id.back)
    ImageView back;
    @InjectView(R.id.left_text)
    TextView leftText;
    @InjectView(R.id.title)
    TextView title;
    @InjectView(R.id.right_image)
    ImageView rightImage;
    @InjectView(R.id.right_text)
    TextView rightText;
    @InjectView(R.id.avatar)
    RoundedImageView avatar;
    @InjectView(R.id.sign)
    TextView sign;
    @InjectView(R.id.follow_num)
    TextView followNum;
    @InjectView(R.id.fenge2)
    ImageView fenge2;
    @InjectView(R.id.fans_num)
    TextView fansNum;

    @InjectView(R.id.my_massive_tests)
    FrameLayout myMassiveTests;
    @InjectView(R.id.my_spare)
    FrameLayout mySpare;
    @InjectView(R.id.nothing)
    TextView nothing;
    @InjectView(R.id.my_grid)
    GridView myGrid;
    @InjectView(R.id.my_list)
    ListView myList;
	@InjectView(R.id.bottom_list)
	FrameLayout bottomList;


	/**
	 * Holds the data from the last successful user_space reply, or null before one arrives.
	 */
	private User profile;
    private int currentSparePage = 0;
    /**
     * Page number from the last test-list reply, 0 until one arrives; getTestItems sends it on the
     * next switch to the tests tab.
     */
    private int currentMassivePage = 0;
    /**
     * Id of the tab frame whose content is shown; it starts at 0, which matches neither tab, so
     * the first tab tap always switches.
     */
    private int lastCheckedId;

    /**
     * Shared Volley queue, read once when the fragment is constructed. Requests carry this
     * fragment as their tag.
     */
    protected RequestQueue mQueue = BaseActivity.getmQueue();
    /**
     * Reacts to login and logout broadcasts by updating Global.user first, since initView and
     * bindProfileData both branch on it.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registered in onCreateView admits only the two actions below, so the
            // action here is never null.
            String action = intent.getAction();
            if (action.equals("intent_user_logged_in")) {
                // Rebuilds the user from the profile JSON in Settings, so Settings must already
                // hold that JSON when the broadcast is sent.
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
		      // Cleared before the redraw so that both methods take their logged-out branches.
		      Global.user = null;
		      initView();
		      bindProfileData();

		      Utils.runOnUIThread(new Runnable() {
			      @Override
			      public void run() {
				      // Empties the test list and rebinds its adapter so no earlier user's entries
				      // remain; the spare grid keeps its data but is hidden by bindProfileData.
				      massiveTestItems.clear();
				      myList.setAdapter(massiveTestAdapter);
			      }
		      });
	      }

		}
	};


	/**
	 * Request code used for every login launch from onClick.
	 */
	public static final int LOG_IN_INTENT = 1;
    /**
     * Backing data for spareAdapter; it is cleared and refilled on each successful reply rather
     * than appended to.
     */
    private List<SpareItem> spareItems = new ArrayList<SpareItem>();
    private List<DiscoveryItem> massiveTestItems = new ArrayList<DiscoveryItem>();
	private MassiveTestAdapter massiveTestAdapter;
	private SpareAdapter spareAdapter;


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_profile_header_view_qcl_mine,
			container, false);
		// Views must be injected before initView, which touches them. The receiver registered
		// below is removed in onDestroyView.
		ButterKnife.inject(this, view);

		initView();

		// Only these two actions match, which is what lets mReceiver compare the action without a
		// null check.
		IntentFilter intent = new IntentFilter("intent_user_logged_in");
		intent.addAction("intent_user_logged_out");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, intent);

		bindProfileData();

		return view;
	}

	/**
	 * Wires the header and tab listeners on each call, and for a logged-in user also builds both
	 * adapters, shows the spare grid and fetches its items. With Global.user null, the adapters
	 * stay as they were, which is null if no login has happened yet.
	 */
	private void initView() {
		avatar.setOnClickListener(this);
		sign.setOnClickListener(this);

		back.setImageResource(R.drawable.ic_message);
		back.setOnClickListener(this);
		title.setText(R.string.me);
		leftText.setVisibility(View.GONE);
		rightText.setVisibility(View.GONE);
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setImageResource(R.drawable.ic_settings);
		rightImage.setOnClickListener(this);
		followNum.setOnClickListener(this);
		fansNum.setOnClickListener(this);

		mySpare.setOnClickListener(this);
		myMassiveTests.setOnClickListener(this);
		myList.setOnItemClickListener(this);

		if (Global.user != null){
			title.setText(Global.user.name);

			myList.setVisibility(View.INVISIBLE);
			myGrid.setVisibility(View.VISIBLE);
			spareAdapter = new SpareAdapter();
			myGrid.setAdapter(spareAdapter);
			getSpareItems(currentSparePage);

			// Shows and marks spare, so a later tap on it doesn't rebuild the grid.
			lastCheckedId = R.id.my_spare;
			mySpare.setSelected(true);

			// Created here but attached to myList only when the tests tab is chosen in
			// onCheckedChanged.
			massiveTestAdapter = new MassiveTestAdapter();
		}
	}

	/**
	 * The logged-out branch resets the avatar, counters and tab selection and hides the bottom
	 * tabs; the logged-in branch loads the avatar by URL and starts loadUserInfo, whose reply
	 * fills the counters later.
	 */
	private void bindProfileData(){
		if (Global.user == null){
			avatar.setImageResource(R.drawable.default_avatar);
			sign.setText("");
			// The sign becomes a login prompt, and tapping it opens LogInActivity through onClick.
			sign.setText("立即登录");
			fenge2.setVisibility(View.INVISIBLE);
			followNum.setText("");
			fansNum.setText("");
			bottomList.setVisibility(View.INVISIBLE);
			mySpare.setSelected(false);
			myMassiveTests.setSelected(false);
		}else{
			ImageLoader.getInstance().displayImage(Global.user.avatar, avatar);
			fenge2.setVisibility(View.VISIBLE);
			bottomList.setVisibility(View.VISIBLE);
				//load user info
			loadUserInfo();

			myMassiveTests.setOnClickListener(this);
			mySpare.setOnClickListener(this);
		}
	}

	/**
	 * Needs Global.user to be non-null; bindProfileData calls this only from its logged-in branch.
	 */
	private void loadUserInfo(){
		String url = "https://api.service.example/member";
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("act", "user_space");
		params.put("to_user_id", Global.user.user_id);

		GsonRequest<ProfileResponse> request = new GsonRequest<ProfileResponse>
				(url, Request.Method.POST, ProfileResponse.class, true, params, new Response.Listener<ProfileResponse>() {
					@Override
					public void onResponse(ProfileResponse response) {
						if (response.isSuccess()){
							profile = response.data;
							// A successful reply without data leaves the counters and sign
							// unchanged.
							if (profile != null) {
								// Each count is concatenated with a space and a fixed label; for
								// example, a follow_num of 12 shows as 12 followed by the label.
								followNum.setText(profile.follow_num + " 关注");
								fansNum.setText(profile.fans_num + " 粉丝");
								sign.setText(profile.yijuhua);
							}
						}else{
							// Failures reported by the server show the msg text from the reply.
							Utils.showToast(response.msg);
						}
					}
				}, mErrorListener);
		request.setTag(this);
		mQueue.add(request);
	}

	/**
	 * Posts the user_topic and topic_activity query for one page. The reply replaces
	 * massiveTestItems, so only one page is shown at a time. This needs massiveTestAdapter, which
	 * initView creates for a logged-in user.
	 */
	private void getTestItems(int page) {
        String url = "https://api.service.example/member";
        Map<String, String> params = new HashMap<String, String>();
        params.put("act", "user_topic");
        params.put("opt", "topic_activity");
        params.put("page", Integer.toString(page));

        GsonRequest<DiscoveryListResponse> request = new GsonRequest<DiscoveryListResponse>(
			url, Request.Method.POST, DiscoveryListResponse.class, true, params,
			new Response.Listener<DiscoveryListResponse>() {
				@Override
				public void onResponse(DiscoveryListResponse response) {

					// A non-success reply is dropped without a toast, which leaves the previous
					// list showing.
					if (response.isSuccess()){
						massiveTestItems.clear();

						Collections.addAll(massiveTestItems, response.data);
						massiveTestAdapter.notifyDataSetChanged();
						// The page the server reports is the one requested on the next switch to
						// this tab; a reply with page 2, for example, makes the next visit ask for
						// page 2.
						currentMassivePage = response.page;
						refreshComplete();
					}
				}
			}, mErrorListener);
		request.setTag(this);
		mQueue.add(request);
	}
	/**
	 * Posts with zero delay, so the call runs on the list's message queue after the current
	 * callback returns, on the list it was posted to: the field is null if the view is destroyed
	 * meanwhile.
	 */
	private void refreshComplete() {
		final ListView list = myList;
		myList.postDelayed(new Runnable() {
			@Override
			public void run() {
				list.deferNotifyDataSetChanged();
			}
		}, 0);
	}

	/**
	 * Posts act user_short_lists and on success redraws the grid through spareAdapter, which
	 * initView creates just before calling this.
	 */
	private void getSpareItems(int page) {
	String url = "https://api.service.example/member";
	Map<String, String> params = new LinkedHashMap<String, String>();
	params.put("act", "user_short_lists");
	GsonRequest<SpareListResponse> request = new GsonRequest<SpareListResponse>(
		url, Request.Method.POST, SpareListResponse.class, true, params, new Response.Listener<SpareListResponse>() {
		@Override
		public void onResponse(SpareListResponse response) {

			if (response.isSuccess()) {
				spareItems.clear();
				Collections.addAll(spareItems, response.data);
				spareAdapter.notifyDataSetChanged();
			}else{
				// A non-success reply shows a fixed login prompt instead of the server's msg.
				Utils.showToast("登录后再来");
			}
		}
	}, mErrorListener);

	request.setTag(this);
	mQueue.add(request);

	}
	/**
	 * Shared by all three requests. Replies that parse but report failure go to each request's own
	 * listener instead.
	 */
	protected Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			Throwable t = error.getCause();
			// A cause of ErrorResponseException puts the server's message in the toast; any other
			// failure shows the generic string.
			if (t instanceof ErrorResponseException) {
				Utils.showToast(error.getMessage());
			} else {
				Utils.showToast(R.string.generic_failure);
			}
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Nulls every injected view. Any later access to those fields throws, so the receiver
		// registered with the view in onCreateView goes with it, and the requests tagged with this
		// fragment are cancelled.
		ButterKnife.reset(this);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
		// Cancelling by the fragment tag stops pending replies for loadUserInfo, getTestItems and
		// getSpareItems, whose listeners would otherwise write to the views just nulled.
		mQueue.cancelAll(this);
	}

    /**
     * Login checks in this switch use Settings.isLoggedIn, not Global.user.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_spare:
            case R.id.my_massive_tests:
                // Both frames are cleared before the tapped one is marked, so exactly one tab
                // looks selected, and then the content switches.
                mySpare.setSelected(false);
                myMassiveTests.setSelected(false);
                v.setSelected(true);
                onCheckedChanged(null, v.getId());
				break;
			case R.id.follow_num:
				if (Settings.isLoggedIn()) {
					Intent intent = new Intent(getActivity(), MyAttentionsActivityQcl.class);
					startActivity(intent);
					break;
				}else{
					Utils.askLogIn(getActivity());
				}
				break;

			case R.id.fans_num:
				if (!Settings.isLoggedIn()) {
					Utils.askLogIn(getActivity());
					break;
				}
                Intent intent = new Intent(getActivity(), MyFansActivity.class);
                // Reads Global.user after checking only Settings.isLoggedIn, so Global.user must
                // be set whenever Settings reports a login.
                intent.putExtra("user_id", Global.user.user_id);
		    intent.putExtra("other_name", "我");
                intent.putExtra("other_type", "fans_mine_type");
                startActivity(intent);
                break;

            case R.id.back:
		    if (!Settings.isLoggedIn()){
			    // This assigns the intent variable declared under the fans_num case, because all
			    // cases of a switch share one scope.
			    intent = new Intent(getActivity(), LogInActivity.class);
			    startActivityForResult(intent, LOG_IN_INTENT);
			    break;
		    }

                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            case R.id.right_image:
                Intent settingsIntent = new Intent(getActivity(), SettingsActivity.class);
                startActivityForResult(settingsIntent, 0);
                break;
	    case R.id.sign:
	    case R.id.avatar:
	    case R.id.nothing:
		    if (!Settings.isLoggedIn())
		    {
			    Intent logInIntent = new Intent(getActivity(), LogInActivity.class);
			    startActivityForResult(logInIntent, LOG_IN_INTENT);
		    }
		    // Hides the nothing label on every such tap, logged in or not; the next adapter render
		    // may show it again.
		    nothing.setVisibility(View.GONE);
		    break;
        }
    }

    /**
     * Not registered as a RadioGroup listener, since onClick calls it with a null group that is
     * never read. For example, from spare, tapping tests fetches currentMassivePage; tapping tests
     * again does nothing; going to spare and back to tests fetches again.
     */
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId != lastCheckedId) {
            lastCheckedId = checkedId;
            switch (checkedId) {
                case R.id.my_spare:
                    myList.setVisibility(View.INVISIBLE);
			    myGrid.setVisibility(View.VISIBLE);
			    myGrid.setAdapter(spareAdapter);
                    break;
                case R.id.my_massive_tests:
			    // Tests are fetched again on every switch to this tab, while the spare tab only
			    // reshows the grid with what getSpareItems last loaded.
			    getTestItems(currentMassivePage);
			    myList.setVisibility(View.VISIBLE);
                    myGrid.setVisibility(View.INVISIBLE);
                    myList.setAdapter(massiveTestAdapter);
                    break;
            }
        }
    }

	/**
	 * Results from LogInActivity and SettingsActivity are not read here; login changes reach this
	 * fragment through mReceiver and onResume.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private class SpareAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// With no items this reports one cell, so the grid shows a single placeholder; with 3
			// items it reports 3.
			return spareItems.isEmpty() ? 1 : spareItems.size();
		}
		@Override
		public SpareItem getItem(int position) {
			// This would throw on an empty list, but getView does not call it in that case even
			// though getCount reports one cell.
			return spareItems.get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (spareItems.isEmpty()) {
				// The placeholder is inflated fresh on each call and cast to TextView, so
				// profile_empty_view must have a TextView root. Its own text is blanked, and the
				// message goes to nothing instead.
				view = TextView.class.cast(
					getActivity().getLayoutInflater().inflate(R.layout.profile_empty_view,
						parent, false));
				// The shared nothing label sits outside the grid. Placeholder renders show it and
				// item renders hide it, so its visibility follows the latest getView call.
				nothing.setVisibility(View.VISIBLE);
				nothing.setText("什么也没有");
				((TextView) view).setText("");
			} else {
				nothing.setVisibility(View.INVISIBLE);
				// A recycled cell is reused only if it carries a holder tag. The placeholder has
				// none, so once items arrive a fresh row is inflated in its place.
				if (view == null || view.getTag() == null) {
					view = getActivity().getLayoutInflater().inflate(
						R.layout.spare_list_item_other, parent, false);
					SpareItemViewHolderQcl holder = new SpareItemViewHolderQcl(view, getActivity());
					holder.setAdapter(this);
					view.setTag(holder);
				}
				SpareItem item = getItem(position);
				SpareItemViewHolderQcl holder = (SpareItemViewHolderQcl) view.getTag();
				// These sections are hidden on fresh and recycled rows alike before binding.
				holder.publisherInfoLayout.setVisibility(View.GONE);
				holder.kongbai.setVisibility(View.GONE);
				holder.bindItem(item, false, false);
			}
			return view;
		}
	}


		/**
		 * On first display this runs after onCreateView's own call, so a logged-in user starts two
		 * user_space requests. Later resumes refresh the avatar and counts.
		 */
		@Override
		public void onResume() {
			super.onResume();
			bindProfileData();
		}

	private class MassiveTestAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return massiveTestItems.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns null for every position; onItemClick indexes massiveTestItems itself
			// instead.
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (massiveTestItems.isEmpty()) {
				view = TextView.class.cast(
					getActivity().getLayoutInflater().inflate(R.layout.profile_empty_view,
						parent, false));
				nothing.setVisibility(View.VISIBLE);
				nothing.setText("什么也没有");
				((TextView) view).setText("");

			} else {
				nothing.setVisibility(View.INVISIBLE);
				if (view == null) {
					view = getActivity().getLayoutInflater().inflate(
						R.layout.my_massive_test_list_item, null, false);
					ViewHolder vh = new ViewHolder(view);
					view.setTag(vh);
				}
				// Rows built in the branch above always get a ViewHolder tag, and this line reads
				// it back from recycled views.
				ViewHolder vh = (ViewHolder) view.getTag();
				DiscoveryItem item = massiveTestItems.get(position);
				ImageLoader.getInstance().displayImage(
					item.image,
					vh.image,
					ImageUtils.getProductDisplayOption(R.drawable.default_product_image));
				vh.line1.setText(item.title);
				// getApplyStatusColor supplies a color resource id that is resolved through
				// getResources, which needs the fragment to be attached.
				vh.line2.setTextColor(getResources().getColor(item.getApplyStatusColor()));
				vh.line2.setText(item.getApplyStatusString());
			}
			return view;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//点击看试用大会详情
		Intent intent = new Intent(getActivity(), DiscoveryDetailActivityQcl.class);
		// The detail screen receives the item's toString form under massive_test_item. The
		// position indexes massiveTestItems directly, so the list must show that list's current
		// contents.
		intent.putExtra("massive_test_item", massiveTestItems.get(position).toString());
		startActivity(intent);
	}

    class ViewHolder {
	@InjectView(R.id.image)
	ImageView image;
	@InjectView(R.id.line1)
	TextView line1;
	@InjectView(R.id.line2)
	TextView line2;

	/**
	 * Binding runs once per inflated row, and MassiveTestAdapter stores the holder as the row's
	 * tag.
	 */
	ViewHolder(View view) {
	    ButterKnife.inject(this, view);
	}
    }

}
