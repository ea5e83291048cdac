package com.galnera.yd.net.responses;

import com.galnera.yd.net.model.SpareItem;

/** short lists, member user_short_lists: one page of spare posts */
public class SpareListResponse extends BaseResponse {
    public SpareItem[] data = new SpareItem[0];
    public int page;
    public int max_page;
}
