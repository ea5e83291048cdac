/*
 * Callback interface that receives a clicked Tag together with its integer position.
 */
package com.galnera.yd.viewmine.tagview;

public interface OnTagClickListener {
    public void onTagClick(Tag tag, int position);
}
