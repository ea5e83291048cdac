package com.galnera.yd.net.responses;

import com.galnera.yd.net.model.User;

/** member get_user_follow / get_user_fans (one page) and operate_follow */
public class UserListResponse extends BaseResponse {
    public User[] data = new User[0];
    public int page;
    public int max_page;
}
