/*
 * A vertical card built entirely in code. The constructor adds a cropped image and a title capped
 * at two lines. setArticle later sizes the image, fills both views and keeps the article. The
 * click handler opens the kept article, so a tap before setArticle does nothing.
 */
package com.galnera.yd.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnera.yd.App;
import com.galnera.yd.HomeDetailActivity;
import com.galnera.yd.R;
import com.galnera.yd.net.model.ArticleItem;
import com.galnera.yd.utils.ImageLoaderOptions;

/**
 * A related article: its image above its title; a tap opens it in HomeDetailActivity. The image
 * and title views are built here.
 */
public class ArticleView extends LinearLayout implements View.OnClickListener {

    private final ImageView mImage;
    private final TextView mTitle;
    /**
     * Stays null until setArticle runs.
     */
    private ArticleItem mArticle;

    @SuppressWarnings("deprecation")
    public ArticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The LinearLayout.LayoutParams set here are what setArticle later casts and resizes.
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTitle = new TextView(context);
        mTitle.setMaxLines(2);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setTextSize(14);
        mTitle.setTextColor(getResources().getColor(R.color.gray5));
        // A 6dp top gap, truncated to whole pixels: at density 2 it is 12 px.
        mTitle.setPadding(0, (int) (6 * getResources().getDisplayMetrics().density), 0, 0);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
    }

    /** Shows the article with its image at the given size in pixels (a width of 0 or less keeps the row's width). */
    public void setArticle(ArticleItem article, int imageWidth, int imageHeight) {
        mArticle = article;
        LayoutParams lp = (LayoutParams) mImage.getLayoutParams();
        // With imageWidth 0 and imageHeight 0 the image fills the row's width and its height
        // follows the loaded picture.
        lp.width = imageWidth > 0 ? imageWidth : LayoutParams.MATCH_PARENT;
        lp.height = imageHeight > 0 ? imageHeight : LayoutParams.WRAP_CONTENT;
        mImage.setLayoutParams(lp);
        mTitle.setText(article.title);
        App.getInstance().getImageLoader().displayImage(article.image + "?imageMogr2/strip/interlace/1/format/webp",
                mImage, ImageLoaderOptions.options);
    }

    @Override
    public void onClick(View v) {
        if (mArticle != null) {
            Intent intent = new Intent(getContext(), HomeDetailActivity.class);
            // The id goes as a string under "discovery_item", the key DiscoveryViewHolder.openItem
            // also uses for docs.
            intent.putExtra("discovery_item", Integer.toString(mArticle.id));
            getContext().startActivity(intent);
        }
    }
}
