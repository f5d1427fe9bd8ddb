/*
 * Carries a chat message in the room: the text, a type from the constants below, and the sender's
 * account and name, serialized by field name for sending as group text.
 */
package com.galvonex.meeting.av.bean;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

/**
 * Description：文本消息
 */
public class MsgParamsBean implements IProguardKeeper {
    @SerializedName("msg")
    private String msg;
    @SerializedName("type")
    private int type;
    @SerializedName("sendAccount")
    private String sendAccount;
    @SerializedName("sendName")
    private String sendName;

    /**
     * Values for type; TextMessageSender sends only TEXT_MSG_TYPE and ZAN_TIP_MSG_TYPE.
     */
    public static final int TEXT_MSG_TYPE = 0;
    public static final int USR_TIP_MSG_TYPE = 1;
    public static final int SYS_TIP_MSG_TYPE = 2;
    public static final int ZAN_TIP_MSG_TYPE = 3;

    /**
     * No-argument constructor for building an empty bean, as when Gson reads one from JSON.
     */
    public MsgParamsBean() {
    }

    public MsgParamsBean(int type, String sendAccount, String sendName, String content) {
        this.type = type;
        this.sendAccount = sendAccount;
        this.sendName = sendName;
        this.msg = content;
    }


    public int getType() {
        return type;
    }

    public String getSendAccount() {
        return sendAccount;
    }


    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
