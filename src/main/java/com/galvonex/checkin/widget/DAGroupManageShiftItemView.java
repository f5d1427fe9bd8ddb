/*
 * Shows one check-in group as a list item with its numbered title, name, joined check-in point
 * names, and a summary of its departments and users. Instead of edit and remove buttons, it has
 * one underlined link that hands the bound SignGroupInfo to OnShiftItemActionListener.onOpenInWeb.
 * bind must run before the link is clicked, so that signGroupInfo is set. The summary and
 * point-name rules are the same as in DAGroupManageFixedItemView.
 */
package com.galvonex.checkin.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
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

public class DAGroupManageShiftItemView extends FrameLayout {
    private TextView titleView;
    private TextView groupNameView;

    private TextView singleDeptsOrUsersView;
    private LinearLayout deptsAndUsersLayout;
    private TextView deptNumView;
    private TextView userNumView;

    private TextView checkinPointNameView;

    private TextView openInWebLinkView;

    private SignGroupInfo signGroupInfo;

    public DAGroupManageShiftItemView(Context context) {
        this(context, null);
    }

    public DAGroupManageShiftItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DAGroupManageShiftItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating into this view makes the findViewById calls below find the item's children.
        View.inflate(context, R.layout.checkin_group_manage_item_shift, this);

        titleView = (TextView) findViewById(R.id.tv_title);
        groupNameView = (TextView) findViewById(R.id.tv_group_name);
        singleDeptsOrUsersView = (TextView) findViewById(R.id.tv_single_depts_or_users);
        deptsAndUsersLayout = (LinearLayout) findViewById(R.id.layout_depts_and_users);
        deptNumView = (TextView) findViewById(R.id.tv_dept_num);
        userNumView = (TextView) findViewById(R.id.tv_user_num);
        checkinPointNameView = (TextView) findViewById(R.id.tv_checkin_point_name);
        openInWebLinkView = (TextView) findViewById(R.id.tv_open_in_web_link);

        // 文字加下划线
        openInWebLinkView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    public void bind(SignGroupInfo info, int position) {
        signGroupInfo = info;
        // The title string is formatted with the position exactly as the caller passes it.
        titleView.setText(getResources().getString(R.string.checkin_group_manage_item_title, position));
        groupNameView.setText(info.getSignGroupName());
        checkinPointNameView.setText(joinPointNames(info.getSignPointList()));
        updateSubtitle(info);
    }

    /**
     * With a null listener, the field is cleared and the method returns early; a link listener set
     * earlier stays attached but does nothing, because of the check in onClick.
     */
    public void setOnItemClickListener(OnShiftItemActionListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        if (itemClickListener == null) {
            return;
        }

        openInWebLinkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DAGroupManageShiftItemView.this.itemClickListener == null) {
                    return;
                }
                // The group passed on is the one from the most recent bind.
                DAGroupManageShiftItemView.this.itemClickListener.onOpenInWeb(signGroupInfo);
            }
        });
    }

    private void updateSubtitle(SignGroupInfo info) {
        List<SignDepartmentInfo> signDeptList = info.getSignDeptList();
        List<CheckinGroupUser> users = info.getUsers();

        // Both summary views are hidden first, so a reused item never shows both at once.
        singleDeptsOrUsersView.setVisibility(View.GONE);
        deptsAndUsersLayout.setVisibility(View.GONE);

        // When the group has both departments and users, only their two counts are shown.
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
                // This is the only branch where signDeptList is known to be non-empty, so taking
                // the first element is safe from an empty iterator; the rest follow with a
                // full-width comma.
                builder.append(iterator.next().departmentName);
                while (iterator.hasNext()) {
                    builder.append("，").append(iterator.next().departmentName);
                }
                singleDeptsOrUsersView.setText(builder.toString());

            } else if (users != null && !users.isEmpty()) {
                // 考勤组只有人
                StringBuilder builder = new StringBuilder(ResourceUtils.getStringById(R.string.checkin_group_manage_item_users_prefx));
                Iterator<CheckinGroupUser> iterator = users.iterator();
                // Users are listed by getName with the same prefix-and-separator pattern.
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
        // Alias is preferred over pointName, and a trailing comma is added and then trimmed. Two
        // points give "A,B", and no points give "".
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

    private OnShiftItemActionListener itemClickListener;

    /**
     * Notified with the bound group when the open-in-web link is clicked.
     */
    public interface OnShiftItemActionListener {
        void onOpenInWeb(SignGroupInfo signGroupInfo);
    }
}
