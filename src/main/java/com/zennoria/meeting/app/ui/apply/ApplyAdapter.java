/*
 * Binds each pending apply request to a SlideApplyLayout row and forwards agree taps and ignore
 * gestures to an ApplyActionListener. A full bind stores the row's model as a view tag, so one
 * shared listener per action can serve every row. A bind with payloads only refreshes the row's
 * time display, and that is the path the diff callback's change payloads take.
 */
package com.zennoria.meeting.app.ui.apply;

import android.content.Context;
import android.view.View;

import com.galvonex.common.ui.adapter.recyclerview.CommonPayloadsAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.log.Logger2;
import com.zennoria.meeting.app.R2;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.widget.SlideApplyLayout;

import java.util.List;

/**
 * Description :申请Adapter
 */

public class ApplyAdapter extends CommonPayloadsAdapter<MeetingUserStatusModel> {

    /**
     * Callbacks that receive the model of the row acted on; ApplyController supplies the
     * implementation.
     */
    interface ApplyActionListener {
        void onAgree(MeetingUserStatusModel model);

        void onIgnore(MeetingUserStatusModel model);
    }

    private static final String TAG = ApplyAdapter.class.getSimpleName();


    public ApplyAdapter(Context context, List<MeetingUserStatusModel> datas) {
        super(context, R2.layout.meeting_item_apply, datas);
    }

    private ApplyActionListener actionListener;

    public void setActionListener(ApplyActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Shared by all rows, it reads the model back from the tag set in convert, so
     * setActionListener must have been called before any tap arrives.
     */
    private View.OnClickListener agreeClickListener = (v) -> {
        MeetingUserStatusModel meetingUserStatusModel = (MeetingUserStatusModel) v.getTag();
        actionListener.onAgree(meetingUserStatusModel);
    };

    /**
     * Reads the model from the tag that convert sets on the layout itself, not on the agree text.
     */
    private SlideApplyLayout.OnIgnoreListener ignoreListener = (v) -> {
        MeetingUserStatusModel meetingUserStatusModel = (MeetingUserStatusModel) v.getTag();
        Logger2.debug(TAG, "onIgnore: " + meetingUserStatusModel.toString());
        actionListener.onIgnore(meetingUserStatusModel);
    };

    @Override
    protected void convert(ViewHolder holder, MeetingUserStatusModel item, int position) {
        SlideApplyLayout slideApplyLayout = holder.getView(R2.id.meeting_item_apply_ly);
        slideApplyLayout.setContent(item);
        slideApplyLayout.getTvAgree().setTag(item);
        slideApplyLayout.getTvAgree().setOnClickListener(agreeClickListener);
        slideApplyLayout.setTag(item);
        slideApplyLayout.setOnIgnoreListener(ignoreListener);
    }

    @Override
    protected void convert(ViewHolder holder, MeetingUserStatusModel item, int position, List<Object> payloads) {
        Logger2.debug(TAG, "convert: ");
        SlideApplyLayout slideApplyLayout = holder.getView(R2.id.meeting_item_apply_ly);
        slideApplyLayout.updateTime(item);
    }

}
