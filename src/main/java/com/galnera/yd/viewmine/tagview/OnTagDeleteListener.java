/*
 * Callback interface that receives a deleted Tag together with its integer position.
 */
package com.galnera.yd.viewmine.tagview;

public interface OnTagDeleteListener {
    void onTagDeleted(Tag tag, int position);
}
