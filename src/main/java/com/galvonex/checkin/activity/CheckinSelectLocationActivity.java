/*
 * Lets the user choose a check-in location from a paged list of nearby points of interest around a
 * starting location taken from the launching intent, with the chosen point drawn on a map.
 * onCreate reads the intent, builds the views, adapter and map, then requests page 1 through
 * NearbyPoiSearcher; its callback replaces poiList, feeds the adapter and sets the list footer's
 * state. Scrolling near the end asks for the next page, the relocate button gets a fresh position
 * from LocationManager and restarts paging from page 1, and the search box hands off to
 * SearchLocationActivityV2. Every exit sets a result Intent and finishes. The shared state is
 * currentLocation, poiList, poiCount, pageIndex and the selected index.
 */
package com.galvonex.checkin.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view2.LoadingFooter;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.V9LoadingDialog;
import com.alnedex.im.R;
import com.galvonex.checkin.adapter.DASelectLocAdrAdapter;
import com.galvonex.checkin.data.DCompanyLocation;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.homepage.control.DailyAttendAMapCtrl;
import com.galvonex.checkin.utils.LocationResultAdapter;
import com.galvonex.checkin.utils.PhotoPathUtils;
import com.galvonex.common.util.ConnectivityUtils;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationManager;
import com.galvonex.location.LocationType;
import com.galvonex.ui.activity.SearchLocationActivityV2;

import java.util.ArrayList;
import java.util.List;

/**
 * Each confirm, tip tap, capture or search result ends this screen through setResult and finish,
 * so the caller reads the outcome only from the returned extras.
 */
public class CheckinSelectLocationActivity extends SwipeBackActivity {

    /**
     * Centre for POI searches and the map marker; replaced after every successful relocation and
     * used as the fallback when no list row can be confirmed.
     */
    private KDLocation currentLocation;
    private DASelectLocAdrAdapter addressAdapter;

    private ListView addressList;
    private TextView searchEdit;
    private ImageView relocateButton;
    /**
     * Selected row in poiList, kept in step with the adapter's highlight and read by the confirm
     * button.
     */
    private int index = 0;

    private LoadingFooter loadingFooter;
    private LinearLayout loadingLayout;
    private LinearLayout mapLoadingLayout;
    private V9LoadingDialog loadingDialog;
    /**
     * One-based page number sent to the searcher; loadNextPage advances it and applyLocation
     * resets it to 1.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * With pageSize 10, the next page is requested once the last visible row is within pageSize -
     * prefetchThreshold = 7 rows of the list's end.
     */
    private int prefetchThreshold = 3;
    /**
     * Total POI count reported by the last search; the scroll listener stops paging once the
     * adapter holds this many rows.
     */
    private int poiCount = 0;
    private List<KDLocation> poiList = new ArrayList<>();
    private DailyAttendAMapCtrl mapController;
    private String fromWhere;

    private RelativeLayout selectionCheckLayout;
    private TextView selectionCheckView;

    private RelativeLayout tipsLayout = null;
    private TextView wifiTipView = null;
    private TextView innerTipView = null;
    private TextView innerTipClickView = null;

    private int relocateClickCount = 0;

    private String signTip;

    private List<DCompanyLocation> companyLocations = null;
    private com.galvonex.checkin.location2.NearbyPoiSearcher poiSearcher;

    /**
     * Runs on the main looper so checkInsideCompanyArea can post the in-area tip and the views are
     * changed on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 swaps the Wi-Fi tip for the in-area tip and its tappable action.
            if (msg.what == 1) {
                TrackUtils.reportSigninOutsidePopSignin();

                tipsLayout.setVisibility(View.VISIBLE);
                wifiTipView.setVisibility(View.GONE);
                innerTipView.setVisibility(View.VISIBLE);
                innerTipClickView.setVisibility(View.VISIBLE);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkin_select_location);
        initActionBar(this);

        // Order matters: the intent must be read before initFooterAndHint checks fromWhere and
        // signTip, and the views must be bound before listeners are attached.
        initFromIntent();
        bindViews();
        initFooterAndHint();
        setListeners();

        // The adapter has to exist before resetPoiList runs below, because that method hands the
        // emptied list to it.
        addressAdapter = new DASelectLocAdrAdapter(this);
        addressAdapter.setSelectedIndex(index);
        addressList.setAdapter(addressAdapter);

        initMapView(savedInstanceState);
        // Without a usable starting location the list and map stay empty until the user relocates.
        if (isValidLocation(currentLocation)) {
            resetPoiList(currentLocation);
            updateMapLocation(currentLocation);
        }
    }

    /**
     * A coordinate of exactly 0 counts as missing, so a location at latitude 0 and longitude 120
     * is rejected like a null one.
     */
    private boolean isValidLocation(KDLocation location) {
        return location != null && location.getLatitude() != 0 && location.getLongitude() != 0;
    }

    public void bindViews() {
        relocateButton = (ImageView) findViewById(R.id.iv_checkin_relocation);
        addressList = (ListView) findViewById(R.id.list_address);
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        mapLoadingLayout = (LinearLayout) findViewById(R.id.loading_detail_map);
        selectionCheckView = (TextView) findViewById(R.id.tv_selection_check);
        selectionCheckLayout = (RelativeLayout) findViewById(R.id.layout_selection_check);
        searchEdit = (TextView) findViewById(R.id.txtSearchedit);

        wifiTipView = (TextView) findViewById(R.id.tv_tips_wifi);
        innerTipView = (TextView) findViewById(R.id.tv_tips_sign_inner);
        innerTipClickView = (TextView) findViewById(R.id.tv_tips_sign_inner_click);

        tipsLayout = (RelativeLayout) findViewById(R.id.rl_checkin_tips);
    }

    public void initFooterAndHint() {
        loadingLayout.setVisibility(View.VISIBLE);
        searchEdit.setHint(R.string.ext_158);
        loadingFooter = new LoadingFooter(this);
        loadingFooter.setTextColor(getResources().getColor(R.color.fc2));
        // The footer is added before onCreate calls setAdapter, and passing false keeps it from
        // being clickable as a list item.
        addressList.addFooterView(loadingFooter.getView(), null, false);

        // Only callers that pass "fromsign" get the photo option; every other caller has it
        // hidden.
        if (!"fromsign".equals(fromWhere)) {
            selectionCheckLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(signTip)) {
            SafeToast.showShortToast(this, signTip);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        mTitleBar.setTopTextColor(R.color.black);
        mTitleBar.setRightBtnTextColor(R.color.black);

        mTitleBar.setTitleDivideLineVisibility(View.GONE);
        mTitleBar.setActionBarBackgroundDrawableId(R.color.checkin_title_gray);
        mTitleBar.setLeftBtnText(getString(R.string.cancel));
        mTitleBar.setRightBtnText(getString(R.string.confirm));

        mTitleBar.setTopTitle(R.string.ext_156);

        // Cancel returns RESULT_CANCELED with a "sign_cancel" flag of 1 so the caller can tell a
        // deliberate cancel from other exits.
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("sign_cancel", 1);
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.reportSigninOutsideConfirm();

                // The selected row wins when it is still inside the current poiList; otherwise the
                // screen falls back to currentLocation, and if both are null the tap does nothing.
                KDLocation location = null;
                if (!ResourceUtils.isCollectionEmpty(poiList) && poiList.size() > index) {
                    location = poiList.get(index);
                }

                if (location == null) {
                    location = currentLocation;
                }

                if (location != null) {
                    finishWithLocation(false,location);
                }
            }
        });
    }

    public void setListeners() {
        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is checked against poiList so a tap cannot move the selection past
                // the loaded rows, for example onto the footer, which is not selectable anyway.
                if (position < poiList.size()) {
                    index = position;
                    addressAdapter.setSelectedIndex(index);
                    addressAdapter.notifyDataSetChanged();
                }
            }
        });

        innerTipClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the raw current coordinates with a "sign_in" flag instead of a chosen
                // POI; nothing happens when the location is invalid.
                if (isValidLocation(currentLocation)) {
                    Intent out = new Intent();
                    out.putExtra("sign_in_lon", currentLocation.getLongitude());
                    out.putExtra("sign_in_lat", currentLocation.getLatitude());
                    out.putExtra("sign_in", 1);
                    setResult(RESULT_OK, out);
                    finish();
                }
            }
        });

        relocateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter is never reset, so from the third tap onward every relocation made
                // while off Wi-Fi shows the Wi-Fi tip.
                relocateClickCount++;
                if (relocateClickCount >= 3 && !ConnectivityUtils.isWifiConnected()) {
                    tipsLayout.setVisibility(View.VISIBLE);
                    wifiTipView.setVisibility(View.VISIBLE);
                    innerTipView.setVisibility(View.GONE);
                    innerTipClickView.setVisibility(View.GONE);
                }

                // Any location request still running is stopped first so only the new request's
                // result drives the screen.
                LocationManager.getInstance(CheckinSelectLocationActivity.this).stopLocation();
                startLocating();

                TrackUtils.reportEvent("signcorrectposition");
            }

        });

        selectionCheckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.reportSigninOutsidePhoto();
                finishWithCapture();
                TrackUtils.reportEvent("signselectpic");
            }
        });

        addressList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no network the footer stays as it is and no page is requested.
                if (!AppConfig2.isNetworkAvailable()) {
                    return;
                }

                // Skipping the Loading and TheEnd states means a page already in flight, or a
                // finished list, never triggers another request.
                if (loadingFooter.getState() != LoadingFooter.State.Loading && loadingFooter.getState() != LoadingFooter.State.TheEnd) {
                    // Example: 10 rows plus the footer give totalItemCount 11, so with rows 0 to 3
                    // visible 0 + 4 >= 11 - 7 and the next page loads. A count equal to the header
                    // plus footer views means the list holds no rows and is ignored.
                    if ((firstVisibleItem + visibleItemCount) >= (totalItemCount - (pageSize - prefetchThreshold))
                            && totalItemCount != 0 && totalItemCount != (addressList.getHeaderViewsCount() + addressList.getFooterViewsCount())) {

                        // With poiCount 25, an adapter holding 20 rows still pages; at 25 it
                        // stops.
                        if (addressAdapter.getCount() < poiCount) {
                            loadNextPage();
                        }
                    }
                }
            }
        });

        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search needs a valid centre; otherwise the tap is ignored. Request code 1 is
                // matched in onActivityResult.
                if (isValidLocation(currentLocation)) {
                    TrackUtils.reportSigninOutsideSearch();

                    Intent intent = SearchLocationActivityV2.createIntent(CheckinSelectLocationActivity.this, currentLocation,
                            false);
                    startActivityForResult(intent, 1);

                    TrackUtils.reportEvent("selectionsearch");
                }
            }
        });

    }

    /**
     * The page number goes up even when the location is invalid, and in that case no request is
     * sent, so the footer stays in Loading.
     */
    private void loadNextPage() {
        loadingFooter.setState(LoadingFooter.State.Loading);
        pageIndex++;
        if (isValidLocation(currentLocation)) {
            requestPois(currentLocation, false);
        }
    }

    /**
     * Same as updateMapLocation except for the null guard, because relocation callbacks can arrive
     * while the map controller is not yet set.
     */
    private void drawMapLocation(KDLocation location) {
        if (mapController == null) {
            return;
        }

        LatLng arr = new LatLng(location.getLatitude(), location.getLongitude());

        DailyAttendAMapCtrl.Builder infoEntity = new DailyAttendAMapCtrl.Builder();
        infoEntity.setCustomerLatLng(arr);

        mapController.updateCustomer(infoEntity);

        mapController.moveToCustomerLocation(false);
    }

    private void initMapView(Bundle savedInstance) {
        MapView mapView = (MapView) findViewById(R.id.iv_mapview);
        // The map SDK's MapView needs the saved state passed to its own onCreate before it is
        // drawn.
        mapView.onCreate(savedInstance);

        mapController = new DailyAttendAMapCtrl.Builder()
                .setActivity(this).build();
        mapController.bindMapView(mapView);
        mapController.moveToCustomerLocation(false);
    }

    /**
     * Only called from onCreate after initMapView, so mapController is already set.
     */
    private void updateMapLocation(KDLocation location) {
        LatLng arr = new LatLng(location.getLatitude(), location.getLongitude());

        DailyAttendAMapCtrl.Builder infoEntity = new DailyAttendAMapCtrl.Builder();
        infoEntity.setCustomerLatLng(arr);

        mapController.updateCustomer(infoEntity);

        mapController.moveToCustomerLocation(false);
    }

    private void initFromIntent() {
        Intent intent = getIntent();
        currentLocation = (KDLocation) intent.getSerializableExtra("sign_location");

        // Company areas are only read by checkInsideCompanyArea, which runs after a manual
        // relocation in sign-in mode.
        companyLocations = ResourceUtils.cast(intent.getSerializableExtra("company_location"));
        fromWhere = intent.getStringExtra("fromwhere");
        signTip = intent.getStringExtra("sign_tip");

        // Both callbacks return early once the activity is finishing, so late results never touch
        // views that are gone.
        poiSearcher = new com.galvonex.checkin.location2.NearbyPoiSearcher(this, new com.galvonex.checkin.location2.NearbyPoiSearcher.PoiSearchCallback() {
            @Override
            public void onSearchResult(int count, List<KDLocation> list, int action) {
                if (ActivityUtils.isActivityFinished(CheckinSelectLocationActivity.this)) {
                    return;
                }

                poiCount = count;

                loadingLayout.setVisibility(View.GONE);
                mapLoadingLayout.setVisibility(View.GONE);

                // The searcher's list replaces poiList, so poiList always holds all rows returned
                // so far rather than appending a page here.
                poiList = list;

                // For action 0 the footer returns to Idle unless the rows returned already cover
                // poiCount. For action 1 any non-empty result marks the list as ended.
                if (action == 0) {
                    loadingFooter.setState(LoadingFooter.State.Idle);
                    // 返回的信息数已等于或超过总poi数，设置底部状态已加载完
                    if (poiList != null && poiList.size() >= poiCount) {
                        loadingFooter.setText(getString(R.string.ext_155));
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                    }
                } else if (action == 1) {
                    if (null != poiList && !poiList.isEmpty()) {
                        loadingFooter.setText(getString(R.string.ext_155));
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                    }
                }

                addressAdapter.setLocations(poiList);
                addressAdapter.setSelectedIndex(index);

                // The relocation dialog is closed here, after the new location's POIs arrive,
                // which is why locateOnce leaves it showing on success.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

            }

            @Override
            public void onSearchError(int error, String message, int action) {
                if (ActivityUtils.isActivityFinished(CheckinSelectLocationActivity.this)) {
                    return;
                }

                loadingLayout.setVisibility(View.GONE);
                // After any error the footer goes to TheEnd, so scrolling makes no further
                // requests until a reset.
                loadingFooter.setState(LoadingFooter.State.TheEnd);

                if (action == 0) {
                    SafeToast.showToast(getApplicationContext(), getString(R.string.get_near_build_fail),
                            Toast.LENGTH_LONG);
                    loadingFooter.setText(getString(R.string.ext_155));
                } else if (action == 1) {
                    loadingFooter.setText("");
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        },AppAdminChecker.getSignOutSearchRadius());
        poiSearcher.setOptions(true, false, true);
    }

    /**
     * Clears the list before the new search so rows from the previous centre are not shown or
     * confirmed while page 1 loads. The selected index is kept as it is.
     */
    private void resetPoiList(KDLocation location) {
        if (poiList == null) {
            poiList = new ArrayList<>();
        } else {
            poiList.clear();
        }
        addressAdapter.setLocations(poiList);
        addressAdapter.setSelectedIndex(index);

        loadingLayout.setVisibility(View.VISIBLE);
        loadingFooter.setText("");

        requestPois(location, true);
    }

    public void startLocating() {
        // When offline only a toast is shown and no request starts.
        if (!ResourceUtils.DeviceUtils.isConnected()) {
            SafeToast.showShortToast(this, getString(R.string.ext_159));
        } else {
            if (!ActivityUtils.isActivityFinished(this)) {
                loadingDialog = new V9LoadingDialog(this, R.style.v9DialogStyle);
                loadingDialog.setMessage(getString(R.string.ext_160));
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
                // Cancelling the dialog re-enables the photo option so the user can still leave
                // through it if locating hangs.
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        selectionCheckView.setEnabled(true);
                    }
                });
            }
            // Sign-in mode uses requestLocation. Other modes use a
            // high-accuracy request.
            if ("fromsign".equals(fromWhere)) {
                locateForSign();
            } else {
                locateOnce();
            }
        }
    }

    /**
     * The location extra is null when isCapture is true; the "capyure" key is passed to the caller
     * unchanged.
     */
    public void finishWithLocation(boolean isCapture, KDLocation location){
        Intent intent = new Intent();
        intent.putExtra("location", location);
        intent.putExtra("capyure", isCapture);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * On success the dialog is closed at once and the list is rebuilt around the new position; the
     * company-area check runs only after the user has tapped relocate at least once.
     */
    private void locateForSign() {
        LocationManager.getInstance(this).requestLocation(new LocationResultAdapter() {

            @Override
            public void onLocationResolved(LocationType type, KDLocation location) {
                if (ActivityUtils.isActivityFinished(CheckinSelectLocationActivity.this)) {
                    return;
                }

                // Stored before applyLocation because the later search, the confirm fallback and
                // checkInsideCompanyArea all read currentLocation.
                currentLocation = location;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                applyLocation(currentLocation);

                // 重新定位后，检查位置是否在公司范围内，如果是，则显示可以继续签到的提示
                if (relocateClickCount > 0) {
                    checkInsideCompanyArea();
                }

                TrackUtils.reportEvent("signcorrectpositionlocationok");
            }

            @Override
            public void onError(LocationType type, int errorCode, LocationErrorType errorType, String message) {
                if (ActivityUtils.isActivityFinished(CheckinSelectLocationActivity.this)) {
                    return;
                }

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                selectionCheckView.setEnabled(true);
                SafeToast.showShortToast(CheckinSelectLocationActivity.this, getString(R.string.ext_159));

                TrackUtils.reportEvent("signcorrectpositionlocationfail");
            }
        });
    }

    /**
     * The loop stops at the first area whose radius holds the current point; with no company areas
     * nothing is shown.
     */
    private void checkInsideCompanyArea() {
        boolean isInsideArea = false;
        if (companyLocations != null && companyLocations.size() > 0) {
            for (DCompanyLocation companyLocation : companyLocations) {
                LatLng companyPoint = new LatLng(companyLocation.lat, companyLocation.lon);
                isInsideArea = PhotoPathUtils.isNearby(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), companyPoint, companyLocation.radius);

                if (isInsideArea) {
                    break;
                }
            }
        }

        if (isInsideArea) {
            // The tip is posted through mHandler rather than set directly here.
            mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * On success the dialog stays open until the POI search callback closes it; errors close it
     * here.
     */
    private void locateOnce() {
        LocationManager.getInstance(this).requestHighAccuracy(new LocationResultAdapter() {

            @Override
            protected void onLocationResolved(LocationType type, KDLocation location) {
                if (ActivityUtils.isActivityFinished(CheckinSelectLocationActivity.this)) {
                    return;
                }

                currentLocation = location;
                applyLocation(location);
            }

            @Override
            public void onError(LocationType type, int errorCode, LocationErrorType errorType, String message) {
                if (ActivityUtils.isActivityFinished(CheckinSelectLocationActivity.this)) {
                    return;
                }

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                selectionCheckView.setEnabled(true);
                SafeToast.showShortToast(CheckinSelectLocationActivity.this, getString(R.string.ext_159));
            }
        });
    }

    private void requestPois(KDLocation location, boolean refresh) {
        // The keyword is always empty, so results depend only on the centre, page and pageSize;
        // refresh is true only from resetPoiList.
        poiSearcher.search(location, "", pageIndex, pageSize, refresh);
    }

    /**
     * Paging restarts from page 1 before the new search so the first request for the new centre
     * asks for the first page.
     */
    private void applyLocation(KDLocation location) {
        pageIndex = 1;
        drawMapLocation(location);
        resetPoiList(location);
    }


    /**
     * Finishes with the capture flag set and no location, leaving the photo step to the caller.
     */
    private void finishWithCapture() {
        finishWithLocation(true, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An open dialog is closed here so it does not outlive its window when the activity is
        // destroyed mid-request.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful search result (request code 1) ends this screen; a cancelled search
        // leaves it open for another choice.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1) {
                finishWithLocation(false, (KDLocation) data.getSerializableExtra("location_data"));
            }
        }
    }
}
