package com.galnera.yd.net.model;

import com.galnera.yd.R;

/**
 * A user's spare post (short lists, user_short_lists, short_content): photos, title, price, buy
 * channel and description, with its publisher and the logged-in user's like and follow state.
 */
public class SpareItem {
    public int sid;
    public String user_id;
    public String name;
    public String avatar;
    /** publisher's sex: 1 male, 2 female, 0 unknown */
    public int sex;
    public String title;
    /** the cover photo; images holds all photos in order */
    public String pic;
    public String[] images = new String[0];
    public String price;
    public String buy_channel;
    public String description;
    public int category_id;
    public String category_name;
    /** seconds since 1970 */
    public long create_time;
    public int like_num;
    /** 1 when the logged-in user likes the post */
    public int like_status;
    public int comment_num;
    /** 1 when the logged-in user follows the publisher */
    public int follow_status;

    public boolean liked() {
        return like_status == 1;
    }

    public boolean followed() {
        return follow_status == 1;
    }

    /** The sex mark shown after the publisher's name, 0 (none) when unknown. */
    public int getUserDrawable() {
        switch (sex) {
            case 1:
                return R.drawable.user_sex_male;
            case 2:
                return R.drawable.user_sex_female;
            default:
                return 0;
        }
    }
}
