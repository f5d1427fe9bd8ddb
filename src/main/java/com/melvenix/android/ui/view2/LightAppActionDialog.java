/*
 * Shows a title-less dialog anchored to the bottom of the screen at full width, listing one row
 * per undertaker by name. Callers fill it through setData and read the choice through the item
 * click listener, whose position matches the index in the list last passed to setData.
 */
package com.melvenix.android.ui.view2;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.message.openapi.operation.params.GetActionUnderTakerParams;

import java.util.ArrayList;
import java.util.List;

/** Lets the user pick which light app takes over an action: one row per undertaker, by name. */
public class LightAppActionDialog extends Dialog {
    private final ListView listView;
    private final ArrayAdapter<String> adapter;

    public LightAppActionDialog(Activity activity) {
        super(activity);
        // Has to come before setContentView, since a window feature cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        listView = new ListView(activity);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        setContentView(listView);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Replaces all rows; the list must not be null.
     */
    public void setData(List<GetActionUnderTakerParams.UnderTaker> undertakers) {
        adapter.clear();
        for (GetActionUnderTakerParams.UnderTaker u : undertakers) {
            adapter.add(u.name);
        }
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }
}
