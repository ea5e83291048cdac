/*
 * Connects MessageSystemActivity's five view fields to its layout and later disconnects them.
 * inject asks the ButterKnife Finder for each view by id from the given source. It uses
 * findRequiredView, which fails when a view is absent, and casts each result to the field's type.
 * reset sets the same five fields to null so the activity no longer holds the views.
 */
package com.galnera.yd;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galnera.yd.api.lib.waterListlib.WaterDropListView;

public class MessageSystemActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MessageSystemActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = (ImageView) view;
    view = finder.findRequiredView(source, R.id.system_message, "field 'system_message'");
    target.system_message = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty = (TextView) view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (WaterDropListView) view;
  }

  public static void reset(MessageSystemActivity target) {
    target.title = null;
    target.back = null;
    target.system_message = null;
    target.empty = null;
    target.list = null;
  }
}
