/*
 * Fills the image, the two text lines and the outer layout of one contest-list row holder. The
 * ViewHolder constructor reaches this through ButterKnife.inject.
 */
package com.galnera.yd.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galnera.yd.R;

public class ProfileFragmentCopy$ViewHolder$$ViewInjector {
  /**
   * source is the row view passed to the holder constructor, so ids resolve inside that row only.
   * A row layout that lacks any of the four ids throws here.
   */
  public static void inject(ButterKnife.Finder finder, final ProfileFragmentCopy.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = (ImageView) view;
    view = finder.findRequiredView(source, R.id.line1, "field 'line1'");
    target.line1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.line2, "field 'line2'");
    target.line2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_list, "field 'item_list'");
    target.item_list = (RelativeLayout) view;
  }

  /**
   * Sets the four holder fields back to null. ProfileFragmentCopy itself never calls this for its
   * holders.
   */
  public static void reset(ProfileFragmentCopy.ViewHolder target) {
    target.image = null;
    target.line1 = null;
    target.line2 = null;
    target.item_list = null;
  }
}
