package com.galvonex.imsdk.core;

import android.content.Context;

import com.galvonex.imsdk.api.FileApi;
import com.galvonex.imsdk.api.GroupApi;
import com.galvonex.imsdk.api.MessageApi;
import com.galvonex.imsdk.MessageListener;
import com.galvonex.imsdk.api.UserApi;
import com.galvonex.imsdk.core.impl.YunIMMars;
import com.galvonex.imsdk.observer.CmdObserver;

/**
 * Shared base for both back ends. The API fields are public so that subclasses can create them
 * lazily.
 */
public abstract class ImCoreConfig implements ImCoreApi {
    public boolean debugMode;
    public static boolean isReady;
    public static boolean isProprietary;
    public static String configValue = "";
    /** Set by IMClient.init once the IM client is in use. */
    public static boolean enabled;
    /** Set when the IM service has been created in its process. */
    public static boolean serviceCreated;
    /** The IM server's host, set by the application at start. */
    public static String imHost;
    /** Host of the short-link send task (DefaultSendMessageTask). */
    public static String defaultHost;
    protected static ImCoreConfig instance;
    public String serverUrl;

    /**
     * When no instance is set, this creates a YunIMMars.
     */
    public static ImCoreConfig getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private static void createInstance() {
        // The null check is repeated inside the lock, so two racing callers still produce a single
        // instance.
        synchronized (YunIMMars.class) {
            if (instance == null) {
                instance = new YunIMMars();
            }
        }
    }

    public UserApi userApi;
    public MessageApi messageApi;
    public FileApi fileApi;
    public GroupApi groupApi;

    public Context context;

    /**
     * This is a no-op by default. Only YunIMMars forwards it to its proxy.
     */
    public void setForeground(boolean isForeground) {

    }

    /**
     * Hands every command that the connection receives to the observer, as the message listener.
     */
    public void addPushObserver(final CmdObserver observer) {
        setMessageListener(new MessageListener() {
            @Override
            public boolean canHandle(String cmd) {
                return true;
            }

            @Override
            public void onReceive(String cmd, String content) {
                observer.dispatchPush(cmd, content);
            }
        });
    }
}
