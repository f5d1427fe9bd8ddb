/*
 * Decodes the reply to a sent message: decodeBody reads the group id, message id, send time,
 * client message id and unread user count from the required "data" object. When any recipient has
 * not read the message, it records that count in MsgUnreadCacheItem, keyed by group and message.
 * The sent item, last update time and param are not read from the body; callers fill them through
 * the setters.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

public class SendMessageResponse extends InviteResult {

    private String groupId;
    private String msgId;
    private String sendTime;
    private SendMessageItem sendMessageItem;
    private int unreadUserCount;
    private String clientMsgId;
    /** the group's update time and the message param that the IM channel's send result carries */
    private String lastUpdateTime;
    private String param;

    @Override
    protected void decodeBody(JSONObject body) throws Exception {
        // getJSONObject throws when "data" is missing or is not an object, so decodeBody fails
        // instead of leaving the fields unset.
        JSONObject data = body.getJSONObject("data");
        groupId = getString(data, "groupId");
        msgId = getString(data, "msgId");
        sendTime = getString(data, "sendTime");
        clientMsgId = getString(data, "clientMsgId");
        unreadUserCount = getInt(data, "unreadUserCount");
        // A count of zero leaves the unread cache untouched, so only messages still unread by
        // someone get an entry; for example, a count of 3 stores 3 for this group and message id.
        if (unreadUserCount > 0) {
            MsgUnreadCacheItem.insertOrUpdate(groupId,msgId,unreadUserCount);
        }
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public SendMessageItem getSendMessageItem() {
        return sendMessageItem;
    }

    public void setSendMessageItem(SendMessageItem sendMessageItem) {
        this.sendMessageItem = sendMessageItem;
    }

    public void updateItem(SendMessageItem sendMessageItem) {
        setSendMessageItem(sendMessageItem);
    }

    public void setUnreadUserCount(int unreadUserCount) {
        this.unreadUserCount = unreadUserCount;
    }

    public void setClientMsgId(String clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getParam() {
        return param;
    }
}
