/*
 * Binds a list row's image and caption views into a BannerOldDetailActivity.ViewHolder, and clears
 * them on reset.
 */
package com.galnera.yd;

import android.view.View;

import butterknife.ButterKnife;

public class BannerOldDetailActivity$ViewHolder$$ViewInjector {
  /**
   * source is the row view handed to the holder, so both ids must exist in the row layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.galnera.yd.BannerOldDetailActivity.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = (android.widget.TextView) view;
  }

  public static void reset(com.galnera.yd.BannerOldDetailActivity.ViewHolder target) {
    target.image = null;
    target.content = null;
  }
}
