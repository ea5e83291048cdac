/*
 * Binds the avatar, username, followFans and sign views of one winner-list row into a
 * WinPersonActivityQcl.ViewHolder, and reset nulls them. The source is the inflated row view
 * passed in by the holder's constructor, and every lookup is required, so a row layout lacking one
 * of these ids fails during inject.
 */
package com.galnera.yd;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galnera.yd.view.AvatarView;

public class WinPersonActivityQcl$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.galnera.yd.WinPersonActivityQcl.ViewHolder target, Object source) {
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
  public static void reset(com.galnera.yd.WinPersonActivityQcl.ViewHolder target) {
    target.avatar = null;
    target.username = null;
    target.followFans = null;
    target.sign = null;
  }
}
