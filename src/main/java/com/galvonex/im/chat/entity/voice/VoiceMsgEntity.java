/*
 * Voice message model that copies the base message fields and reads the speech-to-text result and
 * its fixed flag from paramJson. isCanFix uses these to decide whether the text may be corrected.
 * FixVoiceMsgActivity builds one from a passed message and writes the edited text back into
 * recognizedText.
 */
package com.galvonex.im.chat.entity.voice;

import android.text.TextUtils;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.dornemex.eas.eclite.message.MessageFileManager;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.mapper.ChatMessageHelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceMsgEntity extends RecMessageItem {

    public String recognizedText;    //语音转文字
    public boolean recognizedTextIsFixed; //是否修复过语音转文字


    public VoiceMsgEntity() {
        super();
    }

    public VoiceMsgEntity(RecMessageItem src) {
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
        if (this.paramJson != null) {
            parseParam();
        }
    }

    @Override
    public void parseParam() {
        // An empty payload or the literal text null leaves recognizedText null and the flag false.
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson)) {
            return;
        }
        try {
            JSONObject parms = new JSONObject(paramJson);
            //转文字
            this.recognizedText = parms.optString("recognizedText");
            // recognizedText above and this flag default to an empty string and false when their
            // keys are missing.
            this.recognizedTextIsFixed = parms.optBoolean("recognizedTextIsFixed");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否可以进行文字修复
     */
    public boolean isCanFix() {
        // Every check must pass. The voice file stored under this msgId must exist locally,
        // isLeftShow must be false, and the message must still be withdrawable under the app
        // config. The user must be an admin, and the text must be non-empty and not yet fixed. The
        // first failing check returns false.
        File f = new File(MessageFileManager.getVoicePath(msgId));
        if (!f.exists()) {
            return false;
        }
        if (isLeftShow()) {
            return false;
        }
        if (!ChatMessageHelper.ifMsgCanWithdraw(this, AppConfig.getInstance())) {
            return false;
        }
        if (!AppAdminChecker.isAdmin()) {
            return false;
        }
        if (TextUtils.isEmpty(recognizedText)) {
            return false;
        }
        if (recognizedTextIsFixed) {
            return false;
        }
        return true;
    }
}
