package com.galnera.yd.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.galnera.yd.R;
import com.galnera.yd.net.model.SpareItem;

/**
 * A row of the spare post list (spare_list_item_hot): the SpareItemViewHolderMine row (detail,
 * like, follow, comments) plus price with buy channel and the description. Its list passes no
 * adapter, so a tap takes the adapter of the list the row sits in, for the redraw after a like
 * or follow.
 */
public class SpareItemViewHolderHot extends SpareItemViewHolderMine {

    private final TextView price;
    private final TextView description;

    public SpareItemViewHolderHot(View view, Activity context) {
        super(view, context);
        price = (TextView) view.findViewById(R.id.price);
        description = (TextView) view.findViewById(R.id.description);
    }

    public void bindItem(SpareItem item) {
        bindItem(item, 0, 0);
        price.setVisibility(TextUtils.isEmpty(item.price) ? View.GONE : View.VISIBLE);
        price.setText(price.getResources().getString(R.string.spare_price_channel, item.price,
                item.buy_channel == null ? "" : item.buy_channel));
        description.setText(item.description);
    }

    @Override
    public void onClick(View v) {
        ViewParent parent = container.getParent();
        if (parent instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) parent).getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            if (adapter instanceof BaseAdapter) {
                setAdapter((BaseAdapter) adapter);
            }
        }
        super.onClick(v);
    }
}
