/*
 * Copies the back button, title text and pull-to-refresh list from an inflated layout into
 * BannerOldDetailActivity's fields, then clears them on reset. Each lookup is required, so inject
 * must run after the layout is set.
 */
package com.galnera.yd;

import android.view.View;

import butterknife.ButterKnife;

public class BannerOldDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.galnera.yd.BannerOldDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.list_out, "field 'list_out'");
    target.list_out = (com.handmark.pulltorefresh.library.PullToRefreshListView) view;
  }

  /**
   * The activity's null checks on list_out detect that this reset has run.
   */
  public static void reset(com.galnera.yd.BannerOldDetailActivity target) {
    target.back = null;
    target.title = null;
    target.list_out = null;
  }
}
