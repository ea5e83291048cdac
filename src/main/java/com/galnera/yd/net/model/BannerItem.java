package com.galnera.yd.net.model;

/**
 * A special (action get_special) and an entry of the past specials list (past_special).
 */
public class BannerItem {
    public int sid;
    public String title;
    public String description;
    public String image;
    public String share_url;
    public int like_num;
    /** 1 when the logged-in user likes it */
    public int like_status;
    public ContentData[] content = new ContentData[0];
    public CommentData[] comment = new CommentData[0];
    public CommentData[] old_special = new CommentData[0];

    public boolean liked() {
        return like_status == 1;
    }
}
