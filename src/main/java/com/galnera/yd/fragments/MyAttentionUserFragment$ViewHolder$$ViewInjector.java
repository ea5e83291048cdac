/*
 * Finds the four required row views (avatar, username, follow_fans, sign) in the given source and
 * casts each into the matching ViewHolder field; reset sets all four back to null.
 */
package com.galnera.yd.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galnera.yd.R;
import com.galnera.yd.view.AvatarView;

public class MyAttentionUserFragment$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyAttentionUserFragment.ViewHolder target, Object source) {
    View view;
    // findRequiredView throws when the id is missing, so a row layout lacking any of these ids
    // fails here instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = (AvatarView) view;
    view = finder.findRequiredView(source, R.id.username, "field 'username'");
    target.username = (TextView) view;
    view = finder.findRequiredView(source, R.id.follow_fans, "field 'followFans'");
    target.followFans = (TextView) view;
    view = finder.findRequiredView(source, R.id.sign, "field 'sign'");
    target.sign = (TextView) view;
  }

  public static void reset(MyAttentionUserFragment.ViewHolder target) {
    target.avatar = null;
    target.username = null;
    target.followFans = null;
    target.sign = null;
  }
}
