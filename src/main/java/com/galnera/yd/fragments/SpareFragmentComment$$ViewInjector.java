/*
 * Binds this fragment's two views by id: inject finds the required list and reload views in the
 * source and stores them in the target's fields, and reset clears both fields.
 */
package com.galnera.yd.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.galnera.yd.R;
import com.galnera.yd.api.lib.waterListlib.WaterDropListView;

public class SpareFragmentComment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SpareFragmentComment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (WaterDropListView) view;
    view = finder.findRequiredView(source, R.id.reLoadView, "field 'reLoadView'");
    target.reLoadView = (LinearLayout) view;
  }

  /**
   * Reached through ButterKnife.reset in onDestroyView, after which list and reLoadView stay null
   * until the next inject.
   */
  public static void reset(SpareFragmentComment target) {
    target.list = null;
    target.reLoadView = null;
  }
}
