package com.galnera.yd.net.responses;

import com.galnera.yd.net.model.BannerItem;

/** action past_special: one page of past specials */
public class BannerOldDetailResponse extends BaseResponse {
    public BannerItem[] data = new BannerItem[0];
    public int page;
    public int max_page;
}
