/*
 * Holds a place as coordinates plus optional address parts, POI id, accuracy and direction. It can
 * be built empty, from a coordinate pair, or copied from a LocationInfo2 fix. kdLocationToJson
 * writes the JSON answer for the bridge, and getAsLatLongString formats the coordinates for place
 * search. Setters let callers fill or correct any field after construction.
 */
package com.galvonex.checkin.domain;

import com.galvonex.location.LocationInfo2;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A place as the check-in pages and the light-app bridge pass it on: coordinates, the address
 * parts, the place's name (featureName), the POI it was picked from, and the fix's accuracy
 * (metres) and direction (degrees).
 */
public class KDLocation implements Serializable {
    private double latitude;
    private double longitude;
    private String province;
    private String city;
    private String district;
    private String street;
    private String featureName;
    private String address;
    /**
     * No constructor fills this; only setPoiId does, so it is null unless set explicitly.
     */
    private String poiId;
    private float accuracy;
    private float direction;

    public KDLocation() {
    }

    public KDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Copies every field of the fix except poiId, which stays null; info must not be null.
     */
    public KDLocation(LocationInfo2 info) {
        this(info.getLatitude(), info.getLongitude());
        province = info.getProvince();
        city = info.getCity();
        district = info.getDistrict();
        street = info.getStreet();
        featureName = info.getFeatureName();
        address = info.getAddress();
        accuracy = info.getAccuracy();
        direction = info.getDirection();
    }

    /**
     * The bridge's location answer, with the address parts.
     */
    public static JSONObject kdLocationToJson(KDLocation location) throws JSONException {
        // Delegates with withAddress true, so all six address keys are written.
        return kdLocationToJson(location, true);
    }

    /**
     * The bridge's location answer; the address parts only when withAddress is true.
     */
    public static JSONObject kdLocationToJson(KDLocation location, boolean withAddress) throws JSONException {
        // location must not be null. Coordinates and accuracy are always written, while direction
        // and poiId are never included in the answer.
        JSONObject json = new JSONObject();
        json.put("latitude", location.latitude);
        json.put("longitude", location.longitude);
        json.put("accuracy", location.accuracy);
        if (withAddress) {
            // In org.json, put with a null value removes the key, so null address parts are simply
            // absent from the answer.
            json.put("province", location.province);
            json.put("city", location.city);
            json.put("district", location.district);
            json.put("street", location.street);
            // featureName goes out under the key "name".
            json.put("name", location.featureName);
            json.put("address", location.address);
        }
        return json;
    }

    /** "latitude,longitude", as the place search takes it. */
    public String getAsLatLongString() {
        // Plain double concatenation with no rounding; for example, 30.5 and 120.25 give
        // "30.5,120.25".
        return latitude + "," + longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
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

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    @Override
    public String toString() {
        // Only coordinates, featureName and address appear; the other fields are left out.
        return "[latitude=" + latitude + ", longitude=" + longitude + ", featureName=" + featureName
                + ", address=" + address + "]";
    }
}
