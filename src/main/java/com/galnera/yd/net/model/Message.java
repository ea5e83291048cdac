package com.galnera.yd.net.model;

/**
 * A system message (member system_msg); did identifies it for del_dialogue.
 */
public class Message {
    public String did;
    public String name;
    public String content;
    /** seconds since 1970 */
    public long create_time;
    public int from_unread_num;
}
