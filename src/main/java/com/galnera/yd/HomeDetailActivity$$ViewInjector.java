/*
 * Binds the detail screen's views to its fields and clears them again. inject looks up each view
 * by its resource id through the finder and casts it to the type the field is declared with, and
 * reset sets the same fields back to null. Every lookup is required, so inject has to run after
 * the layout is in place on the source, and a missing id makes it fail instead of leaving a field
 * null.
 */
package com.galnera.yd;

import android.view.View;

import butterknife.ButterKnife;

public class HomeDetailActivity$$ViewInjector {
  /**
   * The text passed with each id names the target field and only appears in the failure message
   * when the view is absent. Each assignment stands alone, so the order of lookups does not
   * matter.
   */
  public static void inject(ButterKnife.Finder finder, final com.galnera.yd.HomeDetailActivity target, Object source) {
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
    view = finder.findRequiredView(source, R.id.web, "field 'web'");
    target.web = (android.webkit.WebView) view;
    view = finder.findRequiredView(source, R.id.like_count, "field 'likeCount'");
    target.likeCount = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.comment, "field 'comment'");
    target.comment = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.title_image_top, "field 'titleImageTop'");
    target.titleImageTop = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.title_image, "field 'titleImage'");
    target.titleImage = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.web_title, "field 'webTitle'");
    target.webTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.like_layout, "field 'likeLayout'");
    // likeLayout is declared as a plain View, so no cast is needed here.
    target.likeLayout = view;
    view = finder.findRequiredView(source, R.id.discovery_bottom, "field 'discoveryBottom'");
    target.discoveryBottom = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatarTop'");
    // The layout id avatar feeds the field avatarTop. Renaming either side needs the matching
    // change here and in the activity's annotation.
    target.avatarTop = (com.galnera.yd.view.AvatarView) view;
    view = finder.findRequiredView(source, R.id.discovery_author, "field 'discoveryAuthor'");
    target.discoveryAuthor = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.discovery_time, "field 'discoveryTime'");
    target.discoveryTime = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.discovery_author_layout, "field 'discoveryAuthorLayout'");
    target.discoveryAuthorLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.bottom_container, "field 'bottomContainer'");
    target.bottomContainer = (android.widget.LinearLayout) view;
  }

  /**
   * Nulls every field that inject sets, so the activity no longer holds the views after reset. Any
   * use of these fields before another inject meets null.
   */
  public static void reset(com.galnera.yd.HomeDetailActivity target) {
    target.title_share_imgs = null;
    target.right_image_qq = null;
    target.right_image_weinxin = null;
    target.right_image_friend = null;
    target.back = null;
    target.rightImage = null;
    target.web = null;
    target.likeCount = null;
    target.comment = null;
    target.titleImageTop = null;
    target.titleImage = null;
    target.webTitle = null;
    target.likeLayout = null;
    target.discoveryBottom = null;
    target.avatarTop = null;
    target.discoveryAuthor = null;
    target.discoveryTime = null;
    target.discoveryAuthorLayout = null;
    target.bottomContainer = null;
  }
}
