/*
 * Holds a contact's profile as public fields and derives flags from them: external checks on the
 * id suffix, bit tests on status, JSON lookups in the company text, and group labels built from
 * org-flag id sets stored in user preferences. Two details are equal when they share a non-empty
 * id, or a non-blank wbUserId when one side has no id, and hashCode picks its key in that same
 * id-then-wbUserId order. As a ForwardTarget it exposes id, the fake flag and the photo URL.
 * Callers fill the fields, for example PersonInfo.parserToPerson.
 */
package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.PrefsManager;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.StringUtils3;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.galvonex.common.FileExtConfig;
import com.galvonex.config.res.ResourceIds;
import com.galvonex.im.forward.ForwardTarget;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class PersonDetail extends HeaderController.Header implements ForwardTarget {
	private static final long serialVersionUID = 1L;
	public String id;
	public String wbUserId;
	public String department;
	public String shortPhone;
	public String userId;
	public String remindRegisterTime;
	/**
	 * 1 lets a public account share and 0 puts it in safe mode; isCanShare and isPubSafeMode read
	 * it.
	 */
	public int share = 1;
	public int fold = 0;
	public int manager = 0;
	public String eid;
	public String oid;
	public int hasOpened;
	public int sychFlag;

	public String clientId;
	public List<XtMenu> menu = new ArrayList<XtMenu>();
	public String menuStr;
	public int extstatus;

	public boolean isExtFriend() {
		// Only extstatus 1 marks an external friend; the default 0 and every other value read as
		// not.
		return extstatus == 1;
	}

	public boolean isExtPerson() {
		// A person counts as external only by an id ending in FileExtConfig.extSuffix; a null id
		// gives false.
		return id != null && id.endsWith(FileExtConfig.extSuffix);
	}
	public int status;
	public int canUnsubscribe;
	public int isHidePhone;
	public String activeTime;// 最后活动时间
	public String lastUseTime;// 最后使用时间
	public String workStatus;// 考勤组，排班
	public String workStatusJson;

	public boolean pcOnline;
	public String pinyin;
	public String picId;
	// 公司
	public String company;
	public String company_name;

	public String name;
	public String recommend;

	public String userName;
	public String remark;
	public String remark_name;
	public String remark_companyname;
	public String note;
	public String defaultPhone;
	public String eName;
	public String i18nNames; //多语言姓名列表
	public int reply;
	public boolean reject;
	public boolean canRejectMsg;// 制式群是否能回复，管理员退出群则别人不可@回复
	public String orgFlagId;
	public String orgFlagName;
	public String longOrgIdsStr;
	public String realOrgId;
	public String spaceId;
	public String hideType;
	public int subscribe; // 订阅号是否允许被取消订阅的标识
	public String station;
	public String stationUrl;
	public String medalCount;
	public String medalUrl;

	public boolean isAdminRight() {
		return isAdminRight == 1;
	}

	public int isAdminRight;
	// 备注
	public String friendRemarks;

	public String contactName; // 手机联系人的拼接姓名
	public String contactNamePY;
	public String contactUserStatus;

	// 获取汉字拼音的第一个字母。
	public String[] pinyins;

	public String sortLetter;// 显示该分组的首字母

	public String stort = "";// 显示员工在该分组的拼音首字母
	public int gender;// 性别
	public boolean isFirstAlphabet = false;// 是否是此首字母的第一个成员,首字母相同的多个对象，最上面的一个为ture，其余为false。该属性用来控制sortList首字母的显示。

	// select界面的常用联系人列表的子项对应groupPosition为0，childPosition为
	public int groupPosition;
	public int childPosition;
	public int greeted = 0;// 是否招呼过，0 标示未招呼，1，已招呼
	public boolean isShowInSelectViewBottm = true;
	public boolean isFake = false;
	public boolean isNotShowJob = false;
	public int ctFlag = 0;// 是否添加手机联系人时的客户端标识，0代表使用的是老的SelectView，默认为0;1代表新的SelectView，用于控制在显示在真人列表上添加更多客户的选项。
	public boolean isContactFriend = false; // 是否是手机联系好友 false表示不是，true表示是
	public String jobTitle; // 职位
	public String jobNo;
	
	/**
	 * Reads the argument p, not this object: true only for a positive vipType in p's company JSON,
	 * so zero, negative, missing or unparsable values give false.
	 */
	public boolean isExtFriendCompanyVip(PersonDetail p){
		return getExtPersonCompanyVipType(p)>0;
	}
	/**
	 * 外部人员公司是否认证
	 * @param p
	 * @return
	 */
	public boolean isExtPersonCompanyAuth(PersonDetail p){
		// Parses p.company as JSON and reads isAuth; a null p, empty company, missing key or a
		// parse failure (caught and printed) all yield false.
		boolean isCompanyAuthed = false;
		if(p==null){
			return false;
		}
		String companyVal = p.company;
		if(StringUtils2.isEmpty(companyVal)){
			return false;
		}
		try{

			JSONObject companyJo = new JSONObject(companyVal);
			isCompanyAuthed = companyJo.optBoolean("isAuth");
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return isCompanyAuthed;
	}
	
	/**
	 * optInt gives 0 for an absent vipType key, and a parse error is caught and printed, also
	 * leaving 0.
	 */
	public int getExtPersonCompanyVipType(PersonDetail p){
		if(p==null){
			return 0;
		}
		String companyVal = p.company;
		if(StringUtils2.isEmpty(companyVal)){
			return 0;
		}
		int vipType = 0;
		try{
			JSONObject companyJo = new JSONObject(companyVal);
			vipType= companyJo.optInt("vipType");
		}catch(Exception e){
			e.printStackTrace();
		}
		return vipType;
	}	
	

	/**
	 * Returns an empty string, not null, when p or its wbUserId is missing; otherwise it is
	 * wbUserId followed by the external suffix.
	 */
	public String getPersonExtId(PersonDetail p) {
		if (p == null) {
			return "";
		}
		if (StringUtils2.isEmpty(p.wbUserId)) {
			return "";
		}
		return p.wbUserId + FileExtConfig.extSuffix;
	}

	public String getExtPersonWbUserId() {
		// A person without the external suffix gets wbUserId as stored, possibly null.
		if (!isExtPerson()) {
			return wbUserId;
		}
		String wbUserId = this.wbUserId;
		// An external person without wbUserId gets it back from id by cutting at the last
		// occurrence of the suffix, so an id made of u followed by the suffix yields u.
		if (StringUtils3.isEmpty(wbUserId)) {
			if(id != null && id.contains(FileExtConfig.extSuffix)) {
				wbUserId = id.substring(0, id.lastIndexOf(FileExtConfig.extSuffix));
			}
		}
		return wbUserId;
	}

	/**
	 * 这个人是否有新的版本修改权限
	 */
	public boolean hasOpened() {
		if (hasOpened == 1)// 如果新的，有权限
			return true;
		return true;
	}

	/**
	 * status is a bit set: bit 0 is active, bit 2 favorited, bit 3 public account; for example
	 * status 9 (binary 1001) is active and public but not favorited.
	 */
	public boolean isAcitived() {
		// 最低位表示是否激活
		return (status & 0x01) == 1;
	}

	/**
	 * 是否为公共账户
	 */
	public boolean isPublicAccount() {
		return ((status >> 3) & 0x01) == 1;
	}

	/**
	 * 是否收藏
	 */
	public boolean isFavorited() {
		return ((status >> 2) & 0x01) == 1;
	}

	/**
	 * 公共显示分享
	 */
	public boolean isCanShare(String id) {
		// Only public accounts can be barred from sharing, and they share only when share is 1;
		// every other account may share.
		if (isPublicAccount()) {
			return share == 1;
		}// 公共是否开启安全模式，即公共号不能分享
		return true;
	}

	/**
	 * 公共号是否开启了安全模式
	 */
	public boolean isPubSafeMode() {
		// For a public account a share value other than 0 or 1, such as 2, makes both this and
		// isCanShare false.
		return isPublicAccount() && share == 0;
	}

	public String getOrgFlagForOPPO() {
		// Inside the internal id set, orgFlagName (empty if null) is returned only when the flag
		// is absent from the relevant set and differs from Me.get().orgFlagId. Outside it, an
		// external-suffix id accepted by isCooperationUser gets the cooperation label, and a
		// non-suffix id gets the external label when Me.get() has its internal-organ flag set.
		// Every other case returns an empty string.
		Set<String> orgFlagIdList = PrefsManager.getUserPrefs().getStringSet("InternalOrgFlagIdListForOPPO", new HashSet<String>());
		if (orgFlagIdList.contains(orgFlagId)){
		    Set<String> relevantOrgFlagIdList = PrefsManager.getUserPrefs().getStringSet("RelevantOrgFlagIdListForOPPO", new HashSet<String>());
			if(!relevantOrgFlagIdList.contains(orgFlagId)&& !TextUtils.equals(Me.get().orgFlagId,orgFlagId)){ //实际上也是内部
				return orgFlagName != null ? orgFlagName : "";
			}
		} else {
			if (!TextUtils.isEmpty(id) && id.endsWith(FileExtConfig.extSuffix)) {
				// 合作通讯录
				if (isCooperationUser()) {
				    return ResourceUtils.getStringById(ResourceIds.StringRes.cooperation_group);
				}
			} else if (Me.get().isOPPOInternalOrgan) {
				return ResourceUtils.getStringById(ResourceIds.StringRes.ext_group);
			}
		}
		return "";
	}

	public boolean isCooperationUser() {
		// A non-empty eid equal to Me.get().open_eid is never a cooperation user; open_eid must be
		// non-null here, or equals throws.
		if(!TextUtils.isEmpty(eid)&&Me.get().open_eid.equals(eid)){
			return false;
		}
		Set<String> orgFlagIdList = PrefsManager.getUserPrefs().getStringSet("InternalOrgFlagIdListForOPPO", new HashSet<String>());
		// Same preference sets as the label method above: a flag in the internal set never makes a
		// cooperation user, and outside it only an id ending in the external suffix does.
		if (orgFlagIdList.contains(orgFlagId)) {
			Set<String> relevantOrgFlagIdList = PrefsManager.getUserPrefs().getStringSet("RelevantOrgFlagIdListForOPPO", new HashSet<String>());
			if (!relevantOrgFlagIdList.contains(orgFlagId) && !TextUtils.equals(Me.get().orgFlagId, orgFlagId)) { //实际上也是内部
				return false;
			}
		} else {
			if (!TextUtils.isEmpty(id) && id.endsWith(FileExtConfig.extSuffix)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 职位的身份(identity)属性
	 */
	public String identity_postion;
	public String roleInfoStr;
	public List<String> roleInfo;

	@Override
	public boolean equals(Object o) {
		// A shared non-empty id decides first; otherwise a matching non-blank wbUserId counts only
		// when at least one of the two ids is empty, and anything else falls back to the inherited
		// equals.
		if (o instanceof PersonDetail) {
			PersonDetail f = (PersonDetail) o;
			//所以id一样的判定为同一个个人信息，如果后续有要区分，建议修改这段代码
			if (!TextUtils.isEmpty(id) && id.equals(f.id)) {
				return true;
			}
			// wbUserId和id可能有一个存在，或者都存在或者都不存在
			if (null != wbUserId && wbUserId.equals(f.wbUserId)
					&& (TextUtils.isEmpty(id) || TextUtils.isEmpty(f.id))) {
				return !StringUtils2.isBlank(wbUserId);
			}
        }
		return super.equals(o);
	}
	@Override
    public int hashCode() {
	    // Uses id when it is non-empty, then wbUserId when it is non-empty, and only then the
	    // inherited hash.
	    if (!TextUtils.isEmpty(id)) {
            return id.hashCode();
        }
	    if (!TextUtils.isEmpty(wbUserId)) {
            return wbUserId.hashCode();
        }
		return super.hashCode();
	}

	@Override
	public String toString() {
		return "PersonDetail{" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				'}';
	}


	@Override
	public String getTargetId() {
		return id;
	}

	@Override
	public boolean isFake() {
		return isFake;
	}

	@Override
	public String getPhotoUrl() {
		return photoUrl;
	}

	/**
	 * 订阅号选择人员显示用了此标记，判断是否被订阅（如果subscribe为 0 不显示，否则显示）
	 */
	public boolean isPubAccSubscribed() {
		// Returns false only when subscribe and canUnsubscribe are both non-zero.
		return subscribe == 0 || canUnsubscribe == 0;
	}
}
