/*
 * Turns a list of PartnerInfo into rows of the shared role list item layout. Each row shows the
 * partner name and an optional count, hides the role-type header and the check controls, and hides
 * its bottom divider on the last row. A view holder kept in each row's tag lets recycled rows skip
 * repeated view lookups.
 */
package com.galvonex.contact.cooperativespace.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnedex.im.R;
import com.galvonex.contact.domain.PartnerInfo;

import java.util.List;

public class PartnerAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * Held by reference as passed in; it must be non-null, since getCount calls size on it.
     */
    private List<PartnerInfo> partnerList;

    public PartnerAdapter(Context context, List<PartnerInfo> partnerList) {
        this.mContext = context;
        this.partnerList = partnerList;
    }

    @Override
    public int getCount() {
        return partnerList.size();
    }

    @Override
    public Object getItem(int position) {
        return partnerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids shift whenever the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PartnerViewHolder partnerViewHolder;
        if (convertView == null) {
            // Inflating with a null parent means the item root's XML layout params are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.role_listview_item, null);
            partnerViewHolder = new PartnerViewHolder(convertView);
            convertView.setTag(partnerViewHolder);
        } else {
            partnerViewHolder = (PartnerViewHolder) convertView.getTag();
        }
        // Every visibility is set on each call, because a recycled row keeps whatever state its
        // previous item left.
        partnerViewHolder.roleTypeRoot.setVisibility(View.GONE);
        PartnerInfo partnerInfo = partnerList.get(position);
        // A null or empty count clears the text, so a recycled row never shows the count of an
        // earlier partner.
        if (TextUtils.isEmpty(partnerInfo.getUserCount())) {
            partnerViewHolder.countText.setText("");
        } else {
            partnerViewHolder.countText.setText(partnerInfo.getUserCount());
        }
        partnerViewHolder.roleName.setText(partnerInfo.getPartnerName());
        partnerViewHolder.checkRoot.setVisibility(View.GONE);
        partnerViewHolder.checkIcon.setVisibility(View.GONE);
        // Example: with three partners, positions 0 and 1 show the divider and position 2 hides
        // it.
        if (position == partnerList.size() - 1) {
            partnerViewHolder.bottomDivider.setVisibility(View.GONE);
        } else {
            partnerViewHolder.bottomDivider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public class PartnerViewHolder {

        private LinearLayout checkRoot;
        private LinearLayout roleTypeRoot;
        private TextView dividerTitle;
        private TextView roleName;
        private ImageView checkIcon;
        private TextView countText;
        private View bottomDivider;


        /**
         * Looks up each child view once per inflated row; getView then reads only these cached
         * references.
         */
        public PartnerViewHolder(View itemView) {
            checkRoot = (LinearLayout) itemView.findViewById(R.id.ll_check_root);
            roleTypeRoot = (LinearLayout) itemView.findViewById(R.id.ll_roletype_root);
            dividerTitle = (TextView) itemView.findViewById(R.id.tv_divider_title);
            roleName = (TextView) itemView.findViewById(R.id.tv_rolename);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_check);
            countText = (TextView) itemView.findViewById(R.id.tv_count);
            bottomDivider = itemView.findViewById(R.id.divider_bottom);
        }
    }
}
