/*
 * Lets the user pick a check-in point on an AMap 2D map and hands it back to the caller. One of
 * the static starters launches it; the list of existing sign points travels through the
 * ContactManager singleton and is copied and cleared in initIntentData. Each time the camera
 * settles or the map is tapped, a categorized POI search runs around the map centre. The best hit,
 * or else a nearby-place search result, or else the device's own address, is written by
 * applyPosition into checkPointInfo and the name and address labels. Confirming either returns
 * checkPointInfo directly or passes it to MoBileSignSetCheckPointActivity, whose reply is
 * forwarded back.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.SearchCheckPointActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ContactManager;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.RequestCodes;
import com.alnedex.im.R;
import com.galvonex.checkin.domain.CheckPointInfo;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.domain.SignPointInfo;
import com.galvonex.checkin.location2.NearbyPoiSearcher;
import com.galvonex.checkin.utils.LocationResultAdapter;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationManager;
import com.galvonex.location.LocationType;

import java.util.ArrayList;
import java.util.List;

public class MobileSetCheckPointMapActivity extends SwipeBackActivity implements View.OnClickListener, PoiSearch.OnPoiSearchListener {
    /**
     * Results of the latest search: replaced by onPoiSearched, then cleared and refilled by
     * onSearchResult, whose first item feeds applyPosition.
     */
    private ArrayList<PoiItem> poiItems = new ArrayList<>();
    /**
     * Set after a pick on the search screen, so the POI search set off by the following camera
     * move does not overwrite the picked name and address; applyPosition consumes it once.
     */
    private boolean skipNextPositionUpdate = false;
    private String navTitle = "";
    private String btnTitle = "";
    /**
     * Circle radius in metres used by updateCircleOverlay when signBound is not positive.
     */
    private int mOffset = 0;
    /**
     * True only when the caller passed from_operation equal to 1; the confirm button then returns
     * the point at once.
     */
    private boolean fromOperation = false;

    private MarkerOptions markerOptions;
    private CircleOptions circleOptions;
    /**
     * Circle radius from the caller. It defaults to 300 when the extra is absent, so mOffset and
     * checkPointInfo.offset only apply when a non-positive value is passed.
     */
    private int signBound;
    /**
     * Selected position, seeded from a passed check point and then overwritten by the device
     * location, camera moves, map taps and applyPosition. Both zero means no position yet.
     */
    private double latitude;
    private double longitude;
    /**
     * Device position; stays zero until a location resolves, which moveToCurrentLocation uses to
     * choose between animating and locating again.
     */
    private double myLatitude;
    private double myLongitude;
    /**
     * Camera target last reported by onCameraChange; used as the circle centre.
     */
    private double centerLatitude;
    private double centerLongitude;
    /**
     * Last resolved device location; its address is the last-resort result in onSearchResult.
     */
    private KDLocation currentLocation;
    private String fromWhere;
    /**
     * Never null after initIntentData; applyPosition writes the chosen name, address and
     * coordinates into it, and it is what gets returned.
     */
    private CheckPointInfo checkPointInfo;
    private List<SignPointInfo> signPointInfos;
    private AMap mAMap;
    private MapView mapView;
    private PoiSearch poiSearch;
    private PoiSearch.Query poiQuery;
    private TextView nameView;
    private TextView addressView;
    private ImageView locationResetView;
    private NearbyPoiSearcher poiSearcher;

    /**
     * Copies only the optional keys present in bundle, which may be null, and passes the point
     * list through the ContactManager singleton instead of the intent.
     */
    public static void startWithBundle(Activity activity, Bundle bundle, String fromWhere, List<SignPointInfo> pointInfoList, int requestCode) {
        final Intent intent = new Intent();
        intent.setClass(activity, MobileSetCheckPointMapActivity.class);
        intent.putExtra("fromWhere", fromWhere);
        if (bundle != null && bundle.containsKey("navTitle")) {
            intent.putExtra("navTitle", bundle.getString("navTitle"));
        }
        if (bundle != null && bundle.containsKey("btnTitle")) {
            intent.putExtra("btnTitle", bundle.getString("btnTitle"));
        }
        if (bundle != null && bundle.containsKey("offset")) {
            intent.putExtra("offset", bundle.getInt("offset"));
        }
        if(bundle != null && bundle.containsKey("from_operation")) {
            intent.putExtra("from_operation", bundle.getInt("from_operation"));
        }
        // The started activity reads this list in initIntentData and clears the singleton there.
        ContactManager.getInstance().setObject(pointInfoList);
        activity.startActivityForResult(intent, requestCode);
        TrackUtils.reportEvent("signin_add_checkpoint");
    }

    /**
     * Same launch as startWithBundle but with none of the optional title, button, offset or
     * operation extras.
     */
    public static void startWithPoints(final Activity activity, final String fromWhere, final List<SignPointInfo> pointInfoList, final int requestCode) {
        final Intent intent = new Intent();
        intent.setClass(activity, MobileSetCheckPointMapActivity.class);
        intent.putExtra("fromWhere", fromWhere);
        ContactManager.getInstance().setObject(pointInfoList);
        activity.startActivityForResult(intent, requestCode);
        TrackUtils.reportEvent("signin_add_checkpoint");
    }

    /**
     * Opens on an existing point: its nonzero coordinates make requestLocation skip locating and
     * centre the map on it, and signBound sets the circle radius.
     */
    public static void startWithCheckPoint(final Activity activity, final String fromWhere, final int signBound, final CheckPointInfo pointInfo, final int requestCode) {
        final Intent intent = new Intent();
        intent.setClass(activity, MobileSetCheckPointMapActivity.class);
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("tv_sign_bound_content", signBound);
        intent.putExtra("setcheckpointinfokey", pointInfo);
        activity.startActivityForResult(intent, requestCode);
        TrackUtils.reportEvent("signin_add_checkpoint");
    }

    /**
     * The MapView gets onCreate before its map is used. poiSearcher is built before any location
     * request, so the fallback in onPoiSearched has a searcher; intent data is read before
     * initViews and requestLocation, which use checkPointInfo, btnTitle and the seeded
     * coordinates.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_mobile_setcheckpoint_map);
        (this.mapView = (MapView)this.findViewById(R.id.set_checkpoint_mapView)).onCreate(savedInstanceState);
        initPoiSearch();
        initIntentData();
        this.initActionBar(this);
        this.initViews();
        requestLocation();
    }

    /**
     * Uses navTitle from the intent, falling back to the default set-point title when it is empty.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        if (!TextUtils.isEmpty((CharSequence)this.navTitle)) {
            super.mTitleBar.setTopTitle(this.navTitle);
        }
        else {
            super.mTitleBar.setTopTitle(R.string.sign_set_point);
        }
        super.mTitleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
        super.mTitleBar.setSystemStatusBg(this);
        super.mTitleBar.setRightBtnStatus(4);
    }

    private void initIntentData() {
        final Intent intent = this.getIntent();
        if (intent != null) {
            this.fromWhere = intent.getStringExtra("fromWhere");
            this.checkPointInfo = (CheckPointInfo)intent.getSerializableExtra("setcheckpointinfokey");
            // Defaults to 300 when the caller sent no bound.
            this.signBound = intent.getIntExtra("tv_sign_bound_content", 300);
            final Object object = ContactManager.getInstance().getObject();
            // Only a non-empty list is copied, so signPointInfos stays null for an empty or absent
            // list; the singleton is cleared in both cases so a later launch does not pick up
            // these points.
            if (object != null && !((List)object).isEmpty()) {
                List<SignPointInfo> pointInfos = (List<SignPointInfo>)object;
                this.signPointInfos = new ArrayList<SignPointInfo>();
                this.signPointInfos.addAll(pointInfos);
            }
            ContactManager.getInstance().clear();
            // A passed point seeds the selected position; without one an empty CheckPointInfo is
            // created so applyPosition and initViews can use it.
            if (this.checkPointInfo != null) {
                this.latitude = this.checkPointInfo.lat;
                this.longitude = this.checkPointInfo.lng;
            }
            else {
                this.checkPointInfo = new CheckPointInfo();
            }
            this.navTitle = "";
            if (intent.hasExtra("navTitle")) {
                this.navTitle = intent.getStringExtra("navTitle");
            }
            this.btnTitle = "";
            if (intent.hasExtra("btnTitle")) {
                this.btnTitle = intent.getStringExtra("btnTitle");
            }
            this.mOffset = 0;
            if (intent.hasExtra("offset")) {
                this.mOffset = intent.getIntExtra("offset", 0);
            }
            this.fromOperation = false;
            // Only the value 1 turns on direct-return mode; any other value leaves it off.
            if(intent.hasExtra("from_operation")) {
            	this.fromOperation = intent.getIntExtra("from_operation", 0) == 1;
            }
        }
    }

    private void initViews() {
        final LinearLayout confirmLayout = (LinearLayout)this.findViewById(R.id.set_checkpoint_bage_title);
        final TextView textView = (TextView)confirmLayout.findViewById(R.id.set_checkpoint_bage_snippet);
        this.nameView = (TextView)this.findViewById(R.id.tv_setcheckpoint_name);
        this.addressView = (TextView)this.findViewById(R.id.tv_setcheckpoint_address);
        final RelativeLayout relativeLayout = (RelativeLayout)this.findViewById(R.id.layout_search);
        // Shows the passed point's name and address; blank values keep the layout's default text.
        this.updateNameAndAddress(this.checkPointInfo.positionName, this.checkPointInfo.address);
        if (!TextUtils.isEmpty((CharSequence)this.btnTitle)) {
            textView.setText((CharSequence)this.btnTitle);
        }
        confirmLayout.setOnClickListener((View.OnClickListener)this);
        relativeLayout.setOnClickListener((View.OnClickListener)this);
        this.locationResetView = (ImageView)this.findViewById(R.id.im_location_reset);
        this.locationResetView.setOnClickListener((View.OnClickListener)this);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
        	case R.id.set_checkpoint_bage_title:
                // In operation mode the point goes straight back with
                // RequestCodes.requestCodeSlot35 as result code, skipping the add and edit flow.
                if(fromOperation) {
                	final Intent intent = new Intent();
                    intent.putExtra("setcheckpointinfokey", this.checkPointInfo);
                    this.setResult(RequestCodes.requestCodeSlot35, intent);
                    this.finish(0, 0);
                } else {
                    this.confirmCheckPoint();
                }
                break;
            case R.id.layout_search:
                this.openSearch();
                break;
            case R.id.im_location_reset:
            	moveToCurrentLocation();
            	break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // A reply without data changes nothing.
        if (intent == null) {
            return;
        }
        // 82 is the request code openSearch uses for the search screen.
        if (requestCode == 82) {
            final KDLocation kdLocation = (KDLocation)intent.getSerializableExtra("setcheckpointsearchitemkey");
            if (kdLocation == null || this.mAMap == null) {
                return;
            }
            // The picked place is stored first; the flag then turns the applyPosition call from
            // the POI search that this camera move triggers into a no-op. Trace: moveCamera,
            // onCameraChangeFinish, searchNearbyPois, onPoiSearched, applyPosition returns and
            // clears the flag.
            this.applyPosition(kdLocation.getAddress(), kdLocation.getFeatureName(), kdLocation.getLatitude(), kdLocation.getLongitude());
            this.skipNextPositionUpdate = true;
            this.mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(this.latitude, this.longitude), 17.0f));
        }
        else if (requestCode == 39) {
            final CheckPointInfo pointInfo = (CheckPointInfo)intent.getSerializableExtra("setcheckpointinfokey");
            // Result code 40 means forward: the detail screen's own code, read from
            // RESULT_CODE_KEY and 0 when absent, becomes this screen's result along with the
            // returned point. Any other code just keeps a returned point so the next confirm
            // carries its changes.
            if (resultCode == 40) {
            	final int intExtra = intent.getIntExtra(MoBileSignSetCheckPointActivity.RESULT_CODE_KEY, 0);
                final Intent intent2 = new Intent();
                intent2.putExtra("setcheckpointinfokey", pointInfo);
                this.setResult(intExtra, intent2);
                this.finish(0, 0);
            }
            else if (pointInfo != null) {
                this.checkPointInfo = pointInfo;
            }
        }
    }

    /**
     * With a known device position, animates back to it at zoom 17, and the camera move then runs
     * a new POI search there. Otherwise it falls to requestLocation, which asks for a location
     * only when latitude or longitude is zero and else just makes sure the map is set up.
     */
    private void moveToCurrentLocation() {
    	if(this.myLatitude != 0 && this.myLongitude != 0) {
	    	if(this.mAMap != null) {
	        	final CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(this.myLatitude, this.myLongitude), 17);
	        	this.mAMap.animateCamera(update);
	    	}
    	} else {
    		requestLocation();
    	}
    }
    
    /**
     * Builds the nearby-place searcher used by searchByLocation, with its radius from
     * AppAdminChecker.getSignOutSearchRadius().
     */
    private void initPoiSearch() {
        poiSearcher = new NearbyPoiSearcher(this, new NearbyPoiSearcher.PoiSearchCallback() {

            @Override
            public void onSearchResult(int errorCode, List<KDLocation> items, int currentPage) {
                // Results arriving after the activity has finished are dropped.
                if (ActivityUtils.isActivityFinished(MobileSetCheckPointMapActivity.this)) {
                    return;
                }
                if(poiItems != null && !poiItems.isEmpty()) {
                    poiItems.clear();
                }
                // Only the first nearby place is kept, turned into a PoiItem with an empty id, its
                // feature name as title and its address as snippet.
                if (items != null && !items.isEmpty()) {
                    KDLocation firstLocation = items.get(0);
                    PoiItem poiItem = new PoiItem("",new LatLonPoint(firstLocation.getLatitude(),firstLocation.getLongitude()),firstLocation.getFeatureName(),firstLocation.getAddress());
                    if(poiItems != null) {
                        poiItems.add(poiItem);
                    }
                }
                // Fall back to the located address when no nearby building was found
                if(poiItems == null || poiItems.isEmpty()) {
                    if(poiItems == null) {
                        poiItems = new ArrayList<PoiItem>(1);
                    }
                    // The device address is used only while the selected position equals the
                    // device position exactly, that is, before the map has been moved.
                    if(currentLocation != null && !StringUtils2.isNullOrEmpty(currentLocation.getAddress())
                            && latitude == myLatitude && longitude == myLongitude) {
                        PoiItem poiItem = new PoiItem("",new LatLonPoint(latitude,longitude),currentLocation.getAddress(),currentLocation.getAddress());
                        poiItems.add(poiItem);
                    }
                }
                if (poiItems.isEmpty()) {
                    return;
                }
                // The snippet goes in as the address and the title as the position name.
                applyPosition(poiItems.get(0).getSnippet(), poiItems.get(0).getTitle(), poiItems.get(0).getLatLonPoint().getLatitude(), poiItems.get(0).getLatLonPoint().getLongitude());
            }

            @Override
            public void onSearchError(int errorCode, String errorMsg, int currentPage) {
                if (ActivityUtils.isActivityFinished(MobileSetCheckPointMapActivity.this)) {
                    return;
                }

                SafeToast.showToast(
                        MobileSetCheckPointMapActivity.this.getApplicationContext(),
                        MobileSetCheckPointMapActivity.this.getString(R.string.get_near_build_fail), 1);
            }
        }, AppAdminChecker.getSignOutSearchRadius());
        poiSearcher.setOptions(true, false, true);
    }



    /**
     * A seeded position skips locating and sets up the map at once. Otherwise a loading dialog
     * shows; a resolved location becomes both the device position and the selected position before
     * initMap centres on it. On error only a toast shows, and the map stays unset until a later
     * request succeeds.
     */
    private void requestLocation() {
        if(this.latitude != 0 && this.longitude != 0) {
            this.initMap();
            return;
        }
        LoadingDialogHelper.getInstance().showLoadingOnDismiss(this, getString(R.string.ext_139), true, false, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideLoadingDialog();
            }
        });
        LocationManager.getInstance(this).requestLocation(new LocationResultAdapter() {
            @Override
            protected void onLocationResolved(LocationType type, KDLocation location) {
                LoadingDialogHelper.getInstance().dismissLoading();
                myLatitude = location.getLatitude();
                myLongitude = location.getLongitude();
                currentLocation = location;
                // These must be set before initMap, since setUpMap centres the camera on them.
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                hideLoadingDialog();
                initMap();
                searchNearbyPois();
                // The reset button is shown only after a device position is known.
                locationResetView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(LocationType type, int locationErrorCode, LocationErrorType errorType, String errorMessage) {
                LoadingDialogHelper.getInstance().dismissLoading();
                hideLoadingDialog();
                SafeToast.showShortToast(
                        MelvenixApplication.getContext(),
                        getString(R.string.checkin_set_pint_map_toast_location_failure));
            }
        });
    }

    /**
     * Blank values keep the current text, so a result without a name leaves the previous name on
     * screen.
     */
    private void updateNameAndAddress(String name, String address) {
        if (!StringUtils2.isNullOrBlank(name)) {
            this.nameView.setText((CharSequence) name);
        }
        if (!StringUtils2.isNullOrBlank(address)) {
            this.addressView.setText((CharSequence) address);
        }
    }

    /**
     * The MapView needs each lifecycle call forwarded to it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mapView.onPause();
    }

    /**
     * Also stops the nearby searcher and location updates so their callbacks stop once the screen
     * is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        poiSearcher.stop();
        LocationManager.getInstance(this).stopLocation();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        this.mapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        this.mapView.onSaveInstanceState(outState);
    }

    /**
     * Sets up the map once; later calls do nothing while mAMap is set. If getMap runs out of
     * memory the view is hidden and mAMap stays null, and the null checks in other methods then
     * skip map work.
     */
    private void initMap() {
        if (this.mAMap == null) {
            try {
                this.mAMap = this.mapView.getMap();
            }
            catch (OutOfMemoryError outOfMemoryError) {
                outOfMemoryError.printStackTrace();
                this.mapView.setVisibility(View.GONE);
            }
            if (this.mAMap != null) {
                setUpMap();
            }
        }
    }

    /**
     * Every camera change copies its target into both the selected position and the circle centre;
     * when movement ends, a POI search runs for the new centre and the circle is redrawn.
     */
    private void setUpMap() {
        final LatLng latLng = new LatLng(latitude, this.longitude);
        this.markerOptions = this.createMarkerOptions();
        this.markerOptions.position(latLng);
        this.mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(final CameraPosition cameraPosition) {
                if (cameraPosition != null && cameraPosition.target != null) {
                    latitude = cameraPosition.target.latitude;
                    longitude = cameraPosition.target.longitude;
                    centerLatitude = cameraPosition.target.latitude;
                    centerLongitude = cameraPosition.target.longitude;
                }
                else {
                    centerLatitude = latitude;
                    centerLongitude = longitude;
                }
            }

            @Override
            public void onCameraChangeFinish(final CameraPosition cameraPosition) {
                searchNearbyPois();
                updateCircleOverlay();
            }
        });
        this.mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17.0f));
        // A tap makes the tapped point the selected position, recentres the camera on it and
        // searches around it.
        this.mAMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                latitude = latLng.latitude;
                longitude = latLng.longitude;
                mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                searchNearbyPois();
            }
        });
        this.mAMap.getUiSettings().setLogoPosition(2);
        this.mAMap.getUiSettings().setZoomControlsEnabled(false);
    }

    /**
     * Anchors the icon at its centre so it sits on the coordinate.
     */
    private MarkerOptions createMarkerOptions() {
        final MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_3));
        return markerOptions;
    }

    /**
     * Sends the selected position so the search screen can search around it; the pick comes back
     * through onActivityResult with code 82.
     */
    private void openSearch() {
        final Bundle bundle = new Bundle();
        bundle.putDouble("checkin_location_lon", this.longitude);
        bundle.putDouble("checkin_location_lat", this.latitude);
        ActivityIntentTools.startActivityForResult(this, SearchCheckPointActivity.class, bundle, 82);
    }

    private void confirmCheckPoint() {
        // Editing returns the point with RESULT_OK. Adding goes on to the detail screen only
        // once an address is set. Any other fromWhere does nothing.
        if ("fromEdit".equals(this.fromWhere)) {
            final Intent intent = new Intent();
            intent.putExtra("setcheckpointinfokey", this.checkPointInfo);
            this.setResult(RESULT_OK, intent);
            this.finish();
        }
        else if ("fromAdd".equals(this.fromWhere) && this.checkPointInfo != null && !TextUtils.isEmpty((CharSequence)this.checkPointInfo.address)) {
            // Request code 39 routes the detail screen's reply to onActivityResult, which forwards
            // it or keeps the returned point; signPointInfos may be null here.
            MoBileSignSetCheckPointActivity.startForResult(this, "fromAdd", this.checkPointInfo, this.signPointInfos, 39);
        }
    }

    /**
     * Each call builds a new query and PoiSearch whose results reach onPoiSearched. The type
     * argument is a pipe-separated list of POI categories, with empty keyword and city.
     */
    protected void searchNearbyPois() {
        this.poiQuery = new PoiSearch.Query("", "公司企业"
        				+ "|政府机构及社会团体"
        				+ "|商务住宅"
        				+ "|科教文化服务"
        				+ "|金融保险服务"
        				+ "|医疗保健服务"
        				+ "|生活服务"
        				+ "|体育休闲服务"
        				+ "|购物服务"
        				+ "|住宿服务"
        				+ "|风景名胜"
        				+ "|餐饮服务"
        				+ "|交通设施服务"
        				+ "|道路附属设施"
        				+ "|地名地址信息"
        				+ "|汽车服务"
        				+ "|汽车销售"
        				+ "|汽车维修"
        				+ "|摩托车服务"
        				+ "|公共设施", "");

        // Only the first page of five results is fetched.
        this.poiQuery.setPageSize(5);
        this.poiQuery.setPageNum(0);
        this.poiQuery.setLimitDiscount(false);
        this.poiQuery.setLimitGroupbuy(false);
        this.poiSearch = new PoiSearch(this, this.poiQuery);
        this.poiSearch.setOnPoiSearchListener((PoiSearch.OnPoiSearchListener)this);
        // Without a known position the search has no bound; otherwise it is limited to 500 metres
        // around the selected position.
        if (this.latitude != 0.0 && this.longitude != 0.0) {
            this.poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(this.latitude, this.longitude), 500, true));
        }
        this.poiSearch.searchPOIAsyn();
    }

    /**
     * Consumes the skip flag once; otherwise the coordinates, name and address go into the
     * selected position and checkPointInfo, and the labels are refreshed.
     */
    private void applyPosition(String address, String positionName, double lat, double lng) {
        if (this.skipNextPositionUpdate) {
            this.skipNextPositionUpdate = false;
            return;
        }
        this.latitude = lat;
        this.longitude = lng;
        this.checkPointInfo.positionName = positionName;
        this.checkPointInfo.address = address;
        this.checkPointInfo.lat = lat;
        this.checkPointInfo.lng = lng;
        updateNameAndAddress(positionName, address);
    }

    /**
     * Returns the first item with both a non-empty snippet and title, else the first item; for
     * items with no title, full, full it returns the second. The list must not be empty, which
     * onPoiSearched checks.
     */
    public PoiItem pickPoiItem(final List<PoiItem> list) {
        for (PoiItem item : list) {
            if (!TextUtils.isEmpty((CharSequence) item.getSnippet()) && !TextUtils.isEmpty((CharSequence) item.getTitle())) {
                return item;
            }
        }
        return list.get(0);
    }

    @Override
    public void onPoiSearched(final PoiResult poiResult, final int resultCode) {
        // Only result code 0 counts as success; any other code, or a success with no POIs, falls
        // back to searchByLocation.
        if (resultCode == 0) {
            this.poiItems = null;
            // The field now holds this result list, which onSearchResult clears and reuses if the
            // fallback runs.
            this.poiItems = poiResult.getPois();
            if (this.poiItems != null && !this.poiItems.isEmpty()) {
                final PoiItem item = this.pickPoiItem(this.poiItems);
                applyPosition(item.getSnippet(), item.getTitle(), item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
            } else {
                searchByLocation();
            }
        } else {
            searchByLocation();
        }
    }

    /**
     * Searches around the selected position; results arrive in the onSearchResult callback built
     * in initPoiSearch.
     */
    private void searchByLocation() {
        poiSearcher.search(new KDLocation(latitude, longitude), "", 1, 1, true);
    }

    /**
     * Required by the listener interface; detail results are ignored.
     */
    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {

    }

    /**
     * Radius is signBound when positive, else a non-zero mOffset, else the point's non-zero
     * offset, else 300 metres. For example signBound 0 and mOffset 200 give 200; signBound 0,
     * mOffset 0 and offset 150 give 150.
     */
    private void updateCircleOverlay() {
        double radius;
        if ((radius = (double)this.signBound) <= 0.0) {
            radius = this.mOffset;
            if (radius == 0.0) {
                if (this.checkPointInfo != null && this.checkPointInfo.offset != 0) {
                    radius = this.checkPointInfo.offset;
                }
                else {
                    radius = 300.0;
                }
            }
        }
        if (this.mAMap == null) {
            return;
        }
        final LatLng latLng = new LatLng(this.centerLatitude, this.centerLongitude);
        // One CircleOptions is reused, with centre and radius reset on every call.
        if (this.circleOptions == null) {
            this.circleOptions = new CircleOptions();
        }
        this.circleOptions.center(latLng);
        this.circleOptions.radius(radius);
        this.circleOptions.strokeWidth(2);
        this.circleOptions.fillColor(this.getResources().getColor(R.color.btn_normal_half));
        this.circleOptions.strokeColor(this.getResources().getColor(R.color.btn_normal_half));
        // Clearing removes every overlay, so only the latest circle stays on the map.
        this.mAMap.clear();
        this.mAMap.addCircle(this.circleOptions);
    }

    private void hideLoadingDialog() {
    }
}
