/*
 * Parses a person record from server JSON into public fields, mostly through opt* calls, so a
 * missing key yields an empty string, 0 or false instead of an error, with fallback keys for oId
 * and eName. Nested arrays become contacts, part-time jobs, org entries, leaders, roles, custom
 * remarks and tags, while the remark and company objects are kept as JSON text. parserToPerson
 * then copies the result onto a PersonDetail, reusing the one Cache returns for this id when there
 * is one. Equality keys on id, then wbUserId, with a constant hash.
 */
package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.PrefsManager;
import com.melvenix.android.domain.AssignLeader;
import com.melvenix.android.domain.DefaultLeader;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;
import com.galvonex.account.login.LoginContact;
import com.galvonex.utils.Md5Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfo implements Serializable {

	public String birthday;
	public boolean isLunar;
	public String phone;
	public String fullPinyinCode;
	public String lastUpdateTime;
	public String eid;
	public String phones;
	public int gender;
	public String friendRemarks;
	public String firstPinyin;
	public String officePhone2;
	public String officePhone1;
	public String orgInfoId;
	public String emails;
	public String weights;
	public String email;
	public String activeTime;// 最后活动时间
	public int isAdmin;
	public String wbNetworkId;
	public String oId; // 员工id
	public int orgUserType;
	public String openId;
	public String id;
	public String name;
	public String userName;
	public String jobTitle;
	public String jobNo;
	public String department;
	public String fulldepartment;
	public String photoId;
	public String photoUrl;
	public String picId;
	public String defaultPhone;
	public String fullPinyin;
	public int status = 0;
	public int extStatus = 0;
	public String orgId;
	public String eName;
	public String shortPhone;
	public int isHidePhone;
	public int isAdminRight;
	public String identityId;
	// 备注
	public String remark;
	/**
	 * Set only when the remark key held an object; parserToPerson copies the remark fields only
	 * when it is present.
	 */
	public  RemarkBean  remarkBean;
	public String orgFlagName;
	public String orgFlagId;
	/**
	 * JSON text of the company object, or null when that key was not an object.
	 */
	public String company;
	public String company_name;
	public List<PersonOrgInfo> mPersonOrgInfo;
	public String wbUserId;

	public String hireDate;// 入职日期
	public String positiveDate;// 转正日期
	public String hideType;
	public String realOrgId;
	public String jobLevelName;// 职位等级

	public List<DefaultLeader> defaultLeaderList;
	public List<AssignLeader> assignLeaderList;
	public List<String> roleInfo;
	public String roleInfoStr;

	public String customRemarkStr;
	public List<LoginContact> customRemarks;
	public List<LoginContact> mLoginContacts;// 所有的登录人已确认的联系方式
	public List<LoginContact> mOtherContacts;// 外部联系人，自己输入的
	public List<ParttimeJob> mParttimeJobs;  // 兼职信息
	public List<String> extTags;

	public String crmCompany;
	public String crmType;
	public boolean move;
	public String customerId;
	// 是否手机联系人
	public boolean isContactFriend = false;
	public String contactName; // 手机联系人名称
	/**
	 * 员工卡片的可见权限
	 */
	public int permission = 0;
	/**
	 * 是否实名认证
	 */
	public boolean verified = false;
	// 合作通讯录-拆分外部联系人通讯录
	public String selectEid;

	public PersonInfo() {
	}

	/**
	 * p must be non-null; optString returns an empty string for a missing key, so string fields
	 * built this way are empty rather than null.
	 */
	public PersonInfo(JSONObject p) {
		birthday = p.optString("birthday");
		isLunar = p.optBoolean("isLunar", false);
		phone = p.optString("phone");
		fullPinyinCode = p.optString("fullPinyinCode");
		lastUpdateTime = p.optString("lastUpdateTime");
		eid = p.optString("eid");
		phones = p.optString("phones");
		gender = p.optInt("gender");
		// friendRemarks is read from the server key description.
		friendRemarks = p.optString("description");
		firstPinyin = p.optString("firstPinyin");
		officePhone2 = p.optString("officePhone2");
		officePhone1 = p.optString("officePhone1");
		orgInfoId = p.optString("orgInfoId");
		emails = p.optString("emails");
		weights = p.optString("weights");
		email = p.optString("email");
		activeTime = p.optString("activeTime"); // 最后活动时间
		isAdmin = p.optInt("isAdmin");
		wbNetworkId = p.optString("wbNetworkId");
		oId = p.optString("oId");
		// oId falls back to the lowercase oid key when the first key gives an empty value.
		if (TextUtils.isEmpty(oId)) {
			oId = p.optString("oid");
		}
		orgUserType = p.optInt("orgUserType");
		openId = p.optString("openId");
		id = p.optString("id");
		name = p.optString("name");
		userName = p.optString("userName");
		jobTitle = p.optString("jobTitle");
		jobNo = p.optString("jobNo");
		department = p.optString("department");
		fulldepartment = p.optString("fulldepartment");
		photoId = p.optString("photoId");
		photoUrl = p.optString("photoUrl");
		picId = p.optString("picId");
		defaultPhone = p.optString("defaultPhone");
		fullPinyin = p.optString("fullPinyin");
		status = p.optInt("status");
		extStatus = p.optInt("extStatus");
		orgId = p.optString("orgId");
		eName = p.optString("eName");
		// eName falls back to companyName when empty.
		if (TextUtils.isEmpty(eName)) {
			eName = p.optString("companyName");
		}
		shortPhone = p.optString("shortPhone");
		isHidePhone = p.optInt("isHidePhone");
		isAdminRight = p.optInt("isAdminRight");
		identityId = p.optString("identityId");
		hireDate = p.optString("hireDate");
		positiveDate = p.optString("positiveDate");
		hideType = p.optString("hideType");
		realOrgId = p.optString("realOrgId");
		jobLevelName = p.optString("jobLevelName");

		shortPhone = p.optString("shortPhone");
		// Both contact lists are created whenever the array exists, so an empty array leaves two
		// empty lists and a missing one leaves both null; each parsed contact of type O goes to
		// mOtherContacts, any other type to mLoginContacts, and entries that are not objects or
		// fail to parse are dropped.
		JSONArray array = p.optJSONArray("contact");
		if (array != null) {
			mLoginContacts = new ArrayList<>();
			mOtherContacts = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (obj != null) {
					LoginContact contact = LoginContact.parse(obj);
					if (contact != null) {
						if("O".equals(contact.type)){//O类型表示为手动维护的
							mOtherContacts.add(contact);
						}else {
							mLoginContacts.add(contact);
						}
					}
				}
			}
		}
		JSONArray parttimejobArray = p.optJSONArray("parttimejob");
		if (parttimejobArray != null) {
			mParttimeJobs = ParttimeJob.getParttimejobFromJson(parttimejobArray);
		}

		// optString turns a JSON null into the text null, which is mapped to empty; if remark is
		// an object instead, its JSON text replaces the string and RemarkBean is parsed from it.
		remark = "null".equals(p.optString("remark")) ? "" : p.optString("remark");
		JSONObject remarkJson = p.optJSONObject("remark");
		if (null != remarkJson) {
			remark = remarkJson.toString();
			remarkBean = RemarkBean.parse(remarkJson);
		}
		orgFlagName = p.optString("orgFlagName");
		orgFlagId = p.optString("orgFlagId");
        // company keeps the object's JSON text, which PersonDetail parses again for isAuth and
        // vipType, and company_name its name; a non-object value leaves both null.
        JSONObject companyJson = p.optJSONObject("company");
        if (null != companyJson) {
        	company = companyJson.toString();
            company_name = companyJson.optString("name");
        }
		JSONArray jsonArray = p.optJSONArray("orgInfo");
		// An entry whose getJSONObject throws is skipped after a printed trace, so mPersonOrgInfo
		// can be shorter than the array; an empty or missing array leaves it null.
		if (null != jsonArray && jsonArray.length() > 0) {
			int count = jsonArray.length();
			mPersonOrgInfo = new ArrayList<PersonOrgInfo>(count);
			for (int i = 0; i < count; i++) {
				try {
					if (null != jsonArray.getJSONObject(i)) {
						PersonOrgInfo tmp = PersonOrgInfo.parseFromJson(jsonArray.getJSONObject(i));
						mPersonOrgInfo.add(tmp);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		wbUserId = p.optString("wbUserId");
		JSONArray defaultParentArray = p.optJSONArray("defaultParentList");
		// Leader lists are created only for non-empty arrays; a parser result that is null or
		// empty then leaves an empty list rather than null.
		if (null != defaultParentArray && defaultParentArray.length() > 0) {
			defaultLeaderList = new ArrayList<DefaultLeader>();
			List<DefaultLeader> leadList = DefaultLeader.getDefaultLeaderList(defaultParentArray);
			if (null != leadList && leadList.size() > 0) {
				defaultLeaderList.addAll(leadList);
			}
		}
		JSONArray assignParentArray = p.optJSONArray("assignParentList");
		if (null != assignParentArray && assignParentArray.length() > 0) {
			assignLeaderList = new ArrayList<AssignLeader>();
			List<AssignLeader> leadList = AssignLeader.getAssignLeaderList(assignParentArray);
			if (null != leadList && leadList.size() > 0) {
				assignLeaderList.addAll(leadList);
			}
		}

		JSONArray roleInfoArray = p.optJSONArray("roleInfo");
		// Every entry is kept as text and roleInfoStr joins them, so ["A","B","C"] becomes A、B、C.
		if (null != roleInfoArray && roleInfoArray.length() > 0) {
			roleInfo = new ArrayList<>();
			for (int i = 0; i < roleInfoArray.length(); i++) {
				roleInfo.add(roleInfoArray.optString(i));
			}
			roleInfoStr = changeRoleInfoToStr(roleInfo);
		}

		JSONArray customRemark = p.optJSONArray("customRemark");
		if (null != customRemark && customRemark.length() > 0) {
			// customRemarkStr keeps the raw array text while customRemarks holds only entries that
			// parse; non-object entries reach LoginContact.parse as null through optJSONObject.
			customRemarkStr = customRemark.toString();
			customRemarks = new ArrayList<>();
			for (int i = 0; i < customRemark.length(); i++) {
				LoginContact contact = LoginContact.parse(customRemark.optJSONObject(i));
				if (contact != null) {
					customRemarks.add(contact);
				}
			}
		}

		JSONArray tags = p.optJSONArray("tags");
		if (null != tags && tags.length()>0) {
			extTags = new ArrayList<>();
			for (int i = 0; i < tags.length(); i++) {
				// Each tag is stored through toString, so a non-string tag becomes its JSON text.
				extTags.add(tags.opt(i).toString());
			}
		}
		crmCompany = p.optString("crmCompany");
		crmType = p.optString("crmType");
		move = p.optBoolean("move",false);
		customerId = p.optString("customerId");
		// isContactFriend is true only for the integer 1; permission and verified default to 0 and
		// false, selectEid to empty.
		isContactFriend = p.optInt("isContactFriend",0) == 1;
		contactName = p.optString("contactName");
		permission = p.optInt("permission", 0);
		verified = p.optBoolean("verified", false);
		//拆分外部联系人
		selectEid = p.optString("selectEid","");
	}

	/**
	 * The separator goes after every element but the last, so one role yields just that role, and
	 * a null or empty list yields an empty string.
	 */
	private String changeRoleInfoToStr(List<String> roleList) {
		StringBuilder sb = new StringBuilder();
		if (null == roleList || roleList.size() <= 0) {
			return "";
		}
		for (int i = 0; i < roleList.size(); i++) {
			sb.append(roleList.get(i));
			if (i != roleList.size() - 1) {
				sb.append("、");
			}
		}
		return sb.toString();
	}

	public List<LoginContact> getAllContacts(){
		// When only one list has entries, that stored list itself is returned, so edits to the
		// result change this object; the result is null when mLoginContacts is null or empty and
		// mOtherContacts is null.
		if (mLoginContacts == null || mLoginContacts.isEmpty()) return mOtherContacts;
		if (mOtherContacts != null && !mOtherContacts.isEmpty()) {
			// Returns a new list of the login contacts followed by the other contacts.
			List<LoginContact> all = new ArrayList<>(mLoginContacts);
			all.addAll(mOtherContacts);
			return all;
		}
		return mLoginContacts;
	}

	public PersonDetail parserToPerson(PersonDetail originPerson) {
		// When Cache returns a detail for this id, every field below is written straight onto that
		// object; otherwise a new detail is filled.
		PersonDetail ret = Cache.getPersonByNumber(id);
		if (ret == null)
			ret = new PersonDetail();
		ret.id = id;
		// name, defaultPhone, department and jobTitle are trimmed and map null to empty; the other
		// fields are copied unchanged.
		ret.name = name != null ? name.trim() : "";
		ret.pinyin = fullPinyin;
		ret.defaultPhone = defaultPhone != null ? defaultPhone.trim() : "";
		ret.department = department != null ? department.trim() : "";
		ret.jobTitle = jobTitle != null ? jobTitle.trim() : "";
		ret.photoUrl = photoUrl;
		ret.shortPhone = shortPhone;
		ret.manager = isAdmin;
		ret.gender = gender;
		ret.jobNo = jobNo;
		ret.friendRemarks = friendRemarks;
		ret.wbUserId = wbUserId;
		// photoId is an MD5 string of photoUrl, set only when photoUrl is non-null; otherwise a
		// reused detail keeps its previous photoId.
		if (photoUrl != null)
			ret.photoId = Md5Utils.encryptMD5ToString(photoUrl);
		ret.oid = oId;
		if (remarkBean != null) {
			ret.remark = remark;
			ret.remark_name = remarkBean.name;
			ret.remark_companyname = remarkBean.companyName;
		}
		ret.extstatus = extStatus;
		ret.status = status;
		ret.isHidePhone = isHidePhone;
		ret.isAdminRight = isAdminRight;// 1是管理员，0不是
		// eid comes from originPerson, falling back to this record's eid when that one is empty;
		// without originPerson neither eid nor remindRegisterTime is written, so a new detail
		// keeps null and a cached one keeps its values.
		if (originPerson != null) {
			ret.eid = originPerson.eid;
			if(TextUtils.isEmpty(ret.eid)){
				ret.eid = eid;
			}
			ret.remindRegisterTime = originPerson.remindRegisterTime;
		}
		// company and company_name move together only when company_name is non-null, which the
		// JSON constructor sets only when company was an object.
		if (null != company_name) {
			ret.company_name = company_name;
			ret.company= company;
		}
		ret.roleInfo = roleInfo;
		ret.roleInfoStr = roleInfoStr;
		ret.picId = picId;
		ret.isContactFriend = isContactFriend;
		ret.contactName = contactName;
		ret.hideType = hideType;
		ret.orgFlagName = orgFlagName;
		ret.orgFlagId = orgFlagId;
		ret.medalCount = medalCount;
		ret.medalUrl = medalUrl;
		ret.station = station;
		ret.stationUrl = stationUrl;
		ret.realOrgId = realOrgId;
		ret.status = status;
		return ret;
	}
	
	//是否是外部人员
	public boolean isExtPerson(String eid) {
		// Tests the eid argument, not the field, against AppConfig.EXT_SUFFIX, while PersonDetail
		// tests ids against FileExtConfig.extSuffix; null or empty gives false.
		if (StringUtils2.isEmpty(eid)) {
			return false;
		}
		return eid.endsWith(AppConfig.EXT_SUFFIX);
	}

	public boolean isInternalOrgForOPPO() {
		// Only membership in the internal org-flag id set from user preferences counts; the
		// relevant-set and Me.get() checks that PersonDetail applies to the same set are not made
		// here, and a missing preference reads as an empty set.
		Set<String> orgFlagIdList = PrefsManager.getUserPrefs().getStringSet("InternalOrgFlagIdListForOPPO", new HashSet<String>());
		if (orgFlagIdList.contains(orgFlagId)){
			return true;
		}
		return false;
	}

	@Override
	public boolean equals(Object o) {
		// A matching non-blank id first, then a non-blank matching wbUserId, even when both ids
		// are set (PersonDetail.equals uses wbUserId only when one id is empty).
		if (o instanceof PersonInfo) {
			PersonInfo f = (PersonInfo) o;
			// 所以id一样的判定为同一个个人信息，如果后续有要区分，建议修改这段代码
			if (!StringUtils2.isBlank(id) && id.equals(f.id)) {
				return true;
			}
			// wbUserId和id可能有一个存在，或者都存在或者都不存在
			if (null != wbUserId && wbUserId.equals(f.wbUserId)) {
				return !StringUtils2.isBlank(wbUserId);
			}
		}
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		// equals matches on id or on wbUserId, so only a constant hash agrees with it in every case.
		return 0;
	}
	/**
	 * parserToPerson reads these station and medal fields, but the JSON constructor sets none of
	 * them, so they hold only what a caller assigns.
	 */
	public String stationUrl;
	public String station;
	public String medalUrl;
	public String medalCount;

}
