package com.galnera.yd.net.responses;

import com.galnera.yd.net.model.DiscoveryItem;

/** topic topic_content_v1: one massive-test topic */
public class DiscoveryItemResponse extends BaseResponse {
    public DiscoveryItem data;
}
