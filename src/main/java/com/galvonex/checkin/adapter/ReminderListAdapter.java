/*
 * Shows check-in reminders in a RecyclerView, kept sorted by their HH:mm remind time. Each row has
 * a normal mode with an on/off switch and an edit mode with a delete button. setData, addReminder
 * and updateReminder re-sort the list, using the adapter itself as comparator, then redraw every
 * row; removeReminder drops the row that SignRemindUtils.indexOfRemind finds. Row taps, switch
 * toggles and confirmed deletes go to the OnReminderListener given at construction. A long press
 * switches the whole list into edit mode, and the single editMode flag is read by every row each
 * time it is bound.
 */
package com.galvonex.checkin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.alnedex.im.R;
import com.galvonex.checkin.domain.SignRemindNewInfo;
import com.galvonex.checkin.utils.SignRemindUtils;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements Comparator so the adapter instance itself can be passed to Collections.sort.
 */
public class ReminderListAdapter extends RecyclerView.Adapter implements Comparator<SignRemindNewInfo> {
    /**
     * setData stores the caller's list itself, so later sorts, adds and removes also change that
     * caller's list; the initial empty list lets addReminder work before setData is called.
     */
    private List<SignRemindNewInfo> mList = new ArrayList<>();
    private OnReminderListener listener;
    /**
     * When true, every bound row shows its delete button instead of its switch; set by setEditMode
     * or a long press, and cleared by removeReminder once the list is empty.
     */
    private boolean editMode;

    public ReminderListAdapter(OnReminderListener listener) {
        super();
        this.listener = listener;
    }

    /**
     * Sorts in place before notifying, so the list passed in is reordered too and must be
     * modifiable.
     */
    public void setData(List<SignRemindNewInfo> list) {
        mList = list;
        Collections.sort(mList, this);
        notifyDataSetChanged();
    }

    /**
     * Redraws all rows because each row reads the flag only when it is bound.
     */
    public void setEditMode(boolean editable) {
        editMode = editable;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRemindViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates RemindItemViewHolder
        // instances.
        bindRemindViewHolder((RemindItemViewHolder) holder, position);
    }

    public RemindItemViewHolder createRemindViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reminder_list, parent, false);
        return new RemindItemViewHolder(convertView);
    }

    /**
     * Returns null, instead of throwing, when the list is empty or the index is outside 0..size-1.
     */
    private SignRemindNewInfo getItemAt(int index) {
        if (ResourceUtils.isCollectionEmpty(mList) || index < 0 || index >= mList.size()) {
            return null;
        }
        return mList.get(index);
    }

    public void bindRemindViewHolder(RemindItemViewHolder holder, int position) {
        // Passes the shared edit flag so all rows render the same mode.
        holder.bind(getItemAt(position), position, editMode);
    }

    @Override
    public int getItemCount() {
        return ResourceUtils.isCollectionEmpty(mList) ? 0 : mList.size();
    }

    @Override
    public int compare(SignRemindNewInfo r1, SignRemindNewInfo r2) {
        return compareByRemindTime(r1, r2);
    }

    /**
     * Reminders with a null side count as equal. Otherwise the earlier time sorts first, and equal
     * times give 0.
     */
    public int compareByRemindTime(SignRemindNewInfo r1, SignRemindNewInfo r2) {
        if (r1 == null || r2 == null) {
            return 0;
        }
        // Both strings are parsed with the HH:mm pattern, so "08:30" against "18:00" returns -1
        // here, while "09:00" against "09:00" falls through to the reverse check and gives 0.
        if (DateUtils.parseTimestamp(r1.getRemindTime(), "HH:mm").before(DateUtils.parseTimestamp(r2.getRemindTime(), "HH:mm"))) {
            return -1;
        }
        return DateUtils.parseTimestamp(r2.getRemindTime(), "HH:mm").before(DateUtils.parseTimestamp(r1.getRemindTime(), "HH:mm")) ? 1 : 0;
    }

    /**
     * Cancel does nothing; only OK forwards the reminder to listener.onDeleteClick, so the row
     * stays in the list until removeReminder is called for it.
     */
    private void showDeleteDialog(Context context, final SignRemindNewInfo info) {
        DialogUtils.createNormalDialogForContext(context,
                ResourceUtils.getStringById(R.string.tip),
                ResourceUtils.getStringById(R.string.checkin_sign_reminder_delete_dialog_msg),
                ResourceUtils.getStringById(R.string.cancel),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View btn) {
                    }
                },
                ResourceUtils.getStringById(R.string.btn_dialog_ok),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View btn) {
                        if (listener != null) {
                            listener.onDeleteClick(info);
                        }
                    }
                },
                true, true);
    }

    /**
     * A reminder that is not found (index -1) is ignored; once the list is empty, the edit flag is
     * cleared so the next bind shows switches again.
     */
    public void removeReminder(SignRemindNewInfo info) {
        int position = SignRemindUtils.indexOfRemind(mList, info);
        if (position > -1) {
            mList.remove(position);
            notifyDataSetChanged();
        }
        if (ResourceUtils.isCollectionEmpty(mList)) {
            editMode = false;
        }
    }

    /**
     * Appends and then sorts, so the new reminder lands in its time-ordered place.
     */
    public void addReminder(SignRemindNewInfo info) {
        mList.add(info);
        Collections.sort(mList, this);
        notifyDataSetChanged();
    }

    /**
     * Replaces the matched entry and re-sorts, since its remind time may have changed; a reminder
     * that is not in the list is not added.
     */
    public void updateReminder(SignRemindNewInfo info) {
        int position = SignRemindUtils.indexOfRemind(mList, info);
        if (position > -1) {
            mList.set(position, info);
            Collections.sort(mList, this);
            notifyDataSetChanged();
        }
    }

    /**
     * Holds one row's views and serves as the listener for its content area, delete button and
     * switch, reading the reminder back from each view's tag.
     */
    public final class RemindItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {
        TextView timeText, weekText;
        View contentView;
        SwitchCompat remindSwitch;
        ImageView deleteButton;
        /**
         * Adapter position from the last bind, compared in onCheckedChanged with the reminder's
         * current position in the list.
         */
        int index;

        RemindItemViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tv_time);
            weekText = itemView.findViewById(R.id.tv_week_mark);
            contentView = itemView.findViewById(R.id.rl_content);
            remindSwitch = itemView.findViewById(R.id.switch_remind);
            deleteButton = itemView.findViewById(R.id.iv_delete);
        }

        /**
         * Tags and listeners are set again on every bind because rows are recycled and the
         * handlers read the reminder from the tag.
         */
        public void bind(SignRemindNewInfo info, int position, boolean editMode) {
            index = position;
            if (editMode) {
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setOnClickListener(this);
                deleteButton.setTag(info);
                remindSwitch.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.GONE);
                remindSwitch.setVisibility(View.VISIBLE);
                // Changes the switch only when it differs from the stored state, which avoids
                // needless check-change callbacks.
                if (remindSwitch.isChecked() != info.isRemind()) {
                    remindSwitch.setChecked(info.isRemind());
                }
                remindSwitch.setOnCheckedChangeListener(this);
            }
            timeText.setText(info.getRemindTime());
            weekText.setText(info.getWeekMarks());

            contentView.setOnClickListener(this);
            contentView.setOnLongClickListener(this);
            contentView.setTag(info);

            remindSwitch.setTag(info);
        }

        @Override
        public void onClick(View v) {
            SignRemindNewInfo remind = (SignRemindNewInfo) v.getTag();
            if (remind == null) return;
            if (v == contentView) {
                // A tap on the content area does nothing while the delete button is showing, that
                // is, in edit mode.
                if (deleteButton.getVisibility() == View.VISIBLE) return;
                if (listener != null) {
                    listener.onItemClick(remind);
                }
            } else if (v == deleteButton) {
                showDeleteDialog(v.getContext(), remind);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (v == contentView) {
                //长按删除
                setEditMode(true);
                notifyDataSetChanged();
            }
            // Returns false, so the long press is not reported as consumed.
            return false;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            SignRemindNewInfo info = (SignRemindNewInfo) buttonView.getTag();
            if (info == null) return;
            // Ignores callbacks where the switch already matches the stored state, as happens when
            // bind sets the switch from the data.
            if (info.isRemind() == buttonView.isChecked()) return;
            int position = SignRemindUtils.indexOfRemind(mList, info);
            // Acts only if the reminder is still at this row's bound position; the shared object's
            // flag is flipped before the listener sees it, and only when a listener exists.
            if (position == index) {
                if (listener != null) {
                    info.setRemind(!info.isRemind());
                    listener.onRemindChanged(info);
                }
            }
        }
    }

    /**
     * Receives the user's actions; onDeleteClick fires only after OK is pressed in the
     * confirmation dialog.
     */
    public interface OnReminderListener {
        void onRemindChanged(SignRemindNewInfo info);

        void onItemClick(SignRemindNewInfo info);

        void onDeleteClick(SignRemindNewInfo info);
    }

}
