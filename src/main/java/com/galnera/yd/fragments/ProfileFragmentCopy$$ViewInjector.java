/*
 * Binds each @InjectView field of ProfileFragmentCopy to its view in the inflated layout, and
 * clears the fields again. ButterKnife.inject(this, view) in onCreateView leads to inject here,
 * and ButterKnife.reset in onDestroyView leads to reset. The fields are therefore non-null only
 * between those two calls. The lookups run in a fixed order, so if one id is missing, the fields
 * looked up before it stay set.
 */
package com.galnera.yd.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galnera.yd.R;
import com.galnera.yd.view.AvatarView;

public class ProfileFragmentCopy$$ViewInjector {
  /**
   * Here source is the root view inflated in onCreateView, so each id is searched inside that one
   * layout. The field name in each description string is the one used if the lookup fails.
   */
  public static void inject(ButterKnife.Finder finder, final ProfileFragmentCopy target, Object source) {
    View view;
    // findRequiredView throws if source has no view with this id, and its message quotes the field
    // name. The cast that follows throws ClassCastException if the layout puts another view type
    // under the id.
    view = finder.findRequiredView(source, R.id.no_login_text, "field 'no_login_text'");
    target.no_login_text = (TextView) view;
    view = finder.findRequiredView(source, R.id.no_login, "field 'no_login'");
    target.no_login = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.right_image_nologin, "field 'right_image_nologin'");
    target.right_image_nologin = (ImageView) view;
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = (ImageView) view;
    view = finder.findRequiredView(source, R.id.message_red_point, "field 'message_red_point'");
    target.message_red_point = (ImageView) view;
    // The id and the field name differ here (right_image against rightImage), and the description
    // carries the field name, so an error points at the Java field.
    view = finder.findRequiredView(source, R.id.right_image, "field 'rightImage'");
    target.rightImage = (ImageView) view;
    // The layout must use the AvatarView class for this id, or the cast fails.
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = (AvatarView) view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (TextView) view;
    view = finder.findRequiredView(source, R.id.jifen, "field 'jifen'");
    target.jifen = (TextView) view;
    view = finder.findRequiredView(source, R.id.sign, "field 'sign'");
    target.sign = (TextView) view;
    view = finder.findRequiredView(source, R.id.radio_group, "field 'radio_group'");
    target.radio_group = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.my_spare, "field 'mySpare'");
    target.mySpare = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.num_spare, "field 'numSpare'");
    target.numSpare = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_massive_tests, "field 'myMassiveTests'");
    target.myMassiveTests = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.num_test, "field 'numTest'");
    target.numTest = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_follow, "field 'myFollow'");
    target.myFollow = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.num_follow, "field 'numFollow'");
    target.numFollow = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_funs, "field 'myFuns'");
    target.myFuns = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.num_funs, "field 'numFuns'");
    target.numFuns = (TextView) view;
    view = finder.findRequiredView(source, R.id.nothing, "field 'nothing'");
    target.nothing = (TextView) view;
    // The grid and the list must both exist in the layout, although the fragment shows only one of
    // them at a time.
    view = finder.findRequiredView(source, R.id.my_grid, "field 'myGrid'");
    target.myGrid = (GridView) view;
    view = finder.findRequiredView(source, R.id.my_list, "field 'myList'");
    target.myList = (ListView) view;
    view = finder.findRequiredView(source, R.id.my_linearLayout, "field 'my_linearLayout'");
    target.my_linearLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.reLoadView, "field 'reLoadView'");
    target.reLoadView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.bottom_list, "field 'bottomList'");
    target.bottomList = (FrameLayout) view;
  }

  /**
   * Sets back to null each field that inject filled, so the fragment holds no view after
   * onDestroyView. Any code that reads these fields before the next inject gets null.
   */
  public static void reset(ProfileFragmentCopy target) {
    target.no_login_text = null;
    target.no_login = null;
    target.header = null;
    target.right_image_nologin = null;
    target.back = null;
    target.message_red_point = null;
    target.rightImage = null;
    target.avatar = null;
    target.name = null;
    target.jifen = null;
    target.sign = null;
    target.radio_group = null;
    target.mySpare = null;
    target.numSpare = null;
    target.myMassiveTests = null;
    target.numTest = null;
    target.myFollow = null;
    target.numFollow = null;
    target.myFuns = null;
    target.numFuns = null;
    target.nothing = null;
    target.myGrid = null;
    target.myList = null;
    target.my_linearLayout = null;
    target.reLoadView = null;
    target.bottomList = null;
  }
}
