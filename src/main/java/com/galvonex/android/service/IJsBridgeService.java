package com.galvonex.android.service;

import android.app.Activity;

/**
 * Creates the xuntong bridge operation for an action name (service "JsBridgeUtil").
 */
public interface IJsBridgeService {

    Object createOperation(Activity activity, String action, Object... args);
}
