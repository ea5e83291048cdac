/*
 * Parsed reply with related articles; the list is empty when data is absent.
 */
package com.galnera.yd.net.responses;

import com.galnera.yd.net.model.ArticleItem;

/** discover get_relate_article */
public class ArticlesResponse extends BaseResponse {
    public ArticleItem[] data = new ArticleItem[0];
}
