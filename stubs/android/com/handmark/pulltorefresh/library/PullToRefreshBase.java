/*
 * Stand-in for PullToRefreshBase of the Android-PullToRefresh library (com.handmark.pulltorefresh),
 * which no reachable registry serves. Only what the app calls: a vertical box with a status line
 * above and below the refreshable view. INIT_REFRESHING, or a pull down past a threshold while the
 * view is at its top, starts a pull-down refresh; the subclass starts a pull-up refresh at the end
 * (Mode.BOTH, once per load); onRefreshComplete ends either.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum State { RESET, REFRESHING, INIT_REFRESHING }

    public enum Mode { PULL_FROM_START, BOTH }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final TextView mHeader;
    private final TextView mFooter;
    private final float mThreshold;
    private State mState = State.RESET;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private float mDownY;
    private boolean mPulling;
    /** Item count at the last pull-up; the same end does not load twice (e.g. after a failure). */
    private int mEndCount = -1;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mThreshold = 60 * getResources().getDisplayMetrics().density;
        mHeader = statusLine(context);
        mFooter = statusLine(context);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView statusLine(Context context) {
        TextView line = new TextView(context);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        line.setPadding(pad, pad, pad, pad);
        line.setGravity(Gravity.CENTER);
        line.setTextColor(Color.GRAY);
        line.setTextSize(13);
        line.setVisibility(GONE);
        return line;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first item at the top. */
    protected abstract boolean isReadyForPullStart();

    /** Called after a refresh ends: the subclass starts a pull-up if its end is in view. */
    protected abstract void checkEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final boolean isRefreshing() {
        return mState != State.RESET;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    /** RESET ends a refresh; any other state shows the refreshing header and calls onPullDownToRefresh. */
    public final void setState(State state, boolean... params) {
        if (state == State.RESET) {
            onRefreshComplete();
        } else {
            refresh(true);
        }
    }

    public final void onRefreshComplete() {
        mState = State.RESET;
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
        post(new Runnable() {
            @Override
            public void run() {
                checkEnd();
            }
        });
    }

    /** Starts a pull-up refresh when the end (holding count items) is reached in Mode.BOTH. */
    protected final void pullFromEnd(int count) {
        if (mMode == Mode.BOTH && mState == State.RESET && count != mEndCount) {
            mEndCount = count;
            refresh(false);
        }
    }

    private void refresh(boolean fromStart) {
        mState = State.REFRESHING;
        TextView line = fromStart ? mHeader : mFooter;
        line.setText(fromStart ? "正在刷新..." : "正在加载...");
        line.setVisibility(VISIBLE);
        if (fromStart) {
            mEndCount = -1;
        }
        if (mListener != null) {
            if (fromStart) {
                mListener.onPullDownToRefresh(this);
            } else {
                mListener.onPullUpToRefresh(this);
            }
        }
    }

    /** Watches the gesture without taking it from the refreshable view. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = mState == State.RESET && isReadyForPullStart();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPulling && mState == State.RESET) {
                    mHeader.setText(dy >= mThreshold ? "松开刷新" : "下拉刷新");
                    mHeader.setVisibility(dy > 0 ? VISIBLE : GONE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling && mState == State.RESET) {
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy >= mThreshold) {
                        refresh(true);
                    } else {
                        mHeader.setVisibility(GONE);
                    }
                }
                mPulling = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
