/*
 * Carries a mini app's launch parameters between screens as a Serializable intent extra. Builder
 * fills the fields and build() returns the same instance it has been filling. getUrl falls back to
 * a hybrid-source address built from pid and appId when no URL was set.
 */
package com.galvonex.web.miniapp;

import android.content.Intent;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.MiniAppHybridSource;

import java.io.Serializable;

public class MiniAppParams implements Serializable {
    private String appId;

    private String pid;

    private String appName;

    private String title;

    private String url;

    /**
     * Boxed, so it can be null; no Builder setter assigns it.
     */
    private Boolean forceX5;

    private String path;

    private Boolean multipleTask = false;

    public String getUrl() {
        // Example: with an empty url, pid p1 and appId a1, the result is MINIAPP_PREFIX followed
        // by p1@a1. If either id is empty, the stored url is returned as it is, which may be null.
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(pid)) {
            return MiniAppHybridSource.MINIAPP_PREFIX + pid + "@" + appId;
        }
        return url;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppId() {
        return appId;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getPid() {
        return pid;
    }

    public Boolean getForceX5() {
        return forceX5;
    }

    @Override
    public String toString() {
        // Leaves out appName, path and multipleTask.
        return "miniAppParams{" +
                " appId='" + appId + '\'' +
                ", pid='" + pid + '\'' +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", forceX5=" + forceX5 +
                '}';
    }

    public Boolean isMultipleTask() {
        return multipleTask;
    }

    public static class Builder {
        private MiniAppParams miniAppParams;

        public Builder() {
            miniAppParams = new MiniAppParams();
        }

        /**
         * When the serialized extra is present but reads back null, an empty instance is used.
         * Without the extra, only appId and title are taken, from the appid and titleName extras.
         */
        public Builder(Intent intent) {
            if (intent.hasExtra("miniAppParams")) {
                miniAppParams = (MiniAppParams) intent.getSerializableExtra("miniAppParams");
                if (null == miniAppParams) {
                    miniAppParams = new MiniAppParams();
                }
            }
            else {
                miniAppParams = new MiniAppParams();
                miniAppParams.appId = intent.getStringExtra("appid");
                miniAppParams.title = intent.getStringExtra("titleName");
            }
        }

        public Builder setUrl(String url) {
            miniAppParams.url = url;
            return this;
        }

        public Builder setAppId(String appId) {
            miniAppParams.appId = appId;
            return this;
        }

        public Builder setAppName(String appName){
            miniAppParams.appName = appName;
            return this;
        }

        public Builder setPath(String path) {
            miniAppParams.path = path;
            return this;
        }

        public Builder setPid(String pid) {
            miniAppParams.pid = pid;
            return this;
        }

        public Builder setMultipleTask(boolean multipleTask) {
            miniAppParams.multipleTask = multipleTask;
            return this;
        }

        /**
         * Returns the builder's own instance, so setters called after build still change it.
         */
        public MiniAppParams build() {
            return miniAppParams;
        }
    }
}
