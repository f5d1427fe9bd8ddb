/*
 * Supplies the PIN screen's view model, scoped to the hosting activity through ViewModelProviders.
 * It adds no state of its own beyond AbsCastConnectViewModel.
 */
package com.galvonex.cast.pin;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.galvonex.cast.wifi.AbsCastConnectViewModel;

public class CastPinViewModel extends AbsCastConnectViewModel {

    public static CastPinViewModel obtain(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(CastPinViewModel.class);
    }

    public CastPinViewModel(Application application) {
        super(application);
    }

}
