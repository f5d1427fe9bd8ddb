/*
 * Lets the user pick a place by panning a map under a fixed center pin, lists points of interest
 * near the map center, and returns the chosen one as a KDLocation result. Each time the camera
 * stops, the center is published to locationLiveData. Its observer runs a 500 m nearby POI search
 * for page 0 and preselects the first hit in selectedPoiLiveData, and scrolling loads further
 * pages through onLoadMore. Row taps and the first-hit rule both write selectedPoiLiveData, whose
 * observer redraws the list so the row with a matching POI id shows its indicator. The start
 * position comes from the intent, or from a location fix after the permission check.
 */
package com.galvonex.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.CommonUtils;
import com.alnedex.im.R;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.utils.LocationResultAdapter;
import com.galvonex.checkin.utils.LocationUtils;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationManager;
import com.galvonex.location.LocationType;
import com.galvonex.permission.CaptureConstants;
import com.galvonex.permission.ConfirmDialogUtils;
import com.galvonex.ui.view.BaseEndlessAdapter;
import com.galvonex.ui.view.SimpleEndlessAdapter;
import com.galvonex.utils.StatusBarConfig;
import com.galvonex.utils.dialog.HookAlertDialog;

/**
 * 选择地址界面
 */

public class SelectLocationActivityV2 extends SwipeBackActivity implements BaseEndlessAdapter.OnLoadMoreListener {
    private SelectLocationActivityV2 activity = this;

    private MapView mapView;
    private AMap aMap;

    private RecyclerView recyclerView;
    private PoiResultAdapter poiAdapter;
    
    /**
     * Read from the intent; when false the touch mask stays visible over the map and a search-page
     * result ends the activity at once instead of recentering the map.
     */
    private boolean allowFullMap;
    /**
     * Null means no starting point was passed in, so onCreate falls back to the device location.
     */
    private KDLocation initLocation;
    
    /**
     * Latest map center; stays null until the first camera stop, so openSearchPage does nothing
     * before then, and later result pages are searched around this value.
     */
    private MutableLiveData<KDLocation> locationLiveData = new MutableLiveData<>();
    /**
     * Currently chosen POI; rows compare against it by POI id, and confirmSelectedPoi returns it.
     */
    private MutableLiveData<PoiItem> selectedPoiLiveData = new MutableLiveData<>();

    /**
     * One up-and-back bounce of the center pin, replayed on every camera stop.
     */
    private ObjectAnimator pinAnimator;

    /**
     * The extra keys written here must match the ones onCreate reads back.
     */
    public static Intent createIntent(Context context,
                                      KDLocation location,
                                      boolean allowFullMap) {
        Intent intent = new Intent(context, SelectLocationActivityV2.class);
        intent.putExtra("init_location", location);
        intent.putExtra("allow_full_map", allowFullMap);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location_v2);
        initActionBar(this);

        // The status bar is made fully transparent with dark icons; the insets listener set in
        // initTitleBar pads the title bar's parent so content is not drawn under it.
        StatusBarConfig statusBarConfig = new StatusBarConfig();
        statusBarConfig.setNavigationBarMode(1);
        statusBarConfig.setStatusBarColor(0x00000000);
        statusBarConfig.setStatusBarDark(true);
        statusBarConfig.apply(this);

        initLocation = (KDLocation) getIntent().getSerializableExtra("init_location");
        allowFullMap = getIntent().getBooleanExtra("allow_full_map", false);

        mapView = findViewById(R.id.map_view);
        recyclerView = findViewById(R.id.recycler_view);

        View searchBar = findViewById(R.id.search_bar);
        View touchMask = findViewById(R.id.view_map_touch_mask);
        TextView searchEdit = findViewById(R.id.txtSearchedit);
        View pinPoint = findViewById(R.id.iv_pin_point);
        
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearchPage();
            }
        });
        // The mask is shown only when allowFullMap is false.
        touchMask.setVisibility(allowFullMap ? View.GONE : View.VISIBLE);
        searchEdit.setHint(R.string.ext_158);
        
        // The pin rises by 24 dp converted to pixels, then returns to 0, over 600 ms.
        pinAnimator = ObjectAnimator.ofFloat(pinPoint, "translationY", 0, 0 - CommonUtils.dip2px(this, 24.0F), 0);
        pinAnimator.setDuration(600);

        // The map view must receive onCreate before getMap is used, and the later lifecycle
        // methods forward onResume, onPause, onSaveInstanceState and onDestroy to it as well.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Ending a running bounce first makes rapid consecutive camera stops restart the
                // animation from rest instead of overlapping it.
                if (pinAnimator.isStarted()) {
                    pinAnimator.end();
                }
                pinAnimator.start();
                // The camera target is the spot under the pin; setting it on the LiveData triggers
                // the page-0 search in the observer registered below, which still receives the
                // latest value when it becomes active.
                KDLocation location = new KDLocation(cameraPosition.target.latitude, cameraPosition.target.longitude);
                locationLiveData.setValue(location);
            }
        });

        poiAdapter = new PoiResultAdapter();
        // Page size 10 matches the pageSize passed to searchPois on both the first-page and
        // load-more paths.
        poiAdapter.setPageOffset(0);
        poiAdapter.setPageSize(10);
        
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // The adapter's scroll listener calls back into onLoadMore with the next page number.
        recyclerView.addOnScrollListener(poiAdapter.attachLoadMoreListener(this));
        recyclerView.setAdapter(poiAdapter);

        // 初始地址非空，直接显示，否则定位
        if (initLocation == null) {
            // Request code 100 is handled in onRequestPermissionsResult; startActivityForResult
            // also uses 100, but the two arrive through separate callbacks.
            if (ConfirmDialogUtils.hasPermissions(this, CaptureConstants.LOCATION_PERMISSIONS)) {
                startLocating();
            } else if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(CaptureConstants.LOCATION_PERMISSIONS, 100);
            }
        } else {
            // Moving the camera here feeds onCameraChangeFinish like a user pan, which leads to
            // the search around the start point.
            moveCameraTo(initLocation);
        }

        locationLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object location) {
                searchAround((KDLocation) location);
            }

            private void searchAround(KDLocation location) {
                // Each new center starts from page 0 with 10 items.
                poiAdapter.startLoading();
                searchPois(location, 0, 10, new PoiSearch.OnPoiSearchListener() {
                    @Override
                    public void onPoiSearched(PoiResult poiResult, int rCode) {
                        // Result codes 0 and 1000 are taken as success; any other code, or a null
                        // result or list, shows the adapter's error state.
                        if (rCode != 0 && rCode != 1000) {
                            poiAdapter.showLoadError();
                        } else if (poiResult == null || poiResult.getPois() == null) {
                            poiAdapter.showLoadError();
                        } else {
                            // 默认选择第一个
                            if (poiResult.getPois().size() > 0) {
                                selectedPoiLiveData.setValue(poiResult.getPois().get(0));
                            }
                            // The first-page path passes 0 to onPageLoaded, while onLoadMore
                            // passes 1, and the list is scrolled back to the top for the new
                            // center.
                            recyclerView.scrollToPosition(0);
                            poiAdapter.onPageLoaded(0, poiResult.getPois());
                        }
                    }

                    @Override
                    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {
                    }
                });
            }
        });

        selectedPoiLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object poi) {
                refreshSelection((PoiItem) poi);
            }

            // The argument is not used: every row is rebound, and bind decides each indicator by
            // comparing POI ids with the current selection.
            private void refreshSelection(PoiItem poi) {
                poiAdapter.notifyDataSetChanged();
            }
        });
    }

    private void openSearchPage() {
        // The search page needs a center to search around, so taps before the first camera stop
        // are ignored.
        if (locationLiveData.getValue() != null) {
            startActivityForResult(
                    SearchLocationActivityV2.createIntent(this, locationLiveData.getValue(), allowFullMap), 100);
        }
    }

    /**
     * With no selection the confirm button does nothing and the activity stays open.
     */
    private void confirmSelectedPoi() {
        PoiItem select = selectedPoiLiveData.getValue();
        if (select != null) {
            finishWithLocation(LocationUtils.toLocation(select));
        }
    }

    /**
     * Searches around the current map center for the page number supplied by the adapter's scroll
     * listener.
     */
    @Override
    public void onLoadMore(int page) {
        poiAdapter.startLoading();
        searchPois(locationLiveData.getValue(), page, 10, new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int rCode) {
                if (rCode != 0 && rCode != 1000) {
                    poiAdapter.showLoadError();
                } else if (poiResult == null || poiResult.getPois() == null) {
                    poiAdapter.showLoadError();
                } else {
                    poiAdapter.onPageLoaded(1, poiResult.getPois());
                }
            }

            @Override
            public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search page returns its pick under the key location_data.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            KDLocation location = (KDLocation) data.getSerializableExtra("location_data");
            if (location != null) {
                // In full-map mode the pick recenters the map, which triggers a new nearby search;
                // otherwise it is returned to the caller right away.
                if (allowFullMap) {
                    moveCameraTo(location);
                } else {
                    finishWithLocation(location);
                }
            }
        }
    }

    /**
     * The caller reads the result under the key location.
     */
    private void finishWithLocation(KDLocation location) {
        Intent result = new Intent();
        result.putExtra("location", location);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        mTitleBar.setTopTextColor(R.color.black);
        mTitleBar.setRightBtnTextColor(R.color.black);
        mTitleBar.setTitleDivideLineVisibility(View.GONE);
        mTitleBar.setActionBarBackgroundDrawableId(R.color.checkin_title_gray);

        mTitleBar.setLeftBtnText(getString(R.string.cancel));
        mTitleBar.setRightBtnText(getString(android.R.string.ok));

        mTitleBar.setTopTitle(R.string.chat_select_location_title);

        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmSelectedPoi();
            }
        });
        // Because the status bar is transparent, the title bar's parent is padded by the top
        // system inset so the title bar sits below it.
        ViewCompat.setOnApplyWindowInsetsListener(mTitleBar, new androidx.core.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                ((ViewGroup) v.getParent()).setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                return insets;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Stops the pin bounce so it does not run while the activity is paused.
        if (pinAnimator.isStarted()) {
            pinAnimator.end();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Stops the location request that startLocating may have started.
        LocationManager.getInstance(this).stopLocation();
    }
    
    /**
     * Builds an asynchronous POI query with an empty keyword and city, a fixed pipe-separated list
     * of POI types, and the given page and size, and delivers results to the callback.
     */
    private void searchPois(KDLocation location, int page, int pageSize, final PoiSearch.OnPoiSearchListener callback) {
        PoiSearch.Query query = new PoiSearch.Query(
                "",
                "公司企业|政府机构及社会团体|商务住宅|科教文化服务|金融保险服务|医疗保健服务|生活服务|体育休闲服务|购物服务|住宿服务|风景名胜|餐饮服务|交通设施服务|道路附属设施|地名地址信息|汽车服务|汽车销售|汽车维修|摩托车服务|公共设施",
                "");
        query.setPageNum(page);
        query.setPageSize(pageSize);

        PoiSearch poiSearch = new PoiSearch(this, query);

        // A zero latitude or longitude is treated as no position, so the query then has no 500 m
        // circle; for example, latitude 30 with longitude 0 searches unbounded.
        if (location.getLongitude() != 0 && location.getLatitude() != 0) {
            PoiSearch.SearchBound searchBound = new PoiSearch.SearchBound(
                    new LatLonPoint(location.getLatitude(), location.getLongitude()),
                    500
            );
            poiSearch.setBound(searchBound);
        }

        poiSearch.setOnPoiSearchListener(callback);
        poiSearch.searchPOIAsyn();
    }
    
    private void startLocating() {
        // On success the camera moves to the fix, and the resulting camera stop starts the search;
        // onError is empty, so a failed fix leaves the map at its default view until the user
        // pans.
        LocationManager.getInstance(this).requestHighAccuracy(new LocationResultAdapter() {
            @Override
            protected void onLocationResolved(LocationType type, KDLocation location) {
                moveCameraTo(location);
            }

            @Override
            public void onError(LocationType type, int errorNo, LocationErrorType errorCode, String errorDetail) {
            }
        });
    }
    
    /**
     * Jumps without animation to zoom level 17 with no tilt or bearing.
     */
    private void moveCameraTo(KDLocation location) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
                new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()), 17, 0, 0)
        );
        aMap.moveCamera(cameraUpdate);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked; a denial shows a dialog that cannot be
        // cancelled, and its OK button closes the activity.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocating();
            } else {
                AlertDialog.Builder builder = new HookAlertDialog.Builder(this);
                builder.setMessage(R.string.ext_483);
                builder.setCancelable(false);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.create().show();
            }
        }
    }

    /**
     * Rows read from the adapter's inherited data list, which onPageLoaded fills.
     */
    class PoiResultAdapter extends SimpleEndlessAdapter<PoiItem> {
        
        @Override
        public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_location_item, parent, false);
            return new PoiViewHolder(v);
        }

        @Override
        public void bindDataViewHolder(RecyclerView.ViewHolder dataHolder, int position) {
            PoiViewHolder vh = (PoiViewHolder) dataHolder;
            vh.bind(position);
        }

        @Override
        public int getDataViewType(int position) {
            // 无需区分
            return 0;
        }
        
        class PoiViewHolder extends RecyclerView.ViewHolder {
            TextView featureView;
            TextView addressView;
            
            View selectedIndicator;
            
            PoiViewHolder(View itemView) {
                super(itemView);
                
                // The shared row layout has a location-reset icon, which this screen hides.
                View resetBtn = itemView.findViewById(R.id.iv_loc);
                resetBtn.setVisibility(View.GONE);
                
                featureView = itemView.findViewById(R.id.tv_feature);
                addressView = itemView.findViewById(R.id.tv_address);
                
                selectedIndicator = itemView.findViewById(R.id.select_area);
                
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition is read at tap time, so a recycled holder selects the
                        // item it currently shows rather than the one it was first bound to.
                        selectedPoiLiveData.setValue(data.get(getLayoutPosition()));
                    }
                });
            }
            
            void bind(int position) {
                PoiItem item = data.get(position);
                featureView.setText(item.getTitle());
                
                // Province, city and snippet are joined without separators and empty parts are
                // skipped; for example, province "A", an empty city and snippet "B" give "AB".
                StringBuilder address = new StringBuilder();
                if (!TextUtils.isEmpty(item.getProvinceName())) {
                    address.append(item.getProvinceName());
                }
                if (!TextUtils.isEmpty(item.getCityName())) {
                    address.append(item.getCityName());
                }
                if (!TextUtils.isEmpty(item.getSnippet())) {
                    address.append(item.getSnippet());
                }
                addressView.setText(address.toString());
                
                // INVISIBLE rather than GONE keeps each row's layout the same whether or not it is
                // selected.
                if (selectedPoiLiveData.getValue() != null
                        && selectedPoiLiveData.getValue().getPoiId().equals(item.getPoiId())) {
                    selectedIndicator.setVisibility(View.VISIBLE);
                } else {
                    selectedIndicator.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
