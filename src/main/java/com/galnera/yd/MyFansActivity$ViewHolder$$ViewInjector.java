/*
 * Fills a MyFansActivity.ViewHolder with the avatar, name, follow button and signature views of
 * one user row, and later clears them. inject looks up each id with the Finder's findRequiredView,
 * which fails on a missing view, and casts the result. reset sets all four fields to null.
 */
package com.galnera.yd;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galnera.yd.view.AvatarView;

public class MyFansActivity$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyFansActivity.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = (AvatarView) view;
    view = finder.findRequiredView(source, R.id.username, "field 'username'");
    target.username = (TextView) view;
    view = finder.findRequiredView(source, R.id.follow_fans, "field 'followFans'");
    target.followFans = (TextView) view;
    view = finder.findRequiredView(source, R.id.sign, "field 'sign'");
    target.sign = (TextView) view;
  }

  public static void reset(MyFansActivity.ViewHolder target) {
    target.avatar = null;
    target.username = null;
    target.followFans = null;
    target.sign = null;
  }
}
