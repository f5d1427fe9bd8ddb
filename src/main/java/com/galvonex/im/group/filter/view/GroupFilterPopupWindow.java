/*
 * Shows group chat categories as a four-column grid in a drop-down popup, where a tap selects a
 * category and edit mode lets deletable categories be removed after a confirm dialog. The popup
 * and its inner adapter share the category list, the selected id, the style and the callback, so
 * list changes made through setClassifyList or a delete show up straight away in the grid. The
 * edit button switches the adapter in and out of edit mode, and closing the popup always leaves
 * edit mode and restores the button. Picks, deletions and dismissals are reported through
 * Callback2.
 */
package com.galvonex.im.group.filter.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.im.group.filter.cache.ClassifyCache;
import com.galvonex.ui.popup.FilterDropDownPopup;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊分类过滤窗口
 */
public class GroupFilterPopupWindow extends FilterDropDownPopup {
    /**
     * Used for resources, inflating item views and showing the delete confirm dialog.
     */
    private Activity activity;

    /**
     * The constructor stores the caller's list reference itself, so the adapter and deletions work
     * on that same object.
     */
    private List<GroupClassifyEntity> classifyList;

    private GroupFilterAdapter adapter;

    //选中的项目id
    private String selectedId;
    //true显示编辑按钮，false不显示编辑按钮，null根据列表的数量确定是否显示编辑按钮
    private Boolean editVisible;
    private View rootView;

    //背景样式，0为默认样式
    private int style = 0;
    /**
     * May be null; each use is guarded.
     */
    private Callback2 callback;

    /**
     * @param style        0默认背景样式，1第二种背景样式
     */
    public GroupFilterPopupWindow(Activity activity, int style,
                                  List<GroupClassifyEntity> classifyList, Boolean editVisible,
                                  String selectId,
                                  Callback2 callback) {
        // Passing -1 as the width means the popup fills its parent's width, because any width of
        // zero or less becomes MATCH_PARENT.
        this(activity, -1, style, classifyList, editVisible, selectId, callback);
    }

    /**
     * @param style        0默认背景样式，1第二种背景样式
     */
    public GroupFilterPopupWindow(Activity activity, int width, int style,
                                  List<GroupClassifyEntity> classifyList, Boolean editVisible,
                                  String selectId,
                                  Callback2 callback) {
        super(activity);
        if (width <= 0) {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(width);
        this.callback = callback;
        this.style = style;
        this.classifyList = classifyList;
        this.activity = activity;
        this.editVisible = editVisible;
        this.selectedId = selectId;
        // Runs last, because init and updateEditVisibility read style, classifyList, editVisible
        // and activity, which must already be set.
        init(activity);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.group_filter_layout, null);
        setContentView(view);
        rootView = view.findViewById(R.id.root);
        if (style == 1) {
            rootView.setBackgroundResource(R.drawable.group_filter_root_corner_bg_2);
        }
        TextView btn = view.findViewById(R.id.button);
        // editButton has to be set before updateEditVisibility runs, because that method calls
        // methods on it.
        editButton = btn;
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // The adapter does not exist yet here, so updateEditVisibility skips its exitEditMode call
        // on this first pass.
        updateEditVisibility();

        adapter = new GroupFilterAdapter();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggleEditMode returns the new mode, so true means the grid has just entered
                // edit mode and the button turns into a plain "done" button with no icon.
                if (adapter.toggleEditMode()) {// 进入编辑模式
                    AnalyticsTracker.trackWithArgs("会话列表切换",
                            "click Session list switching", "编辑  click edit");
                    btn.setText(R.string.done);
                    btn.setTextColor(activity.getResources().getColorStateList(R.color.n6));
                    btn.setBackgroundResource(R.drawable.group_filter_btn);
                    btn.setCompoundDrawables(null, null, null, null);
                } else {

                    resetEditButton();
                }
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        // With no item animator, rebinding a changed cell swaps its state at once with no fade.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sets the button back to its normal "edit" look with a left icon, and is used after edit mode
     * ends, on dismiss, and from updateEditVisibility.
     */
    private void resetEditButton() {//退出编辑模式
        Drawable dw = activity.getResources()
                .getDrawable(R.drawable.group_filter_edit);
        // / 这一步必须要做,否则不会显示.
        dw.setBounds(0, 0, dw.getMinimumWidth(), dw.getMinimumHeight());
        editButton.setCompoundDrawables(dw, null, null, null);
        editButton.setCompoundDrawablePadding(10);
        editButton.setText(R.string.edit);
        editButton.setTextColor(activity.getResources().getColorStateList(R.color.n6));
        editButton.setBackgroundResource(R.drawable.transparent_background);
    }

    @Override
    protected View getAnimatedView() {
        // Gives the base popup the inner root view, which in style 1 has its own background,
        // rather than the whole content view.
        return rootView;
    }

    @Override
    protected void onDismissed() {
        // Leaves edit mode and rebinds so the next showing starts in normal mode; any exception is
        // printed and swallowed, so callback.dismiss is skipped if an earlier step throws.
        try {
            adapter.exitEditMode();
            adapter.notifyDataSetChanged();
            resetEditButton();
            if (callback != null) callback.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setClassifyList(List<GroupClassifyEntity> newList) {
        // The held list is cleared in place, so a list passed to the constructor is emptied and
        // refilled too. newList is copied first, so passing that same object keeps its items.
        // A null newList leaves an empty list.
        List<GroupClassifyEntity> source = newList != null ? new ArrayList<>(newList) : null;
        if (classifyList != null) {
            classifyList.clear();
        } else {
            classifyList = new ArrayList<>();
        }
        if (source != null) {
            classifyList.addAll(source);
        }
        // Works out again whether the edit button shows, since the new list may add or remove the
        // id "3" entry or change the item count.
        updateEditVisibility();
        // The adapter is notified whether or not the popup is showing.
        adapter.notifyDataSetChanged();
    }

    public void setSelectedId(String selectId) {
        // Only the id is kept; the grid finds the matching cell again by comparing ids when each
        // item is rebound.
        this.selectedId = selectId;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public String getSelectedId() {
        return selectedId;
    }

    private TextView editButton;

    /**
     * 根据编辑参数值，以及分类数量不超过4条且包含id=3的项目这一条件，决定是否隐藏编辑按钮
     */
    private void updateEditVisibility() {
        // With no list there is nothing to decide, and the button keeps whatever visibility it
        // had.
        if (classifyList == null) return;
        boolean visible = true;
        if (this.editVisible != null) {
            visible = this.editVisible;
        } else {
            if (classifyList.size() <= 4) {
                for (GroupClassifyEntity item : classifyList) {
                    if (TextUtils.equals(item.id, "3")) {

                        if (adapter != null) {
                            adapter.exitEditMode();
                        }
                        visible = false;
                        break;
                    }
                }
            }
        }
        if (visible) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
        }
        // Restyles the button only while it shows the edit label, so a refresh during edit mode
        // keeps the "done" look.
        if (TextUtils.equals(editButton.getText(), activity.getResources().getString(R.string.edit))) {
            resetEditButton();
        }
    }

    class GroupFilterAdapter extends RecyclerView.Adapter<GroupFilterAdapter.ViewHolder> {

        /**
         * Adapter position of the last selected cell, filled in during bind; -1 until a selected
         * item has been bound or clicked.
         */
        private int selectedPosition = -1;

        /**
         * Only toggleEditMode rebinds the grid; exitEditMode just clears the flag, so its callers
         * must refresh the grid themselves.
         */
        private boolean editMode = false;

        public GroupFilterAdapter() {
        }

        public boolean toggleEditMode() {
            editMode = !editMode;
            notifyDataSetChanged();
            return editMode;
        }

        public void exitEditMode() {
            editMode = false;
        }

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout
                    .group_filter_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.bind(classifyList.get(position), position);
        }

        @Override
        public int getItemCount() {
            // A null list shows an empty grid rather than throwing.
            return classifyList != null ? classifyList.size() : 0;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView mTextView;
            private TextView subTextView;
            private ImageView deleteButton;
            private View itemLayout;//整个项目
            private View itemDivider;
            private ImageView addIcon;

            public ViewHolder(View itemView) {
                super(itemView);
                mTextView = itemView.findViewById(R.id.group_filter_name);
                subTextView = itemView.findViewById(R.id.group_filter_name2);
                deleteButton = itemView.findViewById(R.id.delete_btn);
                itemLayout = itemView.findViewById(R.id.group_filter_layout);
                itemDivider = itemView.findViewById(R.id.view_group_filter);
                addIcon = itemView.findViewById(R.id.group_filter_add_iv);
            }

            /**
             * Views are recycled, so every visibility, colour, background and pressed state is
             * reset before the mode-specific styling, or a reused cell would keep another item's
             * look.
             */
            public void bind(final GroupClassifyEntity classify, final int position) {
                // A null entry keeps whatever the recycled view last showed and gets no click
                // listener or text.
                if (classify == null) return;
                deleteButton.setVisibility(View.GONE);
                addIcon.setVisibility(View.GONE);
                itemDivider.setVisibility(View.GONE);
                itemLayout.setVisibility(View.VISIBLE);

                if (style == 0) {
                    itemLayout.setBackgroundResource(R.drawable.group_filter_item_bg);
                } else if (style == 1) {
                    itemLayout.setBackgroundResource(R.drawable.group_filter_item_bg_2);
                }
                mTextView.setTextColor(activity.getResources().getColorStateList(R.color.fc2));
                subTextView.setTextColor(activity.getResources().getColorStateList(R.color.fc2));
                mTextView.setVisibility(View.VISIBLE);
                subTextView.setVisibility(View.GONE);
                deleteButton.setImageResource(R.drawable.group_filter_delete);
                itemLayout.setPressed(false);
                // In edit mode the name moves to subTextView, and the entry's isCanDelete flag
                // decides between a greyed-out, pressed-looking cell and one with a delete icon
                // and divider.
                if (editMode) {  // 编辑模式显示不可点击的项目
                    mTextView.setVisibility(View.GONE);
                    subTextView.setVisibility(View.VISIBLE);
                    if (!classify.isCanDelete) {// 不可删除
                        itemLayout.setPressed(true);
                        mTextView.setTextColor(activity.getResources().getColorStateList(R.color.n4));
                        subTextView.setTextColor(activity.getResources().getColorStateList(R.color.n4));
                        itemLayout.setBackgroundResource(R.drawable
                                .group_filter__not_delete_item_bg);
                    } else {//可刪除
                        deleteButton.setVisibility(View.VISIBLE);
                        itemDivider.setVisibility(View.VISIBLE);
                        mTextView.setTextColor(activity.getResources().getColorStateList(R.color.n6));
                        subTextView.setTextColor(activity.getResources().getColorStateList(R.color.n6));
                        itemLayout.setBackgroundResource(R.drawable.group_filter_item_bg);
                    }
                    // In edit mode the last item is hidden only when it is the add entry with id "3".
                    if (position == getItemCount() - 1 && "3".equals(classify.id)) {//添加按钮不需要显示在编辑模式
                        itemLayout.setVisibility(View.GONE);
                    }
                } else {
                    // A cell counts as selected when its id matches the popup's selectedId,
                    // including when both are null.
                    boolean selected = TextUtils.equals(selectedId, classify.id);
                    if (selected) {
                        itemLayout.setBackgroundResource(R.drawable
                                .group_filter_item_selected_bg_tt);
                    } else {
                        if (style == 0) {
                            itemLayout.setBackgroundResource(R.drawable.group_filter_item_bg);
                        } else if (style == 1) {
                            itemLayout.setBackgroundResource(R.drawable.group_filter_item_bg_2);
                        }
                    }
                    mTextView.setTextColor(selected ? activity.getResources().getColorStateList(R
                            .color.tt_00c00e) : activity.getResources().getColorStateList(R.color
                            .fc2));
                    if (selected) {
                        // Records the position so the next tap can rebind this cell to clear its
                        // highlight.
                        selectedPosition = position;
                    }

                    // Only the last item with id "3" becomes the add entry, shown as an icon with
                    // no text; an id "3" item anywhere else looks like a normal category.
                    if (position == getItemCount() - 1 && "3".equals(classify.id)) {//添加按钮
                        itemLayout.setBackgroundResource(R.drawable.group_filter_add_item_bg);
                        mTextView.setTextColor(activity.getResources().getColorStateList(R.color
                                .theme_fc18));
                        deleteButton.setVisibility(View.GONE);
                        itemDivider.setVisibility(View.GONE);
                        mTextView.setVisibility(View.GONE);
                        deleteButton.setImageResource(R.drawable.group_filter_item_add_btn);
                        addIcon.setVisibility(View.VISIBLE);
                    } else {
                        mTextView.setVisibility(View.VISIBLE);
                    }
                }

                // The entity goes in the view tag so the click handler reads the item this view is
                // currently bound to.
                itemLayout.setTag(classify);
                itemLayout.setTag(R.id.group_filter_pos, position);
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final GroupClassifyEntity clickItem = (GroupClassifyEntity) v.getTag();
                        // The switch event is tracked on every tap, in both modes, before any
                        // check.
                        AnalyticsTracker.trackSessionSwitch(clickItem.name);
                        if (editMode) { //在编辑模式下，点击项目出现确定删除窗口
                            // In edit mode, tapping an entry that cannot be deleted does nothing
                            // beyond the tracking call.
                            if (clickItem.isCanDelete && classifyList != null) {
                                DialogUtils.createDefaultDialog(
                                        activity,
                                        activity.getString(R.string.tips),
                                        String.format(activity.getString(R.string
                                                .make_sure_delete_filter), clickItem.name),
                                        activity.getString(R.string.cancel),
                                        null,
                                        activity.getString(R.string.sure),
                                        new MyDialogBase.ButtonClickListener() {
                                            @Override
                                            public void onBtnClick(View v) {
                                                // On confirm, the category is removed from the
                                                // shared ClassifyCache first, then from the list at
                                                // the position captured when this cell was bound.
                                                ClassifyCache.getInstance().deleteClassify
                                                        (clickItem.id);
                                                classifyList.remove(position);
                                                adapter.notifyItemRemoved(position);
                                                // Cells after the removed one are rebound so each
                                                // one's stored position and click handler match its
                                                // new index.
                                                adapter.notifyItemRangeChanged(position,
                                                        classifyList.size());
                                                if (callback != null) {
                                                    callback.onItemDeleted(clickItem);
                                                }
                                            }
                                        });
                            }
                        } else {//普通模式点击项目
                            // Rebinds the old and new selected cells so only the new one is
                            // highlighted; the popup then closes before the callback hears of the
                            // pick, and tapping the add entry also follows this path.
                            GroupFilterAdapter.this.notifyItemChanged(selectedPosition);
                            selectedPosition = position;
                            selectedId = clickItem.id;
                            GroupFilterAdapter.this.notifyItemChanged(selectedPosition);
                            dismiss();
                            if (callback != null) {
                                callback.onItemSelected(clickItem);
                            }
                        }
                    }
                });
                // A null or empty name shows as blank text.
                mTextView.setText(TextUtils.isEmpty(classify.name) ? "" : classify.name);
                subTextView.setText(TextUtils.isEmpty(classify.name) ? "" : classify.name);

            }
        }
    }

    /**
     * onItemSelected is called after the popup starts to dismiss, onItemDeleted after the item has
     * left the cache and the list, and dismiss from the popup's dismiss hook.
     */
    public interface Callback2 {

        void onItemSelected(GroupClassifyEntity classify);

        void onItemDeleted(GroupClassifyEntity classify);

        void dismiss();
    }

}
