/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which is not served: a fix
 * from Android's own location providers, with the address parts that android.location.Geocoder
 * gives.
 */
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;
    int ERROR_NETWORK = 1;
    int ERROR_BAD_JSON = 2;
    int ERROR_WGS84 = 4;
    int ERROR_UNKNOWN = 404;

    String getProvider();

    double getLatitude();

    double getLongitude();

    float getAccuracy();

    float getBearing();

    long getTime();

    String getName();

    String getAddress();

    String getProvince();

    String getCity();

    String getDistrict();

    String getStreet();
}
