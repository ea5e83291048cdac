package com.galnera.yd.net.responses;

import com.galnera.yd.net.model.UserQclWin;

/** topic enroll_list_v1: the winners of a topic */
public class UserListResponseQclWin extends BaseResponse {
    public UserQclWin[] data = new UserQclWin[0];
}
