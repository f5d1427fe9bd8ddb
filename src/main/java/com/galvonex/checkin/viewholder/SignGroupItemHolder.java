/*
 * List row for a sign-in group. bindData fills a numbered title, the group name, its department
 * names and its point names. onClick forwards taps on the delete and edit icons to an ItemListener
 * along with the position. The position is saved in mPos on each bind, so the listener gets the
 * index from the last bind, and the clicked view tells it which icon was tapped.
 */
package com.galvonex.checkin.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.ui.model.ListItem;
import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.alnedex.im.R;
import com.galvonex.checkin.domain.SignDepartmentInfo;
import com.galvonex.checkin.domain.SignGroupInfo;
import com.galvonex.checkin.domain.SignPointInfo;

import java.util.List;

public class SignGroupItemHolder extends BaseRecyclerItemHolder
        implements View.OnClickListener {
    private int mPos;
    private TextView mSignGroupId;
    private TextView mSignGroupName;
    private TextView mSignDeptName;
    private TextView mSignPointName;
    private ImageView mSignDel;
    private ImageView mSignEdt;
    private ItemListener listener;

    /**
     * Inflates the row layout without attaching it to parent, and keeps the listener for later
     * clicks.
     */
    public SignGroupItemHolder(ViewGroup parent, ItemListener listener) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sign_group_item, parent, false));
        this.listener = listener;
    }

    @Override
    public void bindViews(View root) {
        mSignGroupId = (TextView) root.findViewById(R.id.tv_sign_group_id);
        mSignGroupName = (TextView) root.findViewById(R.id.tv_sign_group_name);
        mSignDeptName = (TextView) root.findViewById(R.id.tv_sign_group_dept);
        mSignPointName = (TextView) root.findViewById(R.id.tv_sign_group_point);
        mSignDel = (ImageView) root.findViewById(R.id.im_sign_group_del);
        mSignEdt = (ImageView) root.findViewById(R.id.im_sign_group_edt);
    }

    @Override
    public void bindData(List<ListItem> data, int position) {
        mPos = position;
        ListItem item = data.get(position);
        // For other item types mPos is still updated, but the views keep their earlier text and
        // listeners.
        if (!(item instanceof SignGroupInfo)) {
            return;
        }
        SignGroupInfo groupItem = (SignGroupInfo) item;
        // Titles count from 1, so position 0 shows the sign_group string with 1 appended directly,
        // with no separator.
        mSignGroupId.setText(ResourceUtils.getStringById(R.string.sign_group) + (position + 1));
        mSignGroupName.setText(groupItem.getSignGroupName());
        mSignDeptName.setText(getDeptNames(groupItem.getSignDeptList()));
        mSignPointName.setText(getPointNames(groupItem.getSignPointList()));

        bindClickListeners();
    }

    /**
     * Joins names with commas and no spaces, then deletes the trailing comma. That needs at least
     * one entry, which the check above guarantees. A null or empty list shows the empty-department
     * string instead.
     */
    private String getDeptNames(List<SignDepartmentInfo> signGroupInfo) {
        if (signGroupInfo != null && !signGroupInfo.isEmpty()) {
            StringBuffer deptNames = new StringBuffer();
            for (SignDepartmentInfo info : signGroupInfo) {
                deptNames.append(info.departmentName);
                deptNames.append(",");
            }
            deptNames.deleteCharAt(deptNames.length() - 1);
            return deptNames.toString();
        }
        return ResourceUtils.getStringById(R.string.checkin_group_manage_item_dept_name_empty);
    }

    private String getPointNames(List<SignPointInfo> signPointInfoList) {
        StringBuilder pointNames = new StringBuilder();
        for (SignPointInfo pointInfo : signPointInfoList) {
            // A point's alias is preferred; its pointName is used when the alias is empty.
            if (!StringUtils2.isEmpty(pointInfo.alias)) {
                pointNames.append(pointInfo.alias);
            } else {
                pointNames.append(pointInfo.pointName);
            }
            pointNames.append(",");
        }
        // The length check stops an empty list from deleting at index -1; the result is then an
        // empty string.
        if (pointNames.length() > 0) {
            pointNames.deleteCharAt(pointNames.length() - 1);
        }
        return pointNames.toString();
    }

    private void bindClickListeners() {
        // Both icons use this holder as their listener and pass the same mPos; only the clicked
        // view tells them apart.
        mSignDel.setOnClickListener(this);
        mSignEdt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onItemClick(view, mPos);
        }
    }
}
