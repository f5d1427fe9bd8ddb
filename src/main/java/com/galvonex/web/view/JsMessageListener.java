/*
 * Callback for messages from page script, with a setter to register it.
 */
package com.galvonex.web.view;

public interface JsMessageListener {

    void onJsMessage(String message);

    public interface JsMessageListenerSetter {

        void setJsMessageListener(JsMessageListener listener);
    }
}
