/*
 * Text message model built from a base RecMessageItem. The copy constructor takes over the shared
 * fields, then parseParam reads the paramJson payload into the reply, notify, forward, remote,
 * size and mark-block fields. getMsgReplyForShowing uses those reply fields to build a one-line
 * quote, or falls back to the plain content.
 */
package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TextMsgEntity extends RecMessageItem {
    public int width;
    public int height;

    public boolean notifyToAll;

    /**
     * Null when paramJson has no desc key. An empty list when desc exists but yields no blocks.
     * Once set, it is kept across later parses.
     */
    public List<MarkBlock> markBlocks;

    public String remoteStatus;
    public String remoteType;

    public String forwardPersonName;//被转发消息原节点发布人
    public String forwardSendTime;
    public String forwardGroupName;
    public long forwardSendTimestamp;
    public String forwardPersonId;


    public TextMsgEntity() {
        super();
    }

    public TextMsgEntity(RecMessageItem src) {
        super(src);
        this.content = src.content;
        this.direction = src.direction;
        this.fromClientId = src.fromClientId;
        this.fromUserId = src.fromUserId;
        this.msgId = src.msgId;
        this.msgLen = src.msgLen;
        this.msgType = src.msgType;
        this.nickname = src.nickname;
        this.sendTime = src.sendTime;
        this.sourceMsgId = src.sourceMsgId;
        this.status = src.status;
        this.paramJson = src.paramJson;
        this.ftype = src.ftype;
        this.replyMsgId = src.replyMsgId;
        this.replyPersonName = src.replyPersonName;
        this.replyPersonId = src.replyPersonId;
        this.replySummary = src.replySummary;
        this.replyType = src.replyType;
        this.replyTitle = src.replyTitle;
        this.replyImgUrl = src.replyImgUrl;
        this.replyURI = src.replyURI;
        this.notifyDesc = src.notifyDesc;
        this.notifyType = src.notifyType;
        this.notifyStatus = src.notifyStatus;
        this.important = src.important;
        this.unReadUserCount = src.unReadUserCount;
        this.clientMsgId = src.clientMsgId;
        this.groupId = src.groupId;
        this.isImg = src.isImg;
        this.isGif = src.isGif;
        this.syncFlag = src.syncFlag;
        this.isMiddle = src.isMiddle;       
        this.localPath = src.localPath;
        // The reply and notify fields copied above are replaced by what paramJson holds. A missing
        // key becomes an empty string, not the copied value.
        if (this.paramJson != null) {
            parseParam();
        }
        this.translationState = src.translationState;
        this.translation = src.translation;
        this.translationExtra = src.translationExtra;
    }

    @Override
    public void parseParam() {
        // An empty payload and the literal text null both leave every field as it was copied.
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson)) {
            return;
        }
        try {
            // Only this constructor throws in practice, because the opt getters return defaults.
            // Malformed JSON therefore leaves all fields unchanged.
            JSONObject parms = new JSONObject(paramJson);
            this.replyMsgId = parms.optString("replyMsgId");
            this.replyPersonName = parms.optString("replyPersonName");
            this.replyPersonId = parms.optString("replyPersonId");
            this.replySummary = parms.optString("replySummary");
            // replyType defaults to 1 when the key is missing. The other ints and longs default to
            // 0, and booleans to false.
            this.replyType = parms.optInt("replyType",1);
            this.replyTitle = parms.optString("replyTitle");
            this.replyImgUrl = parms.optString("replyImgUrl");
            this.replyURI = parms.optString("replyURI");
            this.replyRootMsgId = parms.optString("replyRootMsgId");
            this.notifyType = parms.optInt("notifyType");
            this.notifyToAll = parms.optBoolean("notifyToAll");
            this.notifyDesc = parms.optString("notifyDesc");
            this.forwardPersonName = parms.optString("forwardPersonName");
            this.forwardSendTime = parms.optString("forwardSendTime");
            this.forwardGroupName = parms.optString("forwardGroupName");
            this.forwardSendTimestamp = parms.optLong("forwardSendTimestamp");
            this.forwardPersonId = parms.optString("forwardPersonId");
            this.remoteStatus = parms.optString("remoteStatus");
            this.remoteType = parms.optString("remoteType");

            this.width = parms.optInt("width");
            this.height = parms.optInt("height");

            if(parms.has("desc")){
                // Blocks are parsed only when no list exists yet, so a list already built survives
                // repeated parseParam calls.
                if(markBlocks==null){
                    markBlocks = MarkBlockHelper.parseJsonArray(parms.optJSONArray("desc"));
                }

                if(markBlocks==null){
                    markBlocks = new ArrayList<>(0);
                }
            }else {
                markBlocks = null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isReplyMsg() {
        // After parseParam a missing replyMsgId is an empty string, so it counts as not a reply,
        // just as null does.
        return !TextUtils.isEmpty(replyMsgId);
    }

    public String getReplyPersonName() {
        // Falls back to ** only for null. An empty name from parseParam is returned as is.
        return replyPersonName == null ? "**" : replyPersonName;
    }

    @Override
    public String getMsgReplyForShowing() {
        if (isReplyMsg()) {
            StringBuilder sb = new StringBuilder();
            sb.append(getReplyPersonName());
            sb.append(" : ");
            if (replySummary != null) {
                // Removes every line break so the quote stays on one line. Name A with summary a,
                // newline, b gives A : ab.
                sb.append(replySummary.replaceAll("\\n",""));// 这里处理多行消息。
            }
            return sb.toString();
        } else {
            // A message that is not a reply shows its own content, unchanged.
            return content;
        }
    }


}
