package com.garberex.appcompat.widget.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A menu that drops down from an anchor view: a list of items, as wide as its widest item and no
 * wider than the screen allows, closing when touched outside.
 */
public class COUIPopupListWindow extends PopupWindow {

    private final Context context;
    private final ListView listView;
    private boolean optionMenu;

    public COUIPopupListWindow(Context context) {
        super(context);
        this.context = context;
        listView = new ListView(context);
        listView.setDivider(null);
        setContentView(listView);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public ListView getListView() {
        return listView;
    }

    public void setItemList(List<PopupListItem> items) {
        listView.setAdapter(new PopupListAdapter(context, items));
        refreshWindowSize();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /** Marks the window as the overflow menu of a toolbar. */
    public void setOptionFlag(boolean optionMenu) {
        this.optionMenu = optionMenu;
    }

    /** Sizes the window to its items: the widest one, and all of them stacked. */
    public void refreshWindowSize() {
        ListAdapter adapter = listView.getAdapter();
        int maxWidth = context.getResources().getDisplayMetrics().widthPixels;
        int width = 0;
        int height = 0;
        if (adapter != null) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            for (int i = 0; i < adapter.getCount(); i++) {
                View item = adapter.getView(i, null, listView);
                item.measure(widthSpec, heightSpec);
                width = Math.max(width, item.getMeasuredWidth());
                height += item.getMeasuredHeight();
            }
        }
        setWidth(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show(View anchor) {
        refreshWindowSize();
        showAsDropDown(anchor);
    }
}
