/*
 * Holds process-wide values in static fields, each written and read through plain static methods
 * with no checks. Each getter returns null, or false for the sound flag, until its setter has run.
 * Callers therefore depend on the application setting these values early at start.
 */
package com.galvonex.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;

import java.lang.ref.WeakReference;

/**
 * The process-wide application state that the application sets on start: the Application, the
 * activity in front, the server host, the client id and the notification sound.
 */
public final class AppContext {

    private static Application sApplication;
    /**
     * Held weakly so that a finished activity can still be garbage collected, after which
     * getCurrentActivity returns null.
     */
    private static WeakReference<Activity> sCurrentActivity;
    private static String sHost;
    private static String sClientId;
    private static boolean sSoundEnabled;
    private static Uri sSoundUri;

    private AppContext() {
    }

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }

    /**
     * getApplication, getInstance, getAppContext and getContext all return the same stored
     * Application.
     */
    public static Application getInstance() {
        return sApplication;
    }

    public static Application getAppContext() {
        return sApplication;
    }

    public static Context getContext() {
        return sApplication;
    }

    public static void setCurrentActivity(Activity activity) {
        // A null activity clears the stored reference rather than wrapping null.
        sCurrentActivity = activity == null ? null : new WeakReference<>(activity);
    }

    public static Activity getCurrentActivity() {
        return sCurrentActivity == null ? null : sCurrentActivity.get();
    }

    public static String getHost() {
        return sHost;
    }

    public static void setHost(String host) {
        sHost = host;
    }

    public static String getClientId() {
        return sClientId;
    }

    public static void setClientId(String clientId) {
        sClientId = clientId;
    }

    public static boolean isSoundEnabled() {
        return sSoundEnabled;
    }

    public static void setSoundEnabled(boolean enabled) {
        sSoundEnabled = enabled;
    }

    public static Uri getSoundUri() {
        return sSoundUri;
    }

    public static void setSoundUri(Uri uri) {
        sSoundUri = uri;
    }
}
