/*
 * Lists work statuses for picking, one row per StatusInfo in the caller's list, with the emoji,
 * the text, a check mark on the row equal to the selected status and an edit control only on
 * statuses of type StatusInfo.CUSTOMER. The selected status and the edit listener come in through
 * setters and are read each time a row is bound. A tap on the edit control hands that row's
 * position and status to the listener when one is set.
 */
package com.galvonex.contact.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnedex.im.R;
import com.galvonex.contact.status.domain.StatusInfo;

import java.util.List;

/**
 * The work statuses to choose from: emoji, text, a mark on the selected one and, on custom
 * statuses, an edit button that goes to the SearchPresenter.
 */
public class WorkStatusAdapter extends BaseAdapter {

    public interface SearchPresenter {
        void onEditClick(int position, StatusInfo status);
    }

    private final Context context;
    private final List<StatusInfo> statusList;
    /**
     * Compared with each row through equals, so null leaves every check mark hidden.
     */
    private StatusInfo selectedStatus;
    private SearchPresenter onEditClickListener;

    public WorkStatusAdapter(Context context, List<StatusInfo> statusList) {
        this.context = context;
        this.statusList = statusList;
    }

    public void setSelectedStatus(StatusInfo selectedStatus) {
        this.selectedStatus = selectedStatus;
    }

    public void setOnEditClickListener(SearchPresenter onEditClickListener) {
        this.onEditClickListener = onEditClickListener;
    }

    @Override
    public int getCount() {
        return statusList.size();
    }

    @Override
    public Object getItem(int position) {
        return statusList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.contact_workstatus_item, parent, false);
        }
        final StatusInfo status = statusList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_workstatus_emoji)).setText(status.getEmoji());
        ((TextView) convertView.findViewById(R.id.tv_workstatus_text)).setText(status.getStatus());
        // INVISIBLE rather than GONE keeps the mark's space in every row, checked or not.
        convertView.findViewById(R.id.iv_workstatus_check)
                .setVisibility(status.equals(selectedStatus) ? View.VISIBLE : View.INVISIBLE);
        View edit = convertView.findViewById(R.id.tv_workstatus_edit);
        // GONE removes the edit control from non-custom rows entirely, not just from sight.
        edit.setVisibility(StatusInfo.CUSTOMER.equals(status.getType()) ? View.VISIBLE : View.GONE);
        // A new listener is set on each bind, so a recycled row reports its current position and
        // status, never those it showed before.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing.
                if (onEditClickListener != null) {
                    onEditClickListener.onEditClick(position, status);
                }
            }
        });
        return convertView;
    }
}
