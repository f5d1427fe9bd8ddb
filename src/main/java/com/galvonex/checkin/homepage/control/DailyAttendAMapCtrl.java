/*
 * Wraps an AMap 2D map for the attendance screen: it draws the customer's position as one reusable
 * marker, draws each company as a marker plus a range circle, and turns the customer marker to
 * follow the phone's compass heading. Sensor events flow from sensorListener through
 * calculateOrientation and reportHeading into rotateCustomerMarker, while map changes flow from
 * updateCompanies, relocate and updateCustomer into the add* helpers. The company markers, circles
 * and settings lists are shared state that clearCompanyMap rebuilds and updateCompanyInside
 * restyles. Expected order: Builder.build() (which starts the sensors), then bindMapView, then the
 * lifecycle callbacks, and onDestroy to release the sensors.
 */
package com.galvonex.checkin.homepage.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import androidx.lifecycle.LifecycleObserver;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.nineoldandroids.view.ViewHelper;
import com.alnedex.im.R;
import com.galvonex.checkin.data.DGpsAttendSetsBean;
import com.galvonex.checkin.homepage.model.DailyAttendModel;
import com.galvonex.checkin.utils.LocationUtils;
import com.galvonex.log.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * 描述: 封装了 AMap 地图，简化设置及操作
 * </p>
 */
public class DailyAttendAMapCtrl implements LifecycleObserver, AMap.InfoWindowAdapter, AMap.OnMapScreenShotListener {

    /**
     * One dp converted to pixels with the application context when the class loads, so that
     * context must exist before this class is first used; used as the stroke of a circle the
     * customer is inside.
     */
    private static final int STROKE_WIDTH_PX = DensityUtils.dip2px(
            MelvenixApplication.getContext(), 1f);
    /**
     * 签到范围-填充颜色
     */
    private final static int COMPANY_FILL_COLOR = MelvenixApplication.getContext()
            .getResources().getColor(R.color.checkin_company_fill);
    /**
     * Stroke color of a company circle the customer is inside; circles outside use
     * COMPANY_SIGNOUT_COLOR for both stroke and fill with zero stroke width.
     */
    private final static int COMPANY_STROKE_COLOR = MelvenixApplication.getContext()
            .getResources().getColor(R.color.checkin_company_stroke);
    /**
     * 签退范围颜色
     */
    private final static int COMPANY_SIGNOUT_COLOR = MelvenixApplication.getContext()
            .getResources().getColor(R.color.checkin_company_signout);

    private Activity activity;
    /**
     * Taken from the MapView on the first bindMapView call; every map operation returns early
     * while it is null.
     */
    private AMap mAMap;
    private MapView mapView;

    private Marker customerMarker;
    /**
     * Markers and circles are kept so clearCompanyMap can remove them from the map before a new
     * company list is drawn.
     */
    private List<Marker> companyMarkers = Collections.synchronizedList(new ArrayList<>());
    private List<CompanyCircle> companyCircles = Collections.synchronizedList(new ArrayList<>());
    /**
     * Copy of the last company list passed to updateCompanies; relocate hands it to
     * LocationUtils.matchCompanyLocation.
     */
    private List<DGpsAttendSetsBean> companySettings = Collections.synchronizedList(new ArrayList<>());

    private LatLng customerLatLng;

    private boolean customerInfoShown;

    private View infoView;

    /**
     * Builder.activity must be set because registerSensors reads the display rotation through it
     * during construction.
     */
    private DailyAttendAMapCtrl(Builder builder) {
        activity = builder.activity;
        customerLatLng = builder.customerLatLng;
        customerInfoShown = builder.showInfoWindow;
        infoView = builder.infoView;

        registerSensors();
    }

    private SensorManager sensorManager;
    private int axisX;
    private int axisY;

    /**
     * Listening starts here and stops only in unregisterSensors from onDestroy; each of the three
     * sensors is registered at UI rate.
     */
    private void registerSensors() {
        sensorManager = (SensorManager) MelvenixApplication.getContext().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);//加速度传感器
        Sensor magnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);//地磁场传感器
        Sensor gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);//陀螺仪传感器
        sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(sensorListener, magnetic, SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(sensorListener, gyroscope, SensorManager.SENSOR_DELAY_UI);

        updateDisplayRotation();
    }

    /**
     * Picks the remap axes so the computed azimuth refers to the top of the screen; e.g.
     * ROTATION_90 maps X to AXIS_Y and Y to AXIS_MINUS_X. It runs once at registration, so later
     * screen rotations keep the axes chosen then.
     */
    private void updateDisplayRotation() {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        if (display == null) {
            return;
        }
        int rotation = display.getRotation();
        if (rotation == Surface.ROTATION_90) {
            axisX = SensorManager.AXIS_Y;
            axisY = SensorManager.AXIS_MINUS_X;
        } else if (rotation == Surface.ROTATION_180) {
            axisX = SensorManager.AXIS_MINUS_X;
            axisY = SensorManager.AXIS_MINUS_Y;
        } else if (rotation == Surface.ROTATION_270) {
            axisX = SensorManager.AXIS_MINUS_Y;
            axisY = SensorManager.AXIS_X;
        } else {
            axisX = SensorManager.AXIS_X;
            axisY = SensorManager.AXIS_Y;
        }
    }

    private float[] accelerometerValues = new float[3];
    private float[] geomagneticValues = new float[3];

    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Only accelerometer events trigger a heading computation; magnetic readings are just
            // stored for the next accelerometer event.
            switch (event.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    System.arraycopy(event.values, 0, accelerometerValues, 0, 3);
                    calculateOrientation();
                    break;
                case Sensor.TYPE_GYROSCOPE:
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD:
                    System.arraycopy(event.values, 0, geomagneticValues, 0, 3);
                    break;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Builds a rotation matrix from the latest accelerometer and magnetic readings, remaps it to
     * the screen axes and takes the azimuth in radians from values[0].
     */
    private void calculateOrientation() {
        float[] values = new float[3];
        float[] R = new float[9];
        float[] outR = new float[9];

        // getRotationMatrix returns false when the readings cannot give a matrix, and the heading
        // is then left unchanged.
        if (!SensorManager.getRotationMatrix(R, null, accelerometerValues, geomagneticValues)) {
            return;
        }
        SensorManager.remapCoordinateSystem(R, axisX, axisY, outR);
        SensorManager.getOrientation(outR, values);

        int heading = (int) Math.toDegrees(values[0]);
        // Azimuth comes back in -180..180 degrees; e.g. -90 becomes 270 so heading stays in
        // 0..359.
        if (heading < 0) {
            heading += 360;
        }
        reportHeading(heading);
    }

    private int lastAngle = -1;
    private long lastRotateTime = 0l;

    /**
     * Rotates only when the sector changes by at least 30 degrees and more than 1000 ms have
     * passed since the last rotation. Sectors are multiples of 45, so any sector change meets the
     * angle test; with lastAngle at -1, a first report of 0 differs by 1 and is skipped, while 45
     * differs by 46 and rotates.
     */
    private void rotateCustomerMarker(int angle) {
        if (customerMarker == null) {
            return;
        }
        long currTime = System.currentTimeMillis();
        if (Math.abs(lastAngle - angle) >= 30 && ((currTime - lastRotateTime) > 1000)) {
            // The angle is negated before it is set on the marker.
            customerMarker.setRotateAngle(-angle);
            lastAngle = angle;
            lastRotateTime = currTime;
            Logger2.d("AMapCtrl", "设置当前的定位角度:" + lastAngle);
        }
    }

    /**
     * Snaps the integer heading to the nearest of eight 45-degree sectors; because heading is an
     * int, no value equals a .5 boundary, so each value 0..359 hits one branch, e.g. 100 falls in
     * 67.5..112.5 and becomes 90, and 340 becomes 0.
     */
    private void reportHeading(int heading) {
        if (heading < 22.5 || heading > 337.5) {
            Logger2.d("AMapCtrl", "手机顶部当前方位：　北");
            rotateCustomerMarker(0);
        } else if (heading > 22.5 && heading < 67.5) {
            Logger2.d("AMapCtrl", "手机顶部当前方位：　东北");
            rotateCustomerMarker(45);
        } else if (heading > 67.5 && heading < 112.5) {
            Logger2.d("AMapCtrl", "手机顶部当前方位：　东");
            rotateCustomerMarker(90);
        } else if (heading > 112.5 && heading < 157.5) {
            Logger2.d("AMapCtrl", "手机顶部当前方位：　东南");
            rotateCustomerMarker(135);
        } else if (heading > 157.5 && heading < 202.5) {
            Logger2.d("AMapCtrl", "手机顶部当前方位：　南");
            rotateCustomerMarker(180);
        } else if (heading > 202.5 && heading < 247.5) {
            Logger2.d("AMapCtrl", "手机顶部当前方位：　西南");
            rotateCustomerMarker(225);
        } else if (heading > 247.5 && heading < 292.5) {
            Logger2.d("AMapCtrl", "手机顶部当前方位：　西");
            rotateCustomerMarker(270);
        } else if (heading > 292.5 && heading < 337.5) {
            Logger2.d("AMapCtrl", "手机顶部当前方位：　西北");
            rotateCustomerMarker(315);
        }
    }

    /**
     * Forwards to the MapView only once bindMapView has been called; before that this and the
     * other lifecycle calls do nothing.
     */
    public void onCreate(Bundle savedInstanceState) {
        Logger2.d("AMapCtrl", "onCreate.");
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
        }
    }

    public void onResume() {
        Logger2.d("AMapCtrl", "onResume.");
        if (mapView != null) {
            mapView.onResume();
        }
    }

    /**
     * Destroys the map view, empties the company lists and stops sensor updates.
     */
    public void onDestroy() {
        Logger2.d("AMapCtrl", "onDestroy.");
        if (mapView != null) {
            mapView.onDestroy();
        }

        clearCompanyData();
        unregisterSensors();
    }

    private void unregisterSensors() {
        try {
            if (sensorManager != null) {
                sensorManager.unregisterListener(sensorListener);
            }
        } catch (Exception e) {
            Logger2.e(e.getMessage());
        }
    }

    /**
     * Only empties the lists; the overlays themselves are not removed here, unlike
     * clearCompanyMap.
     */
    private void clearCompanyData() {
        if (companySettings != null
                && companyCircles != null
                && companyMarkers != null) {
            companySettings.clear();
            companyCircles.clear();
            companyMarkers.clear();
        }
    }

    public void onPause() {
        Logger2.d("AMapCtrl", "onPause.");
        if (mapView != null) {
            mapView.onPause();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        Logger2.d("AMapCtrl", "onSaveInstanceState.");
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    private LatLng snapToCompany(LatLng sourceLatLng, Activity activity) {
        return LocationUtils.matchCompanyLocation(companySettings, sourceLatLng, activity, true);
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap) {
    }

    /**
     * The marker argument is ignored, so every marker gets the layout chosen by
     * createInfoWindowView.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return createInfoWindowView();
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Takes builder.customerLatLng, which must be non-null because it is cloned, passes it with
     * the stored company settings to matchCompanyLocation, and stores the result as the customer
     * position. The callback receives insideCompany, true only when the result is non-null and
     * equal to the cloned input, plus the stored position; the marker is redrawn and the camera
     * jumps there without animation first.
     */
    public void relocate(
            DailyAttendAMapCtrl.Builder builder, DailyAttendModel.LocationReadyCallback locationReadyCallback) {

        Logger2.d("AMapCtrl", "relocation.");

        if (mAMap == null) {
            return;
        }

        if (mapView == null) {
            return;
        }

        LatLng sourceLatLng = builder.customerLatLng.clone();
        customerLatLng = snapToCompany(sourceLatLng, activity);
        boolean insideCompany = (customerLatLng != null) && customerLatLng.equals(sourceLatLng);
        customerInfoShown = builder.showInfoWindow;
        infoView = builder.infoView;

        refreshCustomerMarker();

        moveToCustomerLocation(false);

        if (locationReadyCallback != null) {
            locationReadyCallback.onLocationReady(insideCompany, customerLatLng);
        }
    }

    /**
     * Unlike relocate, takes the builder's position as is, without company matching or moving the
     * camera.
     */
    public void updateCustomer(DailyAttendAMapCtrl.Builder builder) {

        Logger2.d("AMapCtrl", "updateCustomerToAMap.");

        if (mAMap == null) {
            return;
        }

        if (mapView == null) {
            return;
        }

        this.customerLatLng = builder.customerLatLng;

        customerInfoShown = builder.showInfoWindow;
        infoView = builder.infoView;

        refreshCustomerMarker();
    }

    /**
     * Pairs a drawn circle with whether it currently has the inside style, so updateCompanyInside
     * restyles only on a change.
     */
    public class CompanyCircle {
        Circle circle;
        boolean inside;
    }

    /**
     * A null position switches every inside circle to the sign-out style and always invalidates.
     * Otherwise a circle counts as inside only if its center equals the given point exactly in
     * both latitude and longitude, and the map is invalidated only if some circle changed state.
     */
    public void updateCompanyInside(LatLng customerLatLng) {
        Logger2.d("AMapCtrl", "updateCompanyInside.");
        if (mAMap == null) {
            return;
        }
        if (mapView == null) {
            return;
        }

        if (customerLatLng == null) {
            for (CompanyCircle companyCircle : companyCircles) {
                if (companyCircle.inside) {
                    companyCircle.inside = false;
                    companyCircle.circle.setStrokeWidth(0);
                    companyCircle.circle.setStrokeColor(COMPANY_SIGNOUT_COLOR);
                    companyCircle.circle.setFillColor(COMPANY_SIGNOUT_COLOR);
                }
            }
            mAMap.invalidate();
            return;
        }

        boolean updated = false;
        for (CompanyCircle companyCircle : companyCircles) {
            if (companyCircle.circle == null) {
                continue;
            }

            LatLng companyLatLng = companyCircle.circle.getCenter();
            if (companyLatLng == null) {
                continue;
            }

            boolean insideCompany =
                    ((companyLatLng.latitude == customerLatLng.latitude)
                            && (companyLatLng.longitude == customerLatLng.longitude));
            if (insideCompany) {
                if (companyCircle.inside) {
                    continue;
                }

                // Same 1 dp pixel value as STROKE_WIDTH_PX, computed again here.
                companyCircle.circle.setStrokeWidth(DensityUtils.dip2px(
                        MelvenixApplication.getContext(), 1f));
                companyCircle.circle.setStrokeColor(COMPANY_STROKE_COLOR);
                companyCircle.circle.setFillColor(COMPANY_FILL_COLOR);
                companyCircle.inside = true;
                updated = true;
            } else {
                if (!companyCircle.inside) {
                    continue;
                }

                companyCircle.circle.setStrokeWidth(0);
                companyCircle.circle.setStrokeColor(DailyAttendAMapCtrl.COMPANY_SIGNOUT_COLOR);
                companyCircle.circle.setFillColor(DailyAttendAMapCtrl.COMPANY_SIGNOUT_COLOR);
                companyCircle.inside = false;
                updated = true;
            }
        }

        if (updated) {
            mAMap.invalidate();
        }
    }

    /**
     * Removes every old company marker and circle, then draws one marker and one circle per
     * company using getOffset() as the circle radius. A null or empty list leaves the map with no
     * companies.
     */
    public void updateCompanies(List<DGpsAttendSetsBean> companies) {

        Logger2.d("AMapCtrl", "updateCompanyToAMap.");
        if (mAMap == null) {
            return;
        }

        if (mapView == null) {
            return;
        }

        clearCompanyMap();

        if (!ResourceUtils.isCollectionEmpty(companies)) {
            companySettings.clear();
            companySettings.addAll(companies);
            for (DGpsAttendSetsBean company : companies) {
                addCompanyToMap(
                        new LatLng(company.getLat(), company.getLng()), company.getOffset());
            }
        }

        mAMap.invalidate();
    }

    public static final class Builder {
        private Activity activity = null;
        private LatLng customerLatLng = null;
        private boolean showInfoWindow;
        private View infoView;

        public Builder() {
        }

        public Builder setActivity(Activity val) {
            activity = val;
            return this;
        }

        public Builder setCustomerLatLng(LatLng val) {
            customerLatLng = val;
            return this;
        }

        public Builder setInfoView(View val) {
            infoView = val;
            return this;
        }

        /**
         * Returns void, unlike the other setters, so it cannot be chained.
         */
        public void setShowInfoWindow(boolean showInfoWindow) {
            this.showInfoWindow = showInfoWindow;
        }

        public DailyAttendAMapCtrl build() {
            return new DailyAttendAMapCtrl(this);
        }
    }

    /**
     * The AMap is fetched only when none is held yet, so a later call with another MapView keeps
     * the first map. Zoom buttons are hidden and this object becomes the info window adapter.
     */
    public void bindMapView(MapView val) {
        mapView = val;
        if (mapView != null && mAMap == null) {
            mAMap = mapView.getMap();
        }

        if (mAMap != null) {
            mAMap.getUiSettings().setZoomControlsEnabled(false);
            mAMap.setInfoWindowAdapter(this);
        }
    }

    /**
     * Null positions and positions with a zero latitude or longitude are ignored; e.g. (0, 120)
     * keeps the previous value.
     */
    public void setCustomerLocation(LatLng val) {
        if (val != null && val.latitude != 0 && val.longitude != 0) {
            customerLatLng = val;
        }
    }

    public void moveToCustomerLocation(boolean animate) {
        Logger2.d("AMapCtrl", "moveToCustomerLocation.");
        if (customerLatLng == null) {
            return;
        }

        if (mAMap == null) {
            return;
        }

        if (mapView == null) {
            return;
        }

        // Camera target is a copy of the customer position, shown at zoom 16, tilt 0 and bearing
        // 90.
        LatLng target = new LatLng(customerLatLng.latitude + 0, customerLatLng.longitude);

        if (animate) {
            mAMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                            new CameraPosition(target, 16f, 0, 90)),
                    new AMap.CancelableCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onFinish() {
                            // After the animation finishes, the map scrolls down by half of the
                            // info view's vertical translation, e.g. 200 px translation scrolls by
                            // 100 px; a cancelled animation gets no shift.
                            if (infoView != null) {
                                mAMap.moveCamera(
                                        CameraUpdateFactory.scrollBy(0,
                                                ViewHelper.getTranslationY(infoView) / 2));
                            }
                        }
                    });
        } else {
            mAMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition(target, 16f, 0, 90)));
            if (infoView != null) {
                mAMap.moveCamera(
                        CameraUpdateFactory.scrollBy(0,
                                ViewHelper.getTranslationY(infoView) / 2));
            }
        }
    }

    /**
     * Uses the small layout only when the check-in count is above 1 and the first-signin
     * preference is true; e.g. count 3 with the flag set gives the small layout, while count 1
     * gives the full one.
     */
    private View createInfoWindowView() {
        boolean infoOn = AppPrefs.isCheckinAmapFirstSignin();
        int seqno = AppPrefs.getCheckinCount();
        boolean multiMode = seqno > 1 && infoOn;
        if (!multiMode) {
            return activity.getLayoutInflater().inflate(R.layout.layout_amap_custom_info_window, null);
        }
        return activity.getLayoutInflater().inflate(R.layout.layout_amap_custom_info_window_small, null);
    }

    /**
     * With no customer position nothing is drawn, and an existing marker stays where it was.
     */
    private void refreshCustomerMarker() {
        Logger2.d("AMapCtrl", "refreshCustomerToMap.");
        if (customerLatLng == null) {
            return;
        }

        addCustomerMarker(mAMap, customerLatLng);
    }

    /**
     * The circle starts in the inside style when the customer position is set, has non-zero
     * coordinates and lies closer than range to the company; e.g. a distance of 80 with an offset
     * of 100 gives the filled style.
     */
    private void addCompanyToMap(final LatLng companyLatLng, final double range) {

        Logger2.d("AMapCtrl", "addCompanyToMap.");
        addCompanyMarker(mAMap, companyLatLng);

        boolean insideCompany = (customerLatLng != null) && (companyLatLng != null)
                && (customerLatLng.longitude != 0 && customerLatLng.latitude != 0)
                && (AMapUtils.calculateLineDistance(customerLatLng, companyLatLng) < range);

        if (insideCompany) {
            addCompanyCircle(mAMap, companyLatLng, range, STROKE_WIDTH_PX,
                    COMPANY_STROKE_COLOR, COMPANY_FILL_COLOR, true);
        } else {
            addCompanyCircle(mAMap, companyLatLng, range, 0, COMPANY_SIGNOUT_COLOR, COMPANY_SIGNOUT_COLOR, false);
        }
    }

    private void addCompanyMarker(AMap map, LatLng companyLatLng) {

        Logger2.d("AMapCtrl", "addCompanyMarkerToMap.");
        Marker companyMarker = map.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.checkin_marker))
                .anchor(0.5f, 0.5f)
                .position(companyLatLng)
                .draggable(true));
        companyMarkers.add(companyMarker);
    }

    private void clearCompanyMap() {
        companySettings.clear();
        for (Marker companyMarker : companyMarkers) {
            if (companyMarker != null) {
                companyMarker.remove();
            }
        }
        companyMarkers.clear();

        for (CompanyCircle companyCircle : companyCircles) {
            if (companyCircle.circle != null) {
                companyCircle.circle.remove();
            }
        }
        companyCircles.clear();
    }

    /**
     * The marker is created once and reused; icon, position and centered anchor are reapplied on
     * each call, and the info window is shown or hidden from customerInfoShown.
     */
    private void addCustomerMarker(AMap map, LatLng customerLatLng) {

        Logger2.d("AMapCtrl", "addCustomerLocationToMap.");
        if (customerMarker == null) {
            customerMarker = map.addMarker(new MarkerOptions()
                    .position(customerLatLng)
                    .title("")
                    .draggable(true));
        }

        customerMarker.setIcon(BitmapDescriptorFactory.fromResource(
                R.drawable.checkin_marker_inner));
        customerMarker.setPosition(customerLatLng);
        customerMarker.setAnchor(0.5f, 0.5f);
        if (customerInfoShown) {
            customerMarker.showInfoWindow();
        } else {
            customerMarker.hideInfoWindow();
        }
    }

    /**
     * Draws the circle on the given map and records it with its starting inside flag, which later
     * decides whether updateCompanyInside restyles it.
     */
    private void addCompanyCircle(AMap map,
                                  LatLng circleLatLng,
                                  double radius,
                                  float strokeWidth,
                                  int strokeColor,
                                  int circleColor,
                                  boolean inside) {

        Logger2.d("AMapCtrl", "addCompanyCircleToMap.");
        if (mAMap == null) {
            return;
        }

        if (mapView == null) {
            return;
        }

        Circle companyCircle = map.addCircle(new CircleOptions()
                .center(circleLatLng)
                .radius(radius)
                .strokeColor(strokeColor).fillColor(circleColor)
                .strokeWidth(strokeWidth));

        CompanyCircle companyCr = new CompanyCircle();
        companyCr.circle = companyCircle;
        companyCr.inside = inside;

        companyCircles.add(companyCr);
    }

    public interface CompanyStateListener {
        void onInsideChanged(boolean inside);
    }
}
