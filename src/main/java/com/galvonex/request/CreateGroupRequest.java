/*
 * Builds the JSON body for a group-creation call and turns the server reply into a Group that is
 * stored locally. A caller constructs it with a callback and calls setParams before the body is
 * built. getPureJSON serializes the name, member ids, optional id and class. parse fills the
 * group, picks participants from the reply or falls back to this request's own userIds, then
 * writes the group to the message store and participant cache.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.mapper.PersonDetailHelper;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建群组
 *
 */
public class CreateGroupRequest extends PureJSONRequest<CreateGroupRequest.CreateGroupResult> {
    /**
     * Sent only when non-empty.
     */
    private String groupId;
    private String groupName = "";
    /**
     * Read by both getPureJSON and the fallback branch of parse, so the same instance carries it
     * from request to reply.
     */
    private List<String> userIds = new LinkedList<String>();
    public boolean isCreateExtGroup = false;
    private String groupClass;
    private String param;

    public CreateGroupRequest(Response.ResponseCallback<CreateGroupResult> listener) {
        super(UrlUtils.getServerUrl("xuntong/ecLite/convers/v2/createGroup.action"), listener);
    }

    /**
     * Stores the list by reference, so the external-id swap in getPureJSON changes the caller's
     * list too.
     */
    public void setParams(String groupId, String groupName, List<String> userIds
            , boolean isCreateExtGroup, String groupClass) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.userIds = userIds;
        this.isCreateExtGroup = isCreateExtGroup;
        this.groupClass = groupClass;
    }

    @Override
    public String getPureJSON() throws JSONException {

        Map<String, Object> map = new HashMap<String, Object>();

        // For external groups only the first id is swapped for its external id; if the helper
        // gives an empty value the original id stays.
        if (isCreateExtGroup) {
            if (userIds != null && !userIds.isEmpty()) {
                final String extPersonId = PersonDetailHelper.getPersonExtIdById(userIds.get(0));
                if (!TextUtils.isEmpty(extPersonId)) {
                    userIds.set(0, extPersonId);
                }
            }
        }

        // A null or empty list leaves the key out entirely instead of sending an empty array.
        if (userIds != null && userIds.size() > 0)
            map.put("userIds", new JSONArray(userIds));
        map.put("groupName", groupName);

        if (!TextUtils.isEmpty(groupId)) {
            map.put("groupId", groupId);
        }

        // The class is nested one level down, so groupClass "x" is sent as
        // {"param":{"groupClass":"x"}}.
        if (!TextUtils.isEmpty(groupClass)) {
            final JSONObject object = new JSONObject();
            object.put("groupClass", groupClass);
            map.put("param", object);
        }

        JSONObject jsonObject = new JSONObject(map);

        return jsonObject.toString();

    }

    @Override
    protected CreateGroupResult parse(String data) throws ParseException {
        try {

            CreateGroupResult result = new CreateGroupResult();
            JSONObject jsonObject = new JSONObject(data);
            result.group = new Group();
            result.group.groupId = jsonObject.optString("groupId");
            result.group.groupType = jsonObject.optInt("groupType");
            result.group.groupName = jsonObject.optString("groupName");
            // A missing status defaults to 3; a present but non-numeric one becomes 0 through
            // optInt.
            if (jsonObject.has("status")) {
                result.group.status = jsonObject.optInt("status");
            } else {
                result.group.status = 3;
            }

            // Participants come from the first usable source: full person objects, then a bare id
            // list, then the ids sent in the request. Each branch leaves out the current user.
            if (jsonObject.has("participant") && !jsonObject.isNull("participant")) {
                final JSONArray travel = jsonObject.getJSONArray("participant");
                for (int i = 0; i < travel.length(); i++) {
                    PersonDetail pd = PersonDetailHelper.json2PersonDetail(travel.getJSONObject(i)
                    );
                    // Entries that fail to map to a PersonDetail are dropped, and the id list is
                    // filled in step with the detail list.
                    if (pd != null && !Me.get().id.equals(pd.id)) {
                        result.group.paticipant.add(pd);
                        result.group.paticipantIds.add(pd.id);
                    }
                }
            } else if (jsonObject.has("participantIds") && !jsonObject.isNull("participantIds")) {
                final JSONArray pids = jsonObject.getJSONArray("participantIds");
                for (int i = 0; i < pids.length(); i++) {
                    final String pid = pids.optString(i);
                    if (!TextUtils.isEmpty(pid)) {
                        if (!Me.get().isCurrentMe(pid)) {
                            // External groups also get person details looked up from the cache by
                            // number; others keep ids only.
                            if (result.group.isExtGroup()) {
                                PersonDetail pd = Cache.getPersonByNumber(pid);
                                result.group.paticipant.add(pd);
                            }
                            result.group.paticipantIds.add(pid);
                        }
                    }
                }
            } else {
                for (String userId : userIds) {
                    if (Me.get().id.equals(userId)) {
                        continue;
                    }
                    if (result.group.isExtGroup()) {
                        PersonDetail pd = Cache.getPersonByNumber(userId);
                        result.group.paticipant.add(pd);
                    }
                    result.group.paticipantIds.add(userId);
                }
            }

            // A class in the reply is applied only when non-empty.
            final JSONObject paramObject = jsonObject.optJSONObject("param");
            if (null != paramObject) {
                final String groupClass = paramObject.optString("groupClass");
                if (!TextUtils.isEmpty(groupClass)) {
                    result.group.groupClass = groupClass;
                }
            }

            // Cleared so the freshly created group is saved with no last message.
            result.group.lastMsg = null;
            XTMessageDataHelper xtdao = new XTMessageDataHelper(
                    ResourceUtils.getAppContext());
            // Ext mode must be set before saveGroup so the group is written in the matching mode.
            xtdao.setExtMode(result.group.isExtGroup());

            xtdao.saveGroup(result.group);

            ParticipantCacheItem.updateGroupParticipantByIds(result.group.groupId, result.group.paticipantIds);
            if (result.group.isExtGroup()) {
                // Always true here because it sits inside the isExtGroup branch.
                boolean isEnterpriseContact = result.group.isExtGroup();
                PersonCache.getInstance().bulkInsert(result.group.paticipant, true,
                        isEnterpriseContact);
            }

            return result;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    /**
     * parse fills only group; userIds here starts as an empty list and is not written by this
     * class.
     */
    public class CreateGroupResult {
        public Group group;
        public List<String> userIds = new LinkedList<String>();

    }
}
