/*
 * Finds the image view and the two text views of one ProfileFragmentQcl.ViewHolder row inside the
 * given source and stores them, or nulls them again in reset.
 */
package com.galnera.yd.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galnera.yd.R;

public class ProfileFragmentQcl$ViewHolder$$ViewInjector {
  /**
   * Runs once per inflated row, from the holder's constructor, so recycled rows keep their bound
   * fields.
   */
  public static void inject(ButterKnife.Finder finder, final ProfileFragmentQcl.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = (ImageView) view;
    view = finder.findRequiredView(source, R.id.line1, "field 'line1'");
    target.line1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.line2, "field 'line2'");
    target.line2 = (TextView) view;
  }

  public static void reset(ProfileFragmentQcl.ViewHolder target) {
    target.image = null;
    target.line1 = null;
    target.line2 = null;
  }
}
