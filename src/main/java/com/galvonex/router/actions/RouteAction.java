/*
 * Single-method contract for an action that opens a call from a URL.
 */
package com.galvonex.router.actions;

import android.content.Context;
import android.os.Bundle;

public interface RouteAction {
    void openCall(Context activity, String schemeUrl, String callbackid, Bundle extras);
}
