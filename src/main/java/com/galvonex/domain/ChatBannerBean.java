/*
 * Holds a chat banner record whose display fields arrive packed as JSON text in params. Callers
 * set params first, through setParams or deserialization, and then call parseParam, which unpacks
 * content, title, lightAppId, thumbUrl, webpageUrl, primaryContent and contentUrl into their own
 * fields. The getters for those seven reflect params only after that call. The other fields, such
 * as groupId, personId and the time strings, are plain values that are set and read directly. The
 * class is Serializable, so instances can be written and read with Java serialization.
 */
package com.galvonex.domain;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatBannerBean implements Serializable {

    /**
     * Fixed stream version for Java serialization. Changing it makes previously serialized
     * instances fail to deserialize with this class.
     */
    private static final long serialVersionUID = 9103318155226652092L;
    private String groupId;
    private String dynamicType;
    private String personId;
    private String createTime;
    private boolean deleted;
    private String sourceId;
    /**
     * Raw JSON text that parseParam reads. Setting it alone does not update the unpacked fields
     * below.
     */
    private String params;
    //Banner扩展类型
    private String content;
    private String title;
    //轻应用id
    private String lightAppId;
    //缩略图
    private String thumbUrl;
    //网页url
    private String webpageUrl;
    //主要内容
    private String primaryContent;
    //扩展url
    private String contentUrl;

    private String extendUpdateTime;

    private String modifierId;

    private String updateTime;

    /**
     * Replaces the seven unpacked fields from params. A null or empty params returns early and
     * keeps whatever those fields already held. Each key missing from the JSON becomes an empty
     * string rather than null, because optString is used. For example, params of {"title":"Hi"}
     * sets title to Hi and sets content and the other five fields to empty strings.
     */
    public void parseParam() {
        if (TextUtils.isEmpty(params)) {
            return;
        }
        // Only the JSONObject constructor can throw here. On malformed text the exception is
        // printed and none of the seven fields is changed.
        try {
            JSONObject jsonObject = new JSONObject(params);
            content = jsonObject.optString("content");
            title = jsonObject.optString("title");
            lightAppId = jsonObject.optString("lightAppId");
            thumbUrl = jsonObject.optString("thumbUrl");
            webpageUrl = jsonObject.optString("webpageUrl");
            primaryContent = jsonObject.optString("primaryContent");
            contentUrl = jsonObject.optString("contentUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setExtendUpdateTime(String data) {
        this.extendUpdateTime = data;
    }

    public void setDynamicType(String dynamicType) {
        this.dynamicType = dynamicType;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLightAppId(String lightAppId) {
        this.lightAppId = lightAppId;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public void setPrimaryContent(String primaryContent) {
        this.primaryContent = primaryContent;
    }

    public String getDynamicType() {
        return dynamicType;
    }

    public String getPersonId() {
        return personId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getParams() {
        return params;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getLightAppId() {
        return lightAppId;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public String getPrimaryContent() {
        return primaryContent;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getExtendUpdateTime() {
        return extendUpdateTime;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getModifierId() {
        return modifierId;
    }

    public void setModifierId(String modifierId) {
        this.modifierId = modifierId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Exposes the stream version constant. It is static and does not depend on any instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
