package com.galnera.yd.net.model;

/**
 * One content block of a special (BannerItem.content): an image with a title and text that opens
 * the item it names (item_type doc / topic / special, item_id) when item_id is above 0.
 */
public class ContentData {
    public String title;
    public String description;
    public String image;
    public String item_type;
    public int item_id;
}
