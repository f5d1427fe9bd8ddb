package com.galvonex.contact.navorg.providers;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.alnedex.im.R;
import com.galvonex.contact.navorg.items.OrgViewItem;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;

import yzj.multitype.BaseFragment;

/**
 * Renders an OrgViewItem as a department row: name, person count, an arrow into the department
 * and, where the item is selectable, a selection circle.
 */
public class OrganStructDeptProvider extends BaseFragment {

    private OnDeptClickListener listener;

    public interface OnDeptClickListener {
        void onDeptClick(OrgInfo org, OrgViewItem item);
    }

    public void setOnDeptClickListener(OnDeptClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new DeptViewHolder(inflater.inflate(R.layout.v8_nav_org_normal_list_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object object) {
        DeptViewHolder holder = (DeptViewHolder) viewHolder;
        final OrgViewItem item = (OrgViewItem) object;
        final OrgInfo org = item.getOrgInfo();
        holder.contactHolder.setAvatarVisibility(View.GONE);
        holder.contactHolder.setFirstLineText(org == null ? "" : org.name);
        boolean hasCount = org != null && !TextUtils.isEmpty(org.personCount);
        holder.contactHolder.setSecondLineVisibility(hasCount ? View.VISIBLE : View.GONE);
        if (hasCount) {
            holder.contactHolder.setSecondLineText(org.personCount);
        }
        holder.contactHolder.setRightArrowVisibility(View.VISIBLE);
        holder.contactHolder.setLeftCheckVisibility(item.isSelectable() ? View.VISIBLE : View.GONE);
        holder.contactHolder.setLeftCheckImage(item.isChecked()
                ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
        holder.dividerLine.setVisibility(item.isShowDivider() ? View.VISIBLE : View.GONE);
        holder.contactHolder.setLeftCheckClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeptClick(org, item);
                }
            }
        });
    }

    static class DeptViewHolder extends RecyclerView.ViewHolder {
        private final CommonListItem commonItem;
        private final CommonListItemHolder contactHolder;
        private final View dividerLine;

        DeptViewHolder(View itemView) {
            super(itemView);
            commonItem = itemView.findViewById(R.id.common_list_item);
            contactHolder = commonItem.getContactInfoHolder();
            dividerLine = itemView.findViewById(R.id.common_item_withavatar_diverline);
        }
    }
}
