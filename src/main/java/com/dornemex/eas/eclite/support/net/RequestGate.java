package com.dornemex.eas.eclite.support.net;

import android.app.Activity;

/**
 * The gate the requests go through
 *
 * 请求网关，处理请求特殊逻辑
 */

public interface RequestGate {

    /**
     * Intercept requests before sending them
     *
     * 发送请求前拦截
     *
     * @param activity The activity
     * @param request The net request
     * @param result The result buffer
     * @return true the request pass, else the request won't be sent.
     */
    boolean shouldSend(Activity activity, NetRequest request, InviteResult result);

    /**
     * Intercept request result before deliver the result to caller.
     *
     * 返回结果，以更确定是否要传递结果
     *
     * @param activity The activity
     * @param request The request
     * @param result The result
     * @return true if the result should be delivered to the caller, else it won't be delivered.
     */
    boolean shouldDeliver(Activity activity, NetRequest request, InviteResult result);

    /**
     * Default gate: sends every request and delivers every result.
     */
    RequestGate ALLOW_ALL = new RequestGate() {
        @Override
        public boolean shouldSend(Activity activity, NetRequest request, InviteResult result) {
            return true;
        }

        @Override
        public boolean shouldDeliver(Activity activity, NetRequest request, InviteResult result) {
            return true;
        }
    };
}
