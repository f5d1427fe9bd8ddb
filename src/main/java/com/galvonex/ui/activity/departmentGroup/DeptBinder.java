/*
 * Creates and fills rows for DeptModel items in a multitype RecyclerView adapter. Each row shows
 * the department's organisation name in a single-line CommonListItem. A click posts a
 * DeptActionHandler that wraps the row's model on the event bus, so the screen learns of the
 * choice through bus subscribers rather than through a callback held by the binder.
 */
package com.galvonex.ui.activity.departmentGroup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.EventBusUtils;
import com.alnedex.im.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder2;

import yzj.multitype.ItemViewProvider;

/**
 * Binds DeptModel rows; onBindViewHolder and onCreateViewHolder cast to this binder's holder and model, so register it for
 * DeptModel only.
 */
public class DeptBinder extends ItemViewProvider {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindDept((DeptViewHolder) holder, (DeptModel) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createDeptHolder(inflater, parent);
    }

    @NonNull
    protected DeptViewHolder createDeptHolder(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_dept_bean, parent, false);
        return new DeptViewHolder(view);
    }

    protected void bindDept(@NonNull DeptViewHolder holder,
                              @NonNull DeptModel departmentModel) {
        holder.itemHolder.setLeftText(departmentModel.getOrgName());
        // Stores the model on the row so the click handler reads it at click time. After
        // recycling, the tag always matches the item bound most recently.
        holder.itemView.setTag(departmentModel);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               DeptModel model = (DeptModel) v.getTag();
               EventBusUtils.post(new DeptActionHandler(model));
            }
        });
    }

    static class DeptViewHolder extends RecyclerView.ViewHolder {
        public CommonListItemHolder2 itemHolder;

        DeptViewHolder(View itemView) {
            super(itemView);
            // The row layout must contain a CommonListItem with id dept. Its single holder
            // supplies the left text field.
            this.itemHolder = ((CommonListItem)itemView.findViewById(R.id.dept)).getSingleHolder();
        }
    }
}
