/*
 * Holds the signed-in user's profile in one shared instance. get() fills it lazily from account
 * preferences and the sensitive-info store, and put() and putOpenInfo() write profile fields back.
 * The load runs only while the cached id is empty, so once an id is present later calls return the
 * same object without reading storage. The put methods write storage without touching that cached
 * instance, while the instance setters assign a field as well. getUserId() fills a missing user
 * id, getExtId() and isCurrentMe() build on it to compare ids in plain or suffixed form, and
 * getMe() copies a subset of fields into a PersonDetail.
 */
package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.secure.SensitiveInfoStore;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.emp.storage.prefs.EmpConfig;
import com.galvonex.common.FileExtConfig;

public class Me extends HeaderController.Header {

	/**
	 * Shared instance returned by get(); it starts empty and is populated by the first call to
	 * get() that finds its id empty.
	 */
	private static Me ref = new Me();

	public String id;
	public String userId;
	public String name;
	public String userName;
	public String defaultPhone;
	public String department;
	public String email;
	public String jobNo;
	public String jobTitle;
	public String gNo;
	public String subType;

	public int isAdmin;
	public int gender;

	public String openId;
	// 机构id
	public String orgId;
	public String oId;

	/**
	 * Declared volatile, unlike the other fields, so a write from one thread is visible to reads
	 * on others; the remaining fields have no such guarantee.
	 */
	public volatile String open_eid;
	public String open_bizId;
	public String open_gender;
	public String open_photoUrl;
	public String open_companyName;

	public String workStatus;
	public String workStatusJson;
	/**
	 * 生日
	 */
	public String birthday;

	/**
	 * 所有邮箱
	 */
	public String allEmail;

	public String erpId;
	public String erpName;
	public String erpRoleId,erpRoleName;

	public String orgFlagId;

	public String orgFlagName;

	// 真正的部门 id
	public String realOrgId;

	public String jobLevelName;
	/**
	 * 是否是内部员工
	 */
	public boolean isOPPOInternalOrgan;

	/**
	 * Suffixed form of the user id; it goes through getUserId(), so it may trigger that method's
	 * fallback lookup and caching.
	 */
	public String getExtId() {
		return getExtId(getUserId());
	}

	/**
	 * Appends FileExtConfig.extSuffix to a non-empty user id, so "u1" becomes "u1" followed by the
	 * suffix; an empty or null id yields null rather than the bare suffix.
	 */
	public static String getExtId(String userId) {
		if (!StringUtils2.isEmpty(userId)) {
			return userId + FileExtConfig.extSuffix;
		}
		return null;
	}

	/**
	 * Reads from the shared instance returned by get(), not from the receiver, and sets hasOpened
	 * to 1 and status to 3 as fixed values; fields such as email and jobNo are not copied.
	 */
	public PersonDetail getMe() {

		Me me = Me.get();
		PersonDetail p = new PersonDetail();
		p.id = me.id;
		p.userId = me.userId;
		p.name = me.name;
		p.userName = me.userName;
		p.photoId = me.photoId;
		p.photoUrl = me.photoUrl;
		p.hasOpened = 1;
		p.logoBitmap = me.logoBitmap;
		p.status = 3;
		p.gender = me.gender;
		p.defaultPhone = me.defaultPhone;
		p.oid = me.oId;
		p.department = me.department;
		p.jobTitle = me.jobTitle;

		p.orgFlagId = me.orgFlagId;
		p.orgFlagName = me.orgFlagName;
		return p;
	}

	/**
	 * An id ending in the suffix is matched only against getExtId(); any other id matches either
	 * the record id or getUserId(). Null returns false before endsWith is reached.
	 */
	public boolean isCurrentMe(String id) {
		if (id == null) {
			return false;
		}
		if (id.endsWith(FileExtConfig.extSuffix)) {
			return id.equals(Me.get().getExtId());
		} else {
			return id.equals(Me.get().id) || id.equals(Me.get().getUserId());
		}
	}

	/**
	 * When userId is empty it is taken from AccountHelper's current user, then from openId, and
	 * the result is stored in the field so later calls skip the lookup; it can still come back
	 * empty if all three sources are empty.
	 */
	public String getUserId() {

		if (StringUtils2.isEmpty(userId)) {
			userId = AccountHelper.getUser().getId();

			if (StringUtils2.isEmpty(userId)) {
				userId = openId;
			}
		}
		return userId;
	}

	/**
	 * Reloads every stored field whenever ref.id is empty, so a stored empty id causes a full
	 * reload on each call.
	 */
	public static Me get() {
		if (StringUtils2.isEmpty(ref.id)) {

			ref.id = EmpAccountManager.instance().getString("xt_me_id");
			ref.userId = EmpAccountManager.instance().getString("xt_me_userId");
			// Name, user name, job number and job title are read from the sensitive-info store
			// under the keys put() encodes there; the rest come from plain account preferences.
			ref.name = SensitiveInfoStore.getStore().decodeString("xt_me_name", "");
			ref.userName = SensitiveInfoStore.getStore().decodeString("xt_me_user_name", "");
			ref.photoId = EmpAccountManager.instance().getString("xt_me_photoId");
			ref.photoUrl = EmpAccountManager.instance().getString("xt_me_photoUrl");
			ref.department = EmpAccountManager.instance().getString("xt_me_department");
			// Phone and email come from the account helper's bound values rather than from keys
			// written by put(), so put() has no effect on them.
			ref.defaultPhone = AccountHelper.getBindPhone();
			ref.jobNo = SensitiveInfoStore.getStore().decodeString("xt_me_jobNo", "");
			ref.jobTitle = SensitiveInfoStore.getStore().decodeString("xt_me_jobTitle", "");
			
			ref.email = AccountHelper.getBindEmail();
			ref.allEmail = EmpAccountManager.instance().getString("xt_me_allEmail");
			ref.birthday = EmpAccountManager.instance().getString("xt_me_birthday");
			ref.orgFlagId = EmpAccountManager.instance().getString("xt_me_orgFlagId");
			ref.orgFlagName = EmpAccountManager.instance().getString("xt_me_orgFlagName");
			ref.realOrgId = EmpAccountManager.instance().getString("xt_me_realOrgId");
			ref.jobLevelName = EmpAccountManager.instance().getString("xt_me_jobLevelName");
			ref.isOPPOInternalOrgan = EmpAccountManager.instance().getBoolean("xt_me_isInternalPerson");

			ref.isAdmin = EmpAccountManager.instance().getInt("xt_me_isAdmin");
			ref.gender = EmpAccountManager.instance().getInt("xt_me_gender");

			ref.openId = EmpAccountManager.instance().getString("xt_openId");

			ref.orgId = EmpAccountManager.instance().getString("open_orgId");
			ref.oId = EmpAccountManager.instance().getString("open_oId");

			// oId falls back to openId when nothing was stored under its own key.
			if (StringUtils2.isEmpty(ref.oId)) {
				ref.oId = ref.openId;
			}
			ref.open_eid = EmpAccountManager.instance().getString("open_eid");
			ref.open_bizId = EmpAccountManager.instance().getString("open_bizId");
			ref.open_photoUrl = EmpAccountManager.instance().getString("open_photoUrl");
			ref.open_gender = EmpAccountManager.instance().getString("open_gender");
			ref.open_companyName = EmpAccountManager.instance().getString("open_companyname");
			ref.workStatus = EmpAccountManager.instance().getString("CurrentWorkStatus");
			ref.workStatusJson = EmpAccountManager.instance().getString("CurrentWorkStatusJson");
			ref.erpId = EmpAccountManager.instance().getString("erpId");
			ref.erpName = EmpAccountManager.instance().getString("erpName");
			ref.erpRoleId = EmpAccountManager.instance().getString("erpRoleId");
			ref.erpRoleName = EmpAccountManager.instance().getString("erpRoleName");
		}
		return ref;
	}

	/**
	 * Assigns to the shared instance rather than the receiver, ignores an empty value so a known
	 * org id is never cleared, and does not persist it.
	 */
	public void setOrgId(String orgId) {
		if (StringUtils2.isNotEmpty(orgId)) {
			ref.orgId = orgId;
		}
	}

	@Deprecated
	public void setWorkStatus(String workStatus) {
		this.workStatus = workStatus;
		EmpAccountManager.instance().putString("CurrentWorkStatus", workStatus);
	}

	/**
	 * Updates the field and the stored copy together, so a later reload by get() sees the same
	 * value; setDepartment follows the same pattern.
	 */
	public void setWorkStatusJson(String workStatusJson) {
		this.workStatusJson = workStatusJson;
		EmpAccountManager.instance().putString("CurrentWorkStatusJson", workStatusJson);
	}

	public void setDepartment(String department) {
		this.department = department;
		EmpAccountManager.instance().putString("xt_me_department", department);
	}

	/**
	 * Writes storage only; the cached instance keeps its old photoUrl until a reload, which get()
	 * performs only while its id is empty.
	 */
	public static void putPhotoUrl(String photoUrl) {
		EmpAccountManager.instance().putString("xt_me_photoUrl", photoUrl);
	}

	/**
	 * Like putPhotoUrl, this writes storage only and leaves the cached gender unchanged.
	 */
	public static void putGender(int gender) {
		EmpAccountManager.instance().putInt("xt_me_gender", gender);
	}

	/**
	 * Persists orgId, openId, oId and the open_* fields of the given object; userName goes through
	 * the sensitive-info store under the same key that put() and get() use.
	 */
	public static void putOpenInfo(Me me) {

		EmpAccountManager.instance().putString("open_orgId", me.orgId);

		EmpAccountManager.instance().putString("open_eid", me.open_eid);
		EmpAccountManager.instance().putString("open_bizId", me.open_bizId);
		EmpAccountManager.instance().putString("open_photoUrl", me.open_photoUrl);
		EmpAccountManager.instance().putString("open_gender", me.open_gender);

		EmpAccountManager.instance().putString("xt_openId", me.openId);

		EmpAccountManager.instance().putString("open_oId", me.oId);
		EmpAccountManager.instance().putString("open_companyname", me.open_companyName);
		SensitiveInfoStore.getStore().encode("xt_me_user_name", me.userName);
		
		EmpAccountManager.instance().putString("xt_me_department", me.department);
	}

	/**
	 * Writes the core profile; phone, email and the open_* fields are not written here, see
	 * putOpenInfo().
	 */
	public static void put(Me me) {
		EmpAccountManager.instance().putString("xt_me_id", me.id);
		EmpAccountManager.instance().putString("xt_me_userId", me.userId);
		SensitiveInfoStore.getStore().encode("xt_me_name", me.name);
		SensitiveInfoStore.getStore().encode("xt_me_user_name", me.userName);
		EmpAccountManager.instance().putString("xt_me_photoId", me.photoId);
		EmpAccountManager.instance().putString("xt_me_photoUrl", me.photoUrl);
		EmpAccountManager.instance().putString("xt_me_department", me.department);

		SensitiveInfoStore.getStore().encode("xt_me_jobTitle", me.jobTitle);
		SensitiveInfoStore.getStore().encode("xt_me_jobNo", me.jobNo);

		EmpAccountManager.instance().putInt("xt_me_isAdmin", me.isAdmin);
		EmpAccountManager.instance().putInt("xt_me_gender", me.gender);

		EmpAccountManager.instance().putString("xt_me_orgFlagId", me.orgFlagId);
		EmpAccountManager.instance().putString("xt_me_orgFlagName", me.orgFlagName);
		EmpAccountManager.instance().putString("xt_me_realOrgId", me.realOrgId);
		EmpAccountManager.instance().putString("xt_me_jobLevelName", me.jobLevelName);
		EmpAccountManager.instance().putBoolean("xt_me_isInternalPerson", me.isOPPOInternalOrgan);
		

		// A null birthday is skipped, so the previously stored birthday survives; every other
		// field is passed to storage unconditionally.
		if (me.birthday != null) {
			EmpAccountManager.instance().putString("xt_me_birthday", me.birthday);
		}

	}

	/**
	 * Only the stored value 1 counts as admin; 0 or any other number gives false.
	 */
	public boolean isAdmin() {
		return isAdmin == 1;
	}

	/**
	 * Requires both that the config switch equals the string "1" and that the shared instance has
	 * a non-empty bound phone.
	 */
	public static boolean isFreeCallEnable() {
		return "1".equals(EmpConfig.instance().getFreeCallSwitch()) && !TextUtils.isEmpty(Me.get().defaultPhone);
	}

	public String getCurrentCompanyName() {
		return open_companyName;
	}

	/**
	 * Stores before updating the field, so the stored and in-memory names agree after the call.
	 */
	public void setCurrentCompanyName(String companyName) {
		EmpAccountManager.instance().putString("open_companyname", companyName);
		open_companyName = companyName;
	}
	
	/**
	 * Compares against the shared instance's department; a null argument or a null own department
	 * gives false, even when pd.department is also null.
	 */
	public boolean isSameDepartment(PersonDetail pd){
		if(pd == null) return false;
		if(Me.get().department != null){
			return Me.get().department.equals(pd.department);
		}
		return false;
	}
	
	/**
	 * true gives the suffixed id from getExtId(), false gives the record id field rather than
	 * userId.
	 */
	public String getPersonIdOrExtId(boolean isExt){
	    if(isExt){
	        return getExtId();
	    }
	    return id;
	}
	/**
	 * Pairs with getPersonIdOrExtId: the suffixed form uses userName, the plain form uses name.
	 */
	public String getMeName(boolean isExt){
       if(isExt){
           return userName;
       }
       return name;
   }

}
