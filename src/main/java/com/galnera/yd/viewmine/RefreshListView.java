/*
 * Extends ListView with pull-down refresh and load-more at the bottom. A header and a footer are
 * inflated, measured and hidden with a negative top padding equal to their height. Dragging at the
 * top shrinks the header's padding and moves it through three states, and releasing past full
 * height starts a refresh through OnRefreshingListener. Reaching the last row reveals the footer
 * and asks the listener for more. The caller ends each cycle with refreshFinished or
 * loadMoreFinished, which hide the views again and clear the state that otherwise blocks further
 * pulls or loads.
 */
package com.galnera.yd.viewmine;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.galnera.yd.R;
import com.galnera.yd.utils.Utils;

/**
 * ListView可以下拉刷新
 */
public class RefreshListView extends ListView {

	private static final int PULLDOWN_STATE = 0; // 下拉刷新状态
	private static final int RELEASE_STATE = 1; // 松开刷新状态
	private static final int REFRESHING_STATE = 2; // 正在刷新状态

	@InjectView(R.id.pb_refreshheader_progress)
	ProgressBar pb_refreshheader_progress;
	@InjectView(R.id.tv_refreshheader_state)
	TextView tv_refreshheader_state;

	private View header; // 下拉刷新头
	private View footer; // 上拉加载更多布局
	private int headerHeight; // 头的高度
	private int footerHeight; // 脚的高度
	/**
	 * -1 means no start point is recorded yet; ACTION_UP restores it so the next drag measures
	 * from scratch.
	 */
	private int downY = -1; // 按下的Y
	private int current_state = PULLDOWN_STATE; // 当前状态
	private OnRefreshingListener mListener; // 回调接口
	private Handler handler = new Handler(); // handler对象

	// 定义两个动画
	private RotateAnimation up; // 箭头向上的动画
	private RotateAnimation down; // 箭头向下的动画

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(); // 初始化下拉刷新头
		initFooter(); // 初始化上拉加载更多
		initAnimation(); // 初始化动画
	}

	/**
	 * 初始化上拉加载更多
	 */
	private void initFooter() {
		footer = View.inflate(getContext(), R.layout.refresh_footer, null);
		// measure(0, 0) passes UNSPECIFIED specs of size zero, so the measured height is the
		// layout's natural height; a top padding of minus that height then pushes the view out of
		// sight.
		footer.measure(0, 0);
		footerHeight = footer.getMeasuredHeight();
		footer.setPadding(0, -footerHeight, 0, 0);
		addFooterView(footer);
		setOnScrollListener(new MyOnScrollListener());
	}

	class MyOnScrollListener implements OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Checking only when scrolling settles or flings, not on every scroll frame, keeps the
			// load from firing repeatedly; isLoadMore also blocks a second trigger until
			// loadMoreFinished clears it.
			if (SCROLL_STATE_FLING == scrollState || scrollState == SCROLL_STATE_IDLE) {
				// 说明状态停止或者惯性滑动
				// 如果当前最后可见条目等于总条目数-1，说明已经到底了
				if (getLastVisiblePosition() == getCount() - 1 && !isLoadMore) {
					isLoadMore = true;
					footer.setPadding(0, 0, 0, 0);
					setSelection(getCount());
					if (mListener != null) {
						mListener.onLoadingMore();
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// 当滚动的时候会回调
		}
	}

	private boolean isLoadMore = false; // 记录上拉状态

	@SuppressWarnings("unused")
	private void test() {
		setOnRefreshingListener(new OnRefreshingListener() {

			@Override
			public void onRefreshing() {
				// 正在刷新，该方法执行在主线程
				// 加载数据,在子线程中，由于加载数据是一个耗时的操作
				new Thread() {
					public void run() {
						try {
							System.out.println("开始刷新业务");
							Thread.sleep(3000);
							System.out.println("开始刷新业务完成");
							handler.post(new Runnable() {
								@Override
								public void run() {
								};
							});
						} catch (InterruptedException e) {
						}
					};
				}.start();
			}

			@Override
			public void onLoadingMore() {
				// 加载更多
				new Thread() {
					public void run() {
						try {
							System.out.println("开始加载更多");
							Thread.sleep(3000);
							System.out.println("开始加载更多完成");
							handler.post(new Runnable() {

								@Override
								public void run() {
									// 加载更多完成，状态改变
									loadMoreFinished();
								}
							});
						} catch (InterruptedException e) {
						}
					};
				}.start();
			}
		});
	}

	/**
	 * 初始化动画
	 */
	private void initAnimation() {
		// Both rotations pivot on the view's centre and last 500 ms; fillAfter keeps the end
		// angle, and down continues from -180 to -360 so the two together make a full turn.
		up = new RotateAnimation(0f, -180f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,
				0.5f);
		up.setDuration(500);
		up.setFillAfter(true);
		down = new RotateAnimation(-180f, -360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		down.setFillAfter(true);
		down.setDuration(500);
	}

	/**
	 * 初始化头布局
	 */
	private void initHeader() {
		header = View.inflate(getContext(), R.layout.refresh_header, null);
		ButterKnife.inject(this, header);
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		header.setPadding(0, -headerHeight, 0, 0);
		this.addHeaderView(header);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = (int) ev.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			// 表示当前第一个可见条目必须是0；正在刷新时不再下拉
			if (getFirstVisiblePosition() == 0 && current_state != REFRESHING_STATE) {
				if (downY == -1) {
					downY = (int) ev.getY();
				}
				int moveY = (int) ev.getY();
				// Worked case with headerHeight 100: a drag of 60 px gives padding -40 and stays
				// PULLDOWN; a drag of 130 gives padding 30, the header is fully shown and the
				// state becomes RELEASE.
				int diff = moveY - downY;
				if (diff > 0) {
					int headerPadding = diff - headerHeight;
					if (headerPadding >= 0 && current_state != RELEASE_STATE) {
						// 完全展示出来 ,切换成松开刷新
						current_state = RELEASE_STATE;
						changeState(current_state);
						System.out.println("切换到松开刷新");
					} else if (headerPadding < 0 && current_state != PULLDOWN_STATE) {
						current_state = PULLDOWN_STATE;
						System.out.println("切换到下拉刷新");
						changeState(current_state);
					}
					header.setPadding(0, headerPadding, 0, 0);
					// Consuming the move keeps ListView from scrolling its rows while the header
					// is pulled; upward or zero drags fall through to normal scrolling.
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:

			downY = -1;
			// Released before full height, the header snaps back out of sight; released past it,
			// the header is pinned fully open, the state becomes REFRESHING and the listener is
			// told.
			if (current_state == PULLDOWN_STATE) {
				// 重置头
				header.setPadding(0, -headerHeight, 0, 0);
			} else if (current_state == RELEASE_STATE) {
				current_state = REFRESHING_STATE;
				changeState(current_state);
				System.out.println("切换到正在刷新");
				header.setPadding(0, 0, 0, 0);
				if (mListener != null) {
					mListener.onRefreshing();
				}
			}
			break;

		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 切换状态
	 * 
	 * @param currentState
	 */
	private void changeState(int currentState) {
		switch (currentState) {
		case PULLDOWN_STATE:
			tv_refreshheader_state.setText("下拉刷新");
			pb_refreshheader_progress.setVisibility(View.INVISIBLE);
			break;
		// Only the label changes here; the progress bar keeps whatever visibility the previous
		// state left.
		case RELEASE_STATE:
			tv_refreshheader_state.setText("松开刷新");
			break;
		case REFRESHING_STATE:
			tv_refreshheader_state.setText("正在刷新");
			pb_refreshheader_progress.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	/**
	 * 设置监听
	 * 
	 * @param listener
	 */
	public void setOnRefreshingListener(OnRefreshingListener listener) {
		mListener = listener;
	}

	/**
	 * 正在刷新事件
	 * 
	 */
	public static interface OnRefreshingListener {
		public void onRefreshing();

		public void onLoadingMore();
	}

	/**
	 * 刷新完毕
	 */
	public void refreshFinished(boolean isSuccess) {
		tv_refreshheader_state.setText("下拉刷新");
		pb_refreshheader_progress.setVisibility(View.INVISIBLE);
		header.setPadding(0, -headerHeight, 0, 0);
		current_state = PULLDOWN_STATE;
		if (!isSuccess) {
			Utils.showToast("请检查网络");
		}
	}

	/**
	 * 加载更过完成
	 */
	public void loadMoreFinished() {
		isLoadMore = false;
		footer.setPadding(0, -footerHeight, 0, 0);
	}

}
