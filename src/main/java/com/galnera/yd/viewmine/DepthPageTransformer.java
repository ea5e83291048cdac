package com.galnera.yd.viewmine;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The depth page transform: a page moving left slides away as usual, a page coming from the right
 * fades in and grows from 75% while staying in place.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        if (position < -1) {
            // off screen to the left
            view.setAlpha(0);
        } else if (position <= 0) {
            // the current page, moving left: default slide
            view.setAlpha(1);
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);
        } else if (position <= 1) {
            // the next page: fade in, cancel the slide, scale up
            view.setAlpha(1 - position);
            view.setTranslationX(pageWidth * -position);
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else {
            // off screen to the right
            view.setAlpha(0);
        }
    }
}
