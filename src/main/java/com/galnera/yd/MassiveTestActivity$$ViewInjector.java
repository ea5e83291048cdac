/*
 * Binds the activity's view fields to views found by resource id, and clears them again. inject
 * looks up every field with findRequiredView and casts the result to the field's declared type, so
 * the layout must hold each id with a matching view class. reset sets the same fields back to
 * null. MassiveTestActivity calls ButterKnife.inject(this) right after setContentView, and
 * ButterKnife passes that call on to inject here with the activity as both target and source.
 */
package com.galnera.yd;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MassiveTestActivity$$ViewInjector {

  /**
   * Runs the lookups from top to bottom with no rollback. If an id is missing, ButterKnife's
   * finder throws and names the field from the description string; fields assigned before that
   * point stay set and later ones stay null. A view of the wrong class fails at the cast with
   * ClassCastException. The source is whatever the finder searches, here the activity itself.
   */
  public static void inject(ButterKnife.Finder finder, final MassiveTestActivity target, Object source) {
    View view;
    // The third argument only describes a failure. It carries the Java field name, which differs
    // from the id wherever the field uses camel case, as with rightImage for right_image or
    // test_linearLayout for test_linearlayout.
    view = finder.findRequiredView(source, R.id.title_share_imgs, "field 'title_share_imgs'");
    target.title_share_imgs = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.right_image_qq, "field 'right_image_qq'");
    target.right_image_qq = (ImageView) view;
    view = finder.findRequiredView(source, R.id.right_image_weinxin, "field 'right_image_weinxin'");
    target.right_image_weinxin = (ImageView) view;
    view = finder.findRequiredView(source, R.id.right_image_friend, "field 'right_image_friend'");
    target.right_image_friend = (ImageView) view;
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = (ImageView) view;
    view = finder.findRequiredView(source, R.id.right_image, "field 'rightImage'");
    target.rightImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.content_container, "field 'contentContainer'");
    target.contentContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.title_pager_container, "field 'titlePagerContainer'");
    target.titlePagerContainer = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.title_image_pager, "field 'titleImagePager'");
    target.titleImagePager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.top_text_num, "field 'top_text_num'");
    target.top_text_num = (TextView) view;
    view = finder.findRequiredView(source, R.id.web_title, "field 'webTitle'");
    target.webTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.test_num, "field 'testNum'");
    target.testNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.test_price, "field 'testPrice'");
    target.testPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.member_num, "field 'memberNum'");
    target.memberNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.win_person, "field 'winPerson'");
    target.winPerson = (TextView) view;
    view = finder.findRequiredView(source, R.id.time_linearLayout, "field 'time_linearLayout'");
    target.time_linearLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_day, "field 'tv_day'");
    target.tv_day = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_hour, "field 'tv_hour'");
    target.tv_hour = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_minute, "field 'tv_minute'");
    target.tv_minute = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_second, "field 'tv_second'");
    target.tv_second = (TextView) view;
    // The WebView is bound here like any other view. The activity applies its settings in onCreate
    // and writes the topic content into it only after the server data arrives.
    view = finder.findRequiredView(source, R.id.web, "field 'web'");
    target.web = (WebView) view;
    view = finder.findRequiredView(source, R.id.test_linearlayout, "field 'test_linearLayout'");
    target.test_linearLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.bottom_container, "field 'bottomContainer'");
    target.bottomContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.go_buy, "field 'go_buy'");
    target.go_buy = (TextView) view;
    view = finder.findRequiredView(source, R.id.register_button, "field 'registerButton'");
    target.registerButton = (TextView) view;
    view = finder.findRequiredView(source, R.id.bottom_bar, "field 'bottom_bar'");
    target.bottom_bar = (FrameLayout) view;
  }

  /**
   * Drops every reference that inject set, so the activity stops holding views once its layout is
   * gone. After this the fields read as null until inject runs again, and any code that touches
   * them in between fails with a NullPointerException.
   */
  public static void reset(MassiveTestActivity target) {
    target.title_share_imgs = null;
    target.right_image_qq = null;
    target.right_image_weinxin = null;
    target.right_image_friend = null;
    target.back = null;
    target.rightImage = null;
    target.contentContainer = null;
    target.titlePagerContainer = null;
    target.titleImagePager = null;
    target.top_text_num = null;
    target.webTitle = null;
    target.testNum = null;
    target.testPrice = null;
    target.memberNum = null;
    target.winPerson = null;
    target.time_linearLayout = null;
    target.tv_day = null;
    target.tv_hour = null;
    target.tv_minute = null;
    target.tv_second = null;
    target.web = null;
    target.test_linearLayout = null;
    target.bottomContainer = null;
    target.go_buy = null;
    target.registerButton = null;
    target.bottom_bar = null;
  }
}
