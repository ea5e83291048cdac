package com.galnera.yd.net.responses;

import com.galnera.yd.net.model.CommentData;
import com.galnera.yd.net.model.DiscoveryItem;

/** discover contents: one article with its comments and featured comments */
public class DiscoveryItemResponse2 extends BaseResponse {
    public DiscoveryItem data;
    public CommentData[] comment = new CommentData[0];
    public CommentData[] featured_comment = new CommentData[0];
}
