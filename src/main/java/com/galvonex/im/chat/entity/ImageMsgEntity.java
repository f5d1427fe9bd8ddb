/*
 * Adds picture dimensions to the file message: FileMsgEntity's parsing runs first, then width and
 * height are read and, when picWidth and picHeight are both positive, scaled to a fixed height of
 * 140 passed through CommonUtils.dip2px. Because both constructors call parseParam, the parse runs
 * twice per instance and must give the same result each time.
 */
package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.CommonUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：图片消息
 */
public class ImageMsgEntity extends FileMsgEntity {

    public int width;
    public int height;
    public String appName;

    public ImageMsgEntity() {
    }

    public ImageMsgEntity(RecMessageItem originItem) {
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
        // Second parse: the FileMsgEntity constructor has already run this override once, and the
        // repeat recomputes width and height from paramJson, so no scaling is applied on top of
        // the first.
        if (paramJson != null) {
            parseParam();
        }
    }

    @Override
    public void parseParam() {
        // Fills the file fields first; that parse returns early on the same empty check, so an
        // empty paramJson leaves both levels untouched.
        super.parseParam();
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(paramJson);
            width = json.optInt("picWidth");
            height = json.optInt("picHeight");
            if (width > 0 && height > 0) {
                int displayHeight = CommonUtils.dip2px(MelvenixApplication.getContext(), 140.0F);
                // Keeps the aspect ratio at the fixed height, computed in float and truncated;
                // e.g. if dip2px yields 280, a 600x400 picture becomes 420x280.
                int displayWidth = (int) (width * displayHeight * 1f / height);
                width = displayWidth;
                height = displayHeight;
            } else {
                // Unless both pic sizes are positive, the raw width and height keys are used
                // unscaled, and missing keys give 0.
                width = json.optInt("width");
                height = json.optInt("height");
            }
            appName = json.optString("appName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
