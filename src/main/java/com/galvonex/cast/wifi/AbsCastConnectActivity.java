/*
 * Base screen for cast connection pages that turns events from an AbsCastConnectViewModel into
 * dialogs and navigation. A subclass passes its view model to bindViewModel, which observes the
 * permission, GPS and location-denied streams with this activity as lifecycle owner and registers
 * the view model's broadcast receiver on this activity. The connected stream is observed with
 * observeForever, so onDestroy removes that observer and unregisters the receiver, and it does
 * both only if bindViewModel has run. When a mirror session starts, the activity opens the
 * connected screen and finishes itself shortly after.
 */
package com.galvonex.cast.wifi;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.cast.CastResources;
import com.galvonex.cast.connected.CastConnectedActivity;
import com.galvonex.permission.ConfirmDialogUtils;
import com.galvonex.ui.dialog.MeetingDialogFragment;

public abstract class AbsCastConnectActivity extends SwipeBackActivity {

    /**
     * Null until bindViewModel runs; onDestroy checks for this.
     */
    private AbsCastConnectViewModel viewModel;
    /**
     * Kept in a field so that onDestroy can remove the same instance.
     */
    private Observer<Boolean> connectedObserver = new ConnectFinishObserver();

    /**
     * onDestroy undoes a single call of this method: one receiver registration and one connected
     * observer.
     */
    protected void bindViewModel(AbsCastConnectViewModel model) {
        viewModel = model;
        viewModel.getPermissionRequest().observe(this, new Observer<String[]>() {
            @Override
            public void onChanged(String[] permissions) {
                // Passes request code 123 and the view model's permission listener to
                // checkPermission, together with the permissions it asked for.
                checkPermission(123, viewModel.getPermissionListener(), permissions);
            }
        });
        viewModel.getGpsDisabled().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                // true shows a dialog tagged "cast_gps"; false dismisses that dialog if it is
                // showing, for example after the view model sees GPS turned on.
                if (show) {
                    new MeetingDialogFragment.Builder()
                            .setTitle(CastResources.string.cast_home_permission_gps)
                            .setLeft(CastResources.string.cast_home_permission_gps_no)
                            .setRight(CastResources.string.cast_home_permission_gps_yes)
                            .setOnRightClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
                                @Override
                                public void onClick2(MeetingDialogFragment meetingDialogFragment) {
                                    // The right button opens the system location settings.
                                    ResourceUtils.openLocationSettings(AbsCastConnectActivity.this);
                                }
                            })
                            .create()
                            .show(getSupportFragmentManager(), "cast_gps");
                } else {
                    Fragment fragment = getFragment("cast_gps");
                    // The instanceof check also covers null, when no fragment with that tag
                    // exists.
                    if (fragment instanceof DialogFragment) {
                        ((DialogFragment) fragment).dismissAllowingStateLoss();
                    }
                }
            }
        });
        viewModel.getLocationDenied().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                // The posted value is ignored, so every change shows the dialog.
                new MeetingDialogFragment.Builder()
                        .setTitle(CastResources.string.cast_home_permission_location)
                        .setLeft(CastResources.string.cast_home_permission_location_no)
                        .setRight(CastResources.string.cast_home_permission_location_yse)
                        .setOnRightClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
                            @Override
                            public void onClick2(MeetingDialogFragment meetingDialogFragment) {
                                // Opens this app's settings page so the location permission can be
                                // granted there after it was denied.
                                ConfirmDialogUtils.openAppSettings(AbsCastConnectActivity.this);
                            }
                        })
                        .create()
                        .show(getSupportFragmentManager(), MeetingDialogFragment.TAG);
            }
        });
        // observeForever is not bound to the activity lifecycle, which is why onDestroy must
        // remove this observer by hand.
        viewModel.getConnected().observeForever(connectedObserver);
        // The receiver and its filter belong to the view model, but they are registered on this
        // activity's context.
        registerReceiver(viewModel.getReceiverHelper().getReceiver(), viewModel.getReceiverHelper().getIntentFilter());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != viewModel) {
            unregisterReceiver(viewModel.getReceiverHelper().getReceiver());
            viewModel.getConnected().removeObserver(connectedObserver);
        }
    }

    private class ConnectFinishObserver implements Observer<Boolean> {

        @Override
        public void onChanged(Boolean connected) {
            // The Boolean is not checked; any posted value opens the connected screen.
            CastConnectedActivity.start(AbsCastConnectActivity.this);
            // finish is posted to the decor view with a 200 ms delay, so it runs after the start
            // call has returned.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 200);
        }
    }

}
