// Stand-in for the Huawei push SDK (a push service, not rebuilt). There is no Huawei push service
// here: nothing delivers events, messages or tokens. Called members only.
package com.huawei.android.pushagent;

public class PushReceiver {

    /** What happened to a notification that the push service showed. */
    public enum Event {
        NOTIFICATION_OPENED,
        NOTIFICATION_CLICK_BTN
    }
}
