/*
 * Shows one check-in group as a list item: its numbered title, its name, its joined check-in point
 * names, and a summary of its departments and users, with remove and edit buttons. bind fills
 * every text from a SignGroupInfo and keeps that object, so the button callbacks in
 * setOnItemClickListener can pass it back to the OnFixedItemActionListener. updateSubtitle picks
 * one of four summary forms, depending on whether departments, users, both or neither are present.
 */
package com.galvonex.checkin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.checkin.domain.CheckinGroupUser;
import com.galvonex.checkin.domain.SignDepartmentInfo;
import com.galvonex.checkin.domain.SignGroupInfo;
import com.galvonex.checkin.domain.SignPointInfo;

import java.util.Iterator;
import java.util.List;

public class DAGroupManageFixedItemView extends FrameLayout {
    private TextView titleView;
    private TextView groupNameView;

    private TextView singleDeptsOrUsersView;
    private LinearLayout deptsAndUsersLayout;
    private TextView deptNumView;
    private TextView userNumView;
    private TextView checkinPointNameView;

    private ImageView editButton;
    private ImageView removeButton;

    private SignGroupInfo signGroupInfo;

    public DAGroupManageFixedItemView(Context context) {
        this(context, null);
    }

    public DAGroupManageFixedItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DAGroupManageFixedItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated straight into this FrameLayout, so the findViewById lookups below
        // search the inflated item.
        View.inflate(context, R.layout.checkin_group_manage_item_fixed, this);

        titleView = (TextView) findViewById(R.id.tv_title);
        groupNameView = (TextView) findViewById(R.id.tv_group_name);
        singleDeptsOrUsersView = (TextView) findViewById(R.id.tv_single_depts_or_users);
        deptsAndUsersLayout = (LinearLayout) findViewById(R.id.layout_depts_and_users);
        deptNumView = (TextView) findViewById(R.id.tv_dept_num);
        userNumView = (TextView) findViewById(R.id.tv_user_num);
        checkinPointNameView = (TextView) findViewById(R.id.tv_checkin_point_name);
        removeButton = (ImageView) findViewById(R.id.btn_remove);
        editButton = (ImageView) findViewById(R.id.btn_edit);
    }

    public void bind(SignGroupInfo info, int position) {
        signGroupInfo = info;
        // The position is put into the title string's format argument as it is, with no offset
        // added.
        titleView.setText(getResources().getString(R.string.checkin_group_manage_item_title, position));
        groupNameView.setText(info.getSignGroupName());
        // Each point contributes its alias, or its pointName when the alias is empty, and the
        // names are joined with commas.
        checkinPointNameView.setText(joinPointNames(info.getSignPointList()));
        updateSubtitle(info);
    }

    /**
     * Passing null clears the field but leaves any earlier button listeners in place; they then
     * return early because of the null check in onClick.
     */
    public void setOnItemClickListener(OnFixedItemActionListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        if (itemClickListener == null) {
            return;
        }

        // A single listener is shared by both buttons and tells them apart by view identity.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DAGroupManageFixedItemView.this.itemClickListener == null) {
                    return;
                }
                if (v == removeButton) {
                    // The callback receives the SignGroupInfo from the latest bind call.
                    DAGroupManageFixedItemView.this.itemClickListener.onRemove(signGroupInfo);
                } else if (v == editButton) {
                    DAGroupManageFixedItemView.this.itemClickListener.onEdit(signGroupInfo);
                }
            }
        };

        removeButton.setOnClickListener(listener);
        editButton.setOnClickListener(listener);
    }

    private void updateSubtitle(SignGroupInfo info) {
        List<SignDepartmentInfo> signDeptList = info.getSignDeptList();
        List<CheckinGroupUser> users = info.getUsers();

        // Both summary views are hidden first, so that after a rebind only the one for the current
        // case is shown.
        singleDeptsOrUsersView.setVisibility(View.GONE);
        deptsAndUsersLayout.setVisibility(View.GONE);

        // When both lists are non-empty, only their counts are shown, in the dept and user number
        // views.
        if (signDeptList != null && !signDeptList.isEmpty() && users != null && !users.isEmpty()) {
            // 考勤组有部门，有人
            deptsAndUsersLayout.setVisibility(View.VISIBLE);
            deptNumView.setText(ResourceUtils.getStringFormatted(R.string.checkin_group_manage_item_dept_num, signDeptList.size()));
            userNumView.setText(ResourceUtils.getStringFormatted(R.string.checkin_group_manage_item_user_num, users.size()));
        } else {
            singleDeptsOrUsersView.setVisibility(View.VISIBLE);
            if (signDeptList != null && !signDeptList.isEmpty()) {
                // 考勤组只设置部门
                StringBuilder builder = new StringBuilder(ResourceUtils.getStringById(R.string.checkin_group_manage_item_depts_prefx));
                Iterator<SignDepartmentInfo> iterator = signDeptList.iterator();
                // The list is known to be non-empty here, so the first next() call cannot fail;
                // later names are joined with a full-width comma, for example prefix + "A，B".
                builder.append(iterator.next().departmentName);
                while (iterator.hasNext()) {
                    builder.append("，").append(iterator.next().departmentName);
                }
                singleDeptsOrUsersView.setText(builder.toString());

            } else if (users != null && !users.isEmpty()) {
                // 考勤组只有人
                StringBuilder builder = new StringBuilder(ResourceUtils.getStringById(R.string.checkin_group_manage_item_users_prefx));
                Iterator<CheckinGroupUser> iterator = users.iterator();
                // Users are joined the same way as departments, using getName.
                builder.append(iterator.next().getName());
                while (iterator.hasNext()) {
                    builder.append("，").append(iterator.next().getName());
                }
                singleDeptsOrUsersView.setText(builder.toString());

            } else {
                // 考勤组既没有部门，也没人
                singleDeptsOrUsersView.setText(R.string.checkin_group_manage_item_dept_and_user_empty);
            }
        }
    }

    private String joinPointNames(List<SignPointInfo> list) {
        StringBuilder builder = new StringBuilder();
        // Each name is followed by a comma, and the last one is removed after the loop. Aliases
        // "A" and "B" give "A,B,", which becomes "A,B"; an empty list gives an empty string.
        for (SignPointInfo pointInfo : list) {
            if (!StringUtils2.isEmpty(pointInfo.alias)) {
                builder.append(pointInfo.alias);
            } else {
                builder.append(pointInfo.pointName);
            }
            builder.append(",");
        }
        if (builder.length() > 0) {
            int length = builder.length();
            builder.deleteCharAt(length - 1);
        }

        return builder.toString();
    }

    private OnFixedItemActionListener itemClickListener;

    /**
     * Receives the bound group when the remove or edit button is clicked.
     */
    public interface OnFixedItemActionListener {
        void onRemove(SignGroupInfo signGroupInfo);

        void onEdit(SignGroupInfo signGroupInfo);
    }
}
