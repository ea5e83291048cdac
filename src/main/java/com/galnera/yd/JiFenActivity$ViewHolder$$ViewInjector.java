/*
 * Binds the three TextViews of one history row (type, time and amount) into a
 * JiFenActivity.ViewHolder when the holder is built. Each view must exist in the row layout, and
 * reset nulls all three.
 */
package com.galnera.yd;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class JiFenActivity$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, JiFenActivity.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.jifen_type, "field 'jifen_type'");
    target.jifen_type = (TextView) view;
    view = finder.findRequiredView(source, R.id.jifen_time, "field 'jifen_time'");
    target.jifen_time = (TextView) view;
    view = finder.findRequiredView(source, R.id.jifen_num, "field 'jifen_num'");
    target.jifen_num = (TextView) view;
  }

  public static void reset(JiFenActivity.ViewHolder target) {
    target.jifen_type = null;
    target.jifen_time = null;
    target.jifen_num = null;
  }
}
