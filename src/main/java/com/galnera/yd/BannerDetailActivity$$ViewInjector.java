/*
 * Binds each annotated view field of BannerDetailActivity to the view with its layout id, and
 * clears those fields again. inject looks up every id through the supplied ButterKnife Finder
 * against source and casts the view to the field's declared type. reset nulls the same fields so
 * the activity stops holding view references. The two methods must cover the same fields, and
 * inject must run after the layout that holds these ids is set.
 */
package com.galnera.yd;

import android.view.View;

import butterknife.ButterKnife;

public class BannerDetailActivity$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, so a missing id fails at once with an error naming the
   * field from the description string rather than leaving the field null. A view of another type
   * fails at the cast.
   */
  public static void inject(ButterKnife.Finder finder, final com.galnera.yd.BannerDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_share_imgs, "field 'title_share_imgs'");
    target.title_share_imgs = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.right_image_qq, "field 'right_image_qq'");
    target.right_image_qq = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.right_image_weinxin, "field 'right_image_weinxin'");
    target.right_image_weinxin = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.right_image_friend, "field 'right_image_friend'");
    target.right_image_friend = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.right_image, "field 'rightImage'");
    target.rightImage = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.image_top, "field 'image_top'");
    target.image_top = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.text_title, "field 'text_title'");
    target.text_title = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.text_desc, "field 'text_desc'");
    target.text_desc = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.banner_list, "field 'banner_list'");
    target.banner_list = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.bottom_container, "field 'bottomContainer'");
    target.bottomContainer = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.old_banner_list, "field 'old_banner_list'");
    target.old_banner_list = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.comment, "field 'comment'");
    target.comment = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.like_layout, "field 'likeLayout'");
    // likeLayout is declared as a plain View, so no cast is needed and any view type may carry
    // this id.
    target.likeLayout = view;
    view = finder.findRequiredView(source, R.id.like_count, "field 'likeCount'");
    target.likeCount = (android.widget.TextView) view;
  }

  /**
   * Nulls every field that inject assigned, in the same order, so the activity must not touch
   * these views again until inject runs.
   */
  public static void reset(com.galnera.yd.BannerDetailActivity target) {
    target.title_share_imgs = null;
    target.right_image_qq = null;
    target.right_image_weinxin = null;
    target.right_image_friend = null;
    target.back = null;
    target.rightImage = null;
    target.image_top = null;
    target.text_title = null;
    target.text_desc = null;
    target.banner_list = null;
    target.bottomContainer = null;
    target.old_banner_list = null;
    target.comment = null;
    target.likeLayout = null;
    target.likeCount = null;
  }
}
