/*
 * Wraps the focus-push requests behind one lazily created instance and a few static calls.
 * Switching state and setting an option each enqueue one request and report to an optional
 * ResultCallback. Syncing enqueues three independent requests, for the state and the two options,
 * and writes their answers into FocusPushUtils; the state answer also posts the on/off event.
 * isFocusPushActive reads only that local store, so it reflects the last sync, not the server.
 */
package com.galvonex.ui.activity.focuspush;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.ui.activity.focuspush.data.BaseFocusPushInfo;
import com.galvonex.ui.activity.focuspush.request.GetPushFocusAttrRequest;
import com.galvonex.ui.activity.focuspush.request.GetPushFocusStateRequest;
import com.galvonex.ui.activity.focuspush.request.SetPushFocusAttrRequest;
import com.galvonex.ui.activity.focuspush.request.SwitchPushFocusStateRequest;

/**
 * Talks to the server about focus push: switches its state, sets its options and, when the server
 * says they changed, reads them back into {@link FocusPushUtils}.
 */
public class FocusPushManager {

    public interface ResultCallback {
        void onResult(boolean success, BaseFocusPushInfo info, NetworkException exception);
    }

    /**
     * Adds nothing to ResultCallback; it only names the callback used for switch requests.
     */
    public interface SwitchCallback extends ResultCallback {
    }

    private static volatile FocusPushManager instance;

    /**
     * Double-checked locking. The volatile field lets later calls skip the lock, and the second
     * null check inside stops two threads from each creating an instance.
     */
    public static FocusPushManager getInstance() {
        if (instance == null) {
            synchronized (FocusPushManager.class) {
                if (instance == null) {
                    instance = new FocusPushManager();
                }
            }
        }
        return instance;
    }

    private FocusPushManager() {
    }

    public boolean isFocusPushActive() {
        return FocusPushUtils.isOffWorkActive() || FocusPushUtils.isMeetingActive();
    }

    /** Asks the server to switch to state ("none", "offwork" or "meeting"). */
    public void switchPushFocusState(String state, final ResultCallback callback) {
        // The request only goes on the queue here; the callback runs when the answer or the
        // failure arrives.
        SwitchPushFocusStateRequest request = new SwitchPushFocusStateRequest(toResponseCallback(callback));
        request.setState(state);
        NetManager.getInstance().enqueue(request);
    }

    /** Sets one option (e.g. "meeting_duration") on the server. */
    public void updatePushFocusAttr(String name, String value, final ResultCallback callback) {
        SetPushFocusAttrRequest request = new SetPushFocusAttrRequest(toResponseCallback(callback));
        request.setTypeAndValue(name, value);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Reads the state and the options from the server into the local store, and tells the screens
     * whether focus push is now on.
     */
    public static void syncFocusPushState() {
        // The three requests run independently, with no order between them. A failed one is
        // ignored and leaves the stored values as they were.
        NetManager.getInstance().enqueue(new GetPushFocusStateRequest(new Response.ResponseCallback<BaseFocusPushInfo>() {
            @Override
            protected void onSuccess(BaseFocusPushInfo info) {
                // An empty answer changes nothing. Otherwise the state and reminder are stored
                // before the event is posted, so listeners read the new values.
                if (info == null) {
                    return;
                }
                FocusPushUtils.saveState(info.getState());
                FocusPushUtils.saveReminder(info.getTime());
                FocusPushUtils.broadcastStateChange(FocusPushUtils.isActiveState(info.getState()));
            }

            @Override
            protected void onFail(NetworkException e) {
            }
        }));
        syncAttr("meeting_duration");
        syncAttr("working_day");
    }

    private static void syncAttr(final String name) {
        GetPushFocusAttrRequest request = new GetPushFocusAttrRequest(new Response.ResponseCallback<BaseFocusPushInfo>() {
            @Override
            protected void onSuccess(BaseFocusPushInfo info) {
                // An answer for a different option is dropped, and any name other than
                // meeting_duration is stored as the working days.
                if (info == null || !name.equals(info.getType())) {
                    return;
                }
                if ("meeting_duration".equals(name)) {
                    FocusPushUtils.saveMeetingDuration(info.getValue());
                } else {
                    FocusPushUtils.saveWorkDays(info.getValue());
                }
            }

            @Override
            protected void onFail(NetworkException e) {
            }
        });
        request.setType(name);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * A null callback is allowed, and the answer is then dropped. On failure the info is null and
     * the exception is set; on success it is the reverse.
     */
    private static Response.ResponseCallback<BaseFocusPushInfo> toResponseCallback(final ResultCallback callback) {
        return new Response.ResponseCallback<BaseFocusPushInfo>() {
            @Override
            protected void onSuccess(BaseFocusPushInfo data) {
                if (callback != null) {
                    callback.onResult(true, data, null);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                if (callback != null) {
                    callback.onResult(false, null, e);
                }
            }
        };
    }
}
