/*
 * Fills the four view fields of one follow or fans row holder from that row's view. The
 * MyFollowViewHolder constructor calls ButterKnife.inject, which reaches inject here once for each
 * inflated row.
 */
package com.galnera.yd.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galnera.yd.R;
import com.galnera.yd.view.AvatarView;

public class ProfileFragmentCopy$MyFollowViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ProfileFragmentCopy.MyFollowViewHolder target, Object source) {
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

  /**
   * Clears the same four fields. ProfileFragmentCopy never calls reset on a holder, so a row keeps
   * its views for as long as its tag holds the holder.
   */
  public static void reset(ProfileFragmentCopy.MyFollowViewHolder target) {
    target.avatar = null;
    target.username = null;
    target.followFans = null;
    target.sign = null;
  }
}
