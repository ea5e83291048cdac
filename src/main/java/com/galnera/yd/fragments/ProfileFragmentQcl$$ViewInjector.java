/*
 * Binds each view field of ProfileFragmentQcl to the view with the matching resource id inside the
 * given source, and clears those fields again. inject must run before any code reads the fields;
 * each lookup passes a field description so a missing view fails with an error naming that field.
 * reset sets every field back to null, so any later access to those views throws
 * NullPointerException until inject runs again.
 */
package com.galnera.yd.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galnera.yd.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class ProfileFragmentQcl$$ViewInjector {
  /**
   * Each cast assumes the id refers to a view of the field's declared type in the inflated layout;
   * a different view class fails here with ClassCastException, not at first use.
   */
  public static void inject(ButterKnife.Finder finder, final ProfileFragmentQcl target, Object source) {
    View view;
    // One local variable is reused for every lookup, and each result is cast and stored right
    // after it is found.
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
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = (RoundedImageView) view;
    view = finder.findRequiredView(source, R.id.sign, "field 'sign'");
    target.sign = (TextView) view;
    view = finder.findRequiredView(source, R.id.follow_num, "field 'followNum'");
    target.followNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.fenge2, "field 'fenge2'");
    target.fenge2 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.fans_num, "field 'fansNum'");
    target.fansNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_massive_tests, "field 'myMassiveTests'");
    target.myMassiveTests = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.my_spare, "field 'mySpare'");
    target.mySpare = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.nothing, "field 'nothing'");
    target.nothing = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_grid, "field 'myGrid'");
    target.myGrid = (GridView) view;
    view = finder.findRequiredView(source, R.id.my_list, "field 'myList'");
    target.myList = (ListView) view;
    view = finder.findRequiredView(source, R.id.bottom_list, "field 'bottomList'");
    target.bottomList = (FrameLayout) view;
  }

  /**
   * Only drops the fragment's references and leaves the views themselves untouched; the fragment
   * reaches this through ButterKnife.reset in onDestroyView.
   */
  public static void reset(ProfileFragmentQcl target) {
    target.back = null;
    target.leftText = null;
    target.title = null;
    target.rightImage = null;
    target.rightText = null;
    target.avatar = null;
    target.sign = null;
    target.followNum = null;
    target.fenge2 = null;
    target.fansNum = null;
    target.myMassiveTests = null;
    target.mySpare = null;
    target.nothing = null;
    target.myGrid = null;
    target.myList = null;
    target.bottomList = null;
  }
}
