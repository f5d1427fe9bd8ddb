/*
 * Binds each ActionModel into one row of the meeting_item_action layout, setting a single text
 * view's colour and text from the model's resource ids; SingleActionBottomDialogFragment builds it
 * from its action list.
 */
package com.zennoria.meeting.app.ui.action;

import android.content.Context;

import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.zennoria.meeting.app.R2;

import java.util.List;

public class ActionAdapter extends CommonAdapter<ActionModel> {


    public ActionAdapter(Context context, List<ActionModel> actions) {
        super(context, R2.layout.meeting_item_action, actions);
    }

    @Override
    protected void convert(ViewHolder holder, ActionModel action, int position) {
        // The colour id comes from getTextRes and the label from getTitleRes; the icon id is not
        // read here.
        holder.setTextColorRes(R2.id.meeting_item_action_text, action.getTextRes())
                .setTextRes(R2.id.meeting_item_action_text, action.getTitleRes());
    }

}
