package com.galnera.yd.view;

import android.view.View;
import android.widget.TextView;

import com.galnera.yd.R;

/**
 * The views of one comment_list_item row; the detail screens fill them.
 */
public class CommentViewHolder {
    /** section header, shown on the first row only; commentHeader is its text */
    public View header;
    public TextView commentHeader;
    public View container;
    public AvatarView avatar;
    public TextView name;
    public TextView time;
    public TextView content;
    /** reply count */
    public TextView dianpingCount;
    public View bottomDivider;

    public CommentViewHolder(View view) {
        header = view.findViewById(R.id.header);
        commentHeader = (TextView) view.findViewById(R.id.comment_header);
        container = view.findViewById(R.id.container);
        avatar = (AvatarView) view.findViewById(R.id.avatar);
        name = (TextView) view.findViewById(R.id.name);
        time = (TextView) view.findViewById(R.id.time);
        content = (TextView) view.findViewById(R.id.content);
        dianpingCount = (TextView) view.findViewById(R.id.dianping_count);
        bottomDivider = view.findViewById(R.id.bottom_divider);
    }
}
