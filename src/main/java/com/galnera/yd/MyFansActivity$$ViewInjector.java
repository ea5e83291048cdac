/*
 * Binds MyFansActivity's back button, title, user list and empty-list notice to its layout and
 * later clears them. inject fetches each by id through the Finder's findRequiredView, which fails
 * when the view is absent, and casts it. The list comes from myfans_list and the notice from
 * no_fans. reset sets all four fields to null.
 */
package com.galnera.yd;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MyFansActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyFansActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.myfans_list, "field 'list'");
    target.list = (ListView) view;
    view = finder.findRequiredView(source, R.id.no_fans, "field 'noFans'");
    target.noFans = (TextView) view;
  }

  public static void reset(MyFansActivity target) {
    target.back = null;
    target.title = null;
    target.list = null;
    target.noFans = null;
  }
}
