/*
 * Fills a MessageSystemActivity.ViewHolder with the five views of one message row and later clears
 * them. inject looks up each id in the given source through the Finder's findRequiredView, which
 * fails on a missing view, and casts the result to the field's type. reset sets the same fields to
 * null. The holder's constructor reaches this through ButterKnife.inject.
 */
package com.galnera.yd;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MessageSystemActivity$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MessageSystemActivity.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (TextView) view;
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = (TextView) view;
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_unreade_num, "field 'text_unreade_num'");
    target.text_unreade_num = (TextView) view;
  }

  public static void reset(MessageSystemActivity.ViewHolder target) {
    target.container = null;
    target.name = null;
    target.time = null;
    target.content = null;
    target.text_unreade_num = null;
  }
}
