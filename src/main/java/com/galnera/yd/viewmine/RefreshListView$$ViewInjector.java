/*
 * Binds the pull-to-refresh header's progress bar and state label onto a RefreshListView: inject
 * looks up each view by id in the source and casts it into the target's field, and reset sets both
 * fields back to null.
 */
package com.galnera.yd.viewmine;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galnera.yd.R;

public class RefreshListView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.galnera.yd.viewmine.RefreshListView target, Object source) {
    View view;
    // The quoted field name is the description findRequiredView uses when the id cannot be found
    // in the source.
    view = finder.findRequiredView(source, R.id.pb_refreshheader_progress, "field 'pb_refreshheader_progress'");
    target.pb_refreshheader_progress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.tv_refreshheader_state, "field 'tv_refreshheader_state'");
    target.tv_refreshheader_state = (TextView) view;
  }

  public static void reset(com.galnera.yd.viewmine.RefreshListView target) {
    target.pb_refreshheader_progress = null;
    target.tv_refreshheader_state = null;
  }
}
