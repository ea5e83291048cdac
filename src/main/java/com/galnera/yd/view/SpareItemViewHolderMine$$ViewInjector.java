/*
 * Binds the fourteen views of one list-item layout to the matching fields of a
 * SpareItemViewHolderMine, and later clears them. inject looks up each view by resource id through
 * the ButterKnife Finder, casts it to the field's type and assigns it. reset sets the same fields
 * back to null. The holder's constructor calls ButterKnife.inject, which reaches this class, so
 * every field is filled before the constructor adds click listeners.
 */
package com.galnera.yd.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galnera.yd.R;

public class SpareItemViewHolderMine$$ViewInjector {
    /**
     * findRequiredView reports an id missing from source as an error, and the string argument
     * names the field in that error. Each cast must match the field's declared type in the holder,
     * so changing a field's type there means changing its cast here too.
     */
    public static void inject(ButterKnife.Finder finder, final SpareItemViewHolderMine target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.container, "field 'container'");
        target.container = view;
        view = finder.findRequiredView(source, R.id.publisher_info_layout, "field 'publisherInfoLayout'");
        target.publisherInfoLayout = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
        target.avatar = (AvatarView) view;
        view = finder.findRequiredView(source, R.id.username, "field 'username'");
        target.username = (TextView) view;
        view = finder.findRequiredView(source, R.id.release_time, "field 'releaseTime'");
        target.releaseTime = (TextView) view;
        view = finder.findRequiredView(source, R.id.follow_count, "field 'followCount'");
        target.followCount = (TextView) view;
        view = finder.findRequiredView(source, R.id.follow_layout, "field 'followLayout'");
        target.followLayout = (FrameLayout) view;
        view = finder.findRequiredView(source, R.id.image_item_shai, "field 'imageItemShai'");
        target.imageItemShai = (ImageView) view;
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = (TextView) view;
        view = finder.findRequiredView(source, R.id.like_layout, "field 'likeLayout'");
        target.likeLayout = (FrameLayout) view;
        view = finder.findRequiredView(source, R.id.like_count, "field 'likeCount'");
        target.likeCount = (TextView) view;
        view = finder.findRequiredView(source, R.id.item_bottom, "field 'item_bottom'");
        target.item_bottom = (TextView) view;
        view = finder.findRequiredView(source, R.id.comment_layout, "field 'commentLayout'");
        target.commentLayout = (FrameLayout) view;
        view = finder.findRequiredView(source, R.id.comment_count, "field 'commentCount'");
        target.commentCount = (TextView) view;
    }

    /**
     * Nulls every field that inject assigned, so the holder stops keeping those views reachable. A
     * field added to inject needs a matching line here.
     */
    public static void reset(SpareItemViewHolderMine target) {
        target.container = null;
        target.publisherInfoLayout = null;
        target.avatar = null;
        target.username = null;
        target.releaseTime = null;
        target.followCount = null;
        target.followLayout = null;
        target.imageItemShai = null;
        target.title = null;
        target.likeLayout = null;
        target.likeCount = null;
        target.item_bottom = null;
        target.commentLayout = null;
        target.commentCount = null;
    }
}
