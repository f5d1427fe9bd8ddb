/*
 * Holds one company network entry parsed from a server JSON object, along with the bundle keys,
 * status strings and from-type codes that go with it. The JSON constructor reads each field with
 * the org.json opt getters, so missing keys become defaults. It also keeps the raw JSON text of
 * the users and managers arrays and marks the entry selected when it matches the current account's
 * network. getCompanyContacts builds a list from a JSON array with that constructor. The remaining
 * helpers join user ids or names into display strings, or map a from-type code to a label.
 */
package com.melvenix.android.domain;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyContact implements Serializable {
    private static final long serialVersionUID = -3123056183948168265L;

    public static final String BUNDLE_COME_FROM_LOGIN = "BUNDLE_COM_FROM_LOGIN";
    public static final String COMPANY_SEARCH_VALUES = "company_search_values";
    public static final String BUNDLE_COMPANYCONTACT = "BUNDLE_COMPANYCONTACT";
    public static final String BUNDLE_MYCOMPANY_FROMME = "BUNDLE_MYCOMPANY_FROMMe";
    public static final String BUNDLE_MYCOMPANY_IFNEEDREFRESH = "BUNDLE_MYCOMPANY_IFNEEDREFRESH";
    public static final String BUNDLE_CREATE_COMPANY_NAME = "BUNDLE_CREATE_COMPANY_NAME";
    public static final String BUNDLE_COMPANY_DETAILS_FROMWHERE = "BUNDLE_COMPANY_DETAILS_FROMWHERE";
    public static final String COMPANY_DETAILS_FROMWHERE_SETCOMPANY = "SETCOMPANY";
    public static final String COMPANY_DETAILS_FROMWHERE_MYCOMPANY = "MYCOMPANY";
    public static final String BUNDLE_FROM_TYPE = "BUNDLE_FROM_TYPE";
    public static final String COMPANY_DETAILS_FROM_CREATEENTERPREISE_FIRST = "company_details_from_createenterpreise_first";

    /**
     * Resolved from resources once, when the class is first loaded, so a later locale change does
     * not update it.
     */
    public static final String SPLIT_STRING = ResourceUtils.getStringById(R.string.contact_or);
    public static final String SPLIT_MATCH = "|";
    public static final String NETWORK_TYPE_TEAM = "TEAM";
    public static final String NETWORK_TYPE_SPACE = "SPACE";
    public static final String STATUS_JOINED = "JOINED";//加入
    public static final String STATUS_APPLYED = "APPLYED";//对外邀请
    public static final String STATUS_OTHER = "OTHER";
    public static final String IS_FIRST_GO_TO = "ISFIRSTGOTO";
    /**
     * These codes are the only values getStatisticsSourceByFromType maps to a label.
     */
    public static final int FROM_TYPE_MY_COMPANY = 0;//我的企业、星号记录、注册新建企业跳转
    public static final int FROM_TYPE_MATCH_CONTACTS = 1;//匹配联系人列表进入
    public static final int FROM_TYPE_SEARCH_COMPANY = 2;//搜索企业进入


    public String networkId;
    /**
     * Set to 1 by the JSON constructor when this entry's networkId equals the current account's
     * network id, otherwise left at 0.
     */
    public int selected = 0;
    public String eid;
    public String networkName;
    public String networkPhotoUrl;
    public String creatorId;
    public String creatorName;
    public List<CompanyContactUser> users;
    /**
     * Raw JSON text of the users array, kept beside the parsed list; stays null when the key is
     * absent or not an array.
     */
    public String usersJson;
    public List<CompanyContactUser> managers;
    public String managersJson;
    public String applydata;
    public String sendmsguserids;
    public int hitcount;
    public String usercount;
    public int vipType;
    public String networkSubType;
    /**
     * Stored as 1 or 0, converted from the JSON boolean "verified".
     */
    public int verified;
    public String applyExtraContent;
    public boolean joinable;
    public String regdate;
    public String unstatus;
    public int defNetwork = 0;//被移入或移除的企业会影响云之家的显示 需要该字段判断下一个网络
    public boolean isCanChangeCompanyName = false;//是否支持企业改名功能
    public boolean hasBind = false;//1.支持改名前提 2，支持转化为C端的阙值
    public boolean allowMemberCount = true;//true 允许显示人数信息
    public int networkStatus;//网络状态：0：正常，1：冻结

    public CompanyContact() {

    }

    /**
     * A null object leaves every field at its default. For a missing key, optString yields ""
     * rather than null, so networkId is non-null whenever the object itself is non-null.
     */
    public CompanyContact(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.networkId = jsonObject.optString("networkid");
            this.eid = jsonObject.optString("eid");
            this.networkPhotoUrl = jsonObject.optString("networkphotourl");
            this.networkName = jsonObject.optString("networkname");
            this.creatorId = jsonObject.optString("creatorId");
            this.creatorName = jsonObject.optString("creatorName");
            this.networkSubType = jsonObject.optString("networkSubType");

            JSONArray jsonArray = jsonObject.optJSONArray("users");
            if (jsonArray != null) {
                this.usersJson = jsonArray.toString();
            }
            // Called even when the array is null, so the list's value in that case is whatever
            // getUsers returns for null.
            this.users = CompanyContactUser.getUsers(jsonArray);

            JSONArray jArray = jsonObject.optJSONArray("managers");
            if (jArray != null) {
                this.managersJson = jArray.toString();
            }
            this.managers = CompanyContactUser.getUsers(jArray);

            this.applydata = jsonObject.optString("applydata");
            this.sendmsguserids = jsonObject.optString("sendmsguserids");
            this.hitcount = jsonObject.optInt("hitcount");
            this.usercount = jsonObject.optString("usercount");
            this.joinable = jsonObject.optBoolean("joinable");
            this.regdate = jsonObject.optString("regdate");
            this.unstatus = jsonObject.optString("unstatus");
            String networkId = AccountHelper.getNetworkId();
            // If the account has no network id, selected keeps its initial 0.
            if (null != networkId) {
                this.selected = networkId.equals(this.networkId) ? 1 : 0;
            }
            boolean verifiedTmp = jsonObject.optBoolean("verified");

            if (verifiedTmp) {
                this.verified = 1;
            } else {
                this.verified = 0;
            }
            //0:是对外企业类型0免费企业 1:收费企业,2:免费政企
            this.vipType = jsonObject.optInt("vipType");
            // The JSON boolean becomes 1 or 0. A missing key gives false, so 0.
            this.defNetwork = jsonObject.optBoolean("defNetwork") ? 1 : 0;
            // Defaults to true when the key is missing, matching the field initializer, so member
            // counts stay shown unless the server says otherwise.
            this.allowMemberCount = jsonObject.optBoolean("allowMemberCount", true);
            this.networkStatus = jsonObject.optInt("networkStatus");
        }
    }

    /**
     * Returns null, not an empty list, for a null or empty array. An element is dropped only when
     * it is not a JSON object: the constructor then gets null and leaves networkId null, while a
     * real object always yields a non-null networkId.
     */
    public static List<CompanyContact> getCompanyContacts(JSONArray jsonArray) {
        List<CompanyContact> myCompanys = null;
        if (null != jsonArray && jsonArray.length() > 0) {
            myCompanys = new ArrayList<CompanyContact>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                CompanyContact c = new CompanyContact(jsonObject);
                if (c.networkId != null) {
                    myCompanys.add(c);
                }
            }
        }
        return myCompanys;
    }

    /**
     * 企业是否被冻结
     *
     * @return
     */
    public boolean isFrozenCompany() {
        // Per the networkStatus field comment, 1 means frozen and 0 means normal.
        return this.networkStatus == 1;
    }

    public String getSendMsgUserIds() {
        // Returns null when there are no users. It also returns null when every entry is null,
        // because the buffer then stays empty.
        if (users == null || users.isEmpty()) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        for (CompanyContactUser cUser : users) {
            if (cUser != null) {
                buffer.append(cUser.userId);
                buffer.append(",");
            }
        }
        if (buffer.length() > 0) {
            // Removes the trailing comma, e.g. user ids "a" and "b" give "a,b,", which becomes
            // "a,b".
            String personIds = buffer.substring(0, buffer.length() - 1).toString();
            return personIds;
        } else {
            return null;
        }


    }

    /**
     * 获取管理员/联系人信息
     *
     * @param users
     * @return
     */
    public static String getManagersOrUsersStrs(List<CompanyContactUser> users, String splitStr) {
        // Appends up to three non-empty names, each followed by splitStr. Null users and users
        // with empty names are skipped and not counted.
        if (users == null || users.isEmpty()) {
            return "";
        }
        String maOuStr = null;
        StringBuffer buffer = new StringBuffer();
        int count = 0;
        boolean overLimit = false;
        for (int size = 0; size < users.size(); size++) {
            CompanyContactUser cUser = users.get(size);
            if (cUser != null && !TextUtils.isEmpty(cUser.name)) {
                // 最多显示3个名字
                if (count >= 3) {
                    // Set only when a fourth named user is reached. Exactly three named users,
                    // e.g. "A、B、C", get no "..." suffix, while four or more give "A、B、C...".
                    overLimit = true;
                    break;
                }
                buffer.append(cUser.name);
                buffer.append(splitStr);
                count++;
            }
        }
        if (buffer.length() > 0) {
            // Drops only the final character, which is the trailing separator when splitStr is one
            // character long.
            maOuStr = buffer.substring(0, buffer.length() - 1);
            if (overLimit) {
                maOuStr = maOuStr + "...";
            }
        }
        // Reached with null only when no user had a name, so callers get "" rather than null.
        if (maOuStr == null) {
            maOuStr = "";
        }

        return maOuStr;
    }

    /**
     * Maps a FROM_TYPE_* code to a localized source label. Any other code returns the literal
     * "unknown".
     */
    public static String getStatisticsSourceByFromType(int fromType) {
        switch (fromType) {
            case FROM_TYPE_MY_COMPANY:
                return ResourceUtils.getStringById(R.string.contact_my_company);
            case FROM_TYPE_MATCH_CONTACTS:
                return ResourceUtils.getStringById(R.string.contact_matching_company);
            case FROM_TYPE_SEARCH_COMPANY:
                return ResourceUtils.getStringById(R.string.contact_search_company);
            default:
                return "unknown";
        }
    }


}
