package com.galvonex.checkin.homepage.control;

import android.app.Activity;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.galvonex.checkin.domain.KDLocation;

/**
 * Drives a map of the check-in screens: keeps a centre point, moves the camera to it and takes
 * screenshots of the map.
 */
public class MapController {
    private static final float ZOOM = 17f;

    private final Activity activity;
    private AMap map;
    private LatLng center;

    private MapController(MapBuilder builder) {
        this.activity = builder.activity;
    }

    /**
     * Binds the map of mapView (after its onCreate) and centres it on location when there is one.
     */
    public void initMap(MapView mapView, KDLocation location) {
        map = mapView.getMap();
        map.getUiSettings().setZoomControlsEnabled(false);
        if (location != null) {
            setCenter(new LatLng(location.getLatitude(), location.getLongitude()));
            moveToCenter();
        }
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public LatLng getCenter() {
        return center;
    }

    /**
     * Moves the camera to the centre at street zoom; nothing happens without a map or a centre.
     */
    public void moveToCenter() {
        if (map != null && center != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, ZOOM));
        }
    }

    public void setOnCameraChangeListener(AMap.OnCameraChangeListener listener) {
        if (map != null) {
            map.setOnCameraChangeListener(listener);
        }
    }

    public void getMapScreenShot(AMap.OnMapScreenShotListener listener) {
        if (map != null && !activity.isFinishing()) {
            map.getMapScreenShot(listener);
        }
    }

    public static class MapBuilder {
        private Activity activity;

        public MapBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public MapController build() {
            return new MapController(this);
        }
    }
}
