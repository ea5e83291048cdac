package com.galnera.yd.net.responses;

import com.galnera.yd.net.model.DiscoveryItem;

/** action get_banner: the banner entries (title, image, item_type, item_id, catid) */
public class TopImageListResponse extends BaseResponse {
    public DiscoveryItem[] data = new DiscoveryItem[0];
}
