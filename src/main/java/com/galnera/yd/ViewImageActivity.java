/*
 * Builds its view entirely in code: a black FrameLayout holding a ViewPager and a bottom-centred
 * position/count indicator. The adapter creates one ImageView per page on demand, loads its URL
 * through the app's image loader and removes the view when the pager drops it. A click on any
 * image closes the screen. The starting page is clamped into range, and the indicator is set for
 * it directly.
 */
package com.galnera.yd;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnera.yd.utils.ImageLoaderOptions;
import com.galnera.yd.utils.Utils;

/**
 * 看大图：extra "urls"（String[]）的图片左右翻页，从 "pos" 开始；点图片关闭。
 */
public class ViewImageActivity extends BaseActivity {
    private String[] urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urls = getIntent().getStringArrayExtra("urls");
        // A missing extra becomes an empty array, so the adapter reports zero pages instead of
        // failing on length.
        if (urls == null) {
            urls = new String[0];
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        root.addView(pager);
        final TextView indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = Utils.dip2px(20);
        root.addView(indicator, lp);
        setContentView(root);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its ImageView itself, so identity comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ViewImageActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(image);
                App.getInstance().getImageLoader().displayImage(urls[position], image, ImageLoaderOptions.options);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Shows a 1-based position: index 2 of 5 pages reads 3/5.
                indicator.setText((position + 1) + "/" + urls.length);
            }
        });
        // Clamps pos into 0..length-1: pos 7 with 3 urls gives 2, a negative pos gives 0, and with
        // no urls min gives -1, which max lifts to 0.
        int pos = Math.max(0, Math.min(getIntent().getIntExtra("pos", 0), urls.length - 1));
        pager.setCurrentItem(pos);
        // Selecting the page already current reports no page change, so the opening text is
        // written here; with no urls it stays empty.
        indicator.setText(urls.length == 0 ? "" : (pos + 1) + "/" + urls.length);
    }
}
