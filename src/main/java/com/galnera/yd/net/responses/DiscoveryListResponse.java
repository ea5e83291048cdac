package com.galnera.yd.net.responses;

import com.galnera.yd.net.model.DiscoveryItem;

/** discover index_lists / lists, member user_topic, action credits_log: one page of items */
public class DiscoveryListResponse extends BaseResponse {
    public DiscoveryItem[] data = new DiscoveryItem[0];
    public int page;
    public int max_page;
}
