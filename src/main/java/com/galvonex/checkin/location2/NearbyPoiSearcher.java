/*
 * Finds points of interest around a location, first with the AMap PoiSearch SDK and then, if the
 * SDK fails or returns nothing, with a server request. search records the location, keyword, page
 * and replace flag in fields, then starts the SDK query asynchronously. onPoiSearched either
 * converts and filters the SDK items or hands the stored fields to requestPois for the server
 * path. Both paths write into the shared poiResults list and report through PoiSearchCallback,
 * with an sType of 1 for SDK results and 0 for server results.
 */
package com.galvonex.checkin.location2;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.alnedex.im.R;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.request.DAttendSearchPOIRequest;
import com.galvonex.checkin.utils.LocationUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

public class NearbyPoiSearcher implements PoiSearch.OnPoiSearchListener {
	private Context mContext;

    private PoiSearchCallback callback;

    /**
     * Both this and keyword are set from the search keyword, and the server fallback reads
     * searchQuery.
     */
    private String searchQuery = "";
	private boolean silent;
	private boolean cacheResults;
	private boolean autoRetry;
	/**
	 * The default page is 1 and the default page size is 10. Both apply only to the server
	 * fallback, because the SDK query sets its own paging.
	 */
	private int mPageIndex = 1;
	private List<KDLocation> poiResults;

	private int searchRadius;
	private int pageSize = 10;
	private KDLocation currentLocation;
	private String keyword;
	private boolean replaceResults;

	public NearbyPoiSearcher(Context context, PoiSearchCallback poiCallback,
							 int searchRadius) {
		mContext = context;
		callback = poiCallback;
		poiResults = new ArrayList<>();
		// A non-positive radius falls back to 500, so a radius of 0 searches within 500 m.
		if (searchRadius <= 0) {
			searchRadius = 500;
		}
		this.searchRadius = searchRadius;
	}

	/**
	 * Returns this so it can be chained after the constructor.
	 */
	public NearbyPoiSearcher setOptions(boolean silent, boolean cacheResults,
										boolean autoRetry) {
		this.silent = silent;

		this.cacheResults = cacheResults;
		this.autoRetry = autoRetry;
		return this;
	}

	/**
	 * 给定经纬度、关键字、查询页、分页大小、是否清楚当前数据进行poi序列
	 */
	public void search(KDLocation latLng, String keyword, int pageIndex,
					   int pageSize, boolean replaceResults) {
		// A null location is reported as error code 0 with sType 0 and starts no search.
		if (latLng == null) {
			if (callback != null) {
				callback.onSearchError(0, ResourceUtils.getStringById(R.string.location_can_not_empty), 0);
			}
			return;
		}

		this.keyword = keyword;
		this.currentLocation = latLng;
		this.searchQuery = keyword;
		mPageIndex = pageIndex;
		this.pageSize = pageSize;
		this.replaceResults = replaceResults;
		// Only the SDK query starts here. The page index, page size and replace flag stored above
		// come into play only if onPoiSearched falls back to the server.
		this.runPoiQuery(latLng, keyword);

	}

	/**
	 * Server-side search that uses the same radius as the SDK query. The URL carries the page
	 * size, page index and keyword.
	 */
	private void requestPois(KDLocation latLng, String keyword, int pageIndex,
							 int pageSize, final boolean replaceResults) {
		// 给定经纬度、关键字、查询页、分页大小
		if (latLng == null) {
			if (callback != null) {
				callback.onSearchError(0, ResourceUtils.getStringById(R.string.location_can_not_empty), 0);
			}
			return;
		}
		this.keyword = keyword;
		String poiRqUrl = DAttendSearchPOIRequest.createUrl(latLng, pageSize,
				pageIndex, keyword, searchRadius);
		DAttendSearchPOIRequest request = new DAttendSearchPOIRequest(poiRqUrl, new Response.ResponseCallback<DAttendSearchPOIRequest.SearchResult>() {
			@Override
			protected void onSuccess(DAttendSearchPOIRequest.SearchResult result) {
                  handleResult(result);
			}

			protected void handleResult(DAttendSearchPOIRequest.SearchResult result) {
				// When replaceResults is true, a new page replaces the list; when it is false, the
				// results are appended for paging. The callback always receives the whole
				// accumulated list together with the server's total count.
				if (replaceResults && NearbyPoiSearcher.this.poiResults != null) {
					NearbyPoiSearcher.this.poiResults.clear();
				}

				if (NearbyPoiSearcher.this.poiResults != null) {
					NearbyPoiSearcher.this.poiResults
							.addAll(result.getLocations());
				}

				if (NearbyPoiSearcher.this.callback != null) {
					NearbyPoiSearcher.this.callback.onSearchResult(
							result.getPoiCount(), poiResults, 0);
				}
			}

			@Override
			protected void onFail(NetworkException errorException) {
				// On failure the list is cleared only when this request was meant to replace it.
				// An appending request keeps earlier pages, and the error code is -2.
				if (poiResults != null && !poiResults.isEmpty() && replaceResults) {
					poiResults.clear();
				}

				if (callback != null) {
					callback.onSearchError(-2, ResourceUtils
							.getStringById(R.string.checkin_5), 0);
				}
			}
		});
		// Passes the accuracy of the query location along to the server request.
		request.setAccuracy(latLng.getAccuracy());
		NetManager.getInstance().enqueue(request);
	}

	/**
	 * Clears the accumulated results without cancelling a search already in flight.
	 */
	public void stop() {
		if (poiResults != null && !poiResults.isEmpty()) {
			poiResults.clear();
		}
	}

	/**
	 * 开始进行poi搜索
	 */
	private void runPoiQuery(KDLocation latLng, String name) {
		PoiSearch.Query poiQuery = new PoiSearch.Query(name,
				"公司企业|政府机构及社会团体|商务住宅|科教文化服务|金融保险服务|医疗保健服务|生活服务|体育休闲服务|购物服务|住宿服务|风景名胜|餐饮服务|交通设施服务|道路附属设施|地名地址信息|汽车服务|汽车销售|汽车维修|摩托车服务|公共设施",
				"");
		// The SDK query always asks for the first page of up to 200 results, no matter what page
		// arguments search received.
		poiQuery.setPageSize(200);
		poiQuery.setPageNum(0);
		poiQuery.setLimitDiscount(false);
		poiQuery.setLimitGroupbuy(false);

		PoiSearch poiSearch = new PoiSearch(mContext, poiQuery);
		poiSearch.setOnPoiSearchListener(this);

		// If either coordinate is exactly 0, no bound is set, and the query runs by keyword and
		// category alone.
		if (latLng.getLatitude() != 0 && latLng.getLongitude() != 0) {
			poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(
					latLng.getLatitude(), latLng.getLongitude()), searchRadius,
					true));
		}

		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Result codes 0 and 1000 count as SDK success, and any other code goes to the server
		// fallback.
		if (rCode == 0 || rCode == 1000) {
			List<PoiItem> pois = result.getPois();
			// An empty SDK result falls back to the server, but only if a callback exists to
			// receive its answer.
			if (pois == null || pois.isEmpty()) {
				if (callback != null) {
					requestPois(currentLocation, searchQuery, mPageIndex, pageSize,
							replaceResults);
				}
				return;
			}
			// SDK results always replace the list, whatever replaceResults was set to.
			if (poiResults != null && !poiResults.isEmpty()) {
				poiResults.clear();
			}
			for (int i = 0; i < pois.size(); i++) {
				PoiItem poiItem = pois.get(i);
				KDLocation loc = LocationUtils.fromPoiItem(poiItem);
				if (currentLocation != null) {
					loc.setAccuracy(
							currentLocation.getAccuracy());
				}
				String address = loc.getAddress();
				String featureName = loc.getFeatureName();

				// Drops an item whose address and feature name both equal the keyword with the
				// direction suffix added. Example: keyword "A" with suffix "S" gives areaName
				// "AS", and an item whose address and feature name are both "AS" is skipped.
				if (!StringUtils2.isEmpty(keyword)) {
					String areaName = keyword;
					if (!areaName.endsWith(mContext.getString(R.string.mobilecheckin_area_direction))) {
						areaName = keyword + mContext.getString(R.string.mobilecheckin_area_direction);
					}
					if (TextUtils.equals(areaName, address)
							&& TextUtils.equals(areaName, featureName)) {
						continue;
					}
				}
				poiResults.add(loc);
			}

			if (callback != null) {
				// SDK results report code 0 and sType 1, with no separate total count.
				callback.onSearchResult(0, poiResults, 1);
			}
		} else {// 改用服务端poi搜索
			// The server fallback is skipped when there is no callback.
			if (callback != null) {
				requestPois(currentLocation, searchQuery, mPageIndex, pageSize,
						replaceResults);
			}
		}
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail item, int rCode) {

	}

	public interface PoiSearchCallback {

		/**
		 * 搜索回调方法
		 *
		 * @param result ：检索的结果
		 * @param sType  ：搜索类型 0：服务端接口搜索；1：高德sdk搜索
		 */
		void onSearchResult(int code, List<KDLocation> result, int sType);

		/**
		 * In the calls made here, the code is 0 for a missing location and -2 for a server
		 * failure, and sType is always 0.
		 */
		void onSearchError(int code, String err, int sType);

	}
}
