/*
 * Looks up the required view with id list in the given source and stores it in the fragment's list
 * field, failing if it is absent; reset clears that field.
 */
package com.galnera.yd.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnera.yd.R;

public class MyAttentionUserFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyAttentionUserFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (PullToRefreshListView) view;
  }

  public static void reset(MyAttentionUserFragment target) {
    target.list = null;
  }
}
