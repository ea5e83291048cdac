/*
 * Copies the back button, confirm text and the name, price and purchase-channel input fields from
 * an inflated layout into CategoryPickerActivityQcl. inject must follow setContentView, because
 * every lookup is required and fails if an id is absent. reset then nulls all five fields.
 */
package com.galnera.yd;

import android.view.View;

import butterknife.ButterKnife;

public class CategoryPickerActivityQcl$$ViewInjector {
  /**
   * The casts assume each id's view in picker_activity is of the declared widget type.
   */
  public static void inject(ButterKnife.Finder finder, final com.galnera.yd.CategoryPickerActivityQcl target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.text_ok, "field 'text_ok'");
    target.text_ok = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.name_edit, "field 'name_edit'");
    target.name_edit = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.price_edit, "field 'price_edit'");
    target.price_edit = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.buy_channel_edit, "field 'buy_channel_edit'");
    target.buy_channel_edit = (android.widget.EditText) view;
  }

  /**
   * This leaves the activity without views, so its click handling must not run afterwards.
   */
  public static void reset(com.galnera.yd.CategoryPickerActivityQcl target) {
    target.back = null;
    target.text_ok = null;
    target.name_edit = null;
    target.price_edit = null;
    target.buy_channel_edit = null;
  }
}
