/*
 * Implements the IM core by forwarding to the service-side IMServiceProxy, read through its static
 * instance field. Each forwarding call first checks that field for null, and when it is null the
 * call has no effect on the proxy. Listeners and credentials given before the proxy exists
 * therefore reach nothing. The request APIs are built lazily on first use and cached in the
 * inherited fields. initService, login and setForeground are empty, so the session here is driven
 * by prepareSession and by the proxy itself.
 */
package com.galvonex.imsdk.core.impl;

import android.content.Context;

import com.galvonex.imsdk.ConnectionListener;
import com.galvonex.imsdk.MessageListener;
import com.galvonex.imsdk.api.FileApi;
import com.galvonex.imsdk.api.GroupApi;
import com.galvonex.imsdk.api.MessageApi;
import com.galvonex.imsdk.api.UserApi;
import com.galvonex.imsdk.api.service.ServiceFileApi;
import com.galvonex.imsdk.api.service.ServiceGroupApi;
import com.galvonex.imsdk.api.service.ServiceMessageApi;
import com.galvonex.imsdk.api.service.ServiceUserApi;
import com.galvonex.imsdk.core.ImCoreConfig;
import com.galvonex.imsdk.core.SessionConfig;
import com.galvonex.imsdk.mars.service.ClientInfo;
import com.galvonex.imsdk.service.IMServiceProxy;
import com.galvonex.imsdk.service.StatusListener;

public class ServiceImManager extends ImCoreConfig {
    @Override
    public void initService(Context context, ClientInfo marsInfo) {

    }

    @Override
    public void prepareSession(SessionConfig config) {
        if (IMServiceProxy.instance != null) {
            IMServiceProxy.instance.setCredentials(config.getOpenToken()
                    , config.getSessionId()
                    , config.getUserAgent()
                    , true);
        }
        // This line runs even when there is no proxy, so serverUrl is set on every call; a null
        // host yields the string "null/".
        serverUrl = config.getHost() + "/";
    }

    @Override
    public void setStatusCallback(StatusListener listener) {
        if (IMServiceProxy.instance != null) {
            IMServiceProxy.instance.setStatusCallback(listener);
        }
    }

    @Override
    public void login(SessionConfig config) {
    }

    @Override
    public void setDebugMode(boolean isDebug) {
        if (IMServiceProxy.instance != null) {
            IMServiceProxy.instance.setDebugMode(isDebug);
        }
        debugMode = isDebug;
    }

    @Override
    public void setConnectionListener(ConnectionListener listener) {
        if (IMServiceProxy.instance != null) {
            // When the proxy declines the listener by returning false, the listener is stored
            // directly in the proxy's connectionListener field instead.
            if (!IMServiceProxy.instance.setConnectionListener(listener)) {
                IMServiceProxy.instance.connectionListener = listener;
            }
        }
    }

    @Override
    public void logoutIfNeeded(boolean pushEnabled) {
        if (IMServiceProxy.instance != null) {
            // This only forwards the flag; unlike YunIMMars, nothing here closes the session.
            IMServiceProxy.instance.setPushEnabled(pushEnabled);
        }
    }

    @Override
    public MessageApi getMessageApi() {
        if (messageApi == null) {
            messageApi = new ServiceMessageApi(this);
        }
        return messageApi;
    }

    @Override
    public FileApi getFileApi() {
        if (fileApi == null) {
            fileApi = new ServiceFileApi(this);
        }
        return fileApi;
    }

    @Override
    public GroupApi getGroupApi() {
        if (groupApi == null) {
            groupApi = new ServiceGroupApi(this);
        }
        return groupApi;
    }

    @Override
    public UserApi getUserApi() {
        if (userApi == null) {
            // Unlike the other three APIs, the user API is built without a reference to this core.
            userApi = new ServiceUserApi();
        }
        return userApi;
    }

    @Override
    public void setMessageListener(final MessageListener listener) {
        if (IMServiceProxy.instance != null) {
            // A false return means the proxy did not register the listener, so it is appended
            // directly to the proxy's listeners list.
            if (!IMServiceProxy.instance.registerListener(listener)) {
                IMServiceProxy.instance.listeners.add(listener);
            }
        }
    }

    @Override
    public void cancelAll() {
        if (IMServiceProxy.instance != null) {
            IMServiceProxy.instance.cancelAll();
        }
    }

    @Override
    public void setForeground(boolean isForeground) {
    }
}
