/*
 * Fans out screen-mirroring events to registered listeners on the main thread. Connect and mirror
 * listeners are kept in de-duplicated lists. Each notify method wraps one callback in a small
 * event object, and dispatchConnectEvent or dispatchMirrorEvent posts it to the main looper, where
 * it runs against a snapshot of the list. Browse results go to a single listener:
 * handleBrowseResult filters the device list on the caller's thread by network and service type,
 * then posts the delivery. MirrorManager drives it through the package-private setters and notify
 * methods.
 */
package com.galvonex.hpplay;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.galvonex.hpplay.link.IpFilterUtils;
import com.galvonex.hpplay.link.LinkInfo;
import com.galvonex.hpplay.listener.BrowseListener;
import com.galvonex.hpplay.listener.OnConnectListener;
import com.galvonex.hpplay.listener.OnMirrorListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ListenerDispatcher {

    /**
     * Bound to the main looper, so every listener callback runs there whatever thread the notify
     * call came from.
     */
    private Handler uiThreadHandler = new Handler(Looper.getMainLooper());

    private LinkedList<OnMirrorListener> mirrorListeners = new LinkedList<>();
    private LinkedList<OnConnectListener> connectListeners = new LinkedList<>();
    private BrowseListener browseResultListener;
    private boolean filterEnabled;

    void setBrowseResultListener(BrowseListener browseResultListener) {
        this.browseResultListener = browseResultListener;
    }

    public void addConnectListener(OnConnectListener listener) {
        // contains compares with equals, so adding the same listener twice keeps one entry and it
        // is called once per event.
        if (!connectListeners.contains(listener)) {
            connectListeners.add(listener);
        }
    }

    public void removeConnectListener(OnConnectListener listener) {
        connectListeners.remove(listener);
    }

    public void addMirrorListener(OnMirrorListener listener) {
        if (!mirrorListeners.contains(listener)) {
            mirrorListeners.add(listener);
        }
    }

    public void removeMirrorListener(OnMirrorListener listener) {
        mirrorListeners.remove(listener);
    }

    void setFilterEnabled(boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
    }

    Handler getUiHandler() {
        return uiThreadHandler;
    }

    /**
     * Tells every connect listener onDisconnected when a pin-code connect begins.
     */
    void notifyPinRequested() {
        dispatchConnectEvent(new ConnectEvent() {
            @Override
            public void invoke(OnConnectListener connectListener) {
                connectListener.onDisconnected();
            }
        });
    }

    void notifyConnectError(final OnConnectListener.Error type, final String detail) {
        dispatchConnectEvent(new ConnectEvent() {
            @Override
            public void invoke(OnConnectListener connectListener) {
                connectListener.onError(type, detail);
            }
        });
    }

    void notifyConnected(final LelinkServiceInfo info) {
        dispatchConnectEvent(new ConnectEvent() {
            @Override
            public void invoke(OnConnectListener connectListener) {
                connectListener.onServiceAdded(info);
            }
        });
    }

    void notifyDisconnected(final LelinkServiceInfo info) {
        dispatchConnectEvent(new ConnectEvent() {
            @Override
            public void invoke(OnConnectListener connectListener) {
                connectListener.onServiceRemoved(info);
            }
        });
    }

    void notifyMirrorError(final OnMirrorListener.ErrorInfo type) {
        dispatchMirrorEvent(new MirrorEvent() {
            @Override
            public void invoke(OnMirrorListener mirrorListener) {
                mirrorListener.onError(type);
            }
        });
    }

    void notifyMirrorStarted(final LelinkServiceInfo info) {
        dispatchMirrorEvent(new MirrorEvent() {
            @Override
            public void invoke(OnMirrorListener mirrorListener) {
                mirrorListener.onStart(info);
            }
        });
    }

    void notifyMirrorStopped(final LelinkServiceInfo info, final OnMirrorListener.StopInfo stopInfo) {
        dispatchMirrorEvent(new MirrorEvent() {
            @Override
            public void invoke(OnMirrorListener mirrorListener) {
                mirrorListener.onStop(info, stopInfo);
            }
        });
    }

    void handleBrowseResult(final int resultCode, final List<LelinkServiceInfo> browseResultList) {
        if (browseResultListener == null) {
            return;
        }

        // The copy keeps removals off the caller's list; a null list would throw here.
        List<LelinkServiceInfo> filtered = new ArrayList<>(browseResultList);
        if (!filtered.isEmpty()) {
            LinkInfo link = new LinkInfo.LinkInfoBuilder(IpFilterUtils.getNetworkInfo()).build();
            // With no valid network link every device is dropped, so the listener still gets a
            // result, just an empty one.
            if (link.isValid()) {
                Iterator<LelinkServiceInfo> iterator = filtered.iterator();
                while (iterator.hasNext()) {
                    LelinkServiceInfo info = iterator.next();
                    // With filtering on, a device whose IP IpFilterUtils rejects is removed before
                    // its type is checked.
                    if (filterEnabled) {
                        if (!IpFilterUtils.isIpAllowed(link, info.getIp())) {
                            iterator.remove();
                            continue;
                        }
                    }
                    // A device survives only if its types string is non-empty and contains
                    // "Lelink"; for example "Lelink,DLNA" stays, while "DLNA" or an empty string
                    // is removed.
                    if (!TextUtils.isEmpty(info.getTypes())) {
                        if (!info.getTypes().contains("Lelink")) {
                            iterator.remove();
                        }
                    } else {
                        iterator.remove();
                    }
                }
            } else {
                filtered.clear();
            }
        }
        // Posted even when the filtered list is empty, so the listener still sees the result code.
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                deliverBrowseResult(resultCode, filtered);
            }
        });
    }

    private void deliverBrowseResult(int resultCode, List<LelinkServiceInfo> infos) {
        // The listener may have been cleared by stopBrowse between the post and this run, hence
        // the null check.
        BrowseListener listener = this.browseResultListener;
        if (listener != null) {
            // Code 1 delivers a fresh copy, so the listener can keep or change it; -1 calls
            // onFail; any other code is dropped silently. A null list becomes an empty one.
            if (resultCode == 1) {
                List<LelinkServiceInfo> clone = new ArrayList<>();
                if (infos != null) {
                    clone.addAll(infos);
                }
                browseResultListener.onSuccess(clone);
            } else if (resultCode == -1) {
                listener.onFail();
            }
        }
    }

    private void dispatchConnectEvent(final ConnectEvent event) {
        // Nothing is posted if the list is empty at call time; otherwise the snapshot is taken
        // when the runnable runs, so listeners added in between are included.
        if (!connectListeners.isEmpty()) {
            uiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Iterating a copy lets a listener add or remove itself inside its own
                    // callback without breaking the loop.
                    Iterator<OnConnectListener> iterator = new LinkedList<>(connectListeners).iterator();
                    while (iterator.hasNext()) {
                        event.invoke(iterator.next());
                    }
                }
            });
        }
    }

    private void dispatchMirrorEvent(final MirrorEvent event) {
        // Same posting and snapshot rules as dispatchConnectEvent, applied to mirror listeners.
        if (!mirrorListeners.isEmpty()) {
            uiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Iterator<OnMirrorListener> iterator = new LinkedList<>(mirrorListeners).iterator();
                    while (iterator.hasNext()) {
                        event.invoke(iterator.next());
                    }
                }
            });
        }
    }

    /**
     * One connect callback with its arguments already bound, run once per listener in the
     * snapshot.
     */
    private interface ConnectEvent {
        void invoke(OnConnectListener connectListener);
    }

    private interface MirrorEvent {
        void invoke(OnMirrorListener mirrorListener);
    }
}
