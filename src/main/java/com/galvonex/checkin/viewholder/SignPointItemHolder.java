/*
 * List row for a sign-in point. bindData shows the point's alias, or its name when the alias is
 * empty, above a remark line with the address, or the name again when no address is set. Taps and
 * long presses on the root view go to the ItemListener with the position saved at the last bind.
 */
package com.galvonex.checkin.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.android.ui.model.CheckPointItem;
import com.melvenix.android.ui.model.ListItem;
import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.galvonex.common.util.StringUtils2;
import com.alnedex.im.R;
import com.galvonex.checkin.domain.SignPointInfo;

import java.util.List;

public class SignPointItemHolder extends BaseRecyclerItemHolder
        implements View.OnClickListener, View.OnLongClickListener {
    private int mPos;
    /**
     * Public, so code outside the holder can reach the row's root; it is set in bindViews and used
     * to register the click listeners.
     */
    public View rootView;
    private TextView tv_setcheckpoint;
    private TextView tv_setcheckpoint_remark;
    private ItemListener listener;

    public SignPointItemHolder(ViewGroup parent, ItemListener listener) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.checkpoint_managment_list_item, parent, false));
        this.listener = listener;
    }

    @Override
    public void bindViews(View root) {
        rootView = root;
        tv_setcheckpoint = (TextView) root.findViewById(R.id.tv_setcheckpoint);
        tv_setcheckpoint_remark = (TextView) rootView
                .findViewById(R.id.tv_setcheckpoint_remark);
    }

    @Override
    public void bindData(List<ListItem> data, int position) {
        mPos = position;
        ListItem item = data.get(position);
        // Items that are not CheckPointItem leave the row as it was and register no click
        // listeners.
        if (!(item instanceof CheckPointItem)) {
            return;
        }
        CheckPointItem pointItem = (CheckPointItem) item;
        SignPointInfo checkPoint = pointItem.getSignPointInfo();
        // Set on every bind, so the remark line always shows for a point row.
        tv_setcheckpoint_remark.setVisibility(View.VISIBLE);
        if (!StringUtils2.isEmpty(checkPoint.alias)) {
            tv_setcheckpoint.setText(checkPoint.alias);
        } else {
            tv_setcheckpoint.setText(checkPoint.pointName);
        }
        if (!StringUtils2.isEmpty(checkPoint.pointAddress)) {
            tv_setcheckpoint_remark.setText(checkPoint.pointAddress);
        } else {
            tv_setcheckpoint_remark.setText(checkPoint.pointName);
        }

        bindClickListeners();
    }

    private void bindClickListeners() {
        rootView.setOnClickListener(this);
        rootView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onItemClick(view, mPos);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (listener != null) {
            listener.onItemLongClick(view, mPos);
        }
        // Returning false leaves the long press unconsumed, so Android still delivers a click on
        // release and onItemClick runs as well.
        return false;
    }
}
