/*
 * Holds one position fix. The constructor sets the coordinates, and the provider converters, such
 * as TencentLocationUtils.toLocationInfo, fill in the other fields one by one. A field that is
 * never set keeps its default: null for the address strings and zero for direction, time and
 * accuracy.
 */
package com.galvonex.location;

/**
 * One located position: coordinates, the address parts that the provider resolved, and the time,
 * accuracy (metres) and direction (degrees) of the fix.
 */
public class LocationInfo2 {
    private double longitude;
    private double latitude;
    private String province;
    private String city;
    private String district;
    private String street;
    private String featureName;
    private String address;
    private float direction;
    private long time;
    private float accuracy;

    /**
     * Longitude comes first here, but setLatLng takes latitude first. Swapped arguments mix up the
     * axes without any error: new LocationInfo2(116.4, 39.9) means longitude 116.4, latitude 39.9.
     */
    public LocationInfo2(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * Latitude comes first, the reverse of the constructor's order; both coordinates are replaced
     * together.
     */
    public void setLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    @Override
    public String toString() {
        // Leaves out province, city, district, street and direction. An address or featureName
        // that was never set prints as null.
        return "[longitude=" + longitude + ", latitude=" + latitude + ", address=" + address
                + ", featureName=" + featureName + ", accuracy=" + accuracy + ", time=" + time + "]";
    }
}
