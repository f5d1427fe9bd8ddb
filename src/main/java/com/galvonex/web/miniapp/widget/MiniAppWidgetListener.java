/*
 * Listener for a mini-app widget becoming ready, failing, or raising named events.
 */
package com.galvonex.web.miniapp.widget;

public interface MiniAppWidgetListener {

    public void onReady();

    public void onError(String s);

    public void onEvent(String event, String data);
}
