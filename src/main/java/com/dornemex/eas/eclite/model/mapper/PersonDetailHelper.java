/*
 * Converts person JSON into PersonDetail objects, resolves a person id to its external form
 * through the person cache, and chooses the avatar URL for a person. The hasOpened value that
 * json2PersonDetail derives from the JSON status is the same field whose bit 2 getPersonAvatar
 * tests to choose between the raw photo URL and the one passed through ImageLoader.appendSpec.
 */
package com.dornemex.eas.eclite.model.mapper;

import android.text.TextUtils;

import com.melvenix.android.image.ImageLoader;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.model.json.JsonHelper;
import com.galvonex.common.FileExtConfig;
import com.galvonex.utils.Md5Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PersonDetailHelper {

    /**
     * A JSON with "id" but no "name" is a reference to a cached person; the cached object is
     * returned with its pinyin cleared, or null when that person is not cached.
     */
    public static PersonDetail json2PersonDetail(JSONObject json) throws Exception {
        PersonDetail detail;
        if (json.has("id") && !json.has("name")) {
            detail = Cache.getPersonByNumber(JsonHelper.getString(json, "id"));
            if (detail != null) {
                detail.pinyin = "";
            }
        } else {

            detail = new PersonDetail();
            detail.eName = JsonHelper.getString(json, "eName");
            // 没有该字段时默认开启
            if (json.has("safeShare")) {
                // safeShare takes precedence over share when present. Whichever key is used, a
                // missing value counts as shared and gives 1.
                detail.share = json.optBoolean("safeShare", true) ? 1 : 0;
            } else {
                detail.share = json.optBoolean("share", true) ? 1 : 0;
            }

            detail.id = JsonHelper.getString(json, "id");
            detail.name = JsonHelper.getString(json, "name");
            detail.userName = JsonHelper.getString(json, "userName");
            detail.pinyin = JsonHelper.getString(json, "fullPinyin");
            detail.defaultPhone = JsonHelper.getString(json, "defaultPhone");
            detail.department = JsonHelper.getString(json, "department");
            detail.jobTitle = JsonHelper.getString(json, "jobTitle");
            detail.photoUrl = JsonHelper.getString(json, "photoUrl");

            detail.photoId = JsonHelper.getString(json, "photoId");

            // photoId is the MD5 of photoUrl, or empty when the URL is blank.
            detail.photoId = !StringUtils2.isBlank(detail.photoUrl) ? Md5Utils.encryptMD5ToString(detail.photoUrl) : "";
            detail.hasOpened = JsonHelper.getBoolean(json, "hasOpened") ? 1 : 0;
            detail.isHidePhone = JsonHelper.getInt(json, "isHidePhone");
            // When status is present it replaces the hasOpened flag: 0 gives -1, and any other
            // value is shifted right by one. So status 5 gives 2, and status 8 gives 4, which
            // getPersonAvatar reads as bit 2 set.
            if (json.has("status")) {
                int status = JsonHelper.getInt(json, "status");
                if (status == 0) {
                    detail.hasOpened = -1;
                } else {
                    detail.hasOpened = status >> 1;
                }
            }
            detail.status = JsonHelper.getInt(json, "status");
            if (json.has("activeTime")) {
                detail.activeTime = JsonHelper.getString(json, "activeTime");
            }
            detail.greeted = JsonHelper.getInt(json, "greeted");
            detail.clientId = JsonHelper.getString(json, "clientId");
            // menuStr keeps the raw menu value. Each array element is also parsed with
            // XtMenu.parse and appended to detail.menu. A null menu is skipped, and a menu that is
            // not an array makes getJSONArray throw out of this method.
            detail.menuStr = JsonHelper.getString(json, "menu");
            if (json.has("menu") && !json.isNull("menu")) {
                JSONArray menus = json.getJSONArray("menu");
                for (int i = 0; i < menus.length(); i++) {
                    detail.menu.add(XtMenu.parse(menus.getJSONObject(i)));
                }
            }
            if (json.has("subscribe")) {
                // subscribe is stored inverted: true gives 0 and false gives 1.
                detail.subscribe = JsonHelper.getBoolean(json, "subscribe") ? 0 : 1;
            }
            if (json.has("fold")) {
                detail.fold = JsonHelper.getBoolean(json, "fold") ? 1 : 0;
            }
            if (json.has("manager")) {
                detail.manager = JsonHelper.getBoolean(json, "manager") ? 1 : 0;
            }
            // For persons that are not public accounts, an isAdmin value overrides the manager
            // flag set just above, and it falls back to 0 when it is not an integer.
            if (json.has("isAdmin") && !detail.isPublicAccount()) {
                detail.manager = json.optInt("isAdmin", 0);
            }

            detail.reply = JsonHelper.getBoolean(json, "reply") ? 1 : 0;
            detail.canUnsubscribe = JsonHelper.getBoolean(json, "canUnsubscribe") ? 1 : 0;
            detail.note = JsonHelper.getString(json, "note");

            detail.wbUserId = JsonHelper.getString(json, "wbUserId");

            detail.eid = json.optString("eid");
            detail.oid = json.optString("oid");

            detail.gender = json.optInt("gender");

            detail.friendRemarks = json.optString("remark");

            detail.extstatus = json.optInt("extStatus");

            detail.reject = JsonHelper.getBoolean(json, "reject");

            detail.orgFlagId = json.optString("orgFlagId");
            detail.orgFlagName = json.optString("orgFlagName");
            detail.canRejectMsg = json.optBoolean("canRejectMsg", false);
        }
        return detail;
    }

    /**
     * Returns the id unchanged when it is empty or already ends with the external suffix.
     * Otherwise it returns the cached person's external id, or null when that person is not
     * cached.
     */
    public static String getPersonExtIdById(String id) {
        if (TextUtils.isEmpty(id)) {
            return id;
        }
        if (id.endsWith(FileExtConfig.extSuffix)) {
            return id;
        }
        PersonDetail person = Cache.getPersonByNumber(id);
        if (person != null) {
            return person.getPersonExtId(person);
        }
        return null;
    }

    /**
     * Returns null for a null person. When hasOpened is not negative and its bit 2 is set, the raw
     * photoUrl is returned; otherwise the URL produced by ImageLoader.appendSpec with 180 is
     * returned. Example: hasOpened 4 gives (4 >> 2) & 1 = 1 and the raw URL, while hasOpened 2 or
     * -1 gives the appended URL.
     */
    public static String getPersonAvatar(PersonDetail person) {
        if (person == null) {
            return null;
        }

        String avatar = person.photoUrl;

        boolean isFace = ((person.hasOpened >= 0) && ((person.hasOpened >> 2) & 0x01) == 1);

        String faceUrl = ImageLoader.appendSpec(avatar, 180);
        return isFace ? avatar : faceUrl;
    }
}
