/*
 * Builds a bottom action sheet from a source list of string resource ids and plain strings, and
 * reports the tapped row to one of two listeners. getActionItems turns each source entry into an
 * ActionItem that keeps the entry as its source. onActionSelected reads that source back to decide
 * which listener to call. The setters return the dialog, so calls can be chained after
 * newInstance.
 */
package com.galvonex.userdetail.ui;

import com.alnedex.im.R;
import com.galvonex.ui.action.AbsCommActionBottomDialog;
import com.galvonex.ui.action.ActionItem;

import java.util.ArrayList;
import java.util.List;

public class UserCallDialog extends AbsCommActionBottomDialog {

    private ItemClickListener intItemClickListener = null;
    private StrItemClickListener strItemClickListener = null;

    /**
     * Passed only into the item for the call-to-other-party row; it is set through setActionType.
     */
    private int actionType;

    public static UserCallDialog newInstance() {
        return new UserCallDialog();
    }

    public UserCallDialog setItemClickListener(ItemClickListener listener) {
        this.intItemClickListener = listener;
        return this;
    }

    public UserCallDialog setStrItemClickListener(StrItemClickListener listener) {
        this.strItemClickListener = listener;
        return this;
    }

    @Override
    protected List<ActionItem> getActionItems() {
        List<ActionItem> items = new ArrayList<>();
        // Entries that are neither Integer nor String are skipped.
        @SuppressWarnings("unchecked")
        List<Object> source = (List<Object>) getSource();
        if (source != null) {
            for (Object s : source) {
                if (s instanceof Integer) {
                    Integer resId = (Integer) s;
                    if(resId == R.string.contact_xtuserinfo_bottom_oppo_call) {
                        //判断id 是否为对方通话
                        items.add(new ActionItem(resId, R.color.fc1, actionType, s));
                    }else {
                        // Every other resource-id row gets -1 in that slot.
                        items.add(new ActionItem(resId, R.color.fc1, -1, s));
                    }
                } else if (s instanceof String) {
                    // Plain strings become rows showing their own text, and the entry is kept as
                    // the source so a tap can hand it back.
                    items.add(new ActionItem(String.valueOf(s), R.color.fc1, null, -1, s));
                }
            }
        }
        return items;
    }

    @Override
    protected void onActionSelected(ActionItem actionItem) {
        Object source = actionItem.getSource();
        // Integer sources go to the id listener and everything else goes to the string listener;
        // when the matching listener is not set, the tap is ignored.
        if (source instanceof Integer) {
            if (intItemClickListener != null) {
                intItemClickListener.onItemStrClick((Integer) source);
            }
        } else {
            if (strItemClickListener != null) {
                strItemClickListener.onItemStrClick(String.valueOf(source));
            }
        }
    }


    public UserCallDialog setActionType(int actionType) {
        this.actionType = actionType;
        return this;
    }

    public interface ItemClickListener {
        void onItemStrClick(int itemStrId);
    }

    public interface StrItemClickListener {
        void onItemStrClick(String itemStr);
    }
}
