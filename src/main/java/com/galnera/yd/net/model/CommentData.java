package com.galnera.yd.net.model;

import com.google.gson.Gson;

/**
 * A comment on an article, spare post or special. toString() gives its JSON, which
 * CommentActivity reads back with Gson. The past specials of a special (BannerItem.old_special)
 * come in this shape too and use sid, title and image.
 */
public class CommentData {
    public int id;
    /** id of the commented item; item_type is doc, short_essay or special */
    public int item_id;
    public String item_type;
    public String user_id;
    public String name;
    public String avatar;
    public String content;
    /** seconds since 1970 */
    public long create_time;
    /** number of replies */
    public int sub_num;
    /** the replies, oldest first */
    public CommentData[] recomments = new CommentData[0];

    /** past special: its id, title and cover */
    public int sid;
    public String title;
    public String image;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
