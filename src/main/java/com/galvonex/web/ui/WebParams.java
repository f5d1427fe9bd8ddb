/*
 * Carries the launch options of a web page, such as title, app id, URL, group, orientation and
 * result code, as one Serializable object passed between screens under the "WebParams" key.
 * WebParamsBuilder fills it either through setters or from an Intent, and several getters derive
 * their answer instead of returning the raw field. WebConfig separately reads per-page flags from
 * a page URL's query and fragment. It then lets an app's stored extra parameters override them,
 * updating the stored copy when the caller passes a different one.
 */
package com.galvonex.web.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.melvenix.android.dao.PortalModelDao;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.log.Logger2;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class WebParams implements Serializable {
    /**
     * These are the names of the URL parameters WebConfig.parseConfig reads; the same four values
     * can also come from an app's stored extra parameters.
     */
    public static final String IS_WEBCACHE = "iswebcache";
    public static final String NAVBAR_FLAG = "navbar_flag";
    public static final String SENSITIVE_FLAG = "sensitive_flag";
    public static final String VERIFY_INTERVAL = "verify_interval";
    /**
     * This is the default startReqCode when no result is requested; the Intent constructor never
     * changes it.
     */
    public static final int NO_RESULT_CODE = -1;
    public static String JUMP_SOURCE_CHAT_FRAGMENT = "CHAT_FRAGMENT";

    private final List<String> whiteListStg = Arrays.asList("100037", "100034", "100063", "100111",
            "100023", "100014", "101091520");
    /**
     * Consulted by getForceX5, where a listed app id yields false before the stored value is read.
     */
    private final List<String> whiteListRelease = Arrays.asList("100135", "100206", "100145", "100227",
            "100131", "100124", "101091520");

    private RecMessageItem recMsg = null;
    private int recMsgAttachIndex = 0;
    private String title;
    private boolean showMenu = true;
    private String appId;
    private String urlParams;
    private String groupId;
    private String orientation;
    private boolean postCloseEvent;
    /**
     * Boxed so that it stays null until setForceX5 is called; getForceX5 can then return null.
     */
    private Boolean forceX5;
    private int startReqCode = NO_RESULT_CODE;
    private String jumpSource;
    private boolean isLandScape;

    public RecMessageItem getRecMsg() {
        return recMsg;
    }

    public int getRecMsgAttachIndex() {
        return recMsgAttachIndex;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowMenu() {
        // The menu shows only for pages without an app id: with appId "10826", for instance, this
        // is false even when showMenu is true.
        return showMenu && TextUtils.isEmpty(appId);
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUrlParams() {
        return urlParams;
    }

    public int getStartReqCode() {
        return startReqCode;
    }

    public String getGroupId() {
        return groupId;
    }

    public boolean isPostCloseEvent() {
        return postCloseEvent;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public Boolean getForceX5() {
        // The URL check comes first, so it wins even for whitelisted apps; this URL is the one
        // WebSettingActivity links to.
        if (TextUtils.equals(urlParams, "http://debugtbs.qq.com")) {
            return true;
        }
        // apps in the release whitelist never force the X5 core
        if (whiteListRelease.contains(appId)) {
            return false;
        }

        // Like the whitelist, this single app id bypasses the stored flag.
        if (TextUtils.equals(appId, "10137")) {
            return false;
        }
        return forceX5;
    }

    public Boolean isLandScape() {
        return isLandScape;
    }

    public String getJumpSource() {
        return jumpSource;
    }

    @Override
    public String toString() {
        return "WebParams{" +
                "recMsg=" + recMsg +
                ", recMsgAttachIndex=" + recMsgAttachIndex +
                ", title='" + title + '\'' +
                ", showMenu=" + showMenu +
                ", appId='" + appId + '\'' +
                ", urlParams='" + urlParams + '\'' +
                ", groupId='" + groupId + '\'' +
                ", orientation='" + orientation + '\'' +
                ", postCloseEvent=" + postCloseEvent +
                ", forceX5=" + forceX5 +
                ", startReqCode=" + startReqCode +
                '}';
    }

    /**
     * Every setter writes straight into one WebParams instance and build() returns that instance,
     * so setters called after build() change objects already handed out.
     */
    public static class WebParamsBuilder {
        private WebParams params;

        public WebParamsBuilder() {

            params = new WebParams();
        }

        public WebParamsBuilder(Intent intent) {
            // A serialized WebParams extra takes precedence; if the extra is present but yields no
            // object, defaults are used and the separate extras are ignored.
            if (intent.hasExtra("WebParams")) {
                params = (WebParams) intent.getSerializableExtra("WebParams");
                if (params == null) {
                    params = new WebParams();
                }
            } else {
                // Otherwise the separate extras are read, with showMenu defaulting to true and
                // postCloseEvent to false, as in the field initializers.
                params = new WebParams();
                params.appId = intent.getStringExtra("appid");
                params.urlParams = intent.getStringExtra("webviewUrl");
                params.title = intent.getStringExtra("titleName");
                params.postCloseEvent = intent.getBooleanExtra("postCloseEvent", false);
                params.showMenu = intent.getBooleanExtra("showMenu", true);
                params.orientation = intent.getStringExtra("orientation");
            }
        }

        public WebParamsBuilder setRecMsg(RecMessageItem item) {
            params.recMsg = item;
            return this;
        }

        public WebParamsBuilder setRecMsgAttachIndex(int recMsgAttachIndex) {
            params.recMsgAttachIndex = recMsgAttachIndex;
            return this;
        }

        public WebParamsBuilder setGroup(Group group) {
            // A null group, or one with an empty id, leaves any earlier groupId untouched.
            if (group != null && !TextUtils.isEmpty(group.groupId)) {
                params.groupId = group.groupId;
            }
            return this;
        }

        public WebParamsBuilder setTitle(String title) {
            params.title = title;
            return this;
        }

        public WebParamsBuilder setShowMenu(boolean show) {
            params.showMenu = show;
            return this;
        }

        public WebParamsBuilder setAppId(String appId) {
            params.appId = appId;
            return this;
        }

        public WebParamsBuilder setUrlParams(String url) {
            params.urlParams = url;
            return this;
        }

        public WebParamsBuilder setOrientation(String s) {
            params.orientation = s;
            return this;
        }

        public WebParamsBuilder setPostCloseEvent(boolean event) {
            params.postCloseEvent = event;
            return this;
        }

        public WebParamsBuilder setStartReqCode(int reqCode) {
            params.startReqCode = reqCode;
            return this;
        }

        public WebParamsBuilder setForceX5(boolean forceX5) {
            params.forceX5 = forceX5;
            return this;
        }

        public WebParamsBuilder setLandScape(boolean landScape) {
            params.isLandScape = landScape;
            return this;
        }

        public WebParamsBuilder setJumpSource(String jumpSource) {
            params.jumpSource = jumpSource;
            return this;
        }

        public WebParams build() {
            return params;
        }
    }

    public static class WebConfig {

        public String navbarFlag = "1";
        public Integer sensitiveFlag = 0;
        public Integer verifyInterval = 0;
        public boolean webCache = false;

        /**
         * Looks in the query first, so a parameter present in both query and fragment takes the
         * query value: navbar_flag=0 in the query and navbar_flag=1 in the fragment yields "0". A
         * parameter found in neither, or a lookup that throws, returns defaultValue.
         */
        public static String queryParam(Uri queryString, Uri fragmentString, Set<String> queryPrarms, Set<String> fragmentParams, String param, String defaultValue) {
            try {
                if (queryPrarms != null && queryPrarms.contains(param)) {
                    return queryString.getQueryParameter(param);
                } else if (fragmentParams != null && fragmentParams.contains(param)) {
                    return fragmentString.getQueryParameter(param);
                }
            } catch (Exception e) {
                // fall back to defaultValue
            }
            return defaultValue;
        }

        public static WebConfig parseConfig(Uri queryString, String appId, PortalModel.ExtraParam extraParam) {
            WebConfig config = new WebConfig();
            // A null URI gives the field defaults: navbar "1", both integers 0 and caching off.
            if (queryString == null) {
                return config;
            }
            try {
                Set<String> queryPrarms = queryString.getQueryParameterNames();
                Set<String> fragmentParams = null;
                String fragment = queryString.getFragment();
                Uri fragmentString = null;
                if (fragment != null) {
                    try {
                        // The fragment is parsed as a URI of its own, so a fragment like
                        // "/page?navbar_flag=0" contributes its parameters.
                        fragmentString = Uri.parse(fragment);
                        if (fragmentString != null) {
                            fragmentParams = fragmentString.getQueryParameterNames();
                        }
                    } catch (Exception e) {
                        // the fragment carries no readable parameters
                    }
                }
                // A non-numeric value throws here; because the fields are assigned one by one, a
                // bad sensitive_flag leaves all four at their defaults, while a bad
                // verify_interval keeps the sensitive flag already read.
                config.sensitiveFlag = Integer.valueOf(queryParam(queryString, fragmentString, queryPrarms, fragmentParams, SENSITIVE_FLAG, "0"));
                config.verifyInterval = Integer.valueOf(queryParam(queryString, fragmentString, queryPrarms, fragmentParams, VERIFY_INTERVAL, "0"));
                config.navbarFlag = queryParam(queryString, fragmentString, queryPrarms, fragmentParams, NAVBAR_FLAG, "1");
                // Only the exact string "1" turns caching on; "true" or "yes" leave it off.
                config.webCache = "1".equals(queryParam(queryString, fragmentString, queryPrarms, fragmentParams, IS_WEBCACHE, "0"));

                // App-level overrides are skipped for an empty app id and for app id "100000".
                if (!TextUtils.isEmpty(appId) && !"100000".equals(appId)) {
                    PortalModelDao portalModelDao = new PortalModelDao();
                    PortalModel portalModel = portalModelDao.queryById(appId);
                    PortalModel.ExtraParam oldExtraParam = null;
                    if (portalModel != null) {
                        oldExtraParam = portalModel.getExtraParam();
                    }

                    PortalModel.ExtraParam newExtraParam = null;
                    // The caller's extra parameters replace the stored ones only when a stored
                    // record exists and equals() reports a difference. Without a record they are
                    // ignored, and an unchanged value avoids a database write.
                    if (portalModel != null && extraParam != null && !extraParam.equals(oldExtraParam)) {
                        Logger2.debug("portalmodel", "oldExtraParam = " + portalModel.extraParam);
                        portalModel.extraParam = new Gson().toJson(extraParam);
                        Logger2.debug("portalmodel", "update newExtraParam = " + portalModel.extraParam);
                        portalModelDao.updateItem(portalModel);
                        newExtraParam = extraParam;
                    } else {
                        newExtraParam = oldExtraParam;
                    }

                    // Extra parameters override all four values taken from the URL. If
                    // sensitiveFlag or verifyInterval is not numeric, parseInt throws after
                    // webCache and navbarFlag have already been replaced, so those two come from
                    // the extra parameters while the integers keep their URL values.
                    if (newExtraParam != null) {
                        config.webCache = "1".equals(newExtraParam.iswebcache);
                        config.navbarFlag = newExtraParam.navbarFlag;
                        config.sensitiveFlag = Integer.parseInt(newExtraParam.sensitiveFlag);
                        config.verifyInterval = Integer.parseInt(newExtraParam.verifyInterval);
                    }
                }
            } catch (Exception e) {
                // keep the values parsed so far
            }
            return config;
        }
    }
}
