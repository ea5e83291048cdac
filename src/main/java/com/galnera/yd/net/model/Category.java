package com.galnera.yd.net.model;

import java.io.Serializable;

/**
 * A category, company or product of the pickers (goods category/company/product, short category).
 * Categories and products show name, companies show title. Serializable: passed as Intent extra.
 */
public class Category implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public String title;

    @Override
    public String toString() {
        return id + ":" + (name != null ? name : title);
    }
}
