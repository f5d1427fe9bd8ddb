/*
 * Collects the widgets of a contact row once so adapters can bind it without repeated lookups: the
 * CommonListItem's contact info holder plus the divider, title and member-divider views found by
 * id.
 */
package com.melvenix.android.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnedex.im.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;

public class ContactItemHolder {
    public CommonListItemHolder contactInfoHolder;

    public ImageView dividerView;

    public View titleLayout;

    public TextView titleView;

    public View memberDividerView;

    public ContactItemHolder(View view) {
        // The row must contain a common_list_item view, because its contact info holder is read
        // from it straight away.
        CommonListItem commonListItem = (CommonListItem) view.findViewById(R.id.common_list_item);
        contactInfoHolder = commonListItem.getContactInfoHolder();
        dividerView = (ImageView) view.findViewById(R.id.iv_listview_divider);
        titleLayout = view.findViewById(R.id.titleLayout);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        memberDividerView = view.findViewById(R.id.common_member_item_divider);
    }
}
