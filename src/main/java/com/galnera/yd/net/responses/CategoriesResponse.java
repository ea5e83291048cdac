package com.galnera.yd.net.responses;

import com.galnera.yd.net.model.Category;

/** goods category / company / product and short category */
public class CategoriesResponse extends BaseResponse {
    public Category[] data = new Category[0];
}
