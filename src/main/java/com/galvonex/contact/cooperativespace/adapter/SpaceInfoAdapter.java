/*
 * Binds a list of SpaceInfo into rows of the shared role list item layout, showing the space name
 * and an optional count. The role-type header and check controls are always hidden, and the last
 * row has no bottom divider. Rows are reused through a view holder stored in the view tag.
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
import com.galvonex.contact.domain.SpaceInfo;

import java.util.List;

public class SpaceInfoAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Kept by reference, so it must be non-null; edits to it show only after the adapter is told
     * to redraw.
     */
    private List<SpaceInfo> spaceList;

    public SpaceInfoAdapter(Context context, List<SpaceInfo> spaceList) {
        this.mContext = context;
        this.spaceList = spaceList;
    }

    @Override
    public int getCount() {
        return spaceList.size();
    }

    @Override
    public Object getItem(int position) {
        return spaceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable across list edits.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpaceViewHolder spaceViewHolder;
        if (convertView == null) {
            // A null parent is passed, so the row root's layout params from XML are dropped.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.role_listview_item, null);
            spaceViewHolder = new SpaceViewHolder(convertView);
            convertView.setTag(spaceViewHolder);
        } else {
            spaceViewHolder = (SpaceViewHolder) convertView.getTag();
        }
        // Each visibility is reset every time, because recycled rows carry state left over from
        // other positions.
        spaceViewHolder.roleTypeRoot.setVisibility(View.GONE);
        SpaceInfo spaceInfo = spaceList.get(position);
        // A null or empty count clears the text, so no stale count remains from a reused row.
        if (TextUtils.isEmpty(spaceInfo.getCount())) {
            spaceViewHolder.countText.setText("");
        } else {
            spaceViewHolder.countText.setText(spaceInfo.getCount());
        }
        spaceViewHolder.roleName.setText(spaceInfo.getSpaceName());
        spaceViewHolder.checkRoot.setVisibility(View.GONE);
        spaceViewHolder.checkIcon.setVisibility(View.GONE);
        // Example: with a single space, position 0 is also the last, so no divider is shown at
        // all.
        if (position == spaceList.size() - 1) {
            spaceViewHolder.bottomDivider.setVisibility(View.GONE);
        } else {
            spaceViewHolder.bottomDivider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public class SpaceViewHolder {

        private LinearLayout checkRoot;
        private LinearLayout roleTypeRoot;
        private TextView dividerTitle;
        private TextView roleName;
        private ImageView checkIcon;
        private TextView countText;
        private View bottomDivider;


        /**
         * Caches the child views of one row so that getView avoids findViewById on reuse.
         */
        public SpaceViewHolder(View itemView) {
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
