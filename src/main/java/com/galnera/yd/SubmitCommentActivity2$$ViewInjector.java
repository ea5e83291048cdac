/*
 * Binds the four views a SubmitCommentActivity2 uses, by resource id: inject looks each one up in
 * source through the finder and casts it to its field's type, and reset sets the same four fields
 * back to null so the activity stops holding them.
 */
package com.galnera.yd;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

public class SubmitCommentActivity2$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.galnera.yd.SubmitCommentActivity2 target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = view;
    view = finder.findRequiredView(source, R.id.background, "field 'background'");
    target.background = view;
    view = finder.findRequiredView(source, R.id.submit_button, "field 'submitButton'");
    target.submitButton = (ImageView) view;
    view = finder.findRequiredView(source, R.id.edit, "field 'edit'");
    target.edit = (EditText) view;
  }
  public static void reset(com.galnera.yd.SubmitCommentActivity2 target) {
    target.content = null;
    target.background = null;
    target.submitButton = null;
    target.edit = null;
  }
}
