/*
 * Parsed reply with one special; data is null when absent.
 */
package com.galnera.yd.net.responses;

import com.galnera.yd.net.model.BannerItem;

/** action get_special */
public class BannerDetailResponse extends BaseResponse {
    public BannerItem data;
}
