/*
 * Creates and fills rows for DeptGroupModel items in a multitype RecyclerView adapter.
 * createDeptGroupHolder inflates the row and keeps the contact info holder of its CommonListItem.
 * bindDeptGroup writes the organisation name into that holder's first line. Registering this
 * binder for any other item class would fail at the casts in onBindViewHolder.
 */
package com.galvonex.ui.activity.departmentGroup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;

import yzj.multitype.ItemViewProvider;

/**
 * Binds DeptGroupModel rows; onBindViewHolder and onCreateViewHolder cast to this binder's holder and model.
 */
public class DeptGroupBinder extends ItemViewProvider {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindDeptGroup((DeptGroupViewHolder) holder, (DeptGroupModel) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createDeptGroupHolder(inflater, parent);
    }

    @NonNull
    protected DeptGroupViewHolder createDeptGroupHolder(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_dept_group_bean, parent, false);
        return new DeptGroupViewHolder(view);
    }

    protected void bindDeptGroup(@NonNull DeptGroupViewHolder holder,
                            @NonNull DeptGroupModel departmentGroupModel) {
        // The name goes on the first line of the contact-style row. No second line is set here.
        holder.contactHolder.setFirstLineText(departmentGroupModel.getOrgName());
        holder.contactHolder.setAvatarUrl("");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    static class DeptGroupViewHolder extends RecyclerView.ViewHolder {
        public CommonListItemHolder contactHolder;

        DeptGroupViewHolder(View itemView) {
            super(itemView);
            // The layout must contain a CommonListItem with id common_list_item. The contact info
            // holder provides the first-line and avatar fields.
            this.contactHolder = ((CommonListItem)itemView.findViewById(R.id.common_list_item)).getContactInfoHolder();
        }
    }
}
