package com.galvonex.checkin.utils;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.galvonex.checkin.data.DGpsAttendSetsBean;
import com.galvonex.checkin.domain.KDLocation;

import java.util.List;
import java.util.Locale;

/**
 * Location helpers of check-in: places as KDLocation, the name of a place at a point, and a point
 * moved onto the company set it lies in.
 */
public class LocationUtils {

    public interface LocationCallback {
        /**
         * @param bean the place at latLng, or null when none was found in time
         */
        void onLocated(KDLocation bean, LatLng latLng);
    }

    public static KDLocation fromPoiItem(PoiItem item) {
        KDLocation location = new KDLocation(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
        location.setFeatureName(item.getTitle());
        location.setAddress(item.getSnippet());
        location.setProvince(item.getProvinceName());
        location.setCity(item.getCityName());
        location.setDistrict(item.getAdName());
        location.setPoiId(item.getPoiId());
        return location;
    }

    public static KDLocation toLocation(PoiItem item) {
        return fromPoiItem(item);
    }

    /**
     * Looks up the place at latLng on a worker thread and answers on the main thread, once: with
     * the place, or with null when the lookup fails or takes longer than timeoutMillis. Nothing
     * is answered to an activity that is finishing.
     */
    public static void locateFeature(final Activity activity, long timeoutMillis, final LatLng latLng,
                                     final LocationCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final boolean[] answered = new boolean[1];
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                answer(activity, answered, callback, null, latLng);
            }
        };
        handler.postDelayed(timeout, timeoutMillis);
        new Thread(new Runnable() {
            @Override
            public void run() {
                KDLocation found = null;
                try {
                    if (Geocoder.isPresent()) {
                        List<Address> list = new Geocoder(activity, Locale.getDefault())
                                .getFromLocation(latLng.latitude, latLng.longitude, 1);
                        if (list != null && !list.isEmpty()) {
                            found = toKDLocation(list.get(0), latLng);
                        }
                    }
                } catch (Exception ignored) {
                    // answered as not found
                }
                final KDLocation result = found;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.removeCallbacks(timeout);
                        answer(activity, answered, callback, result, latLng);
                    }
                });
            }
        }, "locate-feature").start();
    }

    private static void answer(Activity activity, boolean[] answered, LocationCallback callback, KDLocation bean, LatLng latLng) {
        if (answered[0] || callback == null || activity.isFinishing()) {
            return;
        }
        answered[0] = true;
        callback.onLocated(bean, latLng);
    }

    private static KDLocation toKDLocation(Address a, LatLng latLng) {
        KDLocation location = new KDLocation(latLng.latitude, latLng.longitude);
        location.setProvince(a.getAdminArea());
        location.setCity(a.getLocality());
        location.setDistrict(a.getSubLocality());
        location.setStreet(a.getThoroughfare());
        location.setFeatureName(a.getFeatureName());
        location.setAddress(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null);
        return location;
    }

    /**
     * The centre of the first company set whose radius holds source, else source itself. The
     * activity and the flag that the callers pass take no part in the match.
     */
    public static LatLng matchCompanyLocation(List<DGpsAttendSetsBean> companies, LatLng source, Activity activity,
                                              boolean flag) {
        if (source == null || companies == null) {
            return source;
        }
        for (DGpsAttendSetsBean company : companies) {
            LatLng centre = new LatLng(company.getLat(), company.getLng());
            if (AMapUtils.calculateLineDistance(source, centre) < company.getOffset()) {
                return centre;
            }
        }
        return source;
    }
}
