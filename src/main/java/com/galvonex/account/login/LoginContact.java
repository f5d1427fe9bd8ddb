/*
 * Models one labelled contact entry (type code, label, value, permission and optional
 * extension-field settings) and converts it to and from JSON and ContactInfo card items. Stored
 * JSON from AccountHelper goes through parse and is grouped by type in getMyContactsFromJson.
 * ContactInfo items go through transformFromSDK, or the company branch for type 4, and end up
 * either as LoginContact lists (dealwith) or as a ContactInfo2 tree that Gson serializes
 * (getJson). Labels come from the nested label holders, which read their strings from resources,
 * and those same strings are later matched with equals, as in sortChineseNamefirst.
 */
package com.galvonex.account.login;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.intsig.sdk.ContactInfo;
import com.melvenix.android.data.BasePerson;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.alnedex.im.R;
import com.galvonex.domain.ContactInfo2;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginContact extends BasePerson implements IProguardKeeper, Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Type codes kept in the type field: getMyContactsFromJson groups only E, P and O, while
     * getJson buckets N, P, E and CA, and company items take C.
     */
    public static final String TYPE_COMPANY = "C";
    public static final String TYPE_PHONE = "P";
    public static final String TYPE_EMAIL = "E";
    public static final String TYPE_NAME = "N";
    public static final String TYPE_COMPANY_ADDRESS = "CA";
    public static final String TYPE_OTHER = "O";
    /**
     * Permission codes; only an exact W makes isWritable return true.
     */
    public static final String PERMISSION_READONLY = "R";
    public static final String PERMISSION_WRITABLE = "W";
    public static final String MIMETYPE_DATE = "date";

    /**
     * Values for fieldType, matched exactly by the is...Filed checks; of these, only the number,
     * radio and checkbox values can enable isJumpToUserOptions.
     */
    public static final String FILED_TYPE_TEXT = "_TEXT";
    public static final String FILED_TYPE_NUMBER = "_NUMBER";
    public static final String FILED_TYPE_RADIO = "_RADIO";
    public static final String FILED_TYPE_CHECKBOX = "_CHECKBOX";
    public static final String FILED_TYPE_TIME = "_TIME";
    public static final String MIMETYPE_SCHEMA = "schema";

    public String name;
    public String type;
    public String value;
    public String publicid;
    /**
     * The default W holds only for constructor-built instances; parse overwrites it with the JSON
     * value, which is "" when the key is absent, so such entries are not writable.
     */
    public String permission = PERMISSION_WRITABLE;
    public String inputType;
    public String uri;

    /**
     * Extension-field data read by parse and isJumpToUserOptions; toJson leaves these out together
     * with decimalDigit and limitType.
     */
    public String fieldType;
    public String key;

    /**
     * 数字类型保留小数位
     */
    public int decimalDigit = 0;
    /**
     * 数字类型输入长度的限制方式，默认 1
     */
    public int limitType = 1;

    /**
     * Builds an entry from one JSON object, using optString so that each missing string key
     * becomes "" instead of null; missing numbers fall back to 0 digits and limit type 1.
     */
    public static LoginContact parse(JSONObject obj) {
        LoginContact contact = null;
        try {
            contact = new LoginContact();
            contact.name = obj.optString("name");
            contact.type = obj.optString("type");
            contact.value = obj.optString("value");
            contact.publicid = obj.optString("publicid");
            contact.permission = obj.optString("permission");
            contact.inputType = obj.optString("inputType");
            contact.uri = obj.optString("uri");
            contact.fieldType = obj.optString("fieldType");
            contact.key = obj.optString("key");
            contact.decimalDigit = obj.optInt("decimalDigit", 0);
            contact.limitType= obj.optInt("limitType", 1);
        } catch (Exception e) {
            return contact;
        }
        return contact;
    }

    /**
     * 是否可编辑
     */
    public boolean isWritable() {
        return TextUtils.equals(PERMISSION_WRITABLE, permission);
    }

    /**
     * 是否可跳转到用户扩展化字段选项页面
     */
    public boolean isJumpToUserOptions() {
        // The key check is the extra condition here, because an empty fieldType already fails all
        // three type checks; text and time fields never qualify.
        return !(TextUtils.isEmpty(fieldType) || TextUtils.isEmpty(key))
                && (isNumberFiled() || isRadioFiled() || isCheckboxFiled());
    }

    public boolean isTextFiled() {
        return TextUtils.equals(FILED_TYPE_TEXT, fieldType);
    }

    public boolean isNumberFiled() {
        return TextUtils.equals(FILED_TYPE_NUMBER, fieldType);
    }

    public boolean isRadioFiled() {
        return TextUtils.equals(FILED_TYPE_RADIO, fieldType);
    }

    public boolean isCheckboxFiled() {
        return TextUtils.equals(FILED_TYPE_CHECKBOX, fieldType);
    }

    public boolean isTimeFiled() {
        return TextUtils.equals(FILED_TYPE_TIME, fieldType);
    }

    /**
     * 从json中获取“我的”页面所有数据
     */
    public static ArrayMap<String, List<LoginContact>> getMyContactsFromJson() {
        // Reads the stored JSON array of entries, in the format parse expects, and splits it into
        // email, phone and other lists.
        String json = AccountHelper.getContactLoginJson();
        JSONArray arryJson;
        ArrayMap<String, List<LoginContact>> arrayMap = null;
        try {
            // A parse failure here throws before arrayMap is created, so the method returns null
            // rather than an empty map.
            arryJson = new JSONArray(json);

            arrayMap = new ArrayMap<>();
            List<LoginContact> emailList = new ArrayList<>();
            List<LoginContact> phoneList = new ArrayList<>();
            List<LoginContact> otherList = new ArrayList<>();

            for (int i = 0; i < arryJson.length(); i++) {
                // getJSONObject throws for an element that is not an object; the catch then
                // returns the already created map, which has no keys because the puts come after
                // the loop.
                LoginContact contact = LoginContact.parse(arryJson.getJSONObject(i));
                if (contact == null) {
                    continue;
                }
                // Entries with any other code, such as C, N or CA, are dropped.
                switch (contact.type) {
                    case TYPE_EMAIL:
                        emailList.add(contact);
                        break;
                    case TYPE_PHONE:
                        phoneList.add(contact);
                        break;
                    case TYPE_OTHER:
                        otherList.add(contact);
                        break;
                    default:
                        break;
                }
            }
            // On success all three keys are present, each mapped to a list that may be empty.
            arrayMap.put(TYPE_EMAIL, emailList);
            arrayMap.put(TYPE_PHONE, phoneList);
            arrayMap.put(TYPE_OTHER, otherList);

        } catch (Exception e) {

        }
        return arrayMap;
    }

    /**
     * Turns one company item into up to three entries, in the order company, department, job
     * title, skipping null or empty parts.
     */
    private static void getLoginContactWithCompany(
            ContactInfo.ContactItem item, List<LoginContact> listData) {
        // The cast relies on the caller having sent only type 4 items here.
        ContactInfo.CompanyItem company = (ContactInfo.CompanyItem) item;
        if (!StringUtils2.isNullOrEmpty(company.getCompany())) {
            listData.add(new LoginContact(TYPE_COMPANY, CompanyLabels.company, company.getCompany()));
        }
        if (!StringUtils2.isNullOrEmpty(company.getDepartment())) {
            listData.add(new LoginContact(TYPE_COMPANY, CompanyLabels.department, company.getDepartment()));
        }
        if (!StringUtils2.isNullOrEmpty(company.getTitle())) {
            listData.add(new LoginContact(TYPE_COMPANY, CompanyLabels.jobTitle, company.getTitle()));
        }
    }

    /**
     * 中文名在英文名前面
     */
    public static void sortChineseNamefirst(List<LoginContact> chinaContacts) {
        // This takes the last index of each label and swaps the two when both exist and the
        // English name comes first. Every entry must have a non-null name. Names are compared with
        // NameLabels using equals, so only entries built with those same strings match.
        int englishContactIndex = -1;
        int chineseContactIndex = -1;
        for (int cont = 0; cont < chinaContacts.size(); cont++) {
            if (chinaContacts.get(cont).name.equals(NameLabels.chineseName)) {
                chineseContactIndex = cont;
            }
            if (chinaContacts.get(cont).name.equals(NameLabels.englishName)) {
                englishContactIndex = cont;
            }
        }
        // Example: Chinese name at index 2 and English name at index 0 are swapped, so the Chinese
        // name ends at 0 and the English at 2; entries between them keep their places.
        if (chineseContactIndex != -1 && englishContactIndex != -1
                && chineseContactIndex > englishContactIndex) {
            Collections.swap(chinaContacts, chineseContactIndex, englishContactIndex);
        }
    }

    /**
     * 将ContactItem转换为LoginContact
     *
     * @param list contact info.
     * @return LoginContact
     */
    public static List<LoginContact> dealwith(List<ContactInfo.ContactItem> list) {
        List<LoginContact> listData = new ArrayList<>();
        for (ContactInfo.ContactItem item : list) {
            // 类型 4 为公司信息
            if (item.getType() == 4) {
                getLoginContactWithCompany(item, listData);
            } else {
                getLoginContactWithoutCompany(item, listData);
            }
        }
        return listData;
    }

    /**
     * 将ContactItem转化为json数据
     *
     * @param list contactItem data
     * @return json
     */
    public static String getJson(List<ContactInfo.ContactItem> list) {
        List<ContactInfo2.CompanyEntry> companys = new ArrayList<>();
        List<ContactInfo2.ContactField> names = new ArrayList<>();
        List<ContactInfo2.ContactField> phones = new ArrayList<>();
        List<ContactInfo2.ContactField> emails = new ArrayList<>();
        List<ContactInfo2.ContactField> addresses = new ArrayList<>();
        for (ContactInfo.ContactItem item : list) {
            // Each type 4 item adds one CompanyEntry, even when all three of its fields were empty
            // and nothing was set on it.
            if (item.getType() == 4) {
                ContactInfo2.CompanyEntry bean = getCompanyBean(item);
                companys.add(bean);
            } else {
                // The placeholder from the one-argument helper keeps contact non-null; its empty
                // type matches none of the four buckets, so the item is skipped.
                LoginContact contact = getLoginContactWithoutCompany(item);
                if (contact.type.equals(TYPE_PHONE)) {
                    phones.add(new ContactInfo2.ContactField(contact.name, contact.value));
                }
                if (contact.type.equals(TYPE_NAME)) {
                    names.add(new ContactInfo2.ContactField(contact.name, contact.value));
                }
                if (contact.type.equals(TYPE_EMAIL)) {
                    emails.add(new ContactInfo2.ContactField(contact.name, contact.value));
                }
                if (contact.type.equals(TYPE_COMPANY_ADDRESS)) {
                    addresses.add(new ContactInfo2.ContactField(contact.name, contact.value));
                }
            }
        }
        ContactInfo2 contactInfo2 = new ContactInfo2();
        // Empty buckets are not assigned, so ContactInfo2 keeps whatever it holds by default for
        // them.
        if (!companys.isEmpty()) {
            contactInfo2.setCompanys(companys);
        }
        if (!names.isEmpty()) {
            contactInfo2.setNames(names);
        }
        if (!phones.isEmpty()) {
            contactInfo2.setPhones(phones);
        }
        if (!emails.isEmpty()) {
            contactInfo2.setEmails(emails);
        }
        if (!addresses.isEmpty()) {
            contactInfo2.setAddresses(addresses);
        }

        Gson gson = new Gson();
        return gson.toJson(contactInfo2);
    }

    /**
     * Mirrors getLoginContactWithCompany, but fills one CompanyEntry with labelled fields instead
     * of adding separate entries.
     */
    private static ContactInfo2.CompanyEntry getCompanyBean(ContactInfo.ContactItem item) {
        ContactInfo2.CompanyEntry bean = new ContactInfo2.CompanyEntry();
        ContactInfo.CompanyItem companyItem = (ContactInfo.CompanyItem) item;
        if (!StringUtils2.isNullOrEmpty(companyItem.getCompany())) {
            bean.setCompany(new ContactInfo2.ContactField(CompanyLabels.company, companyItem.getCompany()));
        }
        if (!StringUtils2.isNullOrEmpty(companyItem.getDepartment())) {
            bean.setDepartment(new ContactInfo2.ContactField(CompanyLabels.department, companyItem.getDepartment()));
        }
        if (!StringUtils2.isNullOrEmpty(companyItem.getTitle())) {
            bean.setJobtitle(new ContactInfo2.ContactField(CompanyLabels.jobTitle, companyItem.getTitle()));
        }

        return bean;
    }

    /**
     * Replaces a rejected item with an all-empty entry so that callers can read contact.type
     * without a null check.
     */
    private static LoginContact getLoginContactWithoutCompany(ContactInfo.ContactItem item) {
        LoginContact contact = transformFromSDK(item);
        if (contact == null) {
            contact = new LoginContact("", "", "");
        }
        return contact;
    }

    /**
     * Maps one non-company item to a type code, a label and a value, or returns null when the type
     * is unsupported, the English name is not English text, or the value is blank.
     */
    private static LoginContact transformFromSDK(ContactInfo.ContactItem item) {
        String type;
        String key;
        String value;

        // 姓名按 姓、中间名、名 的顺序拼接
        switch (item.getType()) {
            // Type 1 becomes a Chinese-name entry. Parts are joined with no separator, so last
            // "Li", middle null and first "Wei" give "LiWei"; a part equal to the text "null" in
            // any case is skipped just like a real null.
            case 1:
                type = TYPE_NAME;
                key = NameLabels.chineseName;
                ContactInfo.NameItem nameItem = (ContactInfo.NameItem) item;
                value = "";
                if (nameItem.getLastName() != null && !"null".equalsIgnoreCase(nameItem.getLastName())) {
                    value += nameItem.getLastName();
                }
                if (nameItem.getMiddleName() != null && !"null".equalsIgnoreCase(nameItem.getMiddleName())) {
                    value += nameItem.getMiddleName();
                }
                if (nameItem.getFirstName() != null && !"null".equalsIgnoreCase(nameItem.getFirstName())) {
                    value += nameItem.getFirstName();
                }
                break;
            case 2:
                type = TYPE_EMAIL;
                key = EmailLabels.email;
                value = item.getValue();
                break;
            // For type 5 the subtype picks the address label; an unlisted subtype keeps the value
            // but gets an empty label.
            case 5:
                type = TYPE_COMPANY_ADDRESS;
                switch (item.getSubType()) {
                    case 1:
                        key = AddressLabels.homeAddress;
                        break;
                    case 2:
                        key = AddressLabels.companyAddress;
                        break;
                    case 3:
                        key = AddressLabels.otherAddress;
                        break;
                    default:
                        key = "";
                }
                value = item.getValue();
                break;
            case 3:
                type = TYPE_PHONE;
                // For type 3, subtypes 2 and 17 get the contact-department label, 3, 10 and 12 the
                // telephone label, and 4 and 5 the fax label; any other subtype keeps its number
                // with an empty label.
                switch (item.getSubType()) {
                    case 2:
                    case 17:
                        key = PhoneLabels.contactDepartment;
                        break;
                    case 3:
                    case 10:
                    case 12:
                        key = PhoneLabels.telephone;
                        break;
                    case 4:
                    case 5:
                        key = PhoneLabels.fax;
                        break;
                    default:
                        key = "";
                }
                value = item.getValue();
                break;
            // Type 11 is rejected before the blank check when StringUtils2.isEnglishText is false,
            // so only values it accepts become English-name entries.
            case 11:
                type = TYPE_NAME;
                key = NameLabels.englishName;
                value = item.getValue();
                if (!StringUtils2.isEnglishText(value)) {
                    return null;
                }
                break;
            // Unsupported types end with an empty value, which the blank check below turns into
            // null.
            default:
                type = "";
                value = "";
                key = "";

        }

        // A name whose every part was skipped ends as "" and is also rejected here.
        if (StringUtils2.isBlank(value)) {
            return null;
        }
        return new LoginContact(type, key, value);
    }

    /**
     * List-adding overload used by dealwith; unlike the one-argument version, it adds nothing for
     * a rejected item instead of a placeholder.
     */
    private static void getLoginContactWithoutCompany(
            ContactInfo.ContactItem item, List<LoginContact> listData) {
        LoginContact contact = transformFromSDK(item);
        if (contact != null) {
            listData.add(contact);
        }
    }

    public LoginContact() {
    }

    /**
     * The key argument is stored in name, not in the key field, so the labels from the label
     * holders become the entry's display name.
     */
    public LoginContact(String type, String key, String value) {
        this.type = type;
        this.name = key;
        this.value = value;
    }

    /**
     * 是否为日期类型字段
     */
    public boolean isDateType() {
        // The && binds before the ||, so an entry counts as a date if inputType is "date", or if
        // it has a non-null name containing the birthday resource text.
        return TextUtils.equals(MIMETYPE_DATE, inputType)
                || name != null && name.contains(ResourceUtils.getStringById(R.string.userinfo_operate_birthday));
    }

    /**
     * Each label holder reads its strings once, when the class is first initialized, so later
     * equals checks against entry names match only the text read at that time.
     */
    public static class CompanyLabels {
        public static final String company = ResourceUtils.getStringById(R.string.setting_layout_set_company_left_text);
        public static final String department = ResourceUtils.getStringById(R.string.trusted_device_list_header_tv_account_safe_devicename_text);
        public static final String jobTitle = ResourceUtils.getStringById(R.string.setting_layout_set_job_left_text);
        public static final String title = ResourceUtils.getStringById(R.string.title);
    }

    public static class PhoneLabels {
        public static final String contactDepartment = ResourceUtils.getStringById(R.string.act_userinfo_department_item_contact_text_text);
        public static final String telephone = ResourceUtils.getStringById(R.string.telphone);
        public static final String fax = ResourceUtils.getStringById(R.string.fax);
    }

    public static class AddressLabels {
        public static final String homeAddress = ResourceUtils.getStringById(R.string.home_add);
        public static final String companyAddress = ResourceUtils.getStringById(R.string.company_add);
        public static final String otherAddress = ResourceUtils.getStringById(R.string.other_address);
    }

    public static class EmailLabels {
        public static final String email = ResourceUtils.getStringById(R.string.contact_email);
    }

    public static class NameLabels {
        public static final String chineseName = ResourceUtils.getStringById(R.string.outside_friends_invite_list_item_colleague_join_text_text);
        public static final String englishName = ResourceUtils.getStringById(R.string.english_name);
    }

    /**
     * 转成json字符串，不含扩展字段
     */
    @Override
    public String toJson() {
        // Field names to leave out; the strategy matches by name alone, so any serialized field
        // with one of these names is skipped, whichever class declares it.
        final String[] productFieldType = {"decimalDigit", "fieldType", "key", "limitType"};
        ExclusionStrategy strategy = new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes field) {
                for (String f : productFieldType) {
                    if (f.equals(field.getName())) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        };
        // The strategy is added for serialization only, so it does not affect deserialization with
        // this Gson instance.
        Gson gson = new GsonBuilder().addSerializationExclusionStrategy(strategy).create();
        String json = gson.toJson(this);
        return json;
    }


}
