package com.melvenix.android.service.remote;

import android.os.RemoteException;

/**
 * Web view service handed out by {@link com.melvenix.android.service.binderpool.BinderPool}:
 * opens a page for a light app.
 */
public interface IRemoteWebView {

    void loadUrl(String appId, String title, String url, String params) throws RemoteException;
}
