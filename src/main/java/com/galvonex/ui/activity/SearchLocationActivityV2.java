/*
 * Lets the user search for places near a given KDLocation and returns the tapped place as the
 * activity result under location_data. Each keyword change or editor action runs search().
 * search() first asks the map SDK's PoiSearch and, when not in full-map mode, falls back once to a
 * server request if that gives nothing or fails. The fallbackAllowed flag picks the backend and
 * also sets the first page number. onLoadMore pages through the same backend, and searchGeneration
 * lets callbacks from replaced searches be dropped. A reverse geocode started in onCreate fills
 * cityCode for later PoiSearch queries and keeps a loading dialog up until it answers.
 */
package com.galvonex.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.SafeToast;
import com.alnedex.im.R;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.request.DAttendSearchPOIRequest;
import com.galvonex.checkin.utils.LocationUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.ui.view.BaseEndlessAdapter;
import com.galvonex.ui.view.SimpleEndlessAdapter;
import com.galvonex.utils.StatusBarConfig;
import com.galvonex.utils.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class SearchLocationActivityV2 extends SwipeBackActivity implements BaseEndlessAdapter.OnLoadMoreListener {

    private EditText searchEdit;
    private View clearButton;
    private TextView searchButton;
    private RecyclerView recyclerView;
    private LocationAdapter locationAdapter;
    /**
     * Required: onCreate closes the screen when the intent carries none.
     */
    private KDLocation location;
    private boolean fullMap;
    /**
     * Null until the reverse geocode succeeds. PoiSearch queries sent before then carry a null
     * city.
     */
    private String cityCode;
    /**
     * Every value set here reaches the observer, which re-enables fallback and starts a new
     * search.
     */
    private MutableLiveData<String> keyword = new MutableLiveData<>();
    private Dialog loadingDialog;
    /**
     * Raised by each search(). Callbacks compare the value they captured with it and return early
     * on a mismatch.
     */
    private int searchGeneration;

    /**
     * Builds the two extras that onCreate reads back.
     */
    public static Intent createIntent(Context context, KDLocation location, boolean fullMap) {
        Intent intent = new Intent(context, SearchLocationActivityV2.class);
        intent.putExtra("location", location);
        intent.putExtra("is_full_map", fullMap);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location_v2);
        StatusBarConfig config = new StatusBarConfig();
        config.setNavigationBarMode(1);
        config.setStatusBarColor(0);
        config.setStatusBarDark(true);
        config.apply(this);
        location = (KDLocation) getIntent().getSerializableExtra("location");
        fullMap = getIntent().getBooleanExtra("is_full_map", false);
        // Returns before any view or dialog is set up, which is why onDestroy checks loadingDialog
        // for null.
        if (location == null) {
            finish();
            SafeToast.showShortToast(this, "数据错误");
            return;
        }
        searchEdit = findViewById(R.id.txtSearchedit);
        clearButton = findViewById(R.id.search_header_clear);
        searchButton = findViewById(R.id.searchBtn);
        recyclerView = findViewById(R.id.recycler_view);
        // Sets the search bar's top margin to the system window top inset so it sits below the
        // status bar.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.search_bar), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
                params.topMargin = insets.getSystemWindowInsetTop();
                v.setLayoutParams(params);
                return insets;
            }
        });
        locationAdapter = new LocationAdapter();
        // Starts at 0 because fallbackAllowed is true at this point.
        locationAdapter.setPageOffset(getPageStart());
        locationAdapter.setPageSize(20);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // The adapter's load-more scroll listener calls back into onLoadMore.
        recyclerView.addOnScrollListener(locationAdapter.attachLoadMoreListener(this));
        recyclerView.setAdapter(locationAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling with a positive dy hides the soft keyboard.
                if (dy > 0) {
                    ActivityUtils.hideSoftKeyboard(SearchLocationActivityV2.this);
                }
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                keyword.setValue(s.toString());
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action re-enables fallback, so the search starts again from
                // PoiSearch.
                fallbackAllowed = true;
                search();
                ActivityUtils.hideSoftKeyboard(SearchLocationActivityV2.this);
                return true;
            }
        });
        searchButton.setText(R.string.cancel);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });

        keyword.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // The clear button shows only while there is text.
                clearButton.setVisibility(TextUtils.isEmpty(s)?View.GONE:View.VISIBLE);
                fallbackAllowed = true;
                search();
            }
        });
        // The first value is delivered once the activity becomes active. Being empty, it resets
        // the list and hides the clear button.
        keyword.setValue("");

        loadingDialog = DialogUtils.createLoadingDialog(this, null);
        // The dialog stays up until the reverse geocode callback dismisses it, whatever the
        // result.
        loadingDialog.show();
        GeocodeSearch search = new GeocodeSearch(this);
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                loadingDialog.dismiss();
                // Only these two codes are treated as success; otherwise cityCode stays null.
                if (i == 1000 || i == 0) {
                    cityCode = regeocodeResult.getRegeocodeAddress().getCityCode();
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
        // Reverse geocodes the given point with a radius of 200 and the gps coordinate type, to
        // learn its city code.
        search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(location.getLatitude(), location.getLongitude()), 200F, "gps"));

    }

    @Override
    protected void onDestroy() {
        // Null when onCreate finished early because no location was passed.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }


    private void search() {
        String key = keyword.getValue();
        // An empty keyword also raises the generation, so any pending result for an earlier
        // keyword is dropped.
        final int generation = ++searchGeneration;
        if (TextUtils.isEmpty(key)) {
            // An empty keyword clears the list and sends no request.
            locationAdapter.reset();
        } else {
            locationAdapter.startLoading();
            // The offset follows the backend: 0 for PoiSearch while fallback is allowed, 1 for the
            // server after fallback.
            locationAdapter.setPageOffset(getPageStart());
            searchPoi(key,getPageStart(), 20, new LocationSearchCallback() {
                    @Override
                    public void onResult(boolean success, List<KDLocation> kdLocationList) {
                        // A newer search or fallback has started since, so this result is stale.
                        if (generation != searchGeneration) {
                            return;
                        }
                        if (success) {
                            // Example: keyword "cafe" outside full-map mode runs as generation 5
                            // on PoiSearch page 0. An empty result sets fallbackAllowed false, and
                            // search() runs again as generation 6 against the server from page 1.
                            if(CollectionUtils.isEmpty(kdLocationList) && !fullMap && fallbackAllowed) {
                                //查不到数据，并且不是全地图搜索状态，尚未回退时，关闭回退后重新搜索
                                fallbackAllowed = false;
                                search();
                            } else {
                                locationAdapter.onPageLoaded(0, kdLocationList);
                            }
                        } else {
                            // A failure falls back the same way as an empty result, but only once.
                            // Full-map mode goes straight to the error state.
                            if(!fullMap && fallbackAllowed) {
                                //查询出错，并且不是全地图搜索状态，尚未回退时，关闭回退后重新搜索
                                fallbackAllowed = false;
                                search();
                            } else {
                                locationAdapter.showLoadError();
                            }
                        }
                    }
                });
        }
    }

    /**
     * True means the PoiSearch path with page start 0. It becomes false after one fallback and
     * returns to true on the next keyword change or editor action.
     */
    boolean fallbackAllowed = true;

    private int getPageStart() {
        // Example: fallbackAllowed true gives 0 and false gives 1, matching the page numbering of
        // each backend.
        return !fallbackAllowed ? 1 : 0;
    }

    @Override
    public void onLoadMore(int pageindex) {
        // The generation is captured without being raised. Load-more doesn't cancel anything, but
        // a newer search makes its result be dropped.
        final int generation = searchGeneration;
        locationAdapter.startLoading();
        // Uses the same backend as the first page, since fallbackAllowed is unchanged here.
        searchPoi(keyword.getValue(), pageindex, 20, new LocationSearchCallback() {
            @Override
            public void onResult(boolean success, List<KDLocation> kdLocationList) {
                if (generation != searchGeneration) {
                    return;
                }
                if (success) {
                    locationAdapter.onPageLoaded(1, kdLocationList);
                } else {
                    locationAdapter.showLoadError();
                }
            }
        });

    }


    private void searchPoi(String key, int pageindex, int pageSize,final LocationSearchCallback callback) {
        // Full-map mode always uses PoiSearch. Otherwise PoiSearch is used only until a fallback
        // has happened.
        if (fullMap || fallbackAllowed) {
            // The category list limits the kinds of place returned; cityCode may still be null
            // here.
            PoiSearch.Query query = new PoiSearch.Query(key, "公司企业|政府机构及社会团体|商务住宅|科教文化服务|金融保险服务|医疗保健服务|生活服务|体育休闲服务|购物服务|住宿服务|风景名胜|餐饮服务|交通设施服务|道路附属设施|地名地址信息|汽车服务|汽车销售|汽车维修|摩托车服务|公共设施", cityCode);
            query.setPageNum(pageindex);
            query.setPageSize(pageSize);
            PoiSearch poiSearch = new PoiSearch(this, query);
            if (!fullMap) {
                // The search is limited to the admin-set radius around the location only outside
                // full-map mode and when both coordinates are nonzero.
                if (location.getLatitude() != 0 && location.getLongitude() != 0) {
                    poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(location.getLatitude(), location.getLongitude()), AppAdminChecker.getSignOutSearchRadius()));
                }
            }
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int state) {
                    // On success, null items are skipped and the list passed on is never null.
                    if (state == 1000 || state == 0) {
                        ArrayList<PoiItem> items = poiResult.getPois();
                        ArrayList<KDLocation> results = new ArrayList<>();
                        if (items != null) {
                            for (PoiItem item : items) {
                                if (item != null) {
                                    KDLocation kdLocation = LocationUtils.fromPoiItem(item);
                                    results.add(kdLocation);
                                }
                            }
                        }
                        callback.onResult(true, results);
                    } else {
                        callback.onResult(false, null);
                    }
                }

                @Override
                public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {

                }
            });
            poiSearch.searchPOIAsyn();
        } else {
            // The server path takes the location, page size, page index, keyword and radius. A
            // null searchResult is passed on as a null list, which search() treats as empty
            // through CollectionUtils.isEmpty.
            NetManager.getInstance().enqueue(
                    new DAttendSearchPOIRequest(DAttendSearchPOIRequest.createUrl(location, pageSize, pageindex, key, AppAdminChecker.getSignOutSearchRadius()), new Response.ResponseCallback<DAttendSearchPOIRequest.SearchResult>() {
                        @Override
                        protected void onSuccess(DAttendSearchPOIRequest.SearchResult searchResult) {
                            callback.onResult(true, searchResult == null ? null : searchResult.getLocations());
                        }

                        @Override
                        protected void onFail(NetworkException e) {
                            callback.onResult(false, null);
                        }
                    }));
        }
    }

    /**
     * Uses one row type. The rows read their items from the data list that SimpleEndlessAdapter
     * holds.
     */
    class LocationAdapter extends SimpleEndlessAdapter<KDLocation> {
        @Override
        public int getDataViewType(int position) {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder createDataViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.select_location_item, viewGroup, false);
            return new LocationViewHolder(view);
        }

        @Override
        public void bindDataViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ((LocationViewHolder) viewHolder).bind(position);
        }

        class LocationViewHolder extends RecyclerView.ViewHolder {
            TextView featureView;
            TextView addressView;
            View selectView;

            LocationViewHolder(View view) {
                super(view);
                View iconLoc = view.findViewById(R.id.iv_loc);
                // Search results show no location icon and no selection marker.
                iconLoc.setVisibility(View.GONE);
                featureView = view.findViewById(R.id.tv_feature);
                addressView = view.findViewById(R.id.tv_address);
                selectView = view.findViewById(R.id.select_area);
                selectView.setVisibility(View.INVISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition picks the item at the moment of the tap. It is
                        // returned with RESULT_OK and the screen closes.
                        KDLocation location = data.get(LocationViewHolder.this.getLayoutPosition());
                        Intent intent = new Intent();
                        intent.putExtra("location_data", location);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }

            void bind(int position) {
                KDLocation location = data.get(position);
                featureView.setText(location.getFeatureName());
                addressView.setText(location.getAddress());
            }
        }
    }

    /**
     * When success is false, the list passed is null.
     */
    interface LocationSearchCallback {
        void onResult(boolean success, List<KDLocation> locations);
    }

}
