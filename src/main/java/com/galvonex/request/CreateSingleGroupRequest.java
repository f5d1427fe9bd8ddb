/*
 * Builds a JSON request asking the server to create a group from a name and optional member ids,
 * then turns the reply into a Group and stores it locally. Callers set parameters with setParam
 * before getPureJSON builds the body. parse fills a Group, drops the current user from its
 * members, saves it through the message data helper and refreshes the participant cache. Members
 * come from the reply's participant objects, else its participantIds, else the ids this request
 * sent.
 */
package com.galvonex.request;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.mapper.PersonDetailHelper;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateSingleGroupRequest extends PureJSONRequest<Group> {
    private String groupName;//群名字
    /**
     * The two-argument setParam replaces this list; the one-argument form keeps it empty, so no
     * userIds key is sent.
     */
    private List<String> userIds = new LinkedList<>();//指定群成员的id
    private Group group;

    public CreateSingleGroupRequest(Response.ResponseCallback<Group> callback) {
        super(UrlUtils.getApiUrl("/xuntong/ecLite/convers/createSingleGroup.action"), callback);
    }

    public void setParam(String name, List<String> ids) {
        groupName = name;
        userIds = ids;
    }

    public void setParam(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("groupName", groupName);
        // A null or empty id list leaves the key out instead of sending an empty array.
        if (userIds != null && userIds.size() > 0) {
            json.put("userIds", new JSONArray(userIds));
        }
        return json.toString();
    }

    @Override
    protected Group parse(String json) throws ParseException {
        // get and cache response
        try {
            JSONObject respJson = new JSONObject(json);
            group = new Group();
            group.groupId = respJson.optString("groupId");
            group.groupType = respJson.optInt("groupType");
            group.groupName = respJson.optString("groupName");
            // A status key holding null yields 0 through getInt, while a missing key yields 3.
            if (respJson.has("status")) {
                group.status = getInt(respJson, "status");
            } else {
                group.status = 3;
            }
            JSONArray personArray;
            if (respJson.has("participant") && !respJson.isNull("participant")) {
                personArray = respJson.getJSONArray("participant");
                for (int i = 0; i < personArray.length(); i++) {
                    PersonDetail personDetail = PersonDetailHelper.json2PersonDetail(personArray.getJSONObject(i));
                    // Entries the helper maps to null and the current user are skipped, so the
                    // group lists only other members.
                    if (personDetail != null && !Me.get().id.equals(personDetail.id)) {
                        group.paticipant.add(personDetail);
                        group.paticipantIds.add(personDetail.id);
                    }
                }
            } else if (respJson.has("participantIds") && !respJson.isNull("participantIds")) {
                personArray = respJson.getJSONArray("participantIds");

                for (int i = 0; i < personArray.length(); i++) {
                    // Missing entries come back as null and are skipped.
                    String personId = personArray.optString(i, null);
                    if (personId != null && !Me.get().id.equals(personId)) {
                        // External groups also look up person records by id in the cache; other
                        // groups keep ids only.
                        if (group.isExtGroup()) {
                            PersonDetail personDetail = Cache.getPersonByNumber(personId);
                            group.paticipant.add(personDetail);
                        }
                        group.paticipantIds.add(personId);
                    }
                }
            } else {
                // When the reply names no members, the ids sent with the request are used, again
                // skipping the current user.
                for (String personObj : userIds) {
                    if (Me.get().id.equals(personObj)) {
                        continue;
                    }
                    if (group.isExtGroup()) {
                        PersonDetail personDetail = Cache.getPersonByNumber(personObj);
                        group.paticipant.add(personDetail);
                    }
                    group.paticipantIds.add(personObj);
                }
            }

            group.lastMsg = null;

            XTMessageDataHelper xTMessageDataHelper = new XTMessageDataHelper(ResourceUtils.getAppContext());
            // The external flag chooses which database the group is written to.
            xTMessageDataHelper.useExtDb(group.isExtGroup());
            xTMessageDataHelper.saveGroup(group);

            // The participant cache for this groupId is set to the collected ids.
            ParticipantCacheItem.updateGroupParticipantByIds(group.groupId, group.paticipantIds);
            if (group.isExtGroup()) {
                // Only external groups push their person records into the person cache.
                PersonCache.getInstance().bulkInsert(group.paticipant, true, group.isExtGroup());
            }
            return group;
        } catch (Exception e) {
            // JSON and storage failures alike reach the callback as a ParseException.
            throw new ParseException(e);
        }
    }

    /**
     * Returns 0 when the key is absent or null; a value that is not a number makes getInt throw.
     */
    public int getInt(JSONObject json, String key) throws Exception {
        if (json.has(key) && !json.isNull(key)) {
            return json.getInt(key);
        }
        return 0;
    }
}
