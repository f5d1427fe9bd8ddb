/*
 * Adds setup by app id and URL parameters, readiness and loading to the update handler.
 */
package com.galvonex.web.ui;

import com.dornemex.xuntong.lightapp.runtime.sa.callback.UpdateWebAppHandler;

public interface WebController extends UpdateWebAppHandler {

    void init(String appId, String urlParams);

    boolean isReady();

    void load();
}
