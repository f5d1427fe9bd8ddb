/*
 * Binds one level of the department tree to a ListView. Each row shows the name, a person count
 * when there is one, a check icon and, for non-leaf departments, a right arrow. The checked state
 * comes from isPicked, which reads either the owner's shared selected list (multiple choice) or
 * the single current department id. Row taps and icon taps go to the OnDeptItemListener, and the
 * adapter never changes the selection itself. The owner therefore updates the list or the current
 * id and then notifies.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.alnedex.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The departments of one level of the department picker. A tap on the row opens the department
 * (a leaf is picked instead); in multiple choice the check icon picks it. Picked departments are
 * those in the selected list the picker keeps, or the current department in single choice.
 */
public class DepartmentAdapter extends BaseAdapter {

    public interface OnDeptItemListener {
        /** isCheck false: open the department; true: pick it. */
        void onDeptClick(OrgInfo orgInfo, boolean isCheck);

        /**
         * Sent when the check icon is tapped, in either choice mode.
         */
        void onDeptCheck(OrgInfo orgInfo);
    }

    private final Context context;
    /**
     * Fixed at construction; it decides which of the two pick rules isPicked applies.
     */
    private final boolean multipleChoice;
    /**
     * Shared with the owner by reference: the owner adds and removes departments, and this adapter
     * only reads it. It may be null, which means nothing is picked.
     */
    private final List<OrgInfo> selectedList;
    private final int deptTypes;
    private List<OrgInfo> data = new ArrayList<>();
    /**
     * Empty means no department is picked in single choice.
     */
    private String currentDept = "";
    private OnDeptItemListener listener;

    public DepartmentAdapter(Context context, boolean multipleChoice, List<OrgInfo> selectedList, int deptTypes) {
        this.context = context;
        this.multipleChoice = multipleChoice;
        this.selectedList = selectedList;
        this.deptTypes = deptTypes;
    }

    public void setData(List<OrgInfo> data) {
        // Null becomes an empty list. Nothing is notified here, so the owner calls
        // notifyDataSetChanged afterwards.
        this.data = data == null ? new ArrayList<OrgInfo>() : data;
    }

    public void setCurrentDept(String deptId) {
        // Does not notify; the check icons change only on the next bind.
        currentDept = deptId;
    }

    public void setOnDeptItemListener(OnDeptItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public OrgInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean isPicked(OrgInfo orgInfo) {
        if (multipleChoice) {
            // Membership is tested with List.contains, so it depends on OrgInfo.equals.
            return selectedList != null && selectedList.contains(orgInfo);
        }
        // Compares by id, and an empty or null currentDept never matches, not even a department
        // whose id is also empty.
        return !TextUtils.isEmpty(currentDept) && TextUtils.equals(currentDept, orgInfo.id);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.department_select_item, parent, false);
        }
        final OrgInfo orgInfo = getItem(position);
        ImageView checkIcon = convertView.findViewById(R.id.common_member_item_iv_check);
        TextView nameText = convertView.findViewById(R.id.common_member_item_tv_name);
        TextView countText = convertView.findViewById(R.id.common_org_item_tv_count);
        ImageView rightIcon = convertView.findViewById(R.id.common_member_item_iv_righticon);

        nameText.setText(orgInfo.name);
        // The count is hidden when personCount is empty or null. It is explicitly shown otherwise
        // because a recycled row may have hidden it.
        if (TextUtils.isEmpty(orgInfo.personCount)) {
            countText.setVisibility(View.GONE);
        } else {
            countText.setVisibility(View.VISIBLE);
            countText.setText(orgInfo.personCount);
        }
        checkIcon.setImageResource(isPicked(orgInfo) ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
        rightIcon.setVisibility(orgInfo.isLeaf() ? View.GONE : View.VISIBLE);

        // Both listeners are set afresh on each bind so they capture this row's OrgInfo, not the
        // one a recycled view showed before.
        checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeptCheck(orgInfo);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // isLeaf is passed as the second argument, so tapping a leaf row means pick
                    // and tapping any other row means open.
                    listener.onDeptClick(orgInfo, orgInfo.isLeaf());
                }
            }
        });
        return convertView;
    }
}
