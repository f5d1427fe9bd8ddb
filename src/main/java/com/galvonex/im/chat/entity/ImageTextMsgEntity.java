package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.ModelButton;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.utils.Md5Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：图文消息
 */
public class ImageTextMsgEntity extends RecMessageItem implements TTH5Entity, Serializable {

    private static final long serialVersionUID = -5041990078704197194L;
    /**
     * Stays null while paramJson is empty or the text "null". Any other payload replaces it with a
     * new list. If parsing fails midway, it keeps the items added before the failure.
     */
    public List<ImageTextMsgAttach> attaches;

    /**
     * 卡片模式
     */
    public int model;
    /**
     * 待办列表消息通知
     */
    public boolean todoNotify;
    /**
     * 打开广告
     */
    public boolean openAd;

    /**
     * Filled by parseParam through TTH5Entity.parseAndSetTtExt, and exposed through the TTH5Entity
     * getter and setter below.
     */
    private TtExt ttExt;

    @Override
    public TtExt getTTExt() {
        return ttExt;
    }

    @Override
    public void setTTExt(TtExt ttExt) {
        this.ttExt = ttExt;
    }

    /**
     * Leaves every field at its default; nothing is parsed until parseParam is called.
     */
    public ImageTextMsgEntity() {
    }

    public ImageTextMsgEntity(RecMessageItem originItem) {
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
        // Set to true whatever value the source item holds, unlike the fields copied around it.
        this.isMiddle = true;
        this.localPath = originItem.localPath;
        // Only a null payload is screened out here; an empty string or the text "null" is rejected
        // inside parseParam.
        if (paramJson != null) {
            parseParam();
        }
    }

    @Override
    public void parseParam() {
        // Returns before attaches is reset, so an empty payload leaves the previous list (null on
        // a fresh object).
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson)) {
            return;
        }
        // Created before the JSON is read, so malformed JSON or a missing "list" leaves an empty
        // list rather than null.
        attaches = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(paramJson);
            // Missing keys give 0 and false, and a mode of 0 matches neither the mode-3 check in
            // isTypeNewsMutil nor the mode-4 button branch.
            model = json.optInt("model");
            todoNotify = json.optBoolean("todoNotify");
            openAd = json.optBoolean("openAd");
            if (!json.has("list") || json.isNull("list")) {
                return;
            }
            // getJSONArray throws when "list" is not an array, and getJSONObject below throws on a
            // non-object element. Either error ends the loop through the catch, keeping the items
            // added so far.
            JSONArray attachesArray = json.getJSONArray("list");
            int count = attachesArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject o = attachesArray.getJSONObject(i);
                // optString yields "" for a missing key, so these attach fields are never null.
                String title = o.optString("title");
                String date = o.optString("date");
                String text = o.optString("text");
                String url = o.optString("url");
                String name = o.optString("name");
                String appid = o.optString("appid");
                ImageTextMsgAttach attach = new ImageTextMsgAttach();
                TTH5Entity.parseAndSetTtExt(attach, o);
                TTH5Entity.parseAndSetTtExt(this, o);
                attach.title = title;
                attach.date = date;
                attach.text = text;
                attach.url = url;
                attach.title = title;
                // The element's "name" value is the picture source.
                attach.picUrl = name;
                attach.appid = appid;
                // Must run after picUrl is assigned, because it reads that field.
                makeAsynImageSupport(attach);

                // 待办卡片
                if (model == 4) {
                    // optJSONArray returns null when "button" is missing, so the item is kept
                    // without buttons.
                    JSONArray buttonsArray = o.optJSONArray("button");
                    if (buttonsArray != null && buttonsArray.length() > 0) {
                        final List<ModelButton> buttons = new ArrayList<ModelButton>(buttonsArray.length());
                        for (int j = 0; j < buttonsArray.length(); j++) {
                            buttons.add(ModelButton.parse(buttonsArray.getJSONObject(j)));
                        }
                        attach.buttons = buttons;
                    }
                }
                // Every parsed element is added, with or without buttons.
                attaches.add(attach);
            }
        } catch (Exception e) {
            // Errors are printed and swallowed; model and the flags set before the error keep
            // their values.
            e.printStackTrace();
        }
    }

    /**
     * 资源变成加载图
     */
    private static void makeAsynImageSupport(ImageTextMsgAttach attach) {
        // When picUrl is empty, imageID and imageUrl keep their defaults.
        boolean needAsyncImage = !StringUtils2.isEmpty(attach.picUrl);
        if (needAsyncImage) {
            // Hashing the URL gives a stable id: two attaches with the same picUrl get the same
            // imageID.
            String vid = Md5Utils.encryptMD5ToString(attach.picUrl);
            attach.imageID = vid;
            attach.imageUrl = attach.picUrl;
        }
    }

    public boolean isTypeNewsMutil() {
        // True only when the message type is 6 and the parsed mode is 3. For example, a type-6
        // message whose payload has "model":4 returns false.
        return msgType == 6 && paramJson != null && model == 3;
    }

}
