/*
 * Contract for a sandbox feature: authentication with a callback, enablement and support checks
 * against the application, and launching by type.
 */
package com.galvonex.sandbox.auth;

import android.app.Application;
import android.content.Context;

public interface ISandbox {

    void authenticate(Context context, AuthCallback callback);

    boolean isSandboxEnabled(Application application);

    boolean isSupported(Application application);

    void launch(Context context, int type);
}
