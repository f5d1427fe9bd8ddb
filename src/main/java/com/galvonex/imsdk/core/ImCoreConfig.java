package com.galvonex.imsdk.core;

import android.content.Context;

import com.galvonex.imsdk.api.FileApi;
import com.galvonex.imsdk.api.GroupApi;
import com.galvonex.imsdk.api.MessageApi;
import com.galvonex.imsdk.api.SendMessageApi;
import com.galvonex.imsdk.MessageListener;
import com.galvonex.imsdk.adapter.channel.LongLinkChannel;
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
    /** The IM server's host, set by the application at start; the short-link send task (DefaultSendMessageTask) goes there. */
    public static String imHost;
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
    public SendMessageApi sendMessageApi;

    public Context context;

    /** Sending messages, over the IM service's HTTP requests. */
    public SendMessageApi getSendMessageApi() {
        if (sendMessageApi == null) {
            sendMessageApi = new SendMessageApi(this);
        }
        return sendMessageApi;
    }

    /**
     * The channel that sync queries go through; null for a back end without a long link.
     */
    public LongLinkChannel getSyncChannel() {
        return null;
    }

    /**
     * This is a no-op by default. Only YunIMMars forwards it to its proxy.
     */
    public void setForeground(boolean isForeground) {

    }

    /**
     * Hands every command that the connection receives to the observer, as the message listener.
     */
    public void addPushObserver(final CmdObserver observer) {
        setMessageListener(new MessageListener.Stub() {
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
