/*
 * Lists meeting users with avatar and name and lets at most one of them be selected, as a
 * candidate to receive host rights. Clicks move the single selection, and each affected row is
 * redrawn through the payload path, which only updates the check icon. A SelectListener hears when
 * the list goes from no selection to a selection and back.
 */
package com.zennoria.meeting.app.ui.transfer;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoader;
import com.galvonex.common.ui.adapter.recyclerview.CommonPayloadsAdapter;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.List;

public class TransferHostAdapter extends CommonPayloadsAdapter<MeetingUserStatusModel> {
    /**
     * Adapter position of the selected row, where -1 means nothing is selected. Data changes do
     * not reset it.
     */
    private int selectedPosition = -1;
    private TransferHostAdapter.SelectListener selectListener;

    public TransferHostAdapter(Context context, List<MeetingUserStatusModel> datas) {
        super(context, R.layout.meeting_item_transfer_host, datas);
        setOnItemClickListener(new MultiItemTypeAdapter.MultiItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                // A click with no selection selects that row and reports true. A click on the
                // selected row clears it and reports false. Any other click moves the selection
                // without calling the listener. For example, with row 2 selected, clicking row 5
                // redraws rows 2 and 5 and leaves the listener untouched. setSelectListener must
                // be called before the first click that changes between selected and unselected.
                if (selectedPosition == -1) {
                    selectedPosition = position;
                    // The payload marks a partial update. The payload overload of convert only
                    // redraws the check mark, so the name and avatar are not reloaded.
                    notifyItemChanged(selectedPosition, "");
                    selectListener.onSelectChanged(true);
                } else if (selectedPosition == position) {
                    selectedPosition = -1;
                    notifyItemChanged(position, "");
                    selectListener.onSelectChanged(false);
                } else {
                    int beforePosition = selectedPosition;
                    selectedPosition = position;
                    notifyItemChanged(beforePosition, "");
                    notifyItemChanged(selectedPosition, "");
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {

                return false;
            }
        });
    }

    int getSelectedPosition() {
        return selectedPosition;
    }

    void setSelectListener(SelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    protected void convert(ViewHolder holder, MeetingUserStatusModel item, int position) {
        // A full bind sets the check icon and also reloads the name and avatar.
        bindSelectState(holder, position);
        holder.setText(R.id.meeting_item_transfer_host_name, item.getPersonName());
        ImageView avatar = (ImageView) holder.getView(R.id.meeting_item_transfer_host_avatar);
        // Asks the loader for a sized avatar variant by appending the spec parameter with value
        // 180 to the person's avatar URL.
        String url = ImageLoader.appendSpecParam(item.getPersonAvatar(), 180);
        ImageLoader.loadAvatar(getContext(), url, avatar);
    }

    @Override
    protected void convert(ViewHolder holder, MeetingUserStatusModel item, int position, List<Object> payloads) {
        bindSelectState(holder, position);
    }

    private void bindSelectState(ViewHolder holder, final int position) {
        // Each row shows the selected drawable only when its position matches selectedPosition, so
        // clearing or moving the selection needs both old and new rows redrawn.
        int resId = selectedPosition == position ? R.drawable.meeting_vector_transfer_selected : R.drawable.meeting_vector_transfer_select;
        holder.setImageResource(R.id.meeting_item_transfer_host_check, resId);
    }

    interface SelectListener {
        void onSelectChanged(boolean isSelected);
    }
}
