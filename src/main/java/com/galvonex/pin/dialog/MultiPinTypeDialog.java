/*
 * Builds the action list for the bottom menu shown on a pinned message, then passes the chosen
 * item to one stored callback. Callers set the remove flag and the callback before showing the
 * dialog.
 */
package com.galvonex.pin.dialog;

import com.alnedex.im.R;
import com.galvonex.ui.action.AbsCommActionBottomDialog;
import com.galvonex.ui.action.ActionItem;

import java.util.ArrayList;
import java.util.List;

public class MultiPinTypeDialog extends AbsCommActionBottomDialog {
    ActionListener listener;

    private boolean showRemove = true;

    public void setShowRemove(boolean showRemove) {
        this.showRemove = showRemove;
    }

    @Override
    protected List<ActionItem> getActionItems() {
        List<ActionItem> actions = new ArrayList<>(2);
        actions.add(new ActionItem(R.string.pin_send, R.color.fc1, 0, 0));
        actions.add(new ActionItem(R.string.pin_go_chat, R.color.fc1, 0, 1));
        // The remove entry goes last, so the first two items keep codes 0 and 1 whether or not it
        // is shown.
        if (showRemove) {
            actions.add(new ActionItem(R.string.pin_remove, R.color.mr, 0, 2));
        }
        return actions;
    }

    @Override
    protected void onActionSelected(ActionItem action) {
        if (listener != null) {
            listener.listener(action);
        }
    }

    /**
     * Only stores the callback. If no callback is set, a selection is ignored.
     */
    public void onActionSelected(ActionListener listener) {
        this.listener = listener;
    }

    public interface ActionListener {
        void listener(ActionItem action);
    }
}
