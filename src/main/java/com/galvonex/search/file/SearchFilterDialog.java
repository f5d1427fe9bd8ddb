/*
 * A bottom action dialog that lists the string resource ids given through setSource and reports
 * the tapped id to an ItemClickListener. Each id serves as both the item's label and its source
 * value, so the listener gets back exactly the id that was passed in.
 */
package com.galvonex.search.file;

import com.galvonex.res.lib.ResourceIds;
import com.galvonex.ui.action.AbsCommActionBottomDialog;
import com.galvonex.ui.action.ActionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc 搜索 Filter
 */
public class SearchFilterDialog extends AbsCommActionBottomDialog {

    public static final String TAG = "SearchFilterDialog";

    private ItemClickListener listener = null;

    public static SearchFilterDialog newInstance() {
        return new SearchFilterDialog();
    }

    public SearchFilterDialog setListener(ItemClickListener listener) {
        this.listener = listener;
        return this;
    }


    @Override
    protected List<ActionItem> getActionItems() {
        List<ActionItem> items = new ArrayList<>();

        // The source is cast to a list of Integer ids; a null source yields a dialog with no
        // items.
        List<Integer> strs = (List<Integer>) getSource();
        if (null != strs) {
            for (int item : strs) {
                items.add(new ActionItem(item, ResourceIds.color.fc1, -1, item));
            }
        }

        return items;

    }

    @Override
    protected void onActionSelected(ActionItem item) {
        int source = (int) item.getSource();
        // Without a listener, a tap is ignored.
        if (null != listener) {
            listener.onItemStrClick(source);
        }

    }

    public interface ItemClickListener {
        void onItemStrClick(int str);
    }

}
