/*
 * Backs the device search screen. It listens to the shared MirrorManager for mirroring and
 * connection events, runs device discovery, and publishes three LiveData values: the devices
 * found, the selected device with its connected flag, and a screen state. A network change resets
 * the state. When the flag is true, it also arms a 10-second timeout that switches the state to
 * EMPTY if no devices have arrived by then. Listeners are added in the constructor and removed,
 * together with browsing and any pending timeout, in onCleared.
 */
package com.galvonex.cast.home;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.galvonex.cast.wifi.AbsCastConnectViewModel;
import com.galvonex.common.util.ConnectivityUtils;
import com.galvonex.hpplay.MirrorManager;
import com.galvonex.hpplay.listener.BrowseListener;
import com.galvonex.hpplay.listener.MirrorAdapter;
import com.galvonex.hpplay.listener.OnConnectAdapter;
import com.galvonex.hpplay.listener.OnConnectListener;
import com.galvonex.hpplay.listener.OnMirrorListener;

import java.util.List;

public class CastHomeViewModel extends AbsCastConnectViewModel {
    private static final String TAG = CastHomeViewModel.class.getSimpleName();
    private MutableLiveData<List<LelinkServiceInfo>> deviceListLiveData = new MutableLiveData<>();
    private MutableLiveData<DeviceConnectState> selectedDeviceLiveData = new MutableLiveData<>();
    private MutableLiveData<StateInfo> stateLiveData = new MutableLiveData<>();
    private OnConnectListener connectCallback = new ConnectCallback();
    private BrowseListener browseCallback = new DeviceSearchCallback();
    private OnMirrorListener mirrorCallback = new MirrorCallback();
    /**
     * Bound to the looper of the thread that constructs the view model. It only acts on the what
     * == 1 timeout message.
     */
    private Handler handler = new TimeoutHandler();

    /**
     * Scoped to the activity, so every caller passing the same activity gets one shared instance
     * with the same LiveData.
     */
    public static CastHomeViewModel obtain(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(CastHomeViewModel.class);
    }

    public CastHomeViewModel(Application application) {
        super(application);
        init();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        MirrorManager.getInstance().stopBrowse();
        MirrorManager.getInstance().removeMirrorListener(mirrorCallback);
        MirrorManager.getInstance().removeConnectListener(connectCallback);
        // Drops any pending timeout so it cannot post EMPTY into a view model that has already
        // been cleared.
        handler.removeCallbacksAndMessages(null);
    }

    private void init() {
        MirrorManager.getInstance().addMirrorListener(mirrorCallback);
        MirrorManager.getInstance().addConnectListener(connectCallback);
    }

    public void startBrowse() {
        // Results arrive in DeviceSearchCallback. Browsing is stopped in onCleared.
        MirrorManager.getInstance().startBrowse(browseCallback);
    }

    public void connectDevice(Activity activity, LelinkServiceInfo iLelinkServiceInfo) {
        // Publishes the device as selected but not yet connected before connecting.
        // ConnectCallback later replaces this with a connected state for the added service, or
        // with a null, unconnected one on error or removal.
        selectedDeviceLiveData.setValue(new DeviceConnectState(iLelinkServiceInfo, false));
        MirrorManager.getInstance().connect2(activity, iLelinkServiceInfo, false);
    }

    MutableLiveData<List<LelinkServiceInfo>> getDeviceListLiveData() {
        return deviceListLiveData;
    }

    MutableLiveData<DeviceConnectState> getSelectedDeviceLiveData() {
        return selectedDeviceLiveData;
    }

    MutableLiveData<StateInfo> getStateLiveData() {
        return stateLiveData;
    }

    /**
     * Sets the value when none is held yet or when the new state is a different object from the
     * current one. Repeating the same state therefore does not notify observers again.
     */
    private void updateState(StateInfo state) {
        if (stateLiveData.getValue() == null) {
            stateLiveData.setValue(state);
        } else if (stateLiveData.getValue() != state) {
            stateLiveData.setValue(state);
        }
    }

    @Override
    protected void onNetworkChanged(boolean isCasting) {
        super.onNetworkChanged(isCasting);
        // Cancels the previous timeout so that only the latest network change can trigger EMPTY.
        handler.removeCallbacksAndMessages(null);
        if (isCasting) {
            updateState(StateInfo.NORMAL);
            // Example: a true flag at t=0 with no browse result by t=10 s gives EMPTY. A non-empty
            // result before then sets NORMAL, and the timeout then leaves the state alone.
            handler.sendEmptyMessageDelayed(1, 10000);
        } else {
            updateState(StateInfo.NO_WIFI);
        }
    }

    private class DeviceSearchCallback implements BrowseListener {

        @Override
        public void onSuccess(List<LelinkServiceInfo> rets) {
            deviceListLiveData.setValue(rets);
            // An empty result keeps the current state, and the pending timeout decides whether it
            // becomes EMPTY.
            if (!rets.isEmpty())
                updateState(StateInfo.NORMAL);

            Log.d(TAG, "onSuccess: begin");
            String ip = ConnectivityUtils.getIpAddress(true);
            Log.d(TAG, "onSuccess: ip=" + ip);
            for (LelinkServiceInfo serviceInfo : rets) {
                Log.d(TAG, String.valueOf(serviceInfo.getIp()));
            }
            Log.d(TAG, "onSuccess: end");
        }

        @Override
        public void onFail() {

        }
    }

    /**
     * Any mirror stop or error clears the selection to a null, unconnected device.
     */
    private class MirrorCallback extends MirrorAdapter {
        @Override
        public void onStop(LelinkServiceInfo lelinkServiceInfo, StopInfo stopInfo) {
            super.onStop(lelinkServiceInfo, stopInfo);
            selectedDeviceLiveData.setValue(new DeviceConnectState(null, false));
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
            super.onError(errorInfo);
            selectedDeviceLiveData.setValue(new DeviceConnectState(null, false));
        }
    }

    private class ConnectCallback extends OnConnectAdapter {

        @Override
        public void onError(Error error, String s) {
            super.onError(error, s);
            selectedDeviceLiveData.setValue(new DeviceConnectState(null, false));
        }

        @Override
        public void onServiceAdded(LelinkServiceInfo lelinkServiceInfo) {
            super.onServiceAdded(lelinkServiceInfo);
            // Marks the added service as the selected device and flags it as connected.
            selectedDeviceLiveData.setValue(new DeviceConnectState(lelinkServiceInfo, true));
        }

        @Override
        public void onServiceRemoved(LelinkServiceInfo lelinkServiceInfo) {
            super.onServiceRemoved(lelinkServiceInfo);
            selectedDeviceLiveData.setValue(new DeviceConnectState(null, false));
        }
    }

    private class TimeoutHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // A null value means no browse result has arrived yet. Both null and an empty list
                // count as no devices.
                if (deviceListLiveData.getValue() == null || deviceListLiveData.getValue().isEmpty()) {
                    updateState(StateInfo.EMPTY);
                }
            }
        }
    }
}
