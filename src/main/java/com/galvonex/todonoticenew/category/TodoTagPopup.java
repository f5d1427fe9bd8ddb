package com.galvonex.todonoticenew.category;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.ui.popup.FilterDropDownPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * The drop-down list of todo tags under the tab: a tap hands the tag's index and code back and
 * closes the list.
 */
public class TodoTagPopup extends FilterDropDownPopup {
    private final OnTagSelectedListener listener;
    private final CommonAdapter<TodoCategory> adapter;
    /**
     * The inner root of the inflated layout, kept so the parent can animate it.
     */
    private final View rootView;

    public TodoTagPopup(Activity activity, List<TodoCategory> tags, OnTagSelectedListener listener) {
        super(activity);
        this.listener = listener;
        View view = LayoutInflater.from(activity).inflate(R.layout.window_portal, null);
        setContentView(view);
        rootView = view.findViewById(R.id.window_portal_root);
        RecyclerView recyclerView = view.findViewById(R.id.window_portal_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter starts with an empty list, and the setTags call at the end of the
        // constructor fills it.
        adapter = new CommonAdapter<TodoCategory>(activity, R.layout.item_portal, new ArrayList<>()) {
            @Override
            protected void convert(ViewHolder holder, TodoCategory tag, int position) {
                holder.setText(R.id.item_portal_name, tag.getTagName());
                // The mark follows the tag's select flag. The popup never changes that flag
                // itself, so callers must mark the chosen tag before passing the list.
                holder.setVisible(R.id.item_portal_selected, tag.isSelect());
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.MultiItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position indexes the adapter's list, so it matches the order of the tags last
                // passed to setTags.
                TodoTagPopup.this.listener.onTagSelected(position, adapter.getDatas().get(position).getTagCode());
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
        // Runs last because it uses the adapter field assigned above.
        setTags(tags);
    }

    /**
     * A null list empties the popup.
     */
    public void setTags(List<TodoCategory> tags) {
        // Clearing first makes each call replace the rows instead of appending. For example, three
        // tags after five leave three rows.
        adapter.getDatas().clear();
        if (tags != null) {
            adapter.getDatas().addAll(tags);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected View getAnimatedView() {
        return rootView;
    }

    /**
     * Nothing runs on close. A close without a row tap reports nothing to the listener.
     */
    @Override
    protected void onDismissed() {
    }

    public interface OnTagSelectedListener {
        void onTagSelected(int index, String tag);
    }
}
