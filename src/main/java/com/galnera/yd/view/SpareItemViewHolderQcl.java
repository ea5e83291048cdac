package com.galnera.yd.view;

import android.app.Activity;
import android.view.View;

import com.galnera.yd.R;
import com.galnera.yd.net.model.SpareItem;

/**
 * The spare_list_item_other row in the profile grids: the same row as SpareItemViewHolderMine,
 * plus the spacer (kongbai) and the choice of showing the follow button and the list footer.
 */
public class SpareItemViewHolderQcl extends SpareItemViewHolderMine {

    /** Blank space above the row's content; grids without a publisher block hide it. */
    public View kongbai;

    public SpareItemViewHolderQcl(View view, Activity context) {
        super(view, context);
        kongbai = view.findViewById(R.id.kongbai);
    }

    /** Binds the item; showFollow shows the follow button, showFooter the end-of-list footer. */
    public void bindItem(SpareItem item, boolean showFollow, boolean showFooter) {
        bindItem(item, 0, 0);
        followLayout.setVisibility(showFollow ? View.VISIBLE : View.GONE);
        item_bottom.setVisibility(showFooter ? View.VISIBLE : View.GONE);
    }
}
