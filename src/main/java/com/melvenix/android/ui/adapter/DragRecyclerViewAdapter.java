/*
 * Shows a reorderable list of EnterpriseSortItemWrapper entries, each wrapping a PortalModel, and
 * reports user actions through an ActionListener. The constructor attaches an ItemTouchHelper to
 * the given RecyclerView, and in edit mode a press on a row's drag icon starts a drag. Each move
 * swaps entries in mDataList before it notifies the view and the listener. Outside edit mode, rows
 * answer taps through one shared click listener and long presses with a three-choice dialog. Views
 * find their item through tags set during binding: an Integer position, or the wrapper itself for
 * deletes.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.entity.EnterpriseSortItemWrapper;
import com.melvenix.android.ui.viewholder.EnterpriseSortViewHolder;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.alnedex.im.R;
import com.galvonex.utils.dialog.HookAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DragRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * setData replaces this with the caller's own list, so swaps and removals here also change
     * that list, and getDataList hands out the same object.
     */
    private List<EnterpriseSortItemWrapper> mDataList = new ArrayList<>();

    /**
     * Toggled by setEditMode; read on every bind and again each time a drag handle is pressed.
     */
    private boolean editMode = false;
    private ItemTouchHelper itemTouchHelper;
    private ActionListener listener;

    /**
     * Shared by all rows, so the item it reports depends on the tag the binder set. The position
     * cases read an Integer and look the wrapper up in mDataList. The two delete cases read the
     * wrapper itself and pass -1, so receivers must identify the item by object rather than by
     * index.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.app_center_list_item_tv_add:
                    int position = (Integer) v.getTag();
                    listener.onItemAdd(position, mDataList.get(position));
                    break;
                case R.id.item_view_id:
                    position = (Integer) v.getTag();
                    listener.onItemClick(position, mDataList.get(position));
                    break;
                case R.id.swipe:
                    position = (Integer) v.getTag();
                    listener.onItemClick(position, mDataList.get(position));
                    break;
                case R.id.delete_item:
                    position = -1;
                    EnterpriseSortItemWrapper delItem = (EnterpriseSortItemWrapper) v.getTag();
                    listener.onItemDelete(position, delItem);
                    break;
                case R.id.tv_remove:
                    position = -1;
                    EnterpriseSortItemWrapper item = (EnterpriseSortItemWrapper) v.getTag();
                    listener.onItemDelete(position, item);
                    break;
                default:
                    position = (Integer) v.getTag();
                    listener.onItemClick(position, mDataList.get(position));
                    break;

            }
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {

            AlertDialog.Builder builder = new HookAlertDialog.Builder(v.getContext());
            final String[] strs = {
                    ResourceUtils.getStringById(R.string.ext_172),
                    ResourceUtils.getStringById(R.string.delete),
                    ResourceUtils.getStringById(R.string.cancel)};
            // which is the index of the chosen entry: 0 edits, 1 deletes and 2 only closes the
            // dialog. The row's tags are read when a choice is made, not when the dialog opens.
            builder.setTitle(R.string.ext_173).setItems(strs, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            // Edit needs both the Integer position tag and the wrapper stored
                            // under tag_enterprise_sort, while delete uses only the wrapper, with
                            // -1 as the position.
                            int position = (Integer) v.getTag();
                            EnterpriseSortItemWrapper enterpriseSortItemWrapper = (EnterpriseSortItemWrapper) v.getTag(R.id.tag_enterprise_sort);
                            listener.onItemEdit(position, enterpriseSortItemWrapper);
                            break;
                        case 1:
                            EnterpriseSortItemWrapper delItem = (EnterpriseSortItemWrapper) v.getTag(R.id.tag_enterprise_sort);
                            listener.onItemDelete(-1, delItem);
                            break;
                        case 2:
                            break;
                        default:
                            break;
                    }
                }
            }).show();

            return false;
        }
    };

    public DragRecyclerViewAdapter(RecyclerView recyclerView) {
        // The swap in mDataList happens before notifyItemMoved so that the data matches the new
        // order. After the swap, toPosition holds the dragged entry, and that entry goes to the
        // listener: a drag from 2 to 1 swaps entries 1 and 2 and reports the former entry 2 at
        // position 1.
        ItemTouchHelpCallback itemTouchHelpCallback = new ItemTouchHelpCallback(new MoveListener() {
            @Override
            public void onItemMove(int fromPosition, int toPosition) {
                Collections.swap(mDataList, fromPosition, toPosition);
                notifyItemMoved(fromPosition, toPosition);

                if (listener != null) {
                    listener.onItemMoved(fromPosition, toPosition, mDataList.get(toPosition));
                }
            }
        });
        itemTouchHelper = new ItemTouchHelper(itemTouchHelpCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    public void setData(List<EnterpriseSortItemWrapper> data) {
        this.mDataList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Each wrapper chooses its own view type; onCreateViewHolder builds a holder only for type
        // 1.
        return mDataList.get(position).getViewType();
    }

    public void setEditMode(boolean bEditMode) {
        editMode = bEditMode;
        notifyDataSetChanged();
    }

    /**
     * Removing and then inserting at the same index keeps the size and the order of the other
     * items, so only this row is rebound.
     */
    public void replaceItem(int position, EnterpriseSortItemWrapper item) {
        mDataList.remove(position);
        mDataList.add(position, item);
        notifyItemChanged(position);
    }

    /**
     * Matches on the portal model's app id and removes only the first match. If nothing matches,
     * the list is unchanged but a full refresh still runs.
     */
    public void removeItem(int position, EnterpriseSortItemWrapper item) {
        for (int i = 0; i < mDataList.size(); i++) {
            if (item.getPortalModel().getAppId().equals(mDataList.get(i).
                    getPortalModel().getAppId())) {
                mDataList.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any view type other than 1 leaves holder null.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1:
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.fag_app_center_enterprise_item, parent, false);
                holder = new EnterpriseSortViewHolder(item);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int viewType = holder.getItemViewType();
        if (viewType == 1) {
            bindEnterpriseItem((EnterpriseSortViewHolder) holder, position);
        }
    }

    private void bindEnterpriseItem(EnterpriseSortViewHolder holder, final int position) {

        // Height is reset to WRAP_CONTENT on every bind, so the row sizes to its content whatever
        // height the recycled view carried.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.itemView.setLayoutParams(lp);
        final PortalModel model = mDataList.get(position).getPortalModel();

        Context context = holder.itemView.getContext();

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.bottomLine.getLayoutParams();
        // Edit mode shows the drag handle, hides the add text and right icon, and indents the
        // bottom divider by 55dp. Otherwise app managers see the right icon, other users see the
        // add text, and the divider indent comes from a dimension resource.
        if (editMode) {
            holder.dragIcon.setVisibility(View.VISIBLE);
            holder.rightIcon.setVisibility(View.GONE);
            holder.addText.setVisibility(View.GONE);
            if (model.isDeleted()) {
                holder.deleteIcon.setVisibility(View.GONE);
            } else {
                holder.deleteIcon.setVisibility(View.GONE);
            }
            int dimen = MelvenixApplication.getContext().getResources().getDimensionPixelOffset(R.dimen.list_divider_padding_left_96base);
            params.setMargins(DensityUtils.dip2px(context, 55), 0, 0, 0);
        } else {

            if (AppAdminChecker.isAppManager()) {
                holder.addText.setVisibility(View.GONE);
                holder.rightIcon.setVisibility(View.VISIBLE);
            } else {
                holder.addText.setVisibility(View.VISIBLE);
                holder.rightIcon.setVisibility(View.GONE);
            }

            holder.dragIcon.setVisibility(View.GONE);
            holder.deleteIcon.setVisibility(View.GONE);
            int dimen = MelvenixApplication.getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.list_divider_padding_left_96base);
            params.setMargins(dimen, 0, 0, 0);
        }
        holder.bottomLine.setLayoutParams(params);

        // mOnClickListener reads these tags back: Integer positions on the drag icon, add text and
        // root, and the wrapper on the delete icon. The root also holds the wrapper under
        // tag_enterprise_sort.
        holder.dragIcon.setTag(position);
        holder.addText.setTag(position);
        holder.deleteIcon.setTag(mDataList.get(position));
        holder.rootView.setTag(position);
        holder.rootView.setTag(R.id.tag_enterprise_sort, mDataList.get(position));

        // In edit mode, a press on the handle hands this holder to itemTouchHelper to drag.
        // Returning false leaves the touch unconsumed.
        holder.dragIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (MotionEventCompat.getActionMasked(event)) {
                    case MotionEvent.ACTION_DOWN:
                        if (itemTouchHelper != null && editMode) {
                            itemTouchHelper.startDrag(holder);
                        }
                        break;
                }
                return false;
            }
        });

        holder.addText.setOnClickListener(mOnClickListener);

        // In edit mode, row clicks and long presses are cleared so taps neither open nor edit
        // items during reordering. The add text and delete icon keep the shared listener in both
        // modes.
        if (editMode) {
            holder.rootView.setOnClickListener(null);
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
        } else {
            holder.rootView.setOnClickListener(mOnClickListener);
            holder.itemView.setOnLongClickListener(longClickListener);
        }
        holder.deleteIcon.setOnClickListener(mOnClickListener);

        //加载图标
        ImageLoader.loadImageDefault(holder.itemView.getContext(), model.getAppLogo(), holder.logoIcon, R.drawable.app_img_app_normal);
        holder.nameText.setText(model.getAppName());
        bindTags(holder, model.getTags(), model.getAppNote());
        holder.bindModel(model);

        // 其他状态不改变按钮
        switch (model.reqStatus) {
            case 1:
            case 2:
                holder.addText.setText(R.string.ext_171);
                holder.addText.setTextColor(holder.itemView.getContext().getResources()
                        .getColor(R.color.fc2));
                holder.addText.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                break;
            case 0:
            case 3:
                holder.addText.setText(R.string.ext_170);
                holder.addText.setTextColor(holder.itemView.getContext().getResources()
                        .getColor(R.color.fc6));
                holder.addText.setBackgroundResource(R.drawable.bg_invite_btn_add);
                break;
            default:
                break;
        }

    }

    /**
     * Shows at most three tags, reusing TextViews already in labelLayout and inflating new ones
     * only when a slot is empty. Children beyond tags.length are then removed, so a holder that
     * showed three tags and now gets two loses its third view.
     */
    private void bindTags(EnterpriseSortViewHolder holder, String[] tags, String description) {
        if (tags != null && tags.length > 0) {
            holder.labelLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < tags.length && i < 3; i++) {
                TextView textView = (TextView) holder.labelLayout.getChildAt(i);
                if (textView == null) {
                    // Inflated without a parent, so its layout params are built here with
                    // wrap-content size and a 10-pixel right margin.
                    textView = (TextView) LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.common_tag, null);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.rightMargin = 10;
                    holder.labelLayout.addView(textView, lp);
                }

                textView.setText(tags[i]);
            }

            int childSize = holder.labelLayout.getChildCount();
            // With more than three tags, the child count is at most three, so this removes
            // nothing.
            if (childSize > tags.length) {
                holder.labelLayout.removeViews(tags.length, childSize - tags.length);
            }
        } else {
            holder.labelLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Returns the live list, not a copy, so callers see the current order after drags.
     */
    public List<EnterpriseSortItemWrapper> getDataList() {
        return mDataList;
    }

    /**
     * Implemented in the constructor, where it links ItemTouchHelpCallback to the swap in
     * mDataList.
     */
    public interface MoveListener {
        void onItemMove(int fromPosition, int toPosition);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public interface ActionListener {
        /**
         * 条目拖动
         *
         * @param fromPosition 原始位置
         * @param toPosition   目标位置
         * @param model        选中条目对应的model
         */
        void onItemMoved(int fromPosition, int toPosition, Object model);

        /**
         * For clicks and adds, the second argument is the wrapper at that position in mDataList.
         */
        void onItemClick(int position, Object viewHolder);

        /**
         * Deletes from this adapter always pass -1 as the position, with the wrapper taken from a
         * view tag.
         */
        void onItemDelete(int position, Object viewHolder);

        void onItemAdd(int position, Object viewHolder);

        void onItemEdit(int position, Object viewHolder);
    }

}
