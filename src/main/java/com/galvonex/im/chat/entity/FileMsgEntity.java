/*
 * Wraps a received file message: the constructor copies the source item's header fields and
 * parseParam reads the file's id, name, extension, size, preview and folder data from paramJson.
 * ImageMsgEntity extends it, so this constructor's parseParam call dispatches to the subclass
 * override.
 */
package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：文件消息
 */
public class FileMsgEntity extends RecMessageItem {

    public String fileId;
    public String name;
    public String uploadDate;
    public String ext;
    /**
     * Kept as the raw JSON string; no number is parsed from it here.
     */
    public String size;
    public String previewId;
    public String emojiType;
    public String folderId;
    public String folderName;
    public boolean isEncrypted;

    public FileMsgEntity() {
    }

    public FileMsgEntity(RecMessageItem originItem) {
        super(originItem);
        this.content = originItem.content;
        this.direction = originItem.direction;
        this.fromClientId = originItem.fromClientId;
        this.fromUserId = originItem.fromUserId;
        this.msgId = originItem.msgId;
        this.msgLen = originItem.msgLen;
        this.msgType = originItem.msgType;
        this.nickname = originItem.nickname;
        this.sendTime = originItem.sendTime;
        this.sourceMsgId = originItem.sourceMsgId;
        this.status = originItem.status;
        this.paramJson = originItem.paramJson;
        this.ftype = originItem.ftype;
        this.notifyDesc = originItem.notifyDesc;
        this.notifyType = originItem.notifyType;
        this.notifyStatus = originItem.notifyStatus;
        this.important = originItem.important;
        this.unReadUserCount = originItem.unReadUserCount;
        this.clientMsgId = originItem.clientMsgId;
        this.groupId = originItem.groupId;
        this.isImg = originItem.isImg;
        this.isGif = originItem.isGif;
        this.syncFlag = originItem.syncFlag;
        this.isMiddle = originItem.isMiddle;
        this.localPath = originItem.localPath;
        // parseParam is virtual: for an ImageMsgEntity this call already runs the image override,
        // before that class's own constructor body executes.
        if (paramJson != null) {
            parseParam();
        }
    }

    @Override
    public void parseParam() {
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(paramJson);
            isEncrypted = json.optBoolean("isEncrypted");
            // The id comes from the snake-case key file_id, unlike the camel-case keys around it.
            fileId = json.optString("file_id");
            name = json.optString("name");
            uploadDate = json.optString("uploadDate");
            ext = json.optString("ext");
            size = json.optString("size");
            previewId = json.optString("previewId");
            emojiType = json.optString("emojiType");

            folderId = json.optString("folderId");
            folderName = json.optString("folderName");

        } catch (JSONException e) {
            // Malformed JSON is only logged; the entity stays usable with the fields it had.
            e.printStackTrace();
        }
    }

    @Override
    public boolean isOriginalEmoji() {
        return "original".equalsIgnoreCase(emojiType) || "gif".equalsIgnoreCase(ext);
    }
}
