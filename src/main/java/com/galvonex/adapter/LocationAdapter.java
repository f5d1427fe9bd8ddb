/*
 * Connects the location module to the app. Error and SDK-use events go to TrackUtils reporting,
 * and the location type id is read from AppPrefs.
 */
package com.galvonex.adapter;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.TrackUtils;
import com.galvonex.location.LocationConfig;

public class LocationAdapter implements LocationConfig {

    @Override
    public void reportEvent(int i, int j) {
        TrackUtils.reportLocationError(i, j);
    }

    @Override
    public void applySourceId(int i) {
        TrackUtils.reportLocationUseSdk(i);
    }

    @Override
    public int getLocationTypeId() {
        return AppPrefs.getUseLocationType();
    }
}
