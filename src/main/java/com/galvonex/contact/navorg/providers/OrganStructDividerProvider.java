/*
 * Renders section divider rows whose optional type label comes from OrganStructDividerViewItem.
 * The layout defaults to the standard divider but can be swapped through the second constructor.
 */
package com.galvonex.contact.navorg.providers;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.contact.navorg.items.OrganStructDividerViewItem;

import yzj.multitype.BaseFragment;

public class OrganStructDividerProvider extends BaseFragment {

    private int layoutRes = R.layout.act_organstruct_divider;

    public OrganStructDividerProvider() {
    }

    /**
     * Lets callers reuse the binding with another layout. That layout must still contain a
     * tv_divider_type TextView, because the holder looks it up by that id.
     */
    public OrganStructDividerProvider(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindDivider((DividerViewHolder) holder, (OrganStructDividerViewItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected DividerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView =
                inflater.inflate(layoutRes, parent, false);
        return new DividerViewHolder(itemView);
    }

    protected void bindDivider(DividerViewHolder holder, OrganStructDividerViewItem item) {
        // the manager section shows no type label
        if (!TextUtils.isEmpty(item.getType()) && !TextUtils.equals(ResourceUtils.getStringById(R.string.navorg_manager), item
                .getType())) {
            // The label is shown only for a non-empty type that differs from the localized
            // navorg_manager string. The comparison uses the current locale's text, so it matches
            // only labels built from that same resource.
            holder.typeText.setVisibility(View.VISIBLE);
            holder.typeText.setText(item.getType());
        } else {
            // Hiding explicitly matters because holders are recycled and may still show an earlier
            // row's label.
            holder.typeText.setVisibility(View.GONE);
        }
    }

    class DividerViewHolder extends RecyclerView.ViewHolder {

        private TextView typeText;

        public DividerViewHolder(View itemView) {
            super(itemView);

            typeText = itemView.findViewById(R.id.tv_divider_type);
        }
    }
}
