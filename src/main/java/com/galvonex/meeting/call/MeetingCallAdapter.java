/*
 * Binds each MeetingCallBean to a meeting_call_item row by setting the row's name view to the
 * bean's string resource; the position is not used.
 */
package com.galvonex.meeting.call;

import android.content.Context;

import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.meeting.common.R;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class MeetingCallAdapter extends CommonAdapter<MeetingCallBean> {
    public MeetingCallAdapter(Context context, List<MeetingCallBean> list) {
        super(context, R.layout.meeting_call_item, list);
    }

    @Override
    protected void convert(ViewHolder viewHolder, MeetingCallBean data, int position) {
        viewHolder.setText(R.id.meeting_call_item_name, data.getTextResId());
    }
}
