package com.galnera.yd.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * One avatar of a topic's enrolled users grid (enrolled_user_grid_view, slots user1..user9): an
 * AvatarView that also names its user for accessibility.
 */
public class EnrolledUserView extends AvatarView {

    public EnrolledUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(String userId, String avatar, String name) {
        setUserInfo(userId, avatar, name);
        setContentDescription(name);
    }
}
