/*
 * Tracks the device's Wi-Fi state for a cast-connect screen and publishes it as LiveData, along
 * with permission-request, GPS-off, location-denied and connection events. Construction builds a
 * receiver holder, may ask once for location permission, otherwise fills wifiInfo, and subscribes
 * to the singleton MirrorManager. Connectivity broadcasts, location-provider broadcasts and
 * permission results all feed back into the same wifiInfo value. On API 28+, refreshWifiInfo posts
 * the network name when location permission is held and GPS is on, and an unnamed Wi-Fi entry
 * otherwise.
 */
package com.galvonex.cast.wifi;

import static android.net.ConnectivityManager.CONNECTIVITY_ACTION;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.cast.home.ReceiverRegistration;
import com.galvonex.cast.home.WifiInfo;
import com.galvonex.hpplay.MirrorManager;
import com.galvonex.hpplay.listener.MirrorAdapter;
import com.galvonex.hpplay.listener.OnMirrorListener;
import com.galvonex.livedata.FilterLiveData;
import com.galvonex.permission.CaptureConstants;
import com.galvonex.permission.ConfirmDialogUtils;
import com.galvonex.permission.PermissionListener;

import java.util.List;

public class AbsCastConnectViewModel extends AndroidViewModel {

    private MutableLiveData<WifiInfo> wifiInfo = new MutableLiveData<>();
    private FilterLiveData<String[]> permissionRequest = new FilterLiveData<>();
    private FilterLiveData<Boolean> gpsDisabled = new FilterLiveData<>();
    private FilterLiveData<Boolean> locationDenied = new FilterLiveData<>();
    private MutableLiveData<Boolean> connected = new MutableLiveData<>();

    private PermissionListener permissionListener = new PermissionCallback();
    private OnMirrorListener mirrorListener = new MirrorConnectListener();

    private ReceiverRegistration receiverHelper;

    public AbsCastConnectViewModel(Application application) {
        super(application);
        init();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // MirrorManager is reached through getInstance and holds this listener, which refers back
        // to this view model; without removal a cleared view model would stay reachable and keep
        // receiving onStart.
        MirrorManager.getInstance().removeMirrorListener(mirrorListener);
    }

    private void init() {
        registerNetworkReceiver();
        // When a permission request is posted, the refresh is skipped; wifiInfo is then filled by
        // PermissionCallback once the result arrives.
        if (!requestLocationPermissionIfNeeded()) {
            refreshWifiInfo();
        }
        MirrorManager.getInstance().addMirrorListener(mirrorListener);
    }

    private void registerNetworkReceiver() {
        NetworkStateReceiver2 receiver = new NetworkStateReceiver2();
        IntentFilter filter = new IntentFilter(CONNECTIVITY_ACTION);
        // Provider changes are listened for only on API 28+, matching refreshWifiInfo, which
        // checks GPS state only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        }
        // The receiver is not registered here; the holder is handed out through getReceiverHelper.
        receiverHelper = new ReceiverRegistration(receiver, filter);
    }

    /**
     * Checks run in order (permission, then GPS, then refresh), and the first unmet one emits a
     * single event and stops.
     */
    public void refreshLocationState() {
        if (!ConfirmDialogUtils.hasPermissions(getApplication(), CaptureConstants.LOCATION_PERMISSIONS)) {
            permissionRequest.setValue(CaptureConstants.LOCATION_PERMISSIONS);
        } else if (!ResourceUtils.isGpsEnabled(getApplication())) {
            gpsDisabled.setValue(true);
        } else {
            refreshWifiInfo();
        }
    }

    /**
     * Auto-request happens at most once: the preference is set before posting, so a first Wi-Fi
     * connection on API 29 returns true, and later calls return false and let the caller refresh.
     */
    private boolean requestLocationPermissionIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && !AppPrefs.isAutoRequestPermissionWhenCast()
                && ResourceUtils.DeviceUtils.isWifiNetwork()) {
            AppPrefs.setAutoRequestPermissionWhenCast();
            permissionRequest.setValue(CaptureConstants.LOCATION_PERMISSIONS);
            return true;
        }
        return false;
    }

    /**
     * Three outcomes: no Wi-Fi gives createNoWifi; Wi-Fi below API 28 always gives the network
     * name; Wi-Fi on 28+ gives the name only with permission and GPS.
     */
    private void refreshWifiInfo() {
        if (ResourceUtils.DeviceUtils.isWifiNetwork()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (ConfirmDialogUtils.hasPermissions(getApplication(), CaptureConstants.LOCATION_PERMISSIONS)
                        && ResourceUtils.isGpsEnabled(getApplication())) {
                    wifiInfo.setValue(WifiInfo.createWithSsid(ResourceUtils.DeviceUtils.getNetworkName()));
                } else {
                    wifiInfo.setValue(WifiInfo.createUnnamedWifi());
                }
            } else {
                wifiInfo.setValue(WifiInfo.createWithSsid(ResourceUtils.DeviceUtils.getNetworkName()));
            }
        } else {
            wifiInfo.setValue(WifiInfo.createNoWifi());
        }
    }

    public MutableLiveData<WifiInfo> getWifiInfo() {
        return wifiInfo;
    }

    FilterLiveData<String[]> getPermissionRequest() {
        return permissionRequest;
    }

    FilterLiveData<Boolean> getGpsDisabled() {
        return gpsDisabled;
    }

    FilterLiveData<Boolean> getLocationDenied() {
        return locationDenied;
    }

    MutableLiveData<Boolean> getConnected() {
        return connected;
    }

    PermissionListener getPermissionListener() {
        return permissionListener;
    }

    ReceiverRegistration getReceiverHelper() {
        return receiverHelper;
    }

    /**
     * Empty hook for subclasses, called after every connectivity broadcast with the current Wi-Fi
     * state.
     */
    protected void onNetworkChanged(boolean isWifiNetwork) {

    }

    private class MirrorConnectListener extends MirrorAdapter {

        @Override
        public void onStart(LelinkServiceInfo info) {
            super.onStart(info);
            // Nothing in this class sets connected back to false.
            connected.setValue(true);
        }

    }

    private class NetworkStateReceiver2 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(CONNECTIVITY_ACTION, intent.getAction())) {
                if (!requestLocationPermissionIfNeeded()) {
                    refreshWifiInfo();
                }
                // Runs even when a permission request was just posted, so subclasses see every
                // connectivity change.
                onNetworkChanged(ResourceUtils.DeviceUtils.isWifiNetwork());
            } else if (TextUtils.equals(LocationManager.PROVIDERS_CHANGED_ACTION, intent.getAction())) {
                // Only GPS turning on is handled; turning it off leaves wifiInfo and gpsDisabled
                // as they were.
                if (ResourceUtils.isGpsEnabled(getApplication())) {
                    refreshWifiInfo();
                    // Posting false after a refresh lets observers dismiss an earlier GPS-disabled
                    // prompt.
                    gpsDisabled.setValue(false);
                }
            }
        }
    }

    private class PermissionCallback implements PermissionListener {

        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // The request code and granted list are ignored; the network is re-checked because it
            // may have changed while the permission dialog was open.
            if (!ResourceUtils.DeviceUtils.isWifiNetwork()) {
                wifiInfo.setValue(WifiInfo.createNoWifi());
            } else if (ResourceUtils.isGpsEnabled(getApplication())) {
                String ssid = ResourceUtils.DeviceUtils.getNetworkName();
                wifiInfo.setValue(WifiInfo.createWithSsid(ssid));
            } else {
                wifiInfo.setValue(WifiInfo.createUnnamedWifi());
                gpsDisabled.setValue(true);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // Without location permission the network name cannot be read, so an unnamed Wi-Fi
            // entry is posted instead of the name.
            wifiInfo.setValue(WifiInfo.createUnnamedWifi());
            locationDenied.setValue(true);
        }
    }

}
