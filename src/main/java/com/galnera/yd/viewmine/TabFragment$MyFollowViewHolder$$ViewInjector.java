/*
 * Fills a follow-list row holder from a row view: inject looks up the avatar, name, follow button
 * and signature views by id and casts each into the holder's field, and reset sets all four back
 * to null.
 */
package com.galnera.yd.viewmine;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galnera.yd.R;
import com.galnera.yd.view.AvatarView;

public class TabFragment$MyFollowViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.galnera.yd.viewmine.TabFragment.MyFollowViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = (AvatarView) view;
    view = finder.findRequiredView(source, R.id.username, "field 'username'");
    target.username = (TextView) view;
    // The id follow_fans is stored in the field followFans, so the message names the field, not
    // the id.
    view = finder.findRequiredView(source, R.id.follow_fans, "field 'followFans'");
    target.followFans = (TextView) view;
    view = finder.findRequiredView(source, R.id.sign, "field 'sign'");
    target.sign = (TextView) view;
  }

  public static void reset(com.galnera.yd.viewmine.TabFragment.MyFollowViewHolder target) {
    target.avatar = null;
    target.username = null;
    target.followFans = null;
    target.sign = null;
  }
}
