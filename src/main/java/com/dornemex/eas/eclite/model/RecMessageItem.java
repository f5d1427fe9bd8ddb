/*
 * Holds one chat message as public fields covering identity, sender, content, reply, notification,
 * transfer, audio, translation and display state. The static parse builds an item from a server
 * JSON object. It copies top-level keys and, when a param object is present, unpacks reply and
 * notification keys from it while keeping the raw param text in paramJson. parseParam later reads
 * ftype from that text, and the type predicates such as isVideoMsg rely on it. copy merges a newer
 * version into an existing item, and equals matches items by either msgId or clientMsgId.
 */
package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.json.JsonHelper;
import com.galvonex.common.IdentityTypes;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecMessageItem implements Serializable {

    /**
     * Fixed serial id; changing it makes previously serialized items unreadable through standard
     * Java deserialization.
     */
    private static final long serialVersionUID = -8729135065071879174L;

    public static final String CLIENT_IOS = "10200";

    public static final String CLIENT_ANDROID = "10201";

    public static final String CLIENT_WEB = "10203";

    public static final String CLIENT_DESKTOP = "10204";

    public static final String CLIENT_WEIXIN = "10205";

    public static final int MSG_SINGLE_MAX_LEN = 500;//单条消息最大长度

    /**
     * Values meant for notifyType, which parse reads from param.notifyType and leaves at 0 when
     * the key is absent.
     */
    public static final int NOTIFY_TYPE_MENTION = 1;
    public static final int NOTIFY_TYPE_TASK = 2;
    public static final int NOTIFY_TYPE_APP = 3;

    /**
     * Values meant for translationState, which starts at NOT_TRANSLATED because int fields default
     * to zero.
     */
    public static final int NOT_TRANSLATED = 0;
    public static final int TRANSLATING = 1;
    public static final int TRANSLATE_SUCCESS = 2;
    public static final int TRANSLATE_FAIL = 3;
    //翻译后恢复
    public static final int TRANSLATE_REVERTED = 4;

    /**
     * Filled by parse from param.type and compared with "favorite" by ifFavoriteMsg; stays null
     * when the JSON has no param.
     */
    public String type;
    /**
     * parse never sets groupId, so callers must fill it; copy overwrites it and isCanMerge checks
     * it.
     */
    public String groupId;
    /**
     * msgId together with clientMsgId is what equals compares, so changing either changes which
     * items count as the same message.
     */
    public String msgId;

    public String clientMsgId;
    public String fromUserId;

    public String fromClientId;

    public String nickname;
    /**
     * 发送时间
     * */
    public String sendTime = "";

    public int msgLen;
    /**
     * Drives the predicates below: 2 can be marked and quoted, 23 can be marked, 3 is voice, 4, 8
     * and 15 are files, 9 with type "favorite" is a favorite, 17 is a smart doc.
     */
    public int msgType;
    /**
     * 消息内容
     * */
    public String content;
    /**
     * 消息状态
     * */
    public int status;
    /**
     * 消息方向
     * */
    public int direction;
    /**
     * 参数
     * */
    public String paramJson;
    /**
     * 是否GIf
     *
     * */
    public int isGif;
    /**
     * Stored flag, separate from isVideoMsg, which derives its answer from msgType and ftype
     * instead.
     */
    public boolean isVideo;
    /**
     * 背景类型
     * */
    public String bgType = "0";
    //提醒消息相关数据
    //提醒描述
    public String notifyDesc;
    //提醒类型
    public int notifyType;
    //提醒状态
    public int notifyStatus = 1;
    /**
     * Set by parse from param.important, defaulting to false when the key is missing.
     */
    public boolean important = false;
    // 回复消息相关参数
    public String replyMsgId;
    public String replyRootMsgId;
    public String replySummary;
    public String replyPersonId;
    public String replyPersonName;
    public int replyType;
    public String replyTitle;
    public String replyImgUrl;
    public String replyURI;

    /**
     * 群消息未读人数
     */
    public int unReadUserCount = 0;

    /**
     * 原始消息ID
     * */
    public String sourceMsgId;

    /**是否是图片**/
    public boolean isImg = false;

    public int percent;
    public int mCompressPercent;
    public boolean bCompressing = false;

    /**音频相关信息**/
    public long curPositionTime;
    public long durationTime;
    /**
     * 预拉取标志
     */
    public int preFetchFlag;
    /** 待办消息状态 **/
    public RecMessageTodoItem mTodoStatusItem = new RecMessageTodoItem();

    /**
     * 本地同步接口状态
     */
    public int syncFlag = 1;

    //是否为中间消息
    public boolean isMiddle;


    /**
     * copy keeps the existing path when the incoming item's path is empty.
     */
    public String localPath;
    /**
     * 群文件FType
     */
    public int ftype;
    public int effectiveDuration;
    //翻译状态
    public int translationState;
    //翻译后内容
    public String translation;
    //翻译提示
    public String translationExtra;
    //发送失败的原因
    public String sendFailErrorMsg;
    //强制显示发送时间
    public boolean forceShowSendTime;

    /**
     * The copy constructor shares this list with the source, so edits to it show through both
     * items.
     */
    public List<MsgQuickExpr> quickExprs;

    public int replyCount;

    public boolean pin;

    public String originalGroupId;

    @Override
    public String toString() {
        // Stays null unless paramJson parses as a JSON object; toString(4) indents nested keys by
        // four spaces.
        String formattedParam = null;
        if (!TextUtils.isEmpty(paramJson)) {
            try {
                formattedParam = new JSONObject(paramJson).toString(4);
            } catch (JSONException e) {
                // On invalid param text the trace is printed and the raw paramJson is shown below
                // instead.
                e.printStackTrace();
            }
        }
        return "RecMessageItem{" +
                "type='" + type + '\'' +
                "\ngroupId='" + groupId + '\'' +
                "\nmsgId='" + msgId + '\'' +
                "\nclientMsgId='" + clientMsgId + '\'' +
                "\nfromUserId='" + fromUserId + '\'' +
                "\nnickname='" + nickname + '\'' +
                "\nsendTime='" + sendTime + '\'' +
                "\nmsgLen=" + msgLen +
                "\nmsgType=" + msgType +
                "\ncontent='" + content + '\'' +
                "\nstatus=" + status +
                "\ndirection=" + direction +
                "\nparamJson='" + (formattedParam == null ? paramJson : "\n" + formattedParam) + '\'' +
                "\nisGif=" + isGif +
                "\nisVideo=" + isVideo +
                "\nbgType='" + bgType + '\'' +
                "\nfromClientId='" + fromClientId + '\'' +
                "\nnotifyDesc='" + notifyDesc + '\'' +
                "\nnotifyType=" + notifyType +
                "\nnotifyStatus=" + notifyStatus +
                "\nimportant=" + important +
                "\nreplyMsgId='" + replyMsgId + '\'' +
                "\nreplyRootMsgId='" + replyRootMsgId + '\'' +
                "\nreplySummary='" + replySummary + '\'' +
                "\nreplyPersonId='" + replyPersonId + '\'' +
                "\nreplyPersonName='" + replyPersonName + '\'' +
                "\nreplyType=" + replyType +
                "\nreplyTitle='" + replyTitle + '\'' +
                "\nreplyImgUrl='" + replyImgUrl + '\'' +
                "\nreplyURI='" + replyURI + '\'' +
                "\nunReadUserCount=" + unReadUserCount +
                "\nsourceMsgId='" + sourceMsgId + '\'' +
                "\nisImg=" + isImg +
                "\npercent=" + percent +
                "\nmCompressPercent=" + mCompressPercent +
                "\nbCompressing=" + bCompressing +
                "\ncurPositionTime=" + curPositionTime +
                "\ndurationTime=" + durationTime +
                "\npreFetchFlag=" + preFetchFlag +
                "\nmTodoStatusItem=" + mTodoStatusItem +
                "\nsyncFlag=" + syncFlag +
                "\nisMiddle=" + isMiddle +
                "\nlocalPath='" + localPath + '\'' +
                "\nftype=" + ftype +
                "\neffectiveDuration=" + effectiveDuration +
                "\ntranslationState=" + translationState +
                "\ntranslation='" + translation + '\'' +
                "\ntranslationExtra='" + translationExtra + '\'' +
                "\nsendFailErrorMsg='" + sendFailErrorMsg + '\'' +
                "\nforceShowSendTime='" + forceShowSendTime + '\'' +
                "\nquickExpr='" + (quickExprs == null ? "null" : Arrays.toString(quickExprs.toArray())) + '\'' +
                "\nreplyCount='" + replyCount + '\'' +
                "\noriginalGroupId='" + originalGroupId + '\'' +
                '}';
    }

    /**
     * Leaves the field defaults: sendTime "", bgType "0", notifyStatus 1, syncFlag 1 and a fresh
     * RecMessageTodoItem.
     */
    public RecMessageItem() {

    }

    /**
     * Copies each field by assignment, so strings and primitives become independent values but
     * mTodoStatusItem and quickExprs are shared with msg.
     */
    public RecMessageItem(RecMessageItem msg) {
        this.type = msg.type;
        this.groupId = msg.groupId;
        this.msgId = msg.msgId;
        this.clientMsgId = msg.clientMsgId;
        this.fromUserId = msg.fromUserId;
        this.nickname = msg.nickname;
        this.sendTime = msg.sendTime;
        this.msgLen = msg.msgLen;
        this.msgType = msg.msgType;
        this.content = msg.content;

        this.status = msg.status;
        this.direction = msg.direction;
        this.paramJson = msg.paramJson;
        this.isGif = msg.isGif;
        this.isVideo = msg.isVideo;

        this.bgType = msg.bgType;
        this.fromClientId = msg.fromClientId;
        this.notifyDesc = msg.notifyDesc;
        this.notifyType = msg.notifyType;
        this.notifyStatus = msg.notifyStatus;
        this.important = msg.important;

        this.replyMsgId = msg.replyMsgId;
        this.replySummary = msg.replySummary;
        this.replyPersonName = msg.replyPersonName;
        this.replyPersonId = msg.replyPersonId;
        this.replyType = msg.replyType;
        this.replyTitle = msg.replyTitle;
        this.replyImgUrl = msg.replyImgUrl;
        this.replyURI = msg.replyURI;
        this.replyRootMsgId = msg.replyRootMsgId;

        this.unReadUserCount = msg.unReadUserCount;
        this.sourceMsgId = msg.sourceMsgId;
        this.isImg = msg.isImg;

        this.percent = msg.percent;
        this.mCompressPercent = msg.mCompressPercent;
        this.bCompressing = msg.bCompressing;
        this.curPositionTime = msg.curPositionTime;
        this.durationTime = msg.durationTime;
        this.preFetchFlag = msg.preFetchFlag;
        this.mTodoStatusItem = msg.mTodoStatusItem;
        this.syncFlag = msg.syncFlag;
        this.isMiddle = msg.isMiddle;
        this.localPath = msg.localPath;
        this.ftype = msg.ftype;
        this.effectiveDuration = msg.effectiveDuration;
        this.translationState = msg.translationState;
        this.translation = msg.translation;
        this.translationExtra = msg.translationExtra;
        this.sendFailErrorMsg = msg.sendFailErrorMsg;
        this.forceShowSendTime = msg.forceShowSendTime;
        this.quickExprs = msg.quickExprs;
        this.replyCount = msg.replyCount;
        this.pin = msg.pin;
        this.originalGroupId = msg.originalGroupId;
    }

    public void parseParam() {
        // Only file messages of type 8 are read; an empty or invalid paramJson leaves ftype
        // unchanged, and a param without "ftype" sets it to -1.
        if (msgType == 8) {
            if (TextUtils.isEmpty(paramJson)) {
                return;
            }
            try {
                ftype = new JSONObject(paramJson).optInt("ftype", -1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * direction 0 shows on the left and 1 on the right; any other value makes both methods return
     * false.
     */
    public boolean isLeftShow(){
        return (direction == 0);
    }
    public boolean isRightShow(){
        return direction == 1;
    }

    /**
     * For msgType 8 with paramJson {"ftype":3}, this returns false until parseParam has set ftype
     * to 3, and true afterwards.
     */
    public boolean isVideoMsg() {
        return (msgType == 8 || msgType == 15)
                && ftype == 3;
    }

    public boolean isVoiceMsg() {
        return (msgType == 3);
    }

    /**
     * Types 2 and 23 can be marked, but only type 2 can be quoted.
     */
    public boolean ifCanMark() {
        return msgType == 2 || msgType == 23;
    }

    public boolean ifCanQuote() {
        return msgType == 2;
    }
    public boolean ifFavoriteMsg() {
        if (msgType != 9) {
            return false;
        }
        if (TextUtils.equals("favorite", type)) {
            return true;
        }
        return false;
    }

    /**
     * All of the type and sender checks must pass and then one of the group or status checks must:
     * msgType 2 from a non-bot user with favoriteStatus 1 merges, while the same message with
     * status 0 merges only if groupId contains the fixed id text.
     */
    public boolean isCanMerge(int favoriteStatus) {
        return msgType != 1 && msgType != 101
                && msgType != 17 &&
                !IdentityTypes.isBotId(fromUserId)
                && ((!TextUtils.isEmpty(groupId) && groupId.contains("XT-0060b6fb-b5e9-4764-a36d-e3be66276586"))
                || favoriteStatus == 1 || favoriteStatus == 2);
    }

    /**
     * Builds an item from one server message object; groupId is not read here and throws whatever
     * the JsonHelper getters throw.
     */
    public static RecMessageItem parse(JSONObject json) throws Exception {
        RecMessageItem recMessage = new RecMessageItem();
        recMessage.msgId = JsonHelper.getString(json, "msgId");
        recMessage.clientMsgId = JsonHelper.getString(json, "clientMsgId");
        recMessage.fromUserId = JsonHelper.getString(json, "fromUserId");
        recMessage.nickname = JsonHelper.getString(json, "nickname");
        recMessage.sendTime = JsonHelper.getString(json, "sendTime");
        recMessage.content = JsonHelper.getString(json, "content");
        recMessage.msgLen = JsonHelper.getInt(json, "msgLen");
        recMessage.msgType = JsonHelper.getInt(json, "msgType");
        recMessage.status = JsonHelper.getInt(json, "status");
        recMessage.direction = JsonHelper.getInt(json, "direction");
        // optString gives "" for a missing key, so sourceMsgId and fromClientId are never null
        // after parsing.
        recMessage.sourceMsgId = json.optString("sourceMsgId");
        recMessage.fromClientId = json.optString("fromClientId");

        if (!StringUtils2.isBlank(recMessage.sourceMsgId)) {
            recMessage.mTodoStatusItem.msgId = recMessage.sourceMsgId;
            recMessage.mTodoStatusItem.msgFrom = "pubacc";
        } else {
            recMessage.mTodoStatusItem.msgId = recMessage.msgId;
            recMessage.mTodoStatusItem.msgFrom = "other";
        }

        // Checking isNull as well as has skips a param sent as JSON null, leaving paramJson null
        // and the reply and notify fields at their defaults.
        if (json.has("param") && !json.isNull("param")) {
            recMessage.paramJson = json.optJSONObject("param").toString();
            recMessage.notifyDesc = json.optJSONObject("param").optString("notifyDesc");
            recMessage.notifyType = json.optJSONObject("param").optInt("notifyType");
            recMessage.important = json.optJSONObject("param").optBoolean("important", false);
            recMessage.replyMsgId = json.optJSONObject("param").optString("replyMsgId");
            recMessage.replySummary = json.optJSONObject("param").optString("replySummary");
            recMessage.replyPersonName = json.optJSONObject("param").optString("replyPersonName");
            recMessage.replyPersonId = json.optJSONObject("param").optString("replyPersonId");
            recMessage.replyType = json.optJSONObject("param").optInt("replyType");
            recMessage.replyTitle = json.optJSONObject("param").optString("replyTitle");
            recMessage.replyImgUrl = json.optJSONObject("param").optString("replyImgUrl");
            recMessage.replyURI = json.optJSONObject("param").optString("replyURI");
            recMessage.replyRootMsgId = json.optJSONObject("param").optString("replyRootMsgId");
            recMessage.type = json.optJSONObject("param").optString("type");
            // bgType is read from the top-level object, not from param, and only when param
            // exists; without param the constructor's "0" remains.
            if (json.has("bgType") && !json.isNull("bgType")) {
                recMessage.bgType = json.getString("bgType");
            } else {
                recMessage.bgType = "0";
            }
        }

        return recMessage;
    }

    /***
     * 合并消息
     */
    public void copy(RecMessageItem msg) {
        // Merges a newer copy of the same message: identity, content, status and paramJson are
        // overwritten, while clientMsgId, nickname, the reply fields and the translation state
        // keep their current values.
        this.msgId = msg.msgId;
        this.groupId = msg.groupId;
        this.fromUserId = msg.fromUserId;
        // An empty incoming sendTime would blank a known time, so the existing one is kept.
        if (!StringUtils2.isEmpty(msg.sendTime)) {
            this.sendTime = msg.sendTime;
        }
        this.msgLen = msg.msgLen;
        this.msgType = msg.msgType;
        this.content = msg.content;

        this.status = msg.status;
        this.direction = msg.direction;
        this.important = msg.important;
        this.syncFlag = msg.syncFlag;

        // Only the raw param text is replaced, so ftype keeps its old value until parseParam runs
        // again.
        this.paramJson = msg.paramJson;
        if (!TextUtils.isEmpty(msg.localPath)) {
            this.localPath = msg.localPath;
        }
    }

    public boolean isImg() {
        return isImg;
    }

    public void setIsImg(boolean isImg) {
        this.isImg = isImg;
    }

    public String getSendReplySummary() {
        // The summary is the message content as is, with no trimming or length limit.
        String sendReplySummary = content;
        return sendReplySummary;
    }

    public String getMsgReplyForShowing() {
        return null;
    }

    /**
     * parse fills replyMsgId through optString, so a message without param.replyMsgId has "" here
     * and is not a reply.
     */
    public boolean isReplyMsg() {
        return !TextUtils.isEmpty(replyMsgId);
    }

    /**
     * Types 4, 8 and 15 count as files; isVideoMsg narrows 8 and 15 further by ftype.
     */
    public boolean isFileMsg() {
        return msgType == 4
                || msgType == 8
                || msgType == 15;
    }

    public boolean isSmartDoc() {
        if (msgType == 17)
            return true;
        return false;
    }

    public boolean isOriginalEmoji() {
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        // Items match when they are the same object or when a non-empty id on this side equals
        // either id on the other side.
        if (obj == null)
            return false;
        RecMessageItem msg = (RecMessageItem) obj;
        // An item with msgId "m9" and clientMsgId "c1" matches one whose clientMsgId is "c1" and
        // msgId is null, through the clientMsgId pair; an item whose ids are both empty matches
        // only itself.
        return msg == this || (!TextUtils.isEmpty(msgId) && (TextUtils.equals(msgId, msg.msgId)
                || TextUtils.equals(msgId, msg.clientMsgId)))
                || (!TextUtils.isEmpty(clientMsgId) && TextUtils.equals(clientMsgId, msg.msgId))
                || (!TextUtils.isEmpty(clientMsgId) && TextUtils.equals(clientMsgId, msg.clientMsgId));
    }
}
