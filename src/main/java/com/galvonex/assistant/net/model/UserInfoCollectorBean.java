/*
 * Collector payload for actions taken on a user's info. It adds one Boolean per action (local
 * call, free call, email, message, viewing updates) to the base fields, serialized under the names
 * shown. Each flag is a wrapper Boolean, so an action that was never set stays null and can be
 * told apart from false. The setters do no checking and can be called in any order once the bean
 * has been built with an id.
 */
package com.galvonex.assistant.net.model;

import com.google.gson.annotations.SerializedName;

/**
 * @ClassName: UserInfoCollectorBean
 */
public class UserInfoCollectorBean extends BaseCollectorBean {


    /**
     * 给用户打电话
     */
    @SerializedName("callLocalPhone")
    private Boolean callLocalPhone;

    /**
     * 选择免费通话
     */
    @SerializedName("callFreePhone")
    private Boolean callFreePhone;

    /**
     * 发送邮件
     */
    @SerializedName("sendEmail")
    private Boolean sendEmail;

    /**
     * 发送消息
     */
    @SerializedName("sendMessage")
    private Boolean sendMessage;


    /**
     * 查看动态
     */
    @SerializedName("lookDynamic")
    private Boolean lookDynamic;

    /**
     * The id is passed to the base class, which stores it; no setter exists to change it
     * afterwards.
     */
    public UserInfoCollectorBean(String id) {
        super(id);
    }

    public void setCallLocalPhone(Boolean callLocalPhone) {
        this.callLocalPhone = callLocalPhone;
    }

    public void setCallFreePhone(Boolean callFreePhone) {
        this.callFreePhone = callFreePhone;
    }

    public void setSendEmail(Boolean sendEmail) {
        this.sendEmail = sendEmail;
    }

    public void setSendMessage(Boolean sendMessage) {
        this.sendMessage = sendMessage;
    }

    public void setLookDynamic(Boolean lookDynamic) {
        this.lookDynamic = lookDynamic;
    }
}
