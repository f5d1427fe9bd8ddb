/*
 * Builds the bottom bar of a department page, with three actions: add members, add a
 * sub-department and open department settings. bindResponse stores the department response,
 * rebuilds the admin list from the person cache and relabels the settings entry. The relabel needs
 * the holder that getView creates, so getView must come before bindResponse for the label to
 * change. Each click starts an activity on the Context, cast to Activity; members use request code
 * 4 and settings use 5.
 */
package com.galvonex.contact.navorg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.activity.AddSonDepartmentActivity;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrganStructBottomSettingView implements View.OnClickListener {
	
	public Context mContext;
	private OrgPeronsResponse orgResponse;
	private ViewHolder2 holder;
	/**
	 * Rebuilt on each bindResponse and sent as the managers extra when settings are opened.
	 */
	List<PersonDetail> admins = new ArrayList<PersonDetail>();

	public OrganStructBottomSettingView(Context context) {
		this.mContext = context;
	}
	
	/**
	 * Binding before getView leaves the default label, because refreshView returns early while
	 * holder is null.
	 */
	public void bindResponse(OrgPeronsResponse response) {
		this.orgResponse = response;
		loadAdmins(response);
		refreshView();
	}
	
	public View getView() {
		return getContentView();
	}
	
	/**
	 * Each call inflates a new layout and replaces holder, so only the newest view gets relabelled
	 * by refreshView.
	 */
	private View getContentView() {
		View rootView = LayoutInflater.from(mContext).inflate(R.layout.act_organstruct_bottom_setting, null);
		holder = new ViewHolder2(rootView);
		holder.deptSettingView.setOnClickListener(this);
		holder.addPeopleView.setOnClickListener(this);
		holder.addSubDeptView.setOnClickListener(this);
		return rootView;
	}

	/**
	 * Null entries are skipped, and each other admin adds exactly one person, cached or a
	 * placeholder; for example, 3 admins with one null give a list of 2.
	 */
	private void loadAdmins(OrgPeronsResponse response) {
		admins.clear();
		if (response != null && response.adminPersons != null && !response.adminPersons.isEmpty()) {
			for (OrgInfo admin : response.adminPersons) {
				if (admin == null)
					continue;
				// 先尝试从缓存中获取完整数据
				PersonDetail p = Cache.getPersonByNumber(admin.personId);
				// 获取完整部门负责人属性失败，则使用简要信息进行生成对象
				if (p == null) {
					// The fallback person carries only the id and an empty name.
					p = new PersonDetail();
					p.id = admin.personId;
					p.name = "";
				}
				admins.add(p);
			}
		}
	}
	
	private void refreshView() {
		if (holder == null || orgResponse == null)
			return;
		
		// A root parent id selects the root-settings label; any other parent gets the normal
		// department label.
		if (StringUtils2.isRootId(orgResponse.getParentId())) {
			// is root dep
			holder.deptSettingView.setText(mContext.getString(R.string.org_dept_root_setting));
		} else {
			holder.deptSettingView.setText(mContext.getString(R.string.org_dept_setting));

		}
	}
	
	@Override
	public void onClick(View v) {
		// The ids match the three views whose listeners are set in getContentView.
		switch (v.getId()) {
		case R.id.tv_add_people:
			openAddMembers();
			break;
		case R.id.tv_add_sondept:
			openAddSubDept();
			break;
		case R.id.tv_dept_setting:
			openDeptSettings(orgResponse);
			break;
		}
	}
	
	private void openAddSubDept() {
		TrackUtils.reportEvent("contact_dep_add");
		AddSonDepartmentActivity.start((Activity) mContext, true, orgResponse.getId(),
				orgResponse.getName(), 3, false);
		TrackUtils.reportEvent("contact_dpt_add");
	}
	
	private void openAddMembers() {
		TrackUtils.reportEvent("contact_mem_add");
		// The picker is set up through extras: a from-type bundle merged in with putExtras, the
		// org id when known, a UI-info object that shows organization and phone contacts including
		// the user, and a back type asking for the chosen person list.
		Intent intent = new Intent(mContext, PersonContactsSelectActivity.class);
		
		intent.putExtra("is_initselectpersononcreate_choice", true);
		intent.putExtra("fromwhere", mContext.getResources().getString(R.string.personcontactselect_title_addpeople));
		
		Bundle bundle2 = new Bundle();
		bundle2.putString("intent_is_from_type_key", "IS_FROM_DEPT_ADD_PEOPLE");
		intent.putExtra("IS_FROM_DEPT_ADD_PEOPLE", true);			
		if (orgResponse != null && orgResponse.getId() != null) {
			intent.putExtra("OrgId", orgResponse.getId());
		}
		intent.putExtras(bundle2);
		
		PersonContactUIInfo personContactUIInfo = new PersonContactUIInfo();
		personContactUIInfo.setTitle(mContext.getResources().getString(R.string.personcontactselect_title_addpeople));
		personContactUIInfo.setBottomBtnText(mContext.getResources().getString(R.string.personcontactselect_btnText_confirm));
		
		personContactUIInfo.setShowOrganizationView(true); // 显示通讯录
		personContactUIInfo.setShowMobileContactView(true);// 显示手机通讯录
		personContactUIInfo.setShowMe(true);
		intent.putExtra("intent_personcontact_select_personcontactuiinfo", personContactUIInfo);
		
		PersonContactResultBackType personContactResultBackType = new PersonContactResultBackType();
		personContactResultBackType.setNeedPersonListBack(true);
		intent.putExtra("personcontactselect_needresult_type", personContactResultBackType);
		((Activity) mContext).startActivityForResult(intent, 4);
	}
	
	private void openDeptSettings(OrgPeronsResponse response) {
		// Does nothing without a name and id, or when the current user is not an admin.
		if (response == null || response.getName() == null || response.getId() == null)
			return;
		
		if(!Me.get().isAdmin()) return;
		Intent intent = new Intent();
		intent.putExtra("is_from_dept_setting", true);
		intent.putExtra("is_from_dept_setting_orgid", response.getId());
		intent.putExtra("is_from_dept_setting_managers", (Serializable) admins);
		intent.putExtra("is_from_dept_setting_deptname", response.getName().toString());

		//获取通讯录总人数
		intent.putExtra("intent_deptgroup_deptmember_count",response.personCountAll);

		// Names are joined with 、, so A and B give A、B. With no admins the not-set string is used
		// instead; two cache-miss placeholders give "、", which is not empty and is sent as is.
		String adminName = joinManagerNames(admins);
		if (!StringUtils2.isEmpty(adminName)) {
			intent.putExtra("is_from_dept_setting_managerName", adminName);
		} else {
			intent.putExtra("is_from_dept_setting_managerName", mContext.getResources().getString(R.string.navorg_unsetting));
		}
        // Root departments are flagged as root-manager settings and reported under a separate
        // event.
        if(response !=null && StringUtils2.isRootId(response.getParentId())){
		    intent.putExtra("is_from_dept_setting_root_manager", true);
            TrackUtils.reportEvent("contact_set");
        }else{
            intent.putExtra("is_from_dept_setting_root_manager", false);
			TrackUtils.reportEvent("contact_dep_set");
        }
		intent.setClass(mContext, AddSonDepartmentActivity.class);
		((Activity) mContext).startActivityForResult(intent, 5);
	}
	
	/**
	 * The separator goes only between entries; a null or empty list gives an empty string.
	 */
	private String joinManagerNames(List<PersonDetail> persons) {
		if (persons == null)
			return "";
		
		StringBuilder value = new StringBuilder();
		for (int i = 0; i < persons.size(); i++) {
			value.append(persons.get(i).name);
			
			if (i != persons.size() - 1) {
				value.append("、");
			}
		}
		return value.toString();
	}
	
	class ViewHolder2 {
		public TextView addPeopleView;
		public TextView addSubDeptView;
		public TextView deptSettingView;
		
		public ViewHolder2(View view) {
			this.addPeopleView = (TextView) view.findViewById(R.id.tv_add_people);
			this.addSubDeptView = (TextView) view.findViewById(R.id.tv_add_sondept);
			this.deptSettingView = (TextView) view.findViewById(R.id.tv_dept_setting);
		}
	}
	
}
