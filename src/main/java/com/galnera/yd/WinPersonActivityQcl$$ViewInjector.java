/*
 * Binds the back button, title, list and empty-state text of a WinPersonActivityQcl by resource
 * id, and reset clears them again. The list field takes the view with id myfans_list and noFans
 * the view with id no_fans, matching the activity_my_fans layout the activity inflates.
 */
package com.galnera.yd;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class WinPersonActivityQcl$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.galnera.yd.WinPersonActivityQcl target, Object source) {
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
  public static void reset(com.galnera.yd.WinPersonActivityQcl target) {
    target.back = null;
    target.title = null;
    target.list = null;
    target.noFans = null;
  }
}
