/*
 * Stand-in for the AMap search SDK (com.amap.api.services), which no registry serves. Reverse
 * geocoding hands on to android.location.Geocoder; the answer comes on the main thread with code
 * 1000, or an error code when no geocoder is present, nothing is found or the lookup fails.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * Unlike the SDK's asynchronous call, getFromLocationAsyn here runs the Geocoder lookup on the
 * caller's thread, which blocks it, and posts only the callback. The query's radius and coordinate
 * type are not read, and onGeocodeSearched is never called.
 */
public class GeocodeSearch {
    public static final String GPS = "gps";
    public static final String AMAP = "autonavi";

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        RegeocodeResult result = null;
        int code = 1000;
        if (!Geocoder.isPresent()) {
            code = 1900;
        } else {
            try {
                List<Address> list = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(query.getPoint().getLatitude(), query.getPoint().getLongitude(), 1);
                if (list == null || list.isEmpty()) {
                    code = 1902;
                } else {
                    Address a = list.get(0);
                    result = new RegeocodeResult(query, new RegeocodeAddress(
                            a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null,
                            a.getAdminArea(), a.getLocality(), a.getPostalCode()));
                }
            } catch (Exception e) {
                code = 1901;
            }
        }
        final RegeocodeResult answer = result;
        final int resultCode = code;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(answer, resultCode);
                }
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
