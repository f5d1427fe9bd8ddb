/*
 * Holds one phone contact used for invitations: its name, raw and normalized number, check state,
 * invite status and fields copied from a server-side CompanyContactUser. A contact is built empty
 * and then filled from server data, built from an invite-list JSON object, or set up through
 * setters. setNumber keeps number and numberFixed in step, and comparison and export use the fixed
 * form. Status helpers read inviteStauts and unstatus to decide whether a contact still needs an
 * invite, while static helpers validate numbers, compare contacts and turn contact lists into a
 * comma string, a JSON array or a capped list.
 */
package com.melvenix.android.domain;

import android.text.TextUtils;

import com.galvonex.common.util.StringUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhonePeople implements Serializable {
    public static final int INVITE_STATUS_NORMAL = 0;
    public static final int INVITE_STATUS_SENDING = 1;
    public static final int INVITE_STATUS_SENT = 2;
    public static final int INVITE_STATUS_FAILED = 3;
    public static final int INVITE_STATUS_NO_CONFIRM = 5;
    public static final String RTYPE_HOTTEST = "HOTTEST";
    public static final String RTYPE_LOCAL = "LOCAL";
    /**
     * hitcount and rreason are copied as they are from the server user in initFromServerUser, and
     * nothing else here reads them.
     */
    public int hitcount;
    public String rreason;

    private String name = "";
    private String id = "";
    private String number = "";
    /**
     * Normalized form from getFixedNumber. It stays null until a number is set through setNumber
     * or the JSON constructor, even though number itself starts as "".
     */
    private String numberFixed;

    private String sort_key = "";
    private boolean isChecked = false;
    public boolean isInvited = false;
    public boolean isKdUser = false;
    /**
     * Holds one of the INVITE_STATUS_ values; the status helpers below read it together with
     * unstatus.
     */
    public int inviteStauts = INVITE_STATUS_NORMAL;
    public int uploadFlag = 0;
    public String unstatus = null;
    public String photourl = null;
    public String userId = null;
    public boolean isCloudHudPhoneStatus;
    public String activedStatus;
    public PhonePeople() {
    }

    /**
     * Every entry built from an invite list is marked invited. number comes straight from
     * optString, which gives "" when "mobile" is missing, and numberFixed is derived right after
     * so the pair matches what setNumber would leave. The object must be non-null.
     */
    public PhonePeople(JSONObject people) {
        this.isInvited = true;
        number = people.optString("mobile");
        numberFixed = getFixedNumber(number);
        activedStatus = people.optString("status");
    }

    /**
     * Server fields overwrite unconditionally, but name and number are filled only while still
     * empty, so a name or number already taken from the phone is kept. A null user leaves the
     * contact unchanged.
     */
    public void initFromServerUser(CompanyContactUser u) {
        if (u == null) {
            return;
        }
        this.unstatus = u.unstatus;
        this.photourl = u.photoUrl;
        this.userId = u.userId;
        this.hitcount = u.hitcount;
        this.rreason = u.rreason;
        if (TextUtils.isEmpty(name)) {
            this.name = u.name;
        }

        if (TextUtils.isEmpty(number)) {
            // Goes through setNumber rather than the field so that numberFixed is refreshed too.
            this.setNumber(u.phone);
        }
    }
    /**
     * Built from the raw number, not the fixed one, so "138 0000" and "1380000" give different
     * keys; a freshly built contact gives "_".
     */
    public String getMapKey() {
        return id + "_" + number;
    }
    /**
     * True while an invite is being sent or has been sent, or when the server reports the person
     * as JOINED or APPLYED; any other unstatus, including null, leads to false.
     */
    public boolean isNotNeedInvite() {
        if (this.inviteStauts == INVITE_STATUS_SENDING ||
                this.inviteStauts == INVITE_STATUS_SENT ||
                "JOINED".equals(unstatus) ||
                "APPLYED".equals(unstatus)
                ) {
            return true;
        }
        return false;
    }
    public boolean isNotConfirm(){
        if (this.inviteStauts == INVITE_STATUS_NO_CONFIRM){
            return true;
        }
        return false;
    }


    /**
     * Only FAILED and NORMAL count; SENDING, SENT and NO_CONFIRM all return false.
     */
    public boolean isNeedAddExtF() {
        if (this.inviteStauts == INVITE_STATUS_FAILED ||
                this.inviteStauts == INVITE_STATUS_NORMAL) {
            return true;
        }
        return false;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public String getNumberFixed() {
        return numberFixed;
    }

    /**
     * The one setter that keeps numberFixed consistent; assigning number any other way would leave
     * comparisons working on a stale fixed value.
     */
    public void setNumber(String number) {
        this.number = number;
        this.numberFixed = getFixedNumber(number);
    }

    /**
     * Removes every space and hyphen, then every "+86" substring. Example: "+86 138-0000-0000"
     * becomes "13800000000". Null stays null.
     */
    public static String getFixedNumber(String number) {
        if (number == null)
            return null;
        String fix = number.replaceAll(" ", "").replaceAll("-", "").replace("+86", "");
        return fix;
    }

    public static boolean isNotMobileNo(String mobile) {
        if (mobile == null) {
            return true;
        }
        // Only an 11-character string that starts with "1" counts as a mobile number; null counts
        // as not mobile.
        boolean flag = (mobile.length() == 11 && mobile.startsWith("1")) ? false : true;
        return flag;
    }

    /**
     * Unlike isNotMobileNo, this also accepts landlines: "13800000000" returns at the length
     * check, while "0571 8888888" reaches the pattern and matches with a four-digit area code, a
     * space and a seven-digit local number.
     */
    public static boolean isMobileNumber(String phoneNumber) {
        if (StringUtils2.isEmpty(phoneNumber)) {
            return false;
        }
        if (phoneNumber.length() == 11 && phoneNumber.startsWith("1")) {
            return true;
        }
        // Landline: area code, local number and optional extension
        String pattern = "^(0[0-9]{2,3}(\\-|\\s)?)([2-9][0-9]{6,7})+(\\-[0-9]{1,4})?$";
        return Pattern.compile(pattern).matcher(phoneNumber).matches();
    }

    /**
     * Both the fixed number and the name must be non-null and equal, so two entries that share a
     * number but differ in name are different people.
     */
    public static boolean isSamePeople(PhonePeople people1, PhonePeople people2) {
        if (people1 == null || people2 == null) {
            return false;
        }
        String number1 = people1.getNumberFixed();
        String name1 = people1.getName();
        String number2 = people2.getNumberFixed();
        String name2 = people2.getName();
        if (number1 != null && number1.equals(number2) && name1 != null && name1.equals(name2)) {
            return true;
        }
        return false;
    }

    public static boolean ifSameNumber(String number1, String number2) {
        if (number1 == null || number2 == null) {
            return false;
        }
        return number1.equals(number2);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getSort_key() {
        return sort_key;
    }

    public void setSort_key(String sort_key) {
        this.sort_key = sort_key;
    }

    /**
     * Joins the fixed numbers with commas, skipping null entries and null numbers. For contacts
     * "a" and "b", each append adds a trailing comma and the substring drops the last one, giving
     * "a,b". An empty list, or one with no usable numbers, gives null rather than "".
     */
    public static String getAllInvitedMobiles(List<PhonePeople> inviteList) {
        if (inviteList == null || inviteList.size() == 0) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (PhonePeople phonePeople : inviteList) {
            if (phonePeople == null) {
                continue;
            }
            String mobile = phonePeople.getNumberFixed();
            if (mobile != null) {
                sb.append(mobile);
                sb.append(",");
            }
        }
        if (sb.length() > 0) {
            return sb.substring(0, sb.length() - 1);
        }
        return null;
    }

    /**
     * Returns null only for a null contact; a contact with no fixed number yields an empty array.
     */
    public static JSONArray getInvitedMobilesArray(PhonePeople phonePeople) {
        if (phonePeople == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        if (phonePeople != null) {
            String mobile = phonePeople.getNumberFixed();
            String name = phonePeople.getName();
            if (mobile != null) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("phone", mobile);
                    json.put("name", name);
                    array.put(json);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        return array;
    }

    /**
     * Each element is read as a JSON object, and every contact built this way is marked invited by
     * the JSON constructor.
     */
    public static List<PhonePeople> listPhonePeoples(JSONArray mobileArr) {
        int length = mobileArr.length();
        List<PhonePeople> inviteList = new ArrayList<PhonePeople>(length);
        for (int i = 0; i < length; i++) {
            PhonePeople pp = new PhonePeople(mobileArr.optJSONObject(i));
            inviteList.add(pp);
        }
        return inviteList;
    }

    /**
     * The size check runs after each add, so the loop stops once the list holds 11 entries; a list
     * of 5 users gives 5. Null or empty input returns null.
     */
    public static List<PhonePeople> getHottestPeoples(List<CompanyContactUser> recommends) {
        if (recommends == null || recommends.isEmpty()) {
            return null;
        }
        List<PhonePeople> rs = new ArrayList();
        for (CompanyContactUser user : recommends) {
            PhonePeople p = new PhonePeople();
            p.initFromServerUser(user);
            rs.add(p);

            if (rs.size() > 10) {
                break;
            }
        }

        return rs;
    }

    /**
     * Returns only the first recommended user's name, whatever the list size.
     */
    public static String getRecommendsNames(List<CompanyContactUser> recommends) {
        if (recommends == null || recommends.isEmpty()) {
            return null;
        }
        CompanyContactUser u1 = recommends.get(0);
        String name = u1.name;
        return name;
    }

}
