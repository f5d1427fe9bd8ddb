/*
 * Static entry points for the group-membership web calls. Each one builds an ObjectJsonRequest
 * from a relative path resolved by UrlUtils.buildUrl, a callback and a body, and sends it at once.
 * Adding members, removing members and creating a group parse a typed response model. Manager
 * changes and the invite use newEmptyRequest with a string callback and no response model. Bodies
 * come from the RequestGroupMemberInfo factories, except for the invite, which uses
 * SendInviteGroupMsgInfo.
 */
package com.galvonex.group.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.group.request.info.RequestGroupMemberInfo;
import com.galvonex.group.request.info.SendInviteGroupMsgInfo;
import com.galvonex.group.request.model.CreateGroupCtoModel;
import com.galvonex.group.request.model.UpdateGroupMemberCtoModel;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.meeting.common.request.StringResponseCallback;
import com.galvonex.networksdk.network.Response;

import java.util.Collection;
import java.util.List;

public class GroupMemberRequests {
    public static void addGroupMembers(String groupId, Collection<String> add, Response.ResponseCallback<UpdateGroupMemberCtoModel> callback) {
        ObjectJsonRequest.newRequest(
                UrlUtils.buildUrl("xuntong/ecLite/convers/v2/addGroupUser.action"),
                callback,
                UpdateGroupMemberCtoModel.class,
                RequestGroupMemberInfo.newAddMemberInfo(groupId, add)
        ).send();
    }

    /**
     * The callback is a CreateGroupRequest2, which receives the CreateGroupCtoModel and saves the
     * group locally.
     */
    public static void createGroup(Collection<String> userIds, CreateGroupRequest2 callback) {
        ObjectJsonRequest.newRequest(
                UrlUtils.buildUrl("xuntong/ecLite/convers/v2/createGroup.action"),
                callback,
                CreateGroupCtoModel.class,
                RequestGroupMemberInfo.newCreateGroupInfo(userIds)
        ).send();
    }

    /**
     * Uses the same response model as addGroupMembers, but the body puts the ids in the userId
     * field rather than in userIds.
     */
    public static void removeGroupMembers(String groupId, Collection<String> removeIds, Response.ResponseCallback<UpdateGroupMemberCtoModel> callback) {
        ObjectJsonRequest.newRequest(
                UrlUtils.buildUrl("xuntong/ecLite/convers/v2/delGroupUser.action"),
                callback,
                UpdateGroupMemberCtoModel.class,
                RequestGroupMemberInfo.newRemoveMemberInfo(groupId, removeIds)
        ).send();
    }

    /**
     * newDeleteManagerInfo wraps the single manager id in a one-element collection, matching the
     * shape that addManagers sends.
     */
    public static void deleteManager(String groupId, String managerId, StringResponseCallback callback) {
        ObjectJsonRequest.newEmptyRequest(
                UrlUtils.buildUrl("xuntong/ecLite/convers/deleteManager"),
                callback,
                RequestGroupMemberInfo.newDeleteManagerInfo(groupId, managerId)
        ).send();
    }

    public static void addManagers(String groupId, Collection<String> managerIds, StringResponseCallback callback) {
        ObjectJsonRequest.newEmptyRequest(
                UrlUtils.buildUrl("xuntong/ecLite/convers/addManager"),
                callback,
                RequestGroupMemberInfo.newAddManagerInfo(groupId, managerIds)
        ).send();
    }

    public static void sendInviteMessage(String groupId, List<String> extIds, StringResponseCallback callback) {
        SendInviteGroupMsgInfo info = new SendInviteGroupMsgInfo();
        info.setGroupId(groupId);
        info.setExtIds(extIds);
        // The only request here that calls setUseSign(true); the ids are sent as one comma-joined
        // string.
        ObjectJsonRequest.newEmptyRequest(
                UrlUtils.buildUrl("openaccess/extcontact/sendinvite"),
                callback,
                info
        ).setUseSign(true).send();
    }
}
