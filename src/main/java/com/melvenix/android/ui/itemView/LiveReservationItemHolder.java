/*
 * Shows one reservation in a common member row as its title and a formatted start time. The fixed
 * look and the row click listener are set once in bindViews. bindData only rewrites text and
 * resets the divider. Clicks go to the ItemListener with the position from the last bind of a
 * reservation entry.
 */
package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.model.ListItem;
import com.melvenix.android.ui.model.ReservationItem;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.DateUtils2;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.alnedex.im.R;
import com.galvonex.meeting.reservation.request.XVideoReservation;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;

import java.util.Date;
import java.util.List;

public class LiveReservationItemHolder extends BaseRecyclerItemHolder implements View.OnClickListener {
    private CommonListItem listItem;
    private CommonListItemHolder contactHolder;
    private BaseRecyclerItemHolder.ItemListener itemListener;
    private int mPos;
    private View dividerView;

    public LiveReservationItemHolder(Activity context, ViewGroup root, BaseRecyclerItemHolder.ItemListener l) {
        super(LayoutInflater.from(root.getContext()).inflate(R.layout.common_member_item, root, false));
        this.itemListener = l;
    }

    @Override
    public void bindViews(View view) {
        listItem = view.findViewById(R.id.common_list_item);
        contactHolder = listItem.getContactInfoHolder();
        contactHolder.getExtraActionLayout().setVisibility(View.GONE);
        contactHolder.setAvatarVisibility(View.GONE);
        contactHolder.setArrowVisibility(View.VISIBLE);
        dividerView = view.findViewById(R.id.iv_listview_divider);
        // Sets a left padding of 12 dp, converted to pixels through the application context; at a
        // density of 2 that is about 24 px.
        dividerView.setPadding(CommonUtils.dip2px(MelvenixApplication.getContext(), 12.0F), 0, 0, 0);
        // Attached once rather than on every bind, because it only reads mPos when clicked.
        listItem.setOnClickListener(this);
    }


    @Override
    public void bindData(List<ListItem> datas, int pos) {
        // The divider is reset to visible before the type check. Callers can hide it afterwards
        // with setDividerVisible.
        setDividerVisible(true);
        ListItem data = datas.get(pos);
        if (!(data instanceof ReservationItem)) {
            return;
        }
        // Updated only for reservation entries, so a row bound to another type keeps reporting its
        // last reservation position.
        mPos = pos;
        ReservationItem reservationItem = (ReservationItem) data;
        XVideoReservation videoReservation = reservationItem.getReservation();
        contactHolder.setFirstLineText(videoReservation.title);
        // startTime is read as epoch milliseconds by Date, formatted with DATE_FORMAT, then
        // inserted into the start-time string resource.
        long startTime = videoReservation.startTime;
        contactHolder.setCreateTime(ResourceUtils.getStringFormatted(R.string.reservation_start_time_xx,
                DateUtils.formatWithPattern(new Date(startTime), DateUtils2.DATE_FORMAT)));
    }

    public void setDividerVisible(boolean visible) {
        // Does nothing if called before bindViews has found the divider.
        if (dividerView == null) {
            return;
        }
        dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (itemListener != null) {
            itemListener.onItemClick(v, mPos);
        }
    }
}
