/*
 * Copies a LocationData into a new LocationInfo2: coordinates, city, street, name as feature name,
 * address, and accuracy narrowed to float. Province, district, direction and time are left unset.
 */
package com.galvonex.location.convert;

import com.melvarex.x.collect.entities.LocationData;
import com.galvonex.location.LocationInfo2;

public class LocationDataConverter {
    public static LocationInfo2 convert(LocationData locationData) {
        LocationInfo2 locationInfo2 = new LocationInfo2(locationData.getLongitude(), locationData.getLatitude());
        locationInfo2.setCity(locationData.getCity());
        locationInfo2.setStreet(locationData.getStreet());
        locationInfo2.setFeatureName(locationData.getName());
        locationInfo2.setAddress(locationData.getAddress());
        locationInfo2.setAccuracy((float) locationData.getAccuracy());
        return locationInfo2;
    }

}
