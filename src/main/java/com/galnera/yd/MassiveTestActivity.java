/*
 * Shows one topic's detail screen: an image pager, title, count, price, member number, web
 * content, an enrollment countdown, enrolled-user avatars, and register, buy and share buttons.
 * onCreate binds the views, sizes the pager and reads the topic id from the intent. loadServerData
 * then posts a request, and its success handler stores the topic in item and calls reloadUIData
 * and bindEnrolledUserView to fill the screen. item is read by the pager adapter, the page
 * listener and the click handlers. The countdown lives in time and the single timer, which
 * onDestroy cancels together with the pending request.
 */
package com.galnera.yd;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.galnera.yd.net.GsonRequest;
import com.galnera.yd.net.model.DiscoveryItem;
import com.galnera.yd.net.responses.DiscoveryItemResponse;
import com.galnera.yd.utils.Global;
import com.galnera.yd.utils.ImageLoaderOptions;
import com.galnera.yd.utils.Settings;
import com.galnera.yd.utils.Utils;
import com.galnera.yd.view.AvatarView;
import com.galnera.yd.viewmine.DepthPageTransformer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MassiveTestActivity extends BaseActivity implements
		View.OnClickListener {

	@InjectView(R.id.back)
	ImageView back;
	@InjectView(R.id.right_image)
	ImageView rightImage;
	@InjectView(R.id.content_container)
	LinearLayout contentContainer;
	@InjectView(R.id.title_pager_container)
	FrameLayout titlePagerContainer;
	@InjectView(R.id.title_image_pager)
	ViewPager titleImagePager;
	@InjectView(R.id.top_text_num)
	TextView top_text_num;
	
	@InjectView(R.id.web_title)
	TextView webTitle;
	@InjectView(R.id.test_num)
	TextView testNum;
	@InjectView(R.id.test_price)
	TextView testPrice;
	@InjectView(R.id.member_num)
	TextView memberNum;
	@InjectView(R.id.win_person)
	TextView winPerson;
	@InjectView(R.id.time_linearLayout)
	LinearLayout time_linearLayout;
	
	@InjectView(R.id.tv_day)
	TextView tv_day;
	@InjectView(R.id.tv_hour)
	TextView tv_hour;
	@InjectView(R.id.tv_minute)
	TextView tv_minute;
	@InjectView(R.id.tv_second)
	TextView tv_second;
	
	@InjectView(R.id.web)
	WebView web;
	@InjectView(R.id.test_linearlayout)
	RelativeLayout test_linearLayout;
	
	
	
	@InjectView(R.id.bottom_container)
	LinearLayout bottomContainer;
	@InjectView(R.id.go_buy)
	TextView go_buy;
	@InjectView(R.id.register_button)
	TextView registerButton;
	@InjectView(R.id.bottom_bar)
	FrameLayout bottom_bar;

	/**
	 * The share row in the title bar. onCreate makes it visible, and each of its three icons
	 * starts a different share path in onClick.
	 */
	@InjectView(R.id.title_share_imgs)
	LinearLayout title_share_imgs;
	@InjectView(R.id.right_image_qq)
	ImageView right_image_qq;
	@InjectView(R.id.right_image_weinxin)
	ImageView right_image_weinxin;
	@InjectView(R.id.right_image_friend)
	ImageView right_image_friend;

	/**
	 * Rebuilt by reloadUIData for the current item. Its pages read item.images directly, so it is
	 * only created after item is set.
	 */
	private PagerAdapter mPagerAdapter;
	/**
	 * Null until the first successful response. The pager adapter, the page listener and every
	 * click branch except back dereference it.
	 */
	private DiscoveryItem item;
	/**
	 * The topic id as it arrives in the intent extra. loadServerData sends it as the id parameter
	 * and also parses it as an int.
	 */
	private String sid;

	private int type = TYPE_MASSIVE_TEST;

	private static final int TYPE_MASSIVE_TEST = 1;

	/**
	 * There is one Timer per activity. After cancel() it rejects any further schedule call, so the
	 * countdown can be started only once. Leaving the screen cancels it.
	 */
	Timer timer = new Timer();
	long time;
	/**
	 * These four values are recomputed from time on every tick. They only mirror the four
	 * countdown text views.
	 */
	long day;
	long hours;
	long minutes;
	long second;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_massivetest_detail_qcl);
		// Injection has to follow setContentView, because the lookups search the content view.
		// Every view field is null before this line.
		ButterKnife.inject(this);

		initViewPagerLayout();

		title_share_imgs.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		right_image_qq.setOnClickListener(this);
		right_image_weinxin.setOnClickListener(this);
		right_image_friend.setOnClickListener(this);
		rightImage.setImageResource(R.drawable.title_right_more);
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setOnClickListener(this);
		// Without this extra, sid stays null, and Integer.parseInt in loadServerData then throws
		// NumberFormatException.
		if (getIntent().hasExtra("massive_test_item")) {
			sid = getIntent().getStringExtra("massive_test_item");
			type = TYPE_MASSIVE_TEST;
		}

		updateWebViewSettings(web, this);
		// The request goes out only after sid is read and the web view is configured, because the
		// response writes content into that web view.
		loadServerData();
	}

	private void initViewPagerLayout() {
		titleImagePager.setVisibility(View.VISIBLE);
		titlePagerContainer.setVisibility(View.VISIBLE);
		titleImagePager
				.setOnPageChangeListener(new TopOnPageChangeListener());

		// The casts assume the container's parent is a LinearLayout and the pager's parent is a
		// FrameLayout; any other parent throws ClassCastException. Both views get the same
		// screen-width by preferredImageHeight box, so the pager fills its container exactly.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titlePagerContainer
				.getLayoutParams();
		lp.width = Global.screenWidth;
		lp.height = Global.preferredImageHeight;
		titlePagerContainer.setLayoutParams(lp);

		FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) titleImagePager
				.getLayoutParams();
		lp2.width = Global.screenWidth;
		lp2.height = Global.preferredImageHeight;
		titleImagePager.setLayoutParams(lp2);
	}

	/**
	 * Fills every view from item, so it must run only after item is set, as the response handler
	 * does. It builds a new adapter, sets the texts and the button state, and then uses
	 * enroll_end_time to choose between the countdown and the win-person link.
	 */
	void reloadUIData() {
		mPagerAdapter = new PagerAdapter() {

			@Override
			public int getCount() {
				// A topic without images gives an empty pager, and the counter below then reads
				// 1/0.
				return item.images == null ? 0 : item.images.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// This works because instantiateItem returns the inflated page view itself as the
				// key object.
				return view == object;
			}

			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}

			@Override
			public Object instantiateItem(ViewGroup container,
					final int position) {
				// Pages are inflated lazily, one per position. The image is forced into the same
				// screen-width box as the pager, and a fixed query string is appended to the
				// stored URL before the image is loaded.
				String url = item.images[position];
				View v = getLayoutInflater().inflate(
						R.layout.spare_item_pager_item_view, container, false);
				ImageView image = (ImageView) v.findViewById(R.id.image);
				ViewGroup.LayoutParams p = image.getLayoutParams();
				p.width = Global.screenWidth;
				p.height = Global.preferredImageHeight;
				image.setLayoutParams(p);
				App.getInstance()
						.getImageLoader()
						.displayImage(
								url + "?imageMogr2/strip/interlace/1/format/webp",
								image, ImageLoaderOptions.options);
				container.addView(v);

				// position is final, so each page's listener opens the full-screen viewer on its
				// own image and passes the whole URL array along.
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent ii = new Intent(MassiveTestActivity.this,
								ViewImageActivity.class);
						ii.putExtra("urls", item.images);
						ii.putExtra("pos", position);
						startActivity(ii);
					}
				});

				return v;
			}
		};

		titleImagePager.setAdapter(mPagerAdapter);
		titleImagePager.setPageTransformer(true, new DepthPageTransformer());
		 top_text_num.setVisibility(View.VISIBLE);
		 // The counter starts at 1/N, and onPageSelected keeps the first number in step as the
		 // pages change.
		 top_text_num.setText("1/" + (item.images == null ? 0 : item.images.length));

		test_linearLayout.setVisibility(View.VISIBLE);
		webTitle.setText(item.title);
		testNum.setText("数量  " + item.member_max);
		testPrice.setText("价格  " + item.price);
		memberNum.setText("" + item.member_num);
		webviewSetContent(web, item.content);
		winPerson.setOnClickListener(this);

		bottom_bar.setVisibility(View.VISIBLE);
		// The button's look and label come from the topic's enrollment state. onActivityResult
		// overwrites them after a successful registration.
		registerButton.setBackgroundDrawable(getResources().getDrawable(
				item.getEnrollButtonBg()));
		registerButton.setText(item.getEnrollStatusPrompt2());
		registerButton.setTextColor(getResources().getColor(
				item.getEnrollStatusColor2()));
		registerButton.setOnClickListener(this);
		go_buy.setOnClickListener(this);

		// enroll_end_time is compared in seconds, which is why the millisecond clock is divided by
		// 1000.
		long current_time_seconds = System.currentTimeMillis() / 1000;

		// seconds left until enrollment ends; counted down once per second
		time = item.enroll_end_time - current_time_seconds;
		// With less than one second left, the countdown never starts: the timer is cancelled and
		// the win-person link replaces the time row.
		if (time < 1) {
			timer.cancel();
			time_linearLayout.setVisibility(View.GONE);
			winPerson.setVisibility(View.VISIBLE);
		} else {
			Utils.runOnUIThread(new Runnable() {

				@Override
				public void run() {
					// The task runs on the Timer's own thread and only posts the real work to the
					// UI thread, so time and the text views are only ever touched from that one
					// thread.
					TimerTask timerTask = new TimerTask() {

						@Override
						public void run() {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// Each tick first takes one second off and then splits what
									// remains. For time 90061: day = 1, the remainder 3661 gives
									// hours = 1, then 61 gives minutes = 1, and second = 1.
									time--;

									day = time / 24 / 3600;
									hours = (time % (24 * 3600)) / 3600;
									minutes = (time % (24 * 3600) % 3600) / 60;
									second = (time % (24 * 3600) % 3600) % 60;
									tv_day.setText(day + "");
									tv_hour.setText(hours + "");
									tv_minute.setText(minutes + "");
									tv_second.setText(second + "");

									// Once time drops below zero, the timer is cancelled so no
									// further tick is posted, and the win-person link replaces the
									// row.
									if (time < 0) {
										timer.cancel();
										time_linearLayout
												.setVisibility(View.GONE);
										winPerson.setVisibility(View.VISIBLE);
									}
								}
							});

						}

					};

					// A delay of 0 makes the first tick run at once, so the display starts one
					// second below the value computed above. Later ticks follow every 1000 ms.
					timer.schedule(timerTask, 0, 1000);

				}
			});

		}
	}

	/**
	 * Posts the topic request and tags it with the activity, so that onDestroy can cancel it by
	 * tag.
	 */
	void loadServerData() {
		String api = "http://api.service.example/topic";
		// LinkedHashMap keeps the parameters in insertion order, so id comes before act.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", sid);

		params.put("act", "topic_content_v1");

		// Parsed once here and captured by the listener, which stamps this value on the topic and
		// replaces whatever id the response carried.
		final int id = Integer.parseInt(sid);

		GsonRequest<DiscoveryItemResponse> request = new GsonRequest<DiscoveryItemResponse>(
				api, Request.Method.POST, DiscoveryItemResponse.class, true, params,
				new Response.Listener<DiscoveryItemResponse>() {
					@Override
					public void onResponse(DiscoveryItemResponse response) {
						dismissProgress();
						// On success, the topic is stored before reloadUIData, which reads it. On
						// failure, only the server's message is shown and item keeps its previous
						// value.
						if (response.isSuccess()) {
							item = response.data;
							item.id = id;

							reloadUIData();

							// Cleared first, so a repeated load replaces the avatar grid instead
							// of adding a second one.
							bottomContainer.removeAllViews();
							if (response.data.enroll_data != null
									&& response.data.enroll_data.length > 0) {
								bindEnrolledUserView(response.data);
							}

							if (TextUtils.isEmpty(item.buy_link)) {
								go_buy.setVisibility(View.GONE);
							} else {
								go_buy.setVisibility(View.VISIBLE);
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
	 * Inflates the avatar grid and fills up to six slots, each one seventh of the screen wide. On
	 * a 1080-pixel screen, for example, each avatar is 154 by 154 pixels.
	 */
	private void bindEnrolledUserView(DiscoveryItem item) {
		View view = getLayoutInflater().inflate(
				R.layout.enrolled_user_grid_view, bottomContainer, false);

		int count = item.enroll_data.length;
		int max = 6;

		int screen_width = getWindowManager().getDefaultDisplay().getWidth();
		int view_width = screen_width / 7;
		for (int i = 0; i < count && i < max; i++) {
			// avatar slots are named user1..user6 in the layout
			String id_name = "user" + (i + 1);
			// Slots are found by name at runtime. A name the layout lacks resolves to 0, and that
			// slot is skipped.
			int id = getResources().getIdentifier(id_name, "id",
					"com.galnera.yd");
			if (id > 0) {
				AvatarView userView = (AvatarView) view.findViewById(id);
				LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
						view_width, view_width);
				userView.setLayoutParams(lparams);
				App.getInstance()
						.getImageLoader()
						.displayImage(
								item.enroll_data[i].avatar
										+ "?imageMogr2/strip/interlace/1/format/webp",
								userView);
				userView.setVisibility(View.VISIBLE);
			}
		}
		// The more badge appears at six or more enrollees, including exactly six, and is 15 dp
		// narrower than an avatar. It shows member_num, or 1万+ above 10000: 12000 shows 1万+, while
		// 10000 shows 10000.
		if (count >= max) {
			TextView more = (TextView) view.findViewById(R.id.more);

			more.setVisibility(View.VISIBLE);
			int padding = Utils.dip2px(15);
			int more_width = view_width - padding;
			LinearLayout.LayoutParams TextViewParams = new LinearLayout.LayoutParams(
					more_width, more_width);
			more.setLayoutParams(TextViewParams);
			if (item.member_num > 10000) {
				more.setText("1万+");
			} else {
				more.setText("" + item.member_num);
			}

		}

		bottomContainer.addView(view);
	}

	@Override
	public void onClick(View v) {
		// Until the topic has loaded there is nothing to share: only back works.
		if (item == null && v.getId() != R.id.back) {
			return;
		}
		switch (v.getId()) {
		case R.id.win_person:
			Intent intent = new Intent(this, WinPersonActivityQcl.class);
			intent.putExtra("user_id", Integer.toString(item.id));
			startActivity(intent);
			break;
		case R.id.go_buy:
			String urls = item.buy_link;
			// buy_link is checked again at tap time. An empty link hides the button instead of
			// opening the browser.
			if (TextUtils.isEmpty(urls)) {
				go_buy.setVisibility(View.GONE);
			} else {
				go_buy.setVisibility(View.VISIBLE);
				
				
				Intent go_brows = new Intent(this, BrowserActivity.class);
				go_brows.putExtra("url", urls);
				startActivity(go_brows);
				
				// Records the buytest event with Umeng analytics each time a buy link is opened.
				MobclickAgent.onEvent(App.getInstance(), "buytest");
			}

			break;
		case R.id.register_button:
			// Registration goes ahead only for this exact combination of user_status, status and
			// apply_status. Any other state makes the tap do nothing.
			if (item.user_status == 3
					&& item.status == 1 && item.apply_status != 3) {
				if (Settings.isLoggedIn()) {
					Intent i = new Intent(MassiveTestActivity.this,
							AttendActivity.class);
					i.putExtra("article_id", Integer.toString(item.id));
					// Request code 0 is the value onActivityResult matches to switch the button to
					// its registered look.
					startActivityForResult(i, 0);
				} else {
					Utils.askLogIn(this);
				}
			}
			break;
		case R.id.back:
			finish();
			break;
		case R.id.right_image:
			// All four share branches follow this pattern. The cover image is loaded synchronously
			// on the AsyncTask's background thread, then the share helper runs in onPostExecute on
			// the UI thread with that bitmap, which may be null.
			new AsyncTask<Void, Void, Void>() {
				Bitmap bmp = null;
				@Override
				protected Void doInBackground(Void... params) {
					bmp = ImageLoader.getInstance().loadImageSync(item.image);
					return null;
				}

				@Override
				protected void onPostExecute(Void aVoid) {
					super.onPostExecute(aVoid);
					Utils.launchShareActivity(MassiveTestActivity.this,
							item.title,item.share_url,"topic",item.image,item.description, bmp);
				}
			}.execute();
			break;
		// Same pattern as above, but the bitmap goes to the QQ helper together with the inherited
		// mTencent client.
		case R.id.right_image_qq:
			new AsyncTask<Void, Void, Void>() {
				Bitmap bmp = null;
				@Override
				protected Void doInBackground(Void... params) {
					bmp = ImageLoader.getInstance().loadImageSync(item.image);
					return null;
				}

				@Override
				protected void onPostExecute(Void aVoid) {
					super.onPostExecute(aVoid);
					Utils.shareQQUtil(mTencent,MassiveTestActivity.this,
							item.title,item.share_url,item.image,item.description, bmp);
				}
			}.execute();
			
			
			break;
		// Same pattern, sharing to a WeChat chat through mWechatApi.
		case R.id.right_image_weinxin:
			new AsyncTask<Void, Void, Void>() {
				Bitmap bmp = null;
				@Override
				protected Void doInBackground(Void... params) {
					bmp = ImageLoader.getInstance().loadImageSync(item.image);
					return null;
				}

				@Override
				protected void onPostExecute(Void aVoid) {
					super.onPostExecute(aVoid);
					Utils.shareWeChatFriends(mWechatApi,
							item.title,item.share_url,item.image,item.description, bmp);
				}
			}.execute();
			break;
		// Same pattern, sharing to the WeChat timeline through mWechatApi.
		case R.id.right_image_friend:
			new AsyncTask<Void, Void, Void>() {
				Bitmap bmp = null;
				@Override
				protected Void doInBackground(Void... params) {
					bmp = ImageLoader.getInstance().loadImageSync(item.image);
					return null;
				}

				@Override
				protected void onPostExecute(Void aVoid) {
					super.onPostExecute(aVoid);
					Utils.shareWeChatTimeline(mWechatApi,
							item.title,item.share_url,item.image,item.description, bmp);
				}
			}.execute();
			

			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the registration screen changes the button. Cancelling
		// leaves the state that reloadUIData set.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				registerButton.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.cannot_register_bg));
				registerButton.setText("已报名");
				registerButton.setTextColor(getResources().getColor(
						R.color.gray4));
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A topic that arrives later would start the countdown on the cancelled Timer.
		mQueue.cancelAll(this);
		timer.cancel();
	}

	/**
	 * Shows progress after the request is queued. dismissProgress in the response handler hides it
	 * again.
	 */
	private void refresh() {
		loadServerData();
		showProgress();
	}

	class TopOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Turns the 0-based position into the displayed counter: position 2 of five images
			// reads 3/5. A page can only be selected once an adapter with pages exists, so item is
			// already set here.
			top_text_num.setText((position + 1) + "/" + item.images.length);
		}

	}
}
