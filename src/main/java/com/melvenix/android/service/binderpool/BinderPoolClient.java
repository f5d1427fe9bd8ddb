package com.melvenix.android.service.binderpool;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.service.remote.AppService;
import com.melvenix.android.service.remote.AppServiceCallbacks;
import com.galvonex.web.ui.WebLauncher;

/**
 * Hands out the app's services by code. Code 0 is the light-app service; it runs in this process
 * and opens the app through WebLauncher. Other codes have no service and get null.
 */
public class BinderPoolClient {

    public static final int CODE_APP_SERVICE = 0;

    public interface BinderConnectCallback {
        void onConnected(Object iBinder);
    }

    private static final AppService APP_SERVICE = new AppService() {
        @Override
        public void openApp(String appName, String appId, String params, AppServiceCallbacks.ServiceCallback callback) {
            WebLauncher.openAppWithTitle(MelvenixApplication.getContext(), appId, appName);
        }
    };

    public static void connect(int code, BinderConnectCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onConnected(code == CODE_APP_SERVICE ? APP_SERVICE : null);
    }
}
