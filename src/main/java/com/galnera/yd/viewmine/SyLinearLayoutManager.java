package com.galnera.yd.viewmine;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

/**
 * A horizontal row of square cells, each one visibleCount-th of the row's width (the publish
 * screen's photo row shows 4 photos at a time and scrolls sideways for more). The row's height
 * wraps the cells.
 */
public class SyLinearLayoutManager extends LinearLayoutManager {

    private final int mVisibleCount;

    public SyLinearLayoutManager(Context context, int visibleCount) {
        super(context, HORIZONTAL, false);
        mVisibleCount = Math.max(1, visibleCount);
    }

    @Override
    public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width > 0) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            lp.width = width / mVisibleCount - lp.leftMargin - lp.rightMargin;
            lp.height = lp.width;
        }
        super.measureChildWithMargins(child, widthUsed, heightUsed);
    }
}
