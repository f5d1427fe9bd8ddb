/*
 * Shows a centered, lightly dimmed list dialog with a title. It reuses the base dialog's width
 * rules but replaces its bottom gravity. onCreate creates the list, its backing list and the
 * adapter. showWithTitle calls show() first so those exist before it fills in the title and rows.
 * Tapping a row dismisses the dialog and passes the row position to the position listener.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.ui.adapter.CenterItemAdapter;
import com.galvonex.common.emoticon.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class DialogCenter extends KdBaseDialog {
    private ListView listView;
    private LinearLayout titleContainer;

    private List<String> items;
    private List<Integer> itemIds;

    private OnOkListener okListener = null;
    private OnItemStrClickListener itemStrListener = null;
    private CenterItemAdapter adapter = null;

    public interface OnOkListener {
        void ok(int position);
    }

    public interface OnItemStrClickListener {
        void onItemStrClick(int position);
    }

    public DialogCenter(Context context) {
        super(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs after super.onCreate, so it overrides the bottom gravity set there. The 0.3
        // dim amount makes the background behind the window only partly darkened.
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setDimAmount(0.3f);
        setContentView(ResourceIds.Layout2.dialog_center_list);
        listView = (ListView) findViewById(ResourceIds.Id.dialog_lv);
        titleContainer = (LinearLayout) findViewById(ResourceIds.Id.dialog_title_container);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The dialog closes before the listener runs. The id branch only matters if
                // itemStrListener was set, which nothing in this class does.
                dismiss();
                if (okListener != null) {
                    okListener.ok(position);
                } else if (null != itemStrListener) {
                    itemStrListener.onItemStrClick(itemIds.get(position));
                }
            }
        });

        items = new ArrayList<String>();

        itemIds = new ArrayList<Integer>();

        // The adapter shares the items list, so refilling that list and calling
        // notifyDataSetChanged updates the rows in place.
        adapter = new CenterItemAdapter(mContext, items);
        listView.setAdapter(adapter);
    }

    public void showWithTitle(String titleStr, List<String> items, OnOkListener l) {
        // Calling show() first guarantees that titleContainer, items and adapter have been
        // assigned by onCreate.
        show();

        // The title row is made visible and its text is set on every call, so the same instance
        // can be reshown with a different title.
        titleContainer.setVisibility(View.VISIBLE);
        TextView titleTv = (TextView) titleContainer.findViewById(ResourceIds.Id.dialog_title_tv);
        titleTv.setText(titleStr);


        okListener = l;
        this.items.clear();

        // A null or empty list leaves the dialog showing only its title.
        if (null != items && items.size() > 0) {
            this.items.addAll(items);
        }

        adapter.notifyDataSetChanged();
    }
}
