package com.galnera.yd.view;

import android.app.Activity;
import android.view.View;

/**
 * A home feed row (item_list_home): a DiscoveryViewHolder row without the author block.
 */
public class HomeViewHolder extends DiscoveryViewHolder {

    public HomeViewHolder(View view, Activity activity) {
        super(view, activity, 0);
    }
}
