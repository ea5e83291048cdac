package com.galnera.yd.viewmine.tagview;

import android.graphics.drawable.Drawable;

/**
 * One label of a TagView: its text and look. Fields are read when the tag is added.
 */
public class Tag {
    public String text;
    /** text size in sp */
    public float tagTextSize = 14f;
    public int tagTextColor = 0xff333333;
    /** corner radius in dp of the default background, used when background is null */
    public float radius = 5f;
    public Drawable background;

    public Tag(String text) {
        this.text = text;
    }
}
