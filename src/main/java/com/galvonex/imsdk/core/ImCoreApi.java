/*
 * Defines the IM core that the rest of the SDK drives: starting the service, preparing and opening
 * a session, registering status, connection and message listeners, and handing out the group,
 * user, message and file request APIs. ImCoreConfig implements it, and ServiceImManager and
 * YunIMMars are the concrete back ends.
 */
package com.galvonex.imsdk.core;

import android.content.Context;

import com.galvonex.imsdk.ConnectionListener;
import com.galvonex.imsdk.MessageListener;
import com.galvonex.imsdk.api.FileApi;
import com.galvonex.imsdk.api.GroupApi;
import com.galvonex.imsdk.api.MessageApi;
import com.galvonex.imsdk.api.UserApi;
import com.galvonex.imsdk.mars.service.ClientInfo;
import com.galvonex.imsdk.service.StatusListener;

public interface ImCoreApi {
    void initService(Context context, ClientInfo clientInfo);

    void prepareSession(SessionConfig config);

    void setStatusCallback(StatusListener listener);

    void login(SessionConfig config);

    void setConnectionListener(ConnectionListener listener);

    GroupApi getGroupApi();

    UserApi getUserApi();

    MessageApi getMessageApi();

    FileApi getFileApi();

    void setMessageListener(MessageListener listener);

    void cancelAll();

    void logoutIfNeeded(boolean pushEnabled);

    void setDebugMode(boolean isDebug);
}
