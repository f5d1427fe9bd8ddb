/*
 * Represents a recommended partner or a partner request, built either empty or from a JSON object.
 * The JSON constructor flattens two nested objects. From company, the raw text is kept in company
 * while its name, auth flag and vipType get their own fields. From lastMsg, the message id, text,
 * sender, receiver, time and read flag are copied out. Whether the entry is a recommended contact
 * is derived from the presence of lastMsg. The Status enum names the integer codes used by the
 * status field, which is kept as a plain int.
 */
package com.galvonex.domain;

import org.json.JSONObject;

/**
 * Description:推荐的伙伴信息
 */
public class RecommendPartnerInfo {
    private String id;/*请求id*/
    private String userId;
    private String name;
    private String phone;
    private String photoId;
    private String photoUrl;
    private String company;
    private String company_name;
    private int status;/*0代发送请求,1等待验证,2已接受,4验证拒绝,6已是伙伴*/
    private String contactsName;/*手机联系人的名字*/
    private boolean isAuth;/*企业是否认证*/
    private int vipType;
    private String gender;
    private String department;
    private String jobTitle;/*岗位*/
    private String msgId;
    private String msg;
    private String toUserId;
    private String fromUserId;
    private String creatTime;
    /**
     * Starts true, so entries built without a lastMsg, or with one that lacks a read key, count as
     * read.
     */
    private boolean isRead = true;/*请求是否已读 默认已读*/
    private String extId;
    private String invitedExtId;
    private boolean isAdd;/*该条通讯录是否已经被添加*/
    private boolean isRecommendContact = false;/*是否是推荐的通讯录  false未推荐 true推荐*/

    public RecommendPartnerInfo(){

    }

    /**
     * A null object returns at once and leaves the defaults: isRead true and isRecommendContact
     * false. Missing top-level string keys become empty strings, and a missing status becomes 0,
     * which is the ADD code.
     */
    public RecommendPartnerInfo(JSONObject jsobj) {
        if (jsobj == null) {
            return;
        }
        id = jsobj.optString("id");
        userId = jsobj.optString("userId");
        name = jsobj.optString("name");
        phone = jsobj.optString("phone");
        photoId = jsobj.optString("photoId");
        photoUrl = jsobj.optString("photoUrl");
        status = jsobj.optInt("status");
        contactsName = jsobj.optString("contactsName");
        // When company is absent or not an object, company, company_name, isAuth and vipType keep
        // their defaults of null, null, false and 0.
        JSONObject companyObj = jsobj.optJSONObject("company");
        if (companyObj != null) {
            // The whole nested object is stored as JSON text, so getCompany returns a string that
            // callers must parse again to get anything besides the three extracted values.
            company = companyObj.toString();
            company_name = companyObj.optString("name");
            isAuth = companyObj.optBoolean("isAuth");
            vipType = companyObj.optInt("vipType");
        }
        gender = jsobj.optString("gender");
        department = jsobj.optString("department");
        jobTitle = jsobj.optString("jobTitle");
        JSONObject lastMsgObj = jsobj.optJSONObject("lastMsg");
        if (lastMsgObj != null) {
            msgId = lastMsgObj.optString("msgId");
            msg = lastMsgObj.optString("msg");
            toUserId = lastMsgObj.optString("toUserId");
            fromUserId = lastMsgObj.optString("fromUserId");
            creatTime = lastMsgObj.optString("creatTime");
            // The default of true keeps the entry read when the key is absent. For example,
            // lastMsg {"msgId":"m1"} gives msgId m1 and isRead true.
            isRead = lastMsgObj.optBoolean("read", true);
        }
        extId = jsobj.optString("extId");
        invitedExtId = jsobj.optString("invitedExtId");

        // Uses has rather than the parsed object. So a lastMsg key whose value is not an object
        // still marks the entry as not recommended, while the message fields stay null.
        if (jsobj.has("lastMsg")) {//具有lastmsg时表示此人不是推荐的联系人
            isRecommendContact = false;
        } else {
            isRecommendContact = true;
        }
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getDepartment() {
        return department;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getCompanyName() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getGender() {
        return gender;
    }

    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public boolean isAuth() {
        return isAuth;
    }

    public void setAuth(boolean auth) {
        isAuth = auth;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public String getContactsName() {
        return contactsName;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMsg() {
        return msg;
    }

    public String getToUserId() {
        return toUserId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getExtId() {
        return extId;
    }

    public String getInvitedExtId() {
        return invitedExtId;
    }

    public void setContactsName(String contactsName) {
        this.contactsName = contactsName;
    }

    public boolean isRecommendContact() {
        return isRecommendContact;
    }

    public void setRecommendContact(boolean recommendContact) {
        isRecommendContact = recommendContact;
    }

    /**
     * Each constant carries the int used in the status field, so compare getStatus against
     * getValue. Codes 3 and 5 have no constant, and ordinal no longer matches the codes from
     * REJECT onward.
     */
    public enum Status {
        ADD(0),/*发送添加伙伴请求*/
        WAIT_CONFIRM(1),/*待验证*/
        ACCEPT(2),/*已接受*/
        REJECT(4),/*已拒绝*/
        ALREADY_ACCEPT(6);/*已是伙伴*/
        private final int value;

        Status(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
