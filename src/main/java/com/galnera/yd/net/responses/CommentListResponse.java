package com.galnera.yd.net.responses;

import com.galnera.yd.net.model.CommentData;

/** action comment_lists: one page of an item's comments */
public class CommentListResponse extends BaseResponse {
    public CommentData[] data = new CommentData[0];
    public int page;
    public int max_page;
}
