/*
 * Bottom action sheet whose options are a list of integers. Each integer becomes an ActionItem
 * and, when picked, is handed back unchanged to an OnItemStrClickListener.
 */
package com.galvonex.search.tools;

import com.galvonex.common.ui.R;
import com.galvonex.ui.action.AbsCommActionBottomDialog;
import com.galvonex.ui.action.ActionItem;

import java.util.ArrayList;
import java.util.List;

public class SearchBottomDialog extends AbsCommActionBottomDialog {

    private OnItemStrClickListener listener = null;

    public static SearchBottomDialog newInstance(){
        return new SearchBottomDialog();
    }

    /**
     * Stores the integers through the base class's setSource and returns this, so it chains with
     * the listener setter.
     */
    public SearchBottomDialog setItems(List<Integer> items) {
        setSource(items);
        return this;
    }

    public SearchBottomDialog setOnItemStrClickListener(OnItemStrClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected List<ActionItem> getActionItems() {
        List<ActionItem> actionItems = new ArrayList<>();
        List<Integer> sourceList = (List<Integer>)getSource();

        if (sourceList != null){
            for (Integer mode : sourceList) {
                // The same integer is passed as the item's first and last argument;
                // onActionSelected reads it back through getSource.
                actionItems.add(new ActionItem(mode, R.color.fc1, -1, mode));
            }
        }

        return actionItems;
    }

    @Override
    protected void onActionSelected(ActionItem actionItem) {
        int item = (int)actionItem.getSource();
        // With no listener set, a selection is read and then ignored.
        if (listener != null){
            listener.onItemStrClick(item);
        }
    }

    public interface OnItemStrClickListener{
        void onItemStrClick(int item);
    }
}
