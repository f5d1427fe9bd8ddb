/*
 * Stand-in for the AMap search SDK (com.amap.api.services), which no registry serves: the address
 * found for a point. The city code is the address's postal code, the nearest code that
 * android.location.Address holds.
 */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String formatAddress;
    private final String province;
    private final String city;
    private final String cityCode;

    RegeocodeAddress(String formatAddress, String province, String city, String cityCode) {
        this.formatAddress = formatAddress;
        this.province = province;
        this.city = city;
        this.cityCode = cityCode;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }
}
