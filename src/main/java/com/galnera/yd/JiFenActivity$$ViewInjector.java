/*
 * Binds JiFenActivity's back button, title, right-hand text and pull-to-refresh list into its
 * fields, and each of these views must exist. reset nulls them again, and JiFenActivity calls it
 * in onDestroy before it cancels its requests.
 */
package com.galnera.yd;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class JiFenActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, JiFenActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.right_text, "field 'rightText'");
    target.rightText = (TextView) view;
    // This is the pull-to-refresh wrapper. The activity gets the inner ListView from it
    // separately.
    view = finder.findRequiredView(source, R.id.list_out, "field 'list_out'");
    target.list_out = (PullToRefreshListView) view;
  }

  public static void reset(JiFenActivity target) {
    target.back = null;
    target.title = null;
    target.rightText = null;
    target.list_out = null;
  }
}
