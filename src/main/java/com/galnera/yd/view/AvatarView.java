/*
 * An avatar with click-through to the user's profile. setUserInfo stores the id and name, starts
 * loading the picture and registers the view as its own click listener. onClick then builds the
 * intent from the stored values, so until setUserInfo runs the view has no listener.
 */
package com.galnera.yd.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.galnera.yd.App;
import com.galnera.yd.UserSpaceActivity;
import com.galnera.yd.utils.ImageUtils;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * A round user avatar. setUserInfo shows the user's picture and makes a tap open that user's
 * space (UserSpaceActivity with extras "user_id" and "user_name").
 */
public class AvatarView extends RoundedImageView implements View.OnClickListener {

    private String mUserId;
    private String mName;

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUserInfo(String userId, String avatarUrl, String name) {
        mUserId = userId;
        mName = name;
        App.getInstance().getImageLoader().displayImage(avatarUrl, this, ImageUtils.getAvatarDisplayOption());
        // The listener is attached only here, after the values it reads are stored.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A user without an id shows a picture, but a tap on it does nothing.
        if (TextUtils.isEmpty(mUserId)) {
            return;
        }
        Context context = getContext();
        Intent intent = new Intent(context, UserSpaceActivity.class);
        intent.putExtra("user_id", mUserId);
        intent.putExtra("user_name", mName);
        // Starting an activity from a non-Activity context needs NEW_TASK; otherwise the launch
        // fails.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
