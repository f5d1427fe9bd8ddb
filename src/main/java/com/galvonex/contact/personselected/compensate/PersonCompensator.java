/*
 * Resolves a list of oids to PersonDetail objects. It takes what the local person cache already
 * holds and fetches only the missing oids from the server, using OidToPersonsRequest through a
 * synchronous executeSync call. Fetched persons are appended after the cached ones, have status 1
 * rewritten to 3, and are logged one by one through toLogJson. Of the fetched persons, only those
 * whose eid matches the signed-in user's open_eid are written back to the cache.
 */
package com.galvonex.contact.personselected.compensate;

import android.text.TextUtils;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.utils.Md5Utils;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PersonCompensator {

    private static final String TAG = "a";

    /**
     * Returns null when oids is null or empty. Otherwise it returns a list that may be empty. A
     * failed or empty server response leaves only the cached persons in that list.
     */
    public static List<PersonDetail> fetchPersons(List<String> oids) {

        List<PersonDetail> needCompensatePersons = null;
        if (!ResourceUtils.isCollectionEmpty(oids)) {

            List<String> compensatedPersonIds = new ArrayList<>();

            // Starts as a copy of every requested oid. Cache hits are removed from it, so only
            // misses reach the server.
            List<String> unCompensatedPersonIds = new ArrayList<>(oids);

            needCompensatePersons = new ArrayList<>();

            List<PersonDetail> cachedPersons = PersonCache.getInstance().getByOids(oids);
            if (!ResourceUtils.isCollectionEmpty(cachedPersons)) {
                for (PersonDetail person : cachedPersons) {
                    if (!TextUtils.isEmpty(person.oid)) {
                        compensatedPersonIds.add(person.oid);
                    }
                }
                needCompensatePersons.addAll(cachedPersons);
                // removeAll drops every occurrence of each cached oid, so duplicate oids in the
                // input are all treated as resolved. Cached persons with an empty oid are still
                // returned but remove nothing from the miss list.
                unCompensatedPersonIds.removeAll(compensatedPersonIds);
            }


            if (!ResourceUtils.isCollectionEmpty(unCompensatedPersonIds)) {
                // Joins the misses with commas and no trailing separator. For ["a","c"] the loop
                // appends "a", then "," because 0 < 1, then "c", giving "a,c".
                StringBuilder builder = new StringBuilder();
                int size = unCompensatedPersonIds.size();
                for (int i = 0; i < size; i++) {
                    String id = unCompensatedPersonIds.get(i);
                    builder.append(id);
                    if (i < size - 1) {
                        builder.append(",");
                    }
                }
                // No callback is passed because the result is read directly from the synchronous
                // response below.
                OidToPersonsRequest request = new OidToPersonsRequest(null);
                request.setParams(builder.toString());
                Response<List<PersonDetail>> response = NetManager.getInstance().executeSync(request);
                if (response.isSuccess()) {
                    List<PersonDetail> persons = response.getResult();
                    if (!ResourceUtils.isCollectionEmpty(persons)) {
                        List<PersonDetail> teamMembers = new ArrayList<>();
                        for (PersonDetail person : persons) {
                            // A status of 1 from the server is stored as 3 on the returned object
                            // before it is added and logged.
                            if (person.status == 1) {
                                person.status = 3;
                            }
                            needCompensatePersons.add(person);
                            Logger2.debug(TAG, "选人回填联系人数据，在线查询增加：" + toLogJson(person));
                            // A person counts as a team member only if its eid is non-empty and
                            // equal to the signed-in user's open_eid. Other persons are returned
                            // but not cached.
                            if (!TextUtils.isEmpty(person.eid) && TextUtils.equals(Me.get().open_eid, person.eid)) {
                                teamMembers.add(person);
                            }
                        }
                        cachePersons(teamMembers);//只缓存团队成员
                    }

                }
            }
        }
        return needCompensatePersons;
    }

    private static void cachePersons(List<PersonDetail> persons) {
        if (!ResourceUtils.isCollectionEmpty(persons)) {
            // An empty or null list skips the cache call. Otherwise saveAll is called with false
            // as its second argument.
            PersonCache.getInstance().saveAll(persons, false);
        }
    }

    /**
     * Builds a compact log view of a person. It returns null when both oid and id are empty or a
     * put fails, and the string concatenation in the log line then prints "null".
     */
    private static JSONObject toLogJson(PersonDetail person) {
        JSONObject json = new JSONObject();
        String oid = person.oid;
        String name = person.name;
        String imageUrl = person.photoUrl;
        String phone = person.defaultPhone;
        if (StringUtils2.isEmpty(person.defaultPhone)) {
            phone = "";
        }

        String id = person.id;
        String eid = person.eid;
        int status = person.status;

        String remarkName = person.remark_name;
        if (StringUtils2.isEmpty(remarkName)) {
            remarkName = "";
        }

        String remarkCompanyName = person.remark_companyname;
        if (StringUtils2.isEmpty(remarkCompanyName)) {
            remarkCompanyName = "";
        }

        // The raw wbUserId never reaches the log. A non-blank value is replaced by its MD5 string
        // in lower case, and a blank one by an empty string.
        String wbUserId = person.wbUserId;
        if (!StringUtils2.isBlank(wbUserId)) {
            wbUserId = Md5Utils.encryptMD5ToString(wbUserId).toLowerCase();
        } else {
            wbUserId = "";
        }

        if (StringUtils2.isEmpty(oid) && StringUtils2.isEmpty(id)) {
            return null;
        }
        try {
            json.put("openId", oid);
            json.put("name", name);
            json.put("eid", eid);
            // A blank photo URL is replaced by the app's default avatar URL, so the logged entry
            // always has an avatar value.
            json.put("avatarUrl", StringUtils2.isBlank(imageUrl) ? AppConfig.getDefaultAvatarUrl(null) : imageUrl);
            json.put("phone", phone);
            json.put("personId", id);
            json.put("remarkName", remarkName);
            json.put("remarkCompanyName", remarkCompanyName);
            json.put("wbUseId", wbUserId);
            json.put("status", status);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }
}
