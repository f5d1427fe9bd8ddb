/*
 * Converts between the IM SDK's result and entity types and the app's group and message models.
 * Group list results become GroupListResponse objects, message history becomes a MessageListResult
 * wrapped in a Response, and outgoing messages are converted both ways between SendMessageItem and
 * YunMessage. Raw JSON responses are parsed through MessageHistory and MsgResultConverter before
 * the same list conversion. Every method is static and no state is kept.
 */
package com.galvonex.im.client;

import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.mapper.ChatMessageHelper;
import com.galvonex.imsdk.api.converter.MsgResultConverter;
import com.galvonex.imsdk.entity.GroupEntity;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.request.MessageHistory;
import com.galvonex.imsdk.result.GroupListResult;
import com.galvonex.imsdk.result.MsgResult;
import com.galvonex.imsdk.result.SendResult;
import com.galvonex.model.MessageListResult;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessageConverter {

    /**
     * Returns null for a null result; a failed result yields a response carrying only the error
     * code and message. On success null entities are skipped, so the groups list can be shorter
     * than the data, while count is taken from the result, not from the list.
     */
    protected static GroupListResponse toGroupListResponse(boolean isExtGroup, GroupListResult<GroupEntity> result) {
        if (result == null) {
            return null;
        }

        GroupListResponse response = new GroupListResponse(isExtGroup);

        if (!result.isSuccess()) {
            response.success = false;
            response.setErrorCode(result.getErrorCode());
            response.setError(result.getErrorMsg());

            return response;
        }

        List<Group> groups = new ArrayList<>();
        // On success getData must be non-null, or the loop throws.
        for (GroupEntity groupEntity : result.getData()) {
            Group group = toGroup(groupEntity);
            if (group == null) {
                continue;
            }
            groups.add(group);
        }
        response.success = true;
        response.setGroups(groups);
        response.setMore(result.isHasMore());
        response.setCount(result.getCount());
        response.setExtraInfo(result.getExtraInfo());
        response.setUpdateTime(result.getUpdateTime());
        return response;
    }

    /**
     * Field-by-field copy from the SDK entity; parseUserEids is called only after userEids has
     * been copied.
     */
    private static Group toGroup(GroupEntity groupEntity) {
        if (groupEntity == null) {
            return null;
        }

        Group group = new Group();
        group.appUpdateTime = groupEntity.appUpdateTime;
        group.extendUpdateTime = groupEntity.extendUpdateTime;
        group.fold = groupEntity.fold;
        group.groupId = groupEntity.groupId;
        group.groupName = groupEntity.groupName;
        group.groupType = groupEntity.groupType;
        group.headerUrl = groupEntity.headerUrl;
        // Converted through toRecMessageItem, so the group's last message stays null when the
        // entity has none.
        group.lastMsg = toRecMessageItem(groupEntity.lastMsg);
        group.lastMsgId = groupEntity.lastMsgId;
        group.lastMsgSendTime = groupEntity.lastMsgSendTime;
        group.mCallStatus = groupEntity.mCallStatus;
        group.managerIds = groupEntity.managerIds;
        group.paticipantIds = groupEntity.paticipantIds;
        group.status = groupEntity.status;
        group.unreadCount = groupEntity.unreadCount;
        group.updateFlag = groupEntity.updateFlag;
        group.manager = groupEntity.manager;
        group.notifyDesc = groupEntity.notifyDesc;
        group.oppoNotifyStatus = groupEntity.oppoNotifyStatus;
        group.notifyType = groupEntity.notifyType;
        group.mCallStartTime = groupEntity.mCallStartTime;
        group.mCallOrganizer = groupEntity.mCallOrganizer;
        group.channelId = groupEntity.channelId;
        group.groupClass = groupEntity.groupClass;
        group.menuStr = groupEntity.menuStr;
        group.params = groupEntity.params;
        group.updateFlag = groupEntity.updateFlag;
        group.robotUpdateTime = groupEntity.robotUpdateTime;
        group.syncedRobotUpdateTime = groupEntity.syncedRobotUpdateTime;
        group.lastMsgFromUserId = groupEntity.lastMsgFromUserId;
        group.bigInputDraft = groupEntity.bigInputDraft;
        group.smallDraftDescriptor = groupEntity.smallDraftDescriptor;
        group.bigDraftDescriptor = groupEntity.bigDraftDescriptor;
        group.lastReadMsgId = groupEntity.lastReadMsgId;
        group.msgChgUpdateTime = groupEntity.msgChgUpdateTime;
        group.nicknames = groupEntity.nicknames;
        group.customFold = groupEntity.customFold;
        group.needRecalculateExtOrgFlag = groupEntity.needRecalculateExtOrgFlag;
        group.isExtOrg = groupEntity.isExtOrg;
        group.orgFlagName = groupEntity.orgFlagName;
        group.userEids = groupEntity.userEids;
        group.parseUserEids();

        return group;
    }

    /**
     * Copies the message fields, mapping param to paramJson, and returns what
     * ChatMessageHelper.transMsg produces from the copied item.
     */
    private static RecMessageItem toRecMessageItem(YunMessage yunMessage) {
        if (yunMessage == null) {
            return null;
        }

        RecMessageItem item = new RecMessageItem();
        item.msgId = yunMessage.msgId;
        item.clientMsgId = yunMessage.clientMsgId;
        item.fromUserId = yunMessage.fromUserId;
        item.nickname = yunMessage.nickname;
        item.sendTime = yunMessage.sendTime;
        item.content = yunMessage.content;
        item.msgLen = yunMessage.msgLen;
        item.msgType = yunMessage.msgType;
        item.status = yunMessage.status;
        item.direction = yunMessage.direction;
        item.sourceMsgId = yunMessage.sourceMsgId;
        item.fromClientId = yunMessage.fromClientId;
        item.paramJson = yunMessage.param;
        item.quickExprs = yunMessage.quickExprs;
        item.replyCount = yunMessage.replyCount;
        item.originalGroupId = yunMessage.originalGroupId;
        item.pin = yunMessage.pin;

        return ChatMessageHelper.transMsg(item);
    }

    /**
     * netResult must be non-null. A failure returns Response.error with the server code and
     * message and no list data.
     */
    public static Response<MessageListResult> toMsgListResponse(MsgResult<YunMessage> netResult, final boolean isMsgPrefetch) {
        MessageListResult result = new MessageListResult();
        if (!netResult.isSuccess()) {
            return Response.error(new ServerException(netResult.getErrorCode(), netResult.getErrorMsg()));
        }

        result.groupId = netResult.groupId;
        result.count = netResult.count;
        result.hasMore = netResult.hasMore;

        result.isAllEventMsg = true;
        // Every item goes into messageList, but only non-event items go into msgs; isAllEventMsg
        // stays true only if all items are type 9. Example: types 2 and 9 give one msgs entry, two
        // messageList entries and false; an empty list gives true.
        for (final YunMessage message : netResult.getData()) {
            final RecMessageItem item = toRecMessageItem(message);
            // A null entry in the data would throw here; groupId always comes from the result,
            // overriding the message's own value.
            item.groupId = netResult.groupId;
            if (isMsgPrefetch) {
                item.preFetchFlag = 1;
            }

            // 消息类型 9 为事件消息
            if (item.msgType != 9) {
                result.isAllEventMsg = false;
                result.msgs.add(item);
            }
            result.messageList.add(item);
        }

        return Response.success(result);
    }

    /**
     * Direction is fixed to 0 and toUserId maps to userId; eid is copied here, though
     * toSendMessageItem does not copy it back.
     */
    public static YunMessage toYunMessage(SendMessageItem item) {
        if (item == null) {
            return null;
        }

        YunMessage message = new YunMessage();
        message.content = item.content;
        message.direction = 0;
        message.msgId = item.msgId;
        message.msgLen = item.msgLen;
        message.msgType = item.msgType;
        message.param = item.param;
        message.sendTime = item.sendTime;
        message.important = item.important;
        message.groupId = item.groupId;
        message.userId = item.toUserId;
        message.publicId = item.publicId;
        message.traceless = item.traceless;
        message.localPath = item.localPath;
        message.filePath = item.filePath;
        message.eid = item.eid;
        return message;
    }

    /**
     * Reverse of toYunMessage, leaving out direction and eid.
     */
    public static SendMessageItem toSendMessageItem(YunMessage yunMessage) {
        if (yunMessage == null) {
            return null;
        }

        SendMessageItem item = new SendMessageItem();
        item.content = yunMessage.content;
        item.msgId = yunMessage.msgId;
        item.msgType = yunMessage.msgType;
        item.msgLen = yunMessage.msgLen;
        item.param = yunMessage.param;
        item.sendTime = yunMessage.sendTime;
        item.important = yunMessage.important;
        item.groupId = yunMessage.groupId;
        item.toUserId = yunMessage.userId;
        item.publicId = yunMessage.publicId;
        item.traceless = yunMessage.traceless;
        item.localPath = yunMessage.localPath;
        item.filePath = yunMessage.filePath;
        return item;
    }

    /**
     * sendResult must be non-null; the message item is set in both outcomes, and on failure only
     * the error text, error code and groupId are copied.
     */
    public static SendMessageResponse toSendResult(SendResult sendResult) {

        SendMessageResponse result = new SendMessageResponse();
        YunMessage yunMessage = sendResult.getYunMessage();
        result.setSendMessageItem(toSendMessageItem(yunMessage));

        if (sendResult.isSuccess()) {
            result.success = true;
            result.setGroupId(sendResult.getGroupId());
            result.setMsgId(sendResult.getMsgId());
            result.setSendTime(sendResult.getSendTime());
            result.setLastUpdateTime(sendResult.getLastUpdateTime());
            result.setParam(sendResult.getParam());
        } else {
            result.success = false;
            result.setError(sendResult.getErrorMsg());
            result.setErrorCode(sendResult.getErrorCode());
            result.setGroupId(sendResult.getGroupId());
        }

        return result;
    }

    /**
     * Wraps the parsed history in a successful Response for MsgResultConverter, then applies the
     * same list conversion as toMsgListResponse.
     */
    public static Response<MessageListResult> parseMsgResponse(String jsonRsp, boolean isMsgPrefetch) {
        MessageHistory history = new MessageHistory();
        history.parse(jsonRsp);

        MsgResult<YunMessage> netResult = MsgResultConverter.convert(Response.success(history));
        return toMsgListResponse(netResult, isMsgPrefetch);
    }

    /**
     * Returns null for null JSON or when YunMessage.parse throws or returns null; the exception is
     * printed, not rethrown.
     */
    public static RecMessageItem parseRecMessage(JSONObject json) {
        if (json != null) {
            YunMessage yunMessage = null;
            try {
                yunMessage = YunMessage.parse(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (yunMessage != null) {
                return toRecMessageItem(yunMessage);
            }
        }

        return null;
    }

    /**
     * Delegates to parseMsgResponse with the same arguments.
     */
    public static Response<MessageListResult> parseMessageListResponse(String jsonRsp, boolean isMsgPrefetch) {
        return parseMsgResponse(jsonRsp, isMsgPrefetch);
    }
}
