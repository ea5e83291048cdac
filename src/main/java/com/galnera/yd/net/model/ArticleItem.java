package com.galnera.yd.net.model;

/**
 * A related article (discover get_relate_article): opened by id in HomeDetailActivity.
 */
public class ArticleItem {
    public int id;
    public String title;
    public String image;
    public String description;
}
