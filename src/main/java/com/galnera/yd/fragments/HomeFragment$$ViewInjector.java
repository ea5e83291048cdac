/*
 * Binds the five views of the home screen into a HomeFragment and clears them again: inject looks
 * up each view by its resource id in the given source and casts it to the field's type, and reset
 * sets the same fields back to null so the fragment keeps no views once its layout is gone.
 */
package com.galnera.yd.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.galnera.yd.R;

public class HomeFragment$$ViewInjector {
  /**
   * Each lookup is required, so a missing id makes the finder fail with the quoted field name, and
   * a view of another class fails at the cast.
   */
  public static void inject(ButterKnife.Finder finder, final com.galnera.yd.fragments.HomeFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.right_image_title, "field 'right_image_title'");
    target.right_image_title = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (com.galnera.yd.api.lib.waterListlib.WaterDropListView) view;
    view = finder.findRequiredView(source, R.id.reLoadView, "field 'reLoadView'");
    target.reLoadView = (android.widget.LinearLayout) view;
  }

  public static void reset(com.galnera.yd.fragments.HomeFragment target) {
    target.back = null;
    target.title = null;
    target.right_image_title = null;
    target.list = null;
    target.reLoadView = null;
  }
}
