package com.galnera.yd.net.model;

/**
 * A winner of a massive-test topic (topic enroll_list_v1).
 */
public class UserQclWin {
    public int user_id;
    public String name;
    public String avatar;
    public String yijuhua;
}
