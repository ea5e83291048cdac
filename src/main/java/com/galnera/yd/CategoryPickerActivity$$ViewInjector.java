/*
 * Binds the views of CategoryPickerActivity to its fields by resource id. inject fills every field
 * from the given source, and reset sets each one back to null. inject must therefore run before
 * any field is read.
 */
package com.galnera.yd;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class CategoryPickerActivity$$ViewInjector {
  /**
   * Each view is looked up by id through the finder; the string names the field to report if a
   * required view is missing. The view is then cast to the field's declared type.
   */
  public static void inject(ButterKnife.Finder finder, final CategoryPickerActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = (ImageView) view;
    view = finder.findRequiredView(source, R.id.left_text, "field 'leftText'");
    target.leftText = (TextView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.right_image, "field 'rightImage'");
    target.rightImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.right_text, "field 'rightText'");
    target.rightText = (TextView) view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (ListView) view;

  }

  public static void reset(CategoryPickerActivity target) {
    target.back = null;
    target.leftText = null;
    target.title = null;
    target.rightImage = null;
    target.rightText = null;
    target.list = null;
  }
}
