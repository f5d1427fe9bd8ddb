/*
 * Creates a group chat through the v3 createGroup endpoint. A constructor records the name, the
 * member IDs and the group settings, and getPureJSON turns them into the JSON body. When a map of
 * member IDs to keys is given, the long constructor resolves each listed member through
 * OpenIdHelper into a list that is sent as "userEids"; the one-person constructors take that value
 * directly instead. parse only turns the reply text into a JSONObject. The static
 * parseAndCacheResponse then builds a Group from that object, saves it through XTMessageDataHelper
 * and refreshes the participant cache.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.openid.helper.OpenIdHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建群聊 v3
 */
public class CreateGroupRequestV3 extends PureJSONRequest<JSONObject> {
    /*群名*/
    private String groupName;
    /*群成员 list*/
    private List<String> userIds;
    /*群的归类Id*/
    private String classifyId;
    /*群的用户自定义头像ID*/
    private String customHeaderId;
    /*仅管理员可@全体*/
    private boolean onlyManagerAtAll;
    /*允许新成员查看历史聊天记录*/
    private boolean allowNewMemberViewHistory;
    /*群类别，放在 param 中提交*/
    private String groupClass;
    /*原群ID*/
    private String originalGroupId;
    /**
     * Sent only together with originalGroupId, and only when both are non-empty.
     */
    private String chatUserId;
    /**
     * Keyed by member ID. Each value is cast to String and passed with its ID to
     * OpenIdHelper.getUserEid.
     */
    private Map map;

    /**
     * Stays null unless a constructor fills it. Once it is non-null it is sent as "userEids", even
     * when every lookup failed and it is still empty.
     */
    private List<String> openIdExtEidList;

    public CreateGroupRequestV3(String groupName, List<String> userIds, String classifyId, String customHeaderId, boolean onlyManagerAtAll, boolean allowNewMemberViewHistory, String groupClass, Response.ResponseCallback<JSONObject> callback, Map map) {
        // Passes null for originalGroupId and chatUserId, so getPureJSON leaves both keys out.
        this(groupName, userIds, classifyId, customHeaderId, onlyManagerAtAll, allowNewMemberViewHistory, groupClass, null, null, callback, map);
    }

    public CreateGroupRequestV3(String groupName, List<String> userIds, String classifyId, String customHeaderId, boolean onlyManagerAtAll, boolean allowNewMemberViewHistory, String groupClass, String originalGroupId, String chatUserId, Response.ResponseCallback<JSONObject> callback, Map map) {
        super(UrlUtils.getApiUrl("/xuntong/ecLite/convers/v3/createGroup.action"), callback);
        this.groupName = groupName;
        this.userIds = userIds;
        this.classifyId = classifyId;
        this.customHeaderId = customHeaderId;
        this.onlyManagerAtAll = onlyManagerAtAll;
        this.allowNewMemberViewHistory = allowNewMemberViewHistory;
        this.groupClass = groupClass;
        this.originalGroupId = originalGroupId;
        this.chatUserId = chatUserId;
        this.map = map;
        // The lookup runs only for a non-empty map, and userIds must then be non-null because it
        // is iterated. Members missing from the map, and members whose lookup returns an empty
        // value, are skipped. For example, userIds [a, b] with map {a: k} gives at most one entry,
        // the one resolved from a.
        if (map != null && !map.isEmpty()) {
            openIdExtEidList = new ArrayList<>();
            for (String item : userIds) {
                if (map.containsKey(item)) {
                    String itemKey = (String) map.get(item);
                    String itemValue = OpenIdHelper.getUserEid(item, itemKey);
                    if (!TextUtils.isEmpty(itemValue)) {
                        openIdExtEidList.add(itemValue);
                    }
                }
            }
        }
    }

    /**
     * One-member form with no open ID, so no "userEids" key is sent.
     */
    public CreateGroupRequestV3(String personId, Response.ResponseCallback<JSONObject> callback) {
        this(personId, callback, null);
    }

    /**
     * Request for exactly one member. groupName, classifyId and the flags keep their defaults, so
     * the body omits groupName (org.json drops a null value on put), sends memberAtAll 1 and
     * historyMsg 0, and includes no param object.
     */
    public CreateGroupRequestV3(String personId, Response.ResponseCallback<JSONObject> callback, String personOpenId) {
        super(UrlUtils.getApiUrl("/xuntong/ecLite/convers/v3/createGroup.action"), callback);
        userIds = new ArrayList<>(1);
        userIds.add(personId);
        // The open ID is stored as given, without the OpenIdHelper lookup, and only when it is
        // non-empty.
        if (!TextUtils.isEmpty(personOpenId)) {
            openIdExtEidList = new ArrayList<>(1);
            openIdExtEidList.add(personOpenId);
        }
    }

    @Override
    public String getPureJSON() throws JSONException {
        /********************** 参数说明 **********************/
        //{
        //    "userIds" : [ "userId" ]
        //    , "groupName" : "groupName"
        //
        //    , "originalGroupId" : "id"
        //    , "chatUserId" : "chatUserId"
        //
        //    , "configs" : {
        //        "toClassifyId" : "01"
        //        , "customHeaderId" : "headId"
        //        , "memberAtAll" : "0"    0、群管理  1 所有人
        //        , "historyMsg" : "1"     0、无权限  1 有权限
        //      }
        //
        //    , "param" : {
        //        "groupClass" : "bpm"
        //    }
        //}
        JSONObject json = new JSONObject();
        json.put("userIds", new JSONArray(userIds));
        json.put("groupName", groupName);
        // The configs object is always sent, even when it holds only the two numeric flags.
        JSONObject config = new JSONObject();
        if (!TextUtils.isEmpty(classifyId))
            config.put("toClassifyId", classifyId);
        if (!TextUtils.isEmpty(customHeaderId))
            config.put("customHeaderId", customHeaderId);

        // The flag is inverted here: true, meaning managers only, gives 0.
        int memberAtAll = onlyManagerAtAll ? 0 : 1;
        config.put("memberAtAll", memberAtAll);

        int historyMsg = allowNewMemberViewHistory ? 1 : 0;
        config.put("historyMsg", historyMsg);

        json.put("configs", config);

        // The param object is created only when there is a group class, so no empty param is sent.
        if (!TextUtils.isEmpty(groupClass)) {
            JSONObject param = new JSONObject();
            param.put("groupClass", groupClass);
            json.put("param", param);
        }
        // Both values must be non-empty. If either one is empty, neither is sent.
        if (!TextUtils.isEmpty(originalGroupId) && !TextUtils.isEmpty(chatUserId)) {
            json.put("originalGroupId", originalGroupId);
            json.put("chatUserId", chatUserId);
        }
        if (null != openIdExtEidList) {
            json.put("userEids", new JSONArray(openIdExtEidList));
        }
        return json.toString();
    }

    @Override
    protected JSONObject parse(final String json) throws ParseException {
        try {
            Logger2.debug("im-cooperation", "createGroup: " + json);
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Leaves headerUrl and lastMsgSendTime null on the built group.
     */
    public static Group parseAndCacheResponse(JSONObject respJson) {
        return parseAndCacheResponse(respJson, null, null);
    }

    /**
     * Reads the reply leniently through optString and optInt, so missing fields become empty
     * strings or 0. The exception is status, which defaults to 3.
     */
    public static Group parseAndCacheResponse(JSONObject respJson, String headerUrl, String sendTime) {
        Group group = new Group();
        group.groupId = respJson.optString("groupId");
        group.groupType = respJson.optInt("groupType");
        group.groupName = respJson.optString("groupName");
        group.status = respJson.optInt("status", 3);
        group.paticipantIds = new ArrayList<>();
        group.lastMsgSendTime = sendTime;
        group.headerUrl = headerUrl;
        JSONArray personIdArray = null;
        // Order matters here. participantIds is read first, so a reply that lacks userEids still
        // keeps its participant IDs. A reply that lacks participantIds skips the userEids lines
        // too and leaves the member list empty.
        try {
            personIdArray = respJson.getJSONArray("participantIds");
            group.userEids = respJson.getJSONArray("userEids").toString();
            group.parseUserEids();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (personIdArray != null) {
            for (int i = 0; i < personIdArray.length(); i++) {
                String personId = personIdArray.optString(i);
                // The current user is dropped, so paticipantIds holds only the other members.
                if (personId != null && !Me.get().isCurrentMe(personId)) {
                    group.paticipantIds.add(personId);
                }
            }
        }
        // Cleared so that the saved group carries no last message.
        group.lastMsg = null;

        XTMessageDataHelper xTMessageDataHelper = new XTMessageDataHelper(ResourceUtils.getAppContext());
        // The store must be chosen before saveGroup, so the group lands in the database that
        // matches isExtGroup.
        xTMessageDataHelper.useExtDb(group.isExtGroup());
        xTMessageDataHelper.saveGroup(group);

        // The cache gets the same filtered list that was just saved.
        ParticipantCacheItem.updateGroupParticipantByIds(group.groupId, group.paticipantIds);
        return group;
    }
}
