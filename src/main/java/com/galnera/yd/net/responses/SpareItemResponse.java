package com.galnera.yd.net.responses;

import com.galnera.yd.net.model.SpareItem;

/** short short_content: one spare post */
public class SpareItemResponse extends BaseResponse {
    public SpareItem data;
}
