package com.galnera.yd.api.lib.waterListlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnera.yd.R;

/**
 * A ListView with pull-down refresh and a load-more footer. Dragging down past a threshold while
 * the list is at its top shows a "refreshing" header and calls onRefresh until stopRefresh();
 * with pull-load enabled, tapping the footer or scrolling to the end calls onLoadMore until
 * stopLoadMore(). Header and footer are plain text rows built in code.
 */
public class WaterDropListView extends ListView implements AbsListView.OnScrollListener {

    public interface IWaterDropListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** Drag distance (in dp of header height) at which a release starts a refresh. */
    private static final int THRESHOLD_DP = 56;
    /** The header follows the finger at half its speed. */
    private static final float DRAG_RATE = 0.5f;

    private IWaterDropListViewListener mListener;
    private final TextView mHeaderText;
    private final TextView mFooterText;
    private final int mThreshold;
    private float mLastY = -1;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mPullLoadEnable;

    public WaterDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThreshold = (int) (THRESHOLD_DP * context.getResources().getDisplayMetrics().density);

        LinearLayout header = new LinearLayout(context);
        mHeaderText = makeText(context);
        header.addView(mHeaderText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        mFooterText = makeText(context);
        mFooterText.setText(R.string.water_list_load_more);
        mFooterText.setVisibility(View.GONE);
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(mFooterText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mThreshold));
        addFooterView(footer, null, false);

        super.setOnScrollListener(this);
    }

    private static TextView makeText(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(14);
        text.setTextColor(0xff888888);
        return text;
    }

    public void setWaterDropListViewListener(IWaterDropListViewListener listener) {
        mListener = listener;
    }

    /** Shows (true) or hides the load-more footer. */
    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
        if (!enable) {
            stopLoadMore();
        }
    }

    public void stopRefresh() {
        mRefreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterText.setText(R.string.water_list_load_more);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderText.getLayoutParams();
        lp.height = Math.max(0, height);
        mHeaderText.setLayoutParams(lp);
        if (!mRefreshing) {
            mHeaderText.setText(lp.height >= mThreshold ? R.string.water_list_release : R.string.pull_refresh);
        }
    }

    private void startRefresh() {
        mRefreshing = true;
        setHeaderHeight(mThreshold);
        mHeaderText.setText(R.string.water_list_refreshing);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!mPullLoadEnable || mLoading || mRefreshing) {
            return;
        }
        mLoading = true;
        mFooterText.setText(R.string.loading_more);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    /** True when the first row (the refresh header) is on screen and not scrolled off. */
    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE: {
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float dy = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int height = mHeaderText.getLayoutParams().height;
                if (!mRefreshing && atTop() && (dy > 0 || height > 0)) {
                    setHeaderHeight(height + (int) (dy * DRAG_RATE));
                    setSelection(0);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                int pulled = mHeaderText.getLayoutParams().height;
                if (!mRefreshing && pulled > 0) {
                    if (pulled >= mThreshold && ev.getAction() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                    // the list saw no move, so an UP here would click the row under the finger
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only lists holding rows of their own load more: header and footer alone do not count.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
