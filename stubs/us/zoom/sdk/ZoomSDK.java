/* Stand-in for the Zoom meeting SDK (us.zoom.sdk), a whole video-meeting engine with native code
 * that no registry serves: it is not rebuilt. The SDK never becomes initialised here: initialize() keeps the
 * listener and reports nothing, and the meeting services are absent (null) while not initialised. */
package us.zoom.sdk;

import android.content.Context;

import java.util.Locale;

public class ZoomSDK {
    private static final ZoomSDK INSTANCE = new ZoomSDK();

    private final MeetingSettingsHelper meetingSettingsHelper = new MeetingSettingsHelper();
    private ZoomSDKInitializeListener initializeListener;
    private ZoomSDKInitParams initParams;
    private Locale sdkLocale;

    public static ZoomSDK getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return false;
    }

    /** Keeps the listener and parameters; no engine answers, so the listener is not called. */
    public void initialize(Context context, ZoomSDKInitializeListener listener, ZoomSDKInitParams params) {
        this.initializeListener = listener;
        this.initParams = params;
    }

    public MeetingSettingsHelper getMeetingSettingsHelper() {
        return meetingSettingsHelper;
    }

    /** Null: no meeting service without an initialised SDK. */
    public MeetingService getMeetingService() {
        return null;
    }

    /** Null: no in-meeting service without an initialised SDK. */
    public InMeetingService getInMeetingService() {
        return null;
    }

    /** Null: no meeting UI without an initialised SDK. */
    public ZoomUIService getZoomUIService() {
        return null;
    }

    public void setSdkLocale(Context context, Locale locale) {
        this.sdkLocale = locale;
    }
}
