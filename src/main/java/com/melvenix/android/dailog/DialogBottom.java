/*
 * Shows a bottom-anchored list dialog whose rows are either given strings or string resources
 * looked up from resource ids. onCreate builds the list view, empty backing lists and the adapter.
 * Each show method calls show() first, so that on the first show onCreate has run before the
 * shared lists are refilled and the adapter is notified. Tapping a row dismisses the dialog and
 * reports either the row position or that row's resource id to whichever listener was set.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melvenix.android.ui.adapter.BottomItemAdapter;
import com.galvonex.common.emoticon.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class DialogBottom extends KdBaseDialog {

    private ListView listView;
    private LinearLayout titleContainer;

    private List<String> items;
    private List<Integer> itemIds;

    private OnOkListener okListener = null;
    private OnItemStrClickListener itemStrListener = null;
    private BottomItemAdapter adapter = null;

    public interface OnOkListener {
        void ok(int position);
    }

    public interface OnItemStrClickListener {
        void onItemStrClick(int position);
    }

    public DialogBottom(Context context) {
        super(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.Layout2.dialog_bottom_list);
        listView = (ListView) findViewById(ResourceIds.Id.dialog_lv);
        titleContainer = (LinearLayout) findViewById(ResourceIds.Id.dialog_title_container);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The dialog is dismissed before any callback runs. The position listener is
                // checked first, so the id listener only fires on an instance where no position
                // listener has been set.
                dismiss();
                if (okListener != null) {
                    okListener.ok(position);
                } else if (null != itemStrListener) {
                    // The row index is mapped back through itemIds; for example, with ids [A, B],
                    // tapping row 1 reports B rather than 1.
                    itemStrListener.onItemStrClick(itemIds.get(position));
                }
            }
        });

        items = new ArrayList<String>();

        itemIds = new ArrayList<Integer>();

        // The adapter is built over the same items list that the show methods clear and refill, so
        // notifyDataSetChanged is enough to refresh the rows.
        adapter = new BottomItemAdapter(mContext, items);
        listView.setAdapter(adapter);
    }

    public void showWithOkListener(List<String> items, OnOkListener l) {
        // show() must come first, because the lists and adapter only exist after onCreate.
        show();

        okListener = l;
        this.items.clear();
        // A null or empty list leaves the rows cleared, so the dialog shows with no entries.
        if (null != items && items.size() > 0) {
            this.items.addAll(items);
        }

        adapter.notifyDataSetChanged();
    }

    public void showWithItemIds(List<Integer> itemIds, OnItemStrClickListener l) {
        show();

        this.itemStrListener = l;
        this.items.clear();
        this.itemIds.clear();
        if (null != itemIds && itemIds.size() > 0) {
            this.itemIds.addAll(itemIds);
        }


        // Each id is resolved in order, which keeps items and itemIds the same length and aligned
        // by index. The click handler relies on this alignment.
        for (Integer id : this.itemIds) {
            items.add(mContext.getString(id));
        }

        adapter.notifyDataSetChanged();
    }
}
