/*
 * Lets the user pick a map location to send in a chat: it locates the device, centers an AMap 2D
 * map on the fix, and lists nearby POIs around the map center in pages of ten that load as the
 * list scrolls. Each fix, search-page result and finished camera move calls relocateTo, which
 * resets pageIndex to 1 and starts a fresh POI search; the searcher's callback then replaces
 * poiList and updates the footer and adapter. currentLocation holds the center that later pages
 * and the sent result use, while selectedLocation holds the center handed to the search page.
 * Pressing send hides the center pin, saves a cropped map screenshot as a JPEG, uploads it, and
 * finishes with the file id, the location and the chosen POI's address.
 */
package com.galvonex.checkin.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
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
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.homepage.control.MapController;
import com.galvonex.checkin.location2.LocationRequester;
import com.galvonex.checkin.location2.NearbyPoiSearcher;
import com.galvonex.checkin.utils.PhotoPathUtils;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationInfo2;
import com.galvonex.location.LocationManager;
import com.galvonex.location.LocationType;
import com.galvonex.ui.activity.SearchLocationActivityV2;
import com.galvonex.utils.PathUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 外勤模块-选择位置页面
 * 用于用户选择要发送的地图位置
 */
public class ChatSelectLocationActivity extends SwipeBackActivity implements
        AMap.OnCameraChangeListener,
        AMap.OnMapScreenShotListener {

    /**
     * Key under which every start and stop request is made to locationHelper, so stopLocation(TAG)
     * cancels only this page's request.
     */
    private final String TAG = getClass().getSimpleName();

    // Adapter
    private DASelectLocAdrAdapter addressAdapter;

    // View
    private ListView addressList;
    /**
     * Footer row at the end of the address list; its state (Idle, Loading, TheEnd) is what the
     * scroll listener checks before loading another page.
     */
    private LoadingFooter loadingFooter;
    /**
     * Shown while a fresh search runs and hidden by both search callbacks.
     */
    private LinearLayout loadingLayout;
    private LinearLayout loadingDetailMap;
    private TextView searchEdit;
    /**
     * Pin drawn over the map center; it is hidden before a screenshot and shown again only when
     * saving or uploading fails.
     */
    private ImageView centerPin;
    /**
     * Holds whichever dialog is current, first the locating one and later the sending one, so each
     * dismiss call closes the latest.
     */
    private V9LoadingDialog loadingDialog;

    // Map
    private MapController mapController;

    // Location
    private KDLocation currentLocation;  // 当前选中的位置
    /**
     * Set only by a successful fix or a search-page result, never by camera moves; until then it
     * is null and the search box does nothing.
     */
    private KDLocation selectedLocation; // 定位或搜索得到的位置
    private LocationRequester locationHelper;
    private NearbyPoiSearcher poiSearcher;

    // Data
    private List<KDLocation> poiList = new ArrayList<KDLocation>();
    /**
     * Only a row click changes it; new searches keep it, so the same row position stays
     * highlighted and is the one returned on send.
     */
    private int index = 0;        // 选中的POI在列表的位置
    /**
     * 1-based page sent to the searcher: relocateTo resets it to 1 and loadNextPage increments it
     * before requesting.
     */
    private int pageIndex = 1;    // 页码
    private int pageSize = 10;    // 每一页大小
    /**
     * With pageSize 10 this makes the scroll listener fetch once the visible rows reach within 7
     * rows (10 - 3) of the list end.
     */
    private int prefetchThreshold = 3;  // 预取的阈值
    /**
     * Total POI count reported by the last search result; paging stops once the adapter holds this
     * many.
     */
    private int poiCount = 0;     // 总共的POI个数

    /**
     * Creating the requester here makes it non-null for onPause and onDestroy whatever happens in
     * onCreate.
     */
    public ChatSelectLocationActivity() {
        locationHelper = new LocationRequester();
    }

    /**
     * Stops the shared LocationManager and any earlier request under TAG before starting, so only
     * one request runs at a time.
     */
    private void startLocation() {
        LocationManager.getInstance(this).stopLocation();
        locationHelper.stopLocation(TAG);
        locationHelper.startLocation(TAG, 2000, true, false, new LocationRequester.LocationCallback() {
            @Override
            public void onLocateSuccess(String from, LocationType locationType, LocationInfo2 locationInfo) {
                // Callbacks can arrive after the page has finished; they are dropped then so no
                // view or dialog is touched.
                if (ActivityUtils.isActivityFinished(ChatSelectLocationActivity.this)) {
                    return;
                }
                stopLocating();
                // A fix with a zero latitude or longitude is discarded: locating stops but no
                // center, list or dialog changes.
                if (locationInfo.getLatitude() != 0 && locationInfo.getLongitude() != 0) {
                    currentLocation = new KDLocation(locationInfo.getLatitude(), locationInfo.getLongitude());
                    currentLocation.setProvince(locationInfo.getProvince());
                    currentLocation.setCity(locationInfo.getCity());
                    currentLocation.setDistrict(locationInfo.getDistrict());
                    currentLocation.setStreet(locationInfo.getStreet());
                    currentLocation.setFeatureName(locationInfo.getFeatureName());
                    currentLocation.setAddress(locationInfo.getAddress());
                    currentLocation.setDirection(locationInfo.getDirection());

                    // selectedLocation stays the center for the search page.
                    // Camera moves change only currentLocation.
                    selectedLocation = currentLocation;
                    // The map is centered on the fix before the search so the pin and the list
                    // describe the same point.
                    LatLng latLng = new LatLng(locationInfo.getLatitude(), locationInfo.getLongitude());
                    if (mapController != null) {
                        mapController.setCenter(latLng);
                        mapController.moveToCenter();
                    }
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // Fresh first-page search around the fix, replacing any POIs already listed.
                    relocateTo(currentLocation);
                    TrackUtils.reportEvent("signcorrectpositionlocationok");
                }
            }

            @Override
            public void onLocateError(String tag, int failType, boolean fromGps, boolean fromCache, LocationType locationType, int errorCode, LocationErrorType errorType, String errorMessage) {
                if (ActivityUtils.isActivityFinished(ChatSelectLocationActivity.this)) {
                    return;
                }
                // On failure the map keeps its initial position and no POI search is made.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                //关闭定位
                stopLocating();
                TrackUtils.reportEvent("signcorrectpositionlocationfail");
            }
        });
    }

    /**
     * Order matters: initFooter uses views found by initViews, and initListeners uses the footer;
     * locating starts last because its callbacks use mapController, the adapter and the footer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkin_chat_select_location);
        initActionBar(this);

        initPoiSearch();
        initViews();
        initFooter();
        initListeners();

        addressAdapter = new DASelectLocAdrAdapter(this);
        addressAdapter.setSelectedIndex(index);
        addressList.setAdapter(addressAdapter);

        // currentLocation is still null here, since only the location, search and camera callbacks
        // set it.
        initMapView(savedInstanceState);
        checkNetworkAndLocate();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTextColor(R.color.black);
        mTitleBar.setRightBtnTextColor(R.color.black);
        mTitleBar.setTitleDivideLineVisibility(View.GONE);
        mTitleBar.setActionBarBackgroundDrawableId(R.color.checkin_title_gray);
        mTitleBar.setLeftBtnText(getString(R.string.cancel));
        mTitleBar.setRightBtnText(getString(R.string.send));
        mTitleBar.setTopTitle(R.string.chat_select_location_title);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatSelectLocationActivity.this.finish();
            }
        });
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The pin is hidden first so it does not show up in the screenshot;
                // onMapScreenShot then saves and sends it.
                if (centerPin != null) {
                    centerPin.setVisibility(View.INVISIBLE);
                }
                mapController.getMapScreenShot(ChatSelectLocationActivity.this);
            }
        });
    }

    /**
     * 初始化界面组件
     */
    public void initViews() {
        addressList = (ListView) findViewById(R.id.list_address);
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        loadingDetailMap = (LinearLayout) findViewById(R.id.loading_detail_map);
        searchEdit = (TextView) findViewById(R.id.txtSearchedit);
    }

    /**
     * 初始化底部的footer
     */
    public void initFooter() {
        // The loading row shows from the start because locating and the first search begin right
        // away.
        loadingLayout.setVisibility(View.VISIBLE);
        searchEdit.setHint(R.string.ext_158);
        loadingFooter = new LoadingFooter(this);
        loadingFooter.setTextColor(getResources().getColor(R.color.fc2));
        // Added with isSelectable false, it sits at position poiList.size(), which the click
        // listener skips.
        addressList.addFooterView(loadingFooter.getView(), null, false);

        centerPin = (ImageView) findViewById(R.id.iv_checkin_select_location);
    }

    /**
     * 初始化组件的监听器
     */
    public void initListeners() {
        // 地址列表项单击事件
        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long arg3) {
                // 最后一向是底部的footerView
                if (position < poiList.size()) {
                    index = position;
                    addressAdapter.setSelectedIndex(position);
                    addressAdapter.notifyDataSetChanged();
                }
            }
        });

        // 地址列表滚动事件
        addressList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                //Do nothing
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Paging needs network and is skipped while a page is loading or after the last
                // one.
                if (!AppConfig2.isNetworkAvailable())
                    return;

                // 正在加载或已加载完毕
                if (loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }

                // When scroll to the prefetchThreshold-th item
                if ((firstVisibleItem + visibleItemCount >= totalItemCount - (pageSize - prefetchThreshold))
                        && totalItemCount != 0//ListView初始化
                        && totalItemCount != addressList.getHeaderViewsCount() + addressList.getFooterViewsCount()) {
                    // More pages are asked for only while fewer rows are shown than the total
                    // reported by the searcher.
                    if (addressAdapter.getCount() < poiCount) {
                        loadNextPage();
                    }
                }

            }
        });

        // 查找事件处理
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Without a fix or earlier search result there is no center to search around, so
                // the tap is ignored.
                if (selectedLocation != null) {
                    TrackUtils.reportSigninOutsideSearch();
                    Intent searchI = SearchLocationActivityV2.createIntent(ChatSelectLocationActivity.this, selectedLocation, true);
                    // Request code 1 is the one onActivityResult checks to read the picked place.
                    startActivityForResult(searchI, 1);
                    TrackUtils.reportEvent("selectionsearch");
                }
            }
        });
    }

    /**
     * 加载更多
     */
    private void loadNextPage() {
        // Setting Loading first makes the scroll listener ignore further scrolls until a search
        // callback sets another state.
        loadingFooter.setState(LoadingFooter.State.Loading);
        pageIndex++;
        // Later pages are searched around the camera center held in currentLocation, the same
        // center as the first page.
        searchPois(currentLocation, false);
    }

    /**
     * 初始化地图视图
     */
    private void initMapView(Bundle savedInstanceState) {
        // The MapView must receive onCreate with the saved state before the controller starts
        // using it.
        MapView mapView = (MapView) findViewById(R.id.iv_mapview);
        mapView.onCreate(savedInstanceState);

        mapController = new MapController.MapBuilder()
                .setActivity(this)
                .build();
        mapController.initMap(mapView, currentLocation);
        // Only onCameraChangeFinish does work; onCameraChange is left empty.
        mapController.setOnCameraChangeListener(this);
    }

    /**
     * 初始化POI搜索
     */
    private void initPoiSearch() {
        poiSearcher = new NearbyPoiSearcher(this, new NearbyPoiSearcher.PoiSearchCallback() {
            @Override
            public void onSearchResult(int count, List<KDLocation> resultLocList, int mode) {
                if (ActivityUtils.isActivityFinished(ChatSelectLocationActivity.this)) {
                    return;
                }
                // The result list replaces poiList outright rather than being appended, and count
                // sets how many rows paging aims for.
                poiCount = count;
                loadingLayout.setVisibility(View.GONE);
                loadingDetailMap.setVisibility(View.GONE);
                poiList = resultLocList;
                // In mode 0 the footer returns to Idle so scrolling can load more, unless the list
                // already holds the full count; in mode 1 any non-empty result ends paging.
                if (mode == 0) {
                    loadingFooter.setState(LoadingFooter.State.Idle);
                    if (poiList != null && poiList.size() >= poiCount) {
                        loadingFooter.setText(getString(R.string.ext_155));
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                    }
                } else if (mode == 1) {
                    if (poiList != null && !poiList.isEmpty()) {
                        loadingFooter.setText(getString(R.string.ext_155));
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                    }
                }
                addressAdapter.setLocations(poiList);
                // The saved index is applied again since the adapter now holds a new list.
                addressAdapter.setSelectedIndex(index);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onSearchError(int code, String message, int mode) {
                if (ActivityUtils.isActivityFinished(ChatSelectLocationActivity.this)) {
                    return;
                }
                loadingLayout.setVisibility(View.GONE);
                // Any error ends paging; mode 0 also shows a toast and the end text, while mode 1
                // clears the footer text.
                loadingFooter.setState(LoadingFooter.State.TheEnd);
                if (mode == 0) {
                    SafeToast.showToast(getApplicationContext(), getString(R.string.get_near_build_fail), Toast.LENGTH_LONG);
                    loadingFooter.setText(getString(R.string.ext_155));
                } else if (mode == 1) {
                    loadingFooter.setText("");
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }, AppAdminChecker.getSignOutSearchRadius());
        // Search radius comes from the admin setting passed above; these flags are fixed for this
        // page.
        poiSearcher.setOptions(true, false, true);
    }

    /**
     * 重置列表，重新搜索
     */
    private void resetAndSearch(KDLocation loc) {
        // The current list is cleared in place, or a new one made if a callback left it null, so
        // the old rows disappear before results arrive.
        if (poiList == null) {
            poiList = new ArrayList<KDLocation>();
        } else {
            poiList.clear();
        }
        addressAdapter.setLocations(poiList);
        addressAdapter.setSelectedIndex(index);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingFooter.setText("");
        // isNew is true only here; loadNextPage passes false for later pages.
        searchPois(loc, true);
    }

    /**
     * 检查网络并进行定位
     */
    public void checkNetworkAndLocate() {
        // Offline, the user sees a toast and neither the dialog nor locating starts.
        if (!ResourceUtils.DeviceUtils.isConnected()) {
            SafeToast.showShortToast(this, getString(R.string.chat_select_location_failed));
            return;
        }

        if (!ActivityUtils.isActivityFinished(ChatSelectLocationActivity.this)) {
            loadingDialog = new V9LoadingDialog(this, R.style.v9DialogStyle);
            loadingDialog.setMessage(getString(R.string.ext_160));
            // The dialog can still be cancelled with back, which stops locating without closing
            // the page.
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    arg0.dismiss();
                    stopLocating();
                }
            });
        }

        startLocation();
    }

    public void stopLocating() {
        locationHelper.stopLocation(TAG);
    }

    /**
     * 回传结果
     */
    public void returnResult(KDLocation loc, String picId, int selectedIndex) {
        if (poiList != null && poiList.size() > selectedIndex) {
            loc.setAddress(poiList.get(selectedIndex).getAddress());
            loc.setFeatureName(poiList.get(selectedIndex).getFeatureName());
        }

        Intent data = new Intent();
        // The caller reads the uploaded screenshot id under "picid" and the place under
        // "location".
        data.putExtra("picid", picId);
        data.putExtra("location", loc);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 搜索POI
     *
     * @param center 搜索中心位置
     * @param isNew  是否为新的搜索
     */
    private void searchPois(KDLocation center, boolean isNew) {
        // Every page, first or later, uses the current pageIndex and the fixed pageSize of 10.
        poiSearcher.search(center, "", pageIndex, pageSize, isNew);
    }

    /**
     * 立即重新定位到其附近位置
     */
    private void relocateTo(KDLocation loc) {
        // Resetting the page first makes the new search ask for page 1.
        pageIndex = 1;
        resetAndSearch(loc);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Locating stops whenever the page is paused, so no fix arrives while it is in the
        // background.
        stopLocating();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving its finished page.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        LocationManager.getInstance(this).stopLocation();
        locationHelper.onDestroy();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // do nothing
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a confirmed result from the search page, opened with request code 1, moves the map
        // and updates both centers.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            KDLocation resultLocation = (KDLocation) intent.getSerializableExtra("location_data");
            if (resultLocation != null) {
                // A picked place sets both centers, so later search-page visits start from it.
                currentLocation = resultLocation;
                selectedLocation = currentLocation;
                LatLng latLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                if (mapController != null) {
                    mapController.setCenter(latLng);
                    mapController.moveToCenter();
                }

                relocateTo(currentLocation);
            }
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The new location has only coordinates; no address fields are filled in.
        KDLocation loc = new KDLocation();

        loc.setLatitude(cameraPosition.target.latitude);
        loc.setLongitude(cameraPosition.target.longitude);

        // Each finished camera move starts a fresh first-page search around the new center.
        relocateTo(loc);

        LatLng newLatLng = new LatLng(loc.getLatitude(), loc.getLongitude());
        if (mapController != null) {
            mapController.setCenter(newLatLng);
        }

        // Later pages and the sent result now use the camera center.
        currentLocation = loc;

        // The pin drops from 40 pixels above to rest in 1000 ms with a bounce, and setFillAfter
        // keeps it at the end position.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, -40.0f, 0.0f);
        translateAnimation.setFillAfter(true);
        BounceInterpolator interpolator = new BounceInterpolator();
        translateAnimation.setInterpolator(interpolator);
        translateAnimation.setDuration(1000);

        centerPin.startAnimation(translateAnimation);
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap) {
        // Screenshots go in an AMapScreenShot folder under the app base path, each file named by
        // the current time in milliseconds.
        String fileName = PathUtils.getBasePath() + "AMapScreenShot";
        File file = new File(fileName);
        if (!file.exists()) {
            file.mkdir();
        }
        fileName = (System.currentTimeMillis() + ".jpg");
        File pathName = new File(file, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(pathName);
            // The crop removes 60 pixels on the left, 150 at the top and 100 at the bottom: a
            // 1080x1920 shot becomes 1020x1670 from (60,150); it needs a shot wider than 60 and
            // taller than 250 pixels.
            bitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
            bitmap = Bitmap.createBitmap(bitmap, 60, 150, bitmap.getWidth() - 60, bitmap.getHeight() - 250);
            // JPEG at quality 40 keeps the uploaded file small.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // If the file could not be opened it does not exist, so the pin comes back and the user is
        // told sending failed.
        if (!pathName.exists()) {
            if (centerPin != null) {
                centerPin.setVisibility(View.VISIBLE);
            }
            SafeToast.showShortToast(this, R.string.chat_select_location_send_pic_failed);
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // A new sending dialog replaces the locating one; cancelling it only closes it and does
        // not stop the upload.
        if (!ActivityUtils.isActivityFinished(ChatSelectLocationActivity.this)) {
            loadingDialog = new V9LoadingDialog(this, R.style.v9DialogStyle);
            loadingDialog.setMessage(getString(R.string.chat_select_location_send_pic));
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    arg0.dismiss();
                }
            });
        }
        // The file path is uploaded with the fixed "xuntong" value; only the returned file id is
        // sent back.
        PhotoPathUtils.shareLocalFile(pathName.getAbsolutePath(), "xuntong",
                new PhotoPathUtils.ShareFileCallback() {
                    @Override
                    public void onFileIdReceived(String fileId) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        TrackUtils.reportSigninOutsideConfirm();
                        // The page finishes here with the camera or search center and the
                        // highlighted POI's address.
                        returnResult(currentLocation, fileId, index);
                    }

                    @Override
                    public void onFailed() {
                        // On upload failure the pin comes back so the user can try again.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (centerPin != null) {
                            centerPin.setVisibility(View.VISIBLE);
                        }
                        SafeToast.showShortToast(ChatSelectLocationActivity.this, R.string.chat_select_location_send_pic_failed);
                    }
                });
    }
}
