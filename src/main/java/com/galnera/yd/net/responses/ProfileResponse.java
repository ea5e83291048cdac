package com.galnera.yd.net.responses;

import com.galnera.yd.net.model.User;

/**
 * member user_space (data, sign, tomorrow_val, is_show), member stat (data.total) and member
 * login (data and token).
 */
public class ProfileResponse extends BaseResponse {
    public User data;
    /** 1 when the user has signed in today */
    public int sign;
    /** credits that signing in tomorrow gives */
    public int tomorrow_val;
    /** 1 shows the points entry */
    public int is_show;
    /** login token (login only) */
    public String token;
}
