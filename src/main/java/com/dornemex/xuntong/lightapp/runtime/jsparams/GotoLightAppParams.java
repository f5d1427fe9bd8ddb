/*
 * Holds the target app, URL parameters, callback id and opening direction for a jump to another
 * light app, exposed only through getters.
 */
package com.dornemex.xuntong.lightapp.runtime.jsparams;

public class GotoLightAppParams {
    /**
     * 跳转到轻应用参数类
     */
    public class RequestParams {
        /**
         * RequestParams is a non-static inner class, so creating one needs a GotoLightAppParams
         * instance.
         */
        private String appId; // 待跳转应用id
        private String appName; // 待跳转应用名称
        private String urlParam; // URL附加参数
        private String callbackId; // 回调id
        private String orientation;//页面弹出方向

        public String getAppId() {
            return appId;
        }

        public String getAppName() {
            return appName;
        }

        public String getUrlParam() {
            return urlParam;
        }

        public String getCallbackId() {
            return callbackId;
        }

        public String getOrientation() {
            return orientation;
        }
    }
}
