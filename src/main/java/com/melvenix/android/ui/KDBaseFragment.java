/*
 * Base fragment with default screen-name, back-press and show-event hooks, a permission check and
 * an optional time-zone listener. checkPermission stores one listener, which
 * onRequestPermissionsResult uses and then clears. listenForTimezoneChange registers a receiver on
 * the local broadcast bus that calls onTimezoneChange, which subclasses may override. onDestroy
 * unregisters that receiver.
 */
package com.melvenix.android.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.base.BaseFragment;
import com.oppo.im.autosize.AutoApplication;
import com.galvonex.log.Logger2;
import com.galvonex.permission.ConfirmDialogUtils;
import com.galvonex.permission.PermissionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KDBaseFragment extends BaseFragment implements ScreenNameProvider, ShowEventListener {
    protected boolean isHasShow = false;
    /**
     * Mirrors the last value passed to onHiddenChanged. It stays false for a fragment that is
     * never hidden by a transaction.
     */
    protected boolean isOnHidden = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isOnHidden = hidden;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before super.onCreateView, so whatever it changes on the host activity is in place
        // before the view is built.
        AutoApplication.setDenForFragment(getActivity(), null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void backClick() {
        // getActivity returns null when the fragment is detached, so this call throws in that
        // state.
        getActivity().onBackPressed();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public String getScreenName() {
        // Empty by default; subclasses override it to supply a name.
        return "";
    }


    private PermissionListener permissionListener = null;

    public void checkPermission(int requestCode, PermissionListener permissionListener, String... permissions) {
        this.permissionListener = permissionListener;
        // The listener is stored before this check. When isActivityFinish() is true the method
        // returns, so neither onSucceed nor a request happens.
        if (isActivityFinish()) {
            return;
        }
        if (ConfirmDialogUtils.hasPermissions(getActivity(), permissions)) {
            List<String> allowedList = new ArrayList<>();
            // Copies each requested permission into the list handed to onSucceed.
            Collections.addAll(allowedList, permissions);
            permissionListener.onSucceed(requestCode, allowedList);
        } else {
            // The fragment itself is passed, and the answer is expected in this fragment's
            // onRequestPermissionsResult.
            ConfirmDialogUtils.requestPermissions(this, requestCode, permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (this.permissionListener != null) {
            ConfirmDialogUtils.handlePermissionResult(requestCode
                    , permissions
                    , grantResults
                    , this.permissionListener);
        }

        // Cleared after every result, so a later result with no pending check reaches no listener.
        this.permissionListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs whether or not listenForTimezoneChange was called. Any exception, for example from
        // a null context, is ignored.
        try {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(timezoneChangeReceiver);
        } catch (Exception e) {

        }
    }

    private BroadcastReceiver timezoneChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onTimezoneChange();
        }
    };

    public void listenForTimezoneChange() {
        // Without a context there is no broadcast manager to register with, so a detached fragment
        // does nothing.
        if (getContext() == null) return;
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(timezoneChangeReceiver, new IntentFilter("com.galvonex.actions.TIMEZONE_CHANGE"));
    }

    public void onTimezoneChange() {
        // The default only logs the subclass's simple name.
        Logger2.i("edmund", getClass().getSimpleName() + "::onTimezoneChange");
    }

    @Override
    public boolean onBackPressed() {
        // Returns false by default, reporting that the fragment did not consume the back press.
        return false;
    }

    @Override
    public void onShowRepeat(Activity caller) {

    }

    @Override
    public void onShowDoubleClick(Activity caller) {

    }

    public void onShowInParentActivity(Activity caller) {

    }


}
