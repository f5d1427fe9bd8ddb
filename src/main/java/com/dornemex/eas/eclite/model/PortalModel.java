/*
 * Holds one app entry whose fields Gson reads and writes by name: parse builds a model from the
 * server's JSON object and toJson produces its JSON text. Three members hold encoded text beside
 * that mapping: extraParam is decoded on demand by getExtraParam into the nested ExtraParam, tags
 * converts to and from a comma-joined string, and setInfoUrlJson expands a JSON array string into
 * infoUrls. The other getters and setters only read or store their field.
 */
package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Objects;

/**
 * An app of the app center or workbench, as the server lists it. The server's JSON maps onto the
 * fields by name; the whole model is also kept as that JSON in the local tables.
 */
public class PortalModel implements Serializable {

    /**
     * Web page settings that a light app may carry, stored as JSON in extraParam.
     */
    public static class ExtraParam implements Serializable {
        /**
         * Read by name from the extraParam JSON; keys missing there stay null.
         */
        public String iswebcache;
        public String navbarFlag;
        public String sensitiveFlag;
        public String verifyInterval;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ExtraParam)) {
                return false;
            }
            ExtraParam that = (ExtraParam) o;
            // Compares all four strings with Objects.equals, so two separately parsed copies of
            // the same extraParam are equal; hashCode hashes the same four, so equal objects share
            // a hash.
            return Objects.equals(iswebcache, that.iswebcache) && Objects.equals(navbarFlag, that.navbarFlag)
                    && Objects.equals(sensitiveFlag, that.sensitiveFlag)
                    && Objects.equals(verifyInterval, that.verifyInterval);
        }

        @Override
        public int hashCode() {
            return Objects.hash(iswebcache, navbarFlag, sensitiveFlag, verifyInterval);
        }
    }

    /**
     * Gson maps every field here by its exact name, private ones included, so renaming a field
     * changes its JSON key and loses that value from JSON already stored.
     */
    private String appId;
    private String appName;
    private String appLogo;
    private String packageName;
    private String appDldURL;
    private String webURL;
    private String appNote;
    private String appClientVersion;
    private int appType;
    private String versionUpdateTime;
    private boolean deleted;
    private int appActionMode;
    /**
     * Starts at 0, so JSON without portalType leaves 0 rather than null, because Gson fills a
     * model made by the no-argument constructor.
     */
    private Integer portalType = 0;
    private String pid;
    private String detailURL;
    private String expUrl;
    /**
     * Gson writes tags as a JSON array; getTagsStr and setTagsStr give it as one comma-joined
     * string.
     */
    private String[] tags;
    private int addSourceType;
    private String defaultDrawableId;

    public int reqStatus;
    public int FIsFree;
    public int isOrder;
    public int isExpired;
    public String infoUrlJson;
    public String[] infoUrls;
    public String[] infoCaseUrls;
    public boolean isOpen;
    public boolean fIsBout;
    public int authType;
    public String domainName;
    public boolean accessControl;
    public String accessControlIndexUrl;
    public int canOpen;
    public String orderUrl;
    public int orderState;
    public int remainDay;
    public int isPersonal;
    public int openStatus;
    public int supportType;
    public String FProfile;
    public boolean miniApp;
    public String extraParam;
    public boolean isEnableHybrid;
    public HybridInfo hybridInfo;
    public boolean hasNotice;
    public boolean isNew;
    public String tagId;
    public String tagName;
    public int seq;
    public int gseq;
    public int cseq;

    /**
     * The model that the server's JSON describes, or null for null or unreadable JSON.
     */
    public static PortalModel parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            // Converts to text first because Gson takes JSON text here; a type clash, such as text
            // in an int field, throws and is caught, giving null.
            return new Gson().fromJson(json.toString(), PortalModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    public String toJson() {
        // Gson leaves null fields out by default, so parse on this text restores them as null, or
        // as 0 for portalType.
        return new Gson().toJson(this);
    }

    /**
     * The parsed extraParam, or null when there is none or it is not readable.
     */
    public ExtraParam getExtraParam() {
        // Each call parses again and returns a new ExtraParam; for example {"navbarFlag":"1"}
        // gives navbarFlag "1" and the other three null.
        if (TextUtils.isEmpty(extraParam)) {
            return null;
        }
        try {
            return new Gson().fromJson(extraParam, ExtraParam.class);
        } catch (Exception e) {
            return null;
        }
    }

    public String getTagsStr() {
        // Joins with commas, so {"a","b"} becomes "a,b"; an empty array becomes "", which
        // setTagsStr turns back into null.
        return tags == null ? null : TextUtils.join(",", tags);
    }

    public void setTagsStr(String tagsStr) {
        // Splits on every comma, so a tag holding a comma comes back as two, and trailing empty
        // parts are dropped: "a,b," gives {"a","b"}.
        tags = TextUtils.isEmpty(tagsStr) ? null : tagsStr.split(",");
    }

    public String[] getTags() {
        return tags;
    }

    /**
     * Keeps the JSON array of introduction image URLs and fills infoUrls from it.
     */
    public void setInfoUrlJson(String infoUrlJson) {
        // Gson writes fields directly and never calls this setter, so a model from parse gets
        // infoUrls only from its own JSON key, not from infoUrlJson.
        this.infoUrlJson = infoUrlJson;
        // An empty value returns early and leaves infoUrls as it was.
        if (TextUtils.isEmpty(infoUrlJson)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(infoUrlJson);
            // Sized to the array, so ["u1","u2"] gives infoUrls of length 2.
            infoUrls = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                infoUrls[i] = array.optString(i);
            }
        } catch (Exception e) {
            // Unreadable JSON clears infoUrls, while infoUrlJson keeps the text as given.
            infoUrls = null;
        }
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppDldURL() {
        return appDldURL;
    }

    public void setAppDldURL(String appDldURL) {
        this.appDldURL = appDldURL;
    }

    public String getWebURL() {
        return webURL;
    }

    public void setWebURL(String webURL) {
        this.webURL = webURL;
    }

    public String getAppNote() {
        return appNote;
    }

    public void setAppNote(String appNote) {
        this.appNote = appNote;
    }

    public String getAppClientVersion() {
        return appClientVersion;
    }

    public void setAppClientVersion(String appClientVersion) {
        this.appClientVersion = appClientVersion;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getVersionUpdateTime() {
        return versionUpdateTime;
    }

    public void setVersionUpdateTime(String versionUpdateTime) {
        this.versionUpdateTime = versionUpdateTime;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public int getAppActionMode() {
        return appActionMode;
    }

    public void setAppActionMode(int appActionMode) {
        this.appActionMode = appActionMode;
    }

    public Integer getPortalType() {
        return portalType;
    }

    public void setPortalType(Integer portalType) {
        this.portalType = portalType;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getDetailURL() {
        return detailURL;
    }

    public void setDetailURL(String detailURL) {
        this.detailURL = detailURL;
    }

    public String getExpUrl() {
        return expUrl;
    }

    public void setExpUrl(String expUrl) {
        this.expUrl = expUrl;
    }

    /**
     * How the app came onto the user's list: 1 and 2 tell the two sources apart.
     */
    public int getAddSourceType() {
        return addSourceType;
    }

    /**
     * A drawable resource id, as text, for apps that show a built-in icon instead of appLogo.
     */
    public String getDefaultDrawableId() {
        return defaultDrawableId;
    }
}
