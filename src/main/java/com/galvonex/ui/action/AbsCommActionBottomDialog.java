/*
 * Shows a bottom sheet with a list of actions supplied by a subclass and hands the tapped one back
 * to it. The caller sets the title and source through chained setters and then calls show.
 * onViewCreated reads the title, asks getActionItems for the list and builds a CommActionAdapter,
 * telling it whether a title is shown so row 0 can get a different background. A row tap calls
 * onActionSelected with that item and then dismisses, while a null or empty list dismisses at
 * once. refreshActions asks the subclass for the list again and relies on the adapter built in
 * onViewCreated.
 */
package com.galvonex.ui.action;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melvenix.android.util.ResourceUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.common.resources.ResourceIds;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.utils.ViewClickUtils;

import java.util.List;

/**
 * 自定义Action的Dialog
 *
 */
public abstract class AbsCommActionBottomDialog extends BottomSheetDialogFragment {
    /**
     * Stays null until onViewCreated gets a non-empty list, so refreshActions may only be called
     * after the list has been built.
     */
    private CommActionAdapter adapter;
    /**
     * Read only in onViewCreated, so setTitle has to be called before the view is created for the
     * title to appear.
     */
    private String title;
    /**
     * Only stored and returned here; the dialog itself never reads it.
     */
    private Object source;

    public AbsCommActionBottomDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied in onCreate so the style is in place before the dialog window is created.
        setStyle(DialogFragment.STYLE_NORMAL, ResourceIds.style.BottomSheetEdit);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(ResourceIds.layout.common_action_dialog, container, false);
        //移除默认背景
        rootView.post(new Runnable() {
            // Posting lets this run after the view has been added to its container, when getParent
            // is no longer null.
            @Override
            public void run() {
                ((View) rootView.getParent()).setBackgroundColor(Color.TRANSPARENT);
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewClickUtils.setClickListener(view, ResourceIds.id.gf_dialog_action_cancel, new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                // The cancel button only dismisses; onActionSelected is not called.
                dismissAllowingStateLoss();
            }
        });

        TextView titleView = view.findViewById(ResourceIds.id.gf_dialog_title);
        View dividerView = view.findViewById(ResourceIds.id.divider);
        // TextUtils.isEmpty treats null and "" alike, so both hide the title and divider; the same
        // flag tells the adapter to give the first row its other background.
        final boolean noTitle = TextUtils.isEmpty(title);
        if (noTitle) {
            titleView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
            dividerView.setVisibility(View.VISIBLE);
        }

        RecyclerView actionRv = view.findViewById(ResourceIds.id.gf_dialog_action_rv);
        final List<ActionItem> items = getActionItems();
        if (items == null || items.isEmpty()) {
            // Nothing to show, so the sheet closes and adapter stays null.
            dismissAllowingStateLoss();
        } else {
            adapter = new CommActionAdapter(getActivity(), items, noTitle);
            actionRv.addItemDecoration(
                    new HorizontalDividerItemDecoration.Builder(view.getContext())
                            .colorResId(ResourceIds.color.n2)
                            .sizeResId(ResourceIds.dimen.common_dp_divider)
                            .build());
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Counts the adapter's current list, because refreshActions may have replaced
                    // its contents; a null or empty list gives 0. With 3 items, position 3 or -1
                    // fails the range check and no item is read.
                    final int itemCount = ResourceUtils.isCollectionEmpty(adapter.getDataList()) ? 0 : adapter.getDataList().size();
                    if (position > -1 && position < itemCount) {
                        onActionSelected(adapter.getDataList().get(position));
                    }
                    // Dismisses on every tap, even when the position was out of range and nothing
                    // was reported.
                    dismissAllowingStateLoss();
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
            actionRv.setAdapter(adapter);
        }
    }

    public void refreshActions() {
        // A null result clears the rows, because setItems accepts null.
        adapter.setItems(getActionItems());
        adapter.notifyDataSetChanged();
    }

    public AbsCommActionBottomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public Object getSource() {
        return source;
    }

    public AbsCommActionBottomDialog setSource(Object source) {
        this.source = source;
        return this;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // If FragmentManager throws IllegalStateException, for example once state has been saved,
        // the dialog is simply not shown and the caller gets no error.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
        }
    }

    /**
     * 获取需要展示的{@link ActionItem}列表
     *
     * @return item数据列表
     */
    @Nullable
    protected abstract List<ActionItem> getActionItems();

    /**
     * 已选择了某个Item
     *
     * @param actionItem 选择了的那个Item
     */
    @MainThread
    protected abstract void onActionSelected(ActionItem actionItem);
}
