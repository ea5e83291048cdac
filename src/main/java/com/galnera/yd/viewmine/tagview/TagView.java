/*
 * A wrapping flow layout for tags. addTag records the Tag and adds a styled TextView child in the
 * same order. onMeasure walks the children to find the wrapped width and height, and onLayout
 * repeats the same wrapping rule to place them. Each label's click listener reports the tag and
 * the index it had when added. removeAllTags clears the tags and the children together.
 */
package com.galnera.yd.viewmine.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows tags as tappable rounded labels laid out left to right, wrapping onto new lines.
 */
public class TagView extends ViewGroup {

    private static final int DEFAULT_BG_COLOR = 0xffeeeeee;

    /**
     * Kept in step with the child views: each tag's index here is its label's child index.
     */
    private final List<Tag> mTags = new ArrayList<>();
    /**
     * The spacing and paddings are converted from dp to pixels once, in the constructor.
     */
    private final int mSpacing;
    private final int mPadH;
    private final int mPadV;
    private OnTagClickListener mClickListener;

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = dp(8);
        mPadH = dp(10);
        mPadV = dp(5);
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 8dp at density 1.5 gives 12.5, cast to 12.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mClickListener = listener;
    }

    @SuppressWarnings("deprecation")
    public void addTag(final Tag tag) {
        // The size before adding equals the new tag's index; the listener captures it.
        final int position = mTags.size();
        mTags.add(tag);
        TextView label = new TextView(getContext());
        label.setText(tag.text);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.tagTextSize);
        label.setTextColor(tag.tagTextColor);
        label.setGravity(Gravity.CENTER);
        label.setSingleLine(true);
        label.setPadding(mPadH, mPadV, mPadH, mPadV);
        if (tag.background != null) {
            label.setBackgroundDrawable(tag.background);
        } else {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(DEFAULT_BG_COLOR);
            bg.setCornerRadius(dp(tag.radius));
            label.setBackgroundDrawable(bg);
        }
        label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after tags are added.
                if (mClickListener != null) {
                    mClickListener.onTagClick(tag, position);
                }
            }
        });
        addView(label);
    }

    public void removeAllTags() {
        mTags.clear();
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified width means no limit, so all tags stay on one line.
        int limit = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // AT_MOST caps each label at the row width; the max guards against padding larger than the
        // given size.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, limit), MeasureSpec.AT_MOST);
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The x > 0 test keeps the first tag of a line there even when it is wider than the
            // limit. For example, with limit 100, spacing 8 and widths 40, 40, 30: x reaches 48,
            // then 96, and 96 + 30 > 100 wraps the third tag.
            if (x > 0 && x + child.getMeasuredWidth() > limit) {
                height += lineHeight + mSpacing;
                x = 0;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth();
            // The width is taken before the trailing spacing is added, so the gap after the last
            // tag on a line is not counted.
            width = Math.max(width, x);
            x += mSpacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The last line's height is added with no spacing after it.
        height += lineHeight;
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Positions here include the left padding, so this right edge gives the same usable width
        // as onMeasure's limit.
        int limit = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The same wrap rule as onMeasure, so the lines placed here match the measured height.
            if (x > getPaddingLeft() && x + w > limit) {
                x = getPaddingLeft();
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
