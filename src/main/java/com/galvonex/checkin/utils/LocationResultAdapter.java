/*
 * Converts location callbacks into the checkin module's KDLocation. onLocation copies latitude,
 * longitude and the address and accuracy fields from LocationInfo2, then passes the result, with
 * the unchanged location type, to onLocationResolved. Because onLocation is final, subclasses
 * implement only onLocationResolved.
 */
package com.galvonex.checkin.utils;

import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.location.LocationInfo2;
import com.galvonex.location.LocationListener2;
import com.galvonex.location.LocationType;

public abstract class LocationResultAdapter implements LocationListener2 {
    @Override
    public final void onLocation(LocationType type, LocationInfo2 info) {
        KDLocation location = new KDLocation(info.getLatitude(), info.getLongitude());
        location.setProvince(info.getProvince());
        location.setCity(info.getCity());
        location.setDistrict(info.getDistrict());
        location.setStreet(info.getStreet());
        location.setFeatureName(info.getFeatureName());
        location.setAddress(info.getAddress());
        location.setDirection(info.getDirection());
        location.setAccuracy(info.getAccuracy());
        onLocationResolved(type, location);
    }
    protected abstract void onLocationResolved(LocationType type, KDLocation location);
}
