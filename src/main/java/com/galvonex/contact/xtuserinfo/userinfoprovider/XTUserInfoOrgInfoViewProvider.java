/*
 * Renders one organization-related row of a user's card (department, job title or role info) from
 * a UserInfoOrgData and handles taps on it. onBindViewHolder sets the name, the code and several
 * visibility flags. For pinned rows it also shows the parent department path built by
 * buildDepartmentPath. The click handler chooses its action by the row's OrgItemType: department
 * rows open the organization structure screen through openOrgStructure, role rows open the job
 * settings screen, and job title rows do nothing. Both navigations cast the stored context to an
 * Activity, so the provider must be built with one.
 */
package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.fragment.SetMyJobActivity;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.alnedex.im.R;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.contact.xtuserinfo.model.UserInfoOrgData;

import java.io.Serializable;

import yzj.multitype.BaseFragment;

public class XTUserInfoOrgInfoViewProvider extends BaseFragment {

    private Context context;

    private OrgInfoActionListener orgInfoListener;

    public XTUserInfoOrgInfoViewProvider(Context context) {
        this.context = context;
    }

    public void setOrgInfoListener(OrgInfoActionListener orgInfoListener) {
        this.orgInfoListener = orgInfoListener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createOrgInfoViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object info) {
        bindOrgInfo((OrgInfoViewHolder) viewHolder, (UserInfoOrgData) info);
    }

    protected OrgInfoViewHolder createOrgInfoViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.xtuserinfo_department_item_view, parent, false);
        return new OrgInfoViewHolder(view);
    }


    protected void bindOrgInfo(OrgInfoViewHolder viewHolder, final UserInfoOrgData orgData) {

        viewHolder.titleText.setText(orgData.getOrgName());
        viewHolder.valueText.setText(orgData.getOrgCode());
        // Each optional element is set to VISIBLE or GONE on every bind, so recycled holders do
        // not carry state from an earlier row.
        viewHolder.rowIcon.setVisibility(orgData.isBold() ? View.VISIBLE : View.GONE);
        viewHolder.managerText.setVisibility(orgData.isHighlighted() ? View.VISIBLE : View.GONE);
        viewHolder.dividerLine.setVisibility(orgData.isShowDivideLine() ? View.VISIBLE : View.GONE);
        viewHolder.itemDivider.setVisibility(orgData.isShowDivider() ? View.VISIBLE : View.GONE);
        // The path line appears only for pinned rows whose person has at least two department
        // levels. For every other row it is hidden.
        if (orgData.isPinned()) {
            String longName = buildDepartmentPath(orgData.getPersonInfo());
            if (!TextUtils.isEmpty(longName)) {
                viewHolder.longNameText.setVisibility(View.VISIBLE);
                // Slashes become arrows for display; for example, "Head/Sales" shows as "Head >
                // Sales".
                viewHolder.longNameText.setText(longName.replace("/", " > "));
            } else {
                viewHolder.longNameText.setVisibility(View.GONE);
            }
        } else {
            viewHolder.longNameText.setVisibility(View.GONE);
        }
        viewHolder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (orgData.getOrgItemType()) {
                    case Department:
                        // Only rows with the row icon shown (isBold) react to taps. For other rows
                        // the tracking event below is skipped as well.
                        if (!orgData.isBold()) {
                            return;
                        }
                        // Navigation needs a non-empty org id and a code that differs from the
                        // localized navorg_unsetting text. The tracking event is still reported
                        // when either check fails.
                        if (!"".equals(orgData.getOrgId()) &&
                                !context.getString(R.string.navorg_unsetting).equals(orgData.getOrgCode())) {
                            openOrgStructure(orgData.getOrgId());

                        }
                        TrackUtils.reportEvent("contact_info_department");
                        break;
                    case RoleInfo:
                        Intent intent = new Intent();
                        intent.setClass(context, SetMyJobActivity.class);
                        // Without person info the role extra is left out and only the flag is
                        // sent.
                        if (orgData.getPersonInfo() != null) {
                            intent.putExtra("intent_roleinfo_data", (Serializable) orgData.getPersonInfo().roleInfo);
                        }
                        intent.putExtra("intent_is_from_roleinfo", true);
                        ((Activity) context).startActivity(intent);
                        break;
                    case JobTitle:

                        break;
                }
            }
        });

    }

    private void openOrgStructure(String orgId) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // 组织结构
        bundle.putString("orgId", orgId);
        // orgId and isFromNormalOrg travel in a Bundle, while the close-button and hidden-mode
        // flags are added as plain extras. All of them end up in the same intent's extras.
        bundle.putBoolean("isFromNormalOrg", false);
        intent.putExtras(bundle);
        intent.putExtra("intent_is_hide_close_btn", false);
        intent.putExtra("intent_is_org_hidden_mode", true);
        // Once the class is set, the activity starts and the slide-in-from-right animation is
        // applied. overridePendingTransition has to follow startActivity to take effect.
        intent.setClass(context, OrganStructureActivity.class);
        ((Activity) context).startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }


    /**
     * Returns the full department path without its last level, treating both "!" and "/" as
     * separators. For example, "Group!Head/Sales" becomes "Group/Head/Sales", splits into three
     * parts and yields "Group/Head". A single-level path returns null, and missing person info or
     * an empty path returns ""; the caller hides the line in both cases.
     */
    private String buildDepartmentPath(PersonInfo personInfo) {

        String result = null;
        String fulldepartment = "";
        if (personInfo == null || TextUtils.isEmpty(personInfo.fulldepartment)) {
            return fulldepartment;
        }
        fulldepartment = personInfo.fulldepartment;
        fulldepartment = fulldepartment.replace("!", "/");

        String[] fullDeptArr = fulldepartment.split("/");
        if (fullDeptArr != null && fullDeptArr.length > 1) {
            StringBuilder builder = new StringBuilder();
            // The loop stops one part short of the end, which drops the last level, and inserts a
            // slash only between the parts it keeps.
            for (int i = 0; i < fullDeptArr.length - 1; i++) {
                if (i != 0) {
                    builder.append("/");
                }
                builder.append(fullDeptArr[i]);
            }
            result = builder.toString();
        }
        return result;
    }

    /**
     * Caches the row's views once. bindOrgInfo then sets their content and visibility on each
     * bind.
     */
    static class OrgInfoViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private TextView valueText;
        private TextView managerText;
        private TextView parttimeTipText;
        private ImageView rowIcon;
        private View itemDivider;
        private View dividerLine;
        private TextView longNameText;
        private RelativeLayout itemRoot;

        public OrgInfoViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.contact_text);
            valueText = itemView.findViewById(R.id.contact_value);
            managerText = itemView.findViewById(R.id.contact_manager_people);
            parttimeTipText = itemView.findViewById(R.id.contact_parttime_tip);
            rowIcon = itemView.findViewById(R.id.ho_row_img);
            itemDivider = itemView.findViewById(R.id.dept_divider);
            dividerLine = itemView.findViewById(R.id.dept_divide_line);
            itemRoot = itemView.findViewById(R.id.rl_orginfo_item_root);
            longNameText = itemView.findViewById(R.id.tv_dept_longname);
        }
    }

    /**
     * Selects the click action in bindOrgInfo. JobTitle rows have no action.
     */
    public enum OrgItemType {
        Department, JobTitle, RoleInfo
    }

    public interface OrgInfoActionListener {

    }

}
