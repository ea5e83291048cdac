package com.galnera.yd.net.model;

import com.google.gson.Gson;

/**
 * A user: the logged-in profile (kept as JSON by Settings), user_space, follows, fans and the
 * enrolled users of a topic. total is the unread count of member stat.
 */
public class User {
    public String user_id;
    public String name;
    public String avatar;
    /** the user's one-line signature */
    public String yijuhua;
    /** 1 when the logged-in user follows this user */
    public int follow_status;
    public int short_num;
    public int topic_num;
    public int follow_num;
    public int fans_num;
    public int credits;
    public int total;

    public boolean followed() {
        return follow_status == 1;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
