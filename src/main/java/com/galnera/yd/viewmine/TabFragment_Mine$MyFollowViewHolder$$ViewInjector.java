/*
 * Binds the five views of a follow-list row into a MyFollowViewHolder, and clears them again.
 * inject finds each view by id in source and casts it to the field's type. reset sets every field
 * back to null so the holder no longer refers to those views.
 */
package com.galnera.yd.viewmine;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galnera.yd.R;
import com.galnera.yd.view.AvatarView;

public class TabFragment_Mine$MyFollowViewHolder$$ViewInjector {
  /**
   * findRequiredView fails with the given field description when an id is not found in source, so
   * the row layout must contain all five ids.
   */
  public static void inject(ButterKnife.Finder finder, final TabFragment_Mine.MyFollowViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = (AvatarView) view;
    view = finder.findRequiredView(source, R.id.username, "field 'username'");
    target.username = (TextView) view;
    view = finder.findRequiredView(source, R.id.follow_fans, "field 'followFans'");
    target.followFans = (TextView) view;
    view = finder.findRequiredView(source, R.id.sign, "field 'sign'");
    target.sign = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_bottom, "field 'item_bottom'");
    target.item_bottom = (TextView) view;
  }

  public static void reset(TabFragment_Mine.MyFollowViewHolder target) {
    target.avatar = null;
    target.username = null;
    target.followFans = null;
    target.sign = null;
    target.item_bottom = null;
  }
}
