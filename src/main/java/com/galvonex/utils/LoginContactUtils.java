/*
 * Converts login contacts to JSON and decides whether a person counts as internal to the current
 * user. toJsonArray writes six fields for each non-null contact. createContact builds a contact
 * with "W" permission. isInternalPerson applies permission and organisation checks against the
 * current user held in Me.
 */
package com.galvonex.utils;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.account.login.LoginContact;
import com.galvonex.upm.UpmPermissions;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginContactUtils {
    /**
     * 把联系人列表转换成JSONArray，列表为空时返回null
     */
    public static JSONArray toJsonArray(List<LoginContact> contacts) {
        // A null or empty list yields null rather than an empty array, so callers must handle
        // null.
        if (contacts != null && contacts.size() > 0) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < contacts.size(); i++) {
                LoginContact contact = contacts.get(i);
                // Null entries are skipped, and an entry whose put throws is dropped silently, so
                // the array can be shorter than the list.
                if (contact != null) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("name", contact.name);
                        obj.put("value", contact.value);
                        obj.put("permission", contact.permission);
                        obj.put("publicid", contact.publicid);
                        obj.put("type", contact.type);
                        obj.put("uri", contact.uri);
                        array.put(obj);
                    } catch (Exception e) {
                    }
                }
            }
            return array;
        }
        return null;
    }

    public static LoginContact createContact(String name, String value, String type) {
        LoginContact contact = new LoginContact();
        contact.name = name;
        contact.value = value;
        contact.value = value;
        contact.type = type;
        contact.permission = "W";
        return contact;
    }

    /**
     * Checks run in order: the sensitive-data permission, then the Me flag when the job level name
     * differs from the fixed level string, and then the same realOrgId. A null person can still
     * return true through the first two checks.
     */
    public static boolean isInternalPerson(PersonInfo personId) {
        if (UpmPermissions.isSensitiveAllowed()) {
            return true;
        }

        if (!TextUtils.equals(Me.get().jobLevelName, "一职级")) {
            if (Me.get().isOPPOInternalOrgan) {
                return true;
            }
        }
        // Reached only when neither earlier rule granted access; a null person then cannot match
        // an organisation.
        if (personId == null) {
            return false;
        }
        return TextUtils.equals(Me.get().realOrgId, personId.realOrgId);
    }
}
