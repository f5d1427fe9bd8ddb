/*
 * Builds a place-search URL from a location, page, keyword and radius, and turns the JSON reply
 * into a SearchResult holding a list of locations and a total count. parseExtras reads "count"
 * from a JSON object and keeps it in a field. parse reads a JSON array of places and copies that
 * kept count into the result, so the count is set only if parseExtras ran first. An accuracy set
 * beforehand is stamped on each parsed location when it is positive.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DAttendSearchPOIRequest extends Request<DAttendSearchPOIRequest.SearchResult> {

    /**
     * Filled by parseExtras and read by parse; it stays 0 until parseExtras runs.
     */
    private int poiCount;
    /**
     * Defaults to 0, which parse treats as not set.
     */
    private float accuracy;

    public static String createUrl(KDLocation location, int pageSize, int pageIndex, String keyword, int distance) {
        // keyword is URL encoded before it is inserted, so spaces or symbols in it stay inside the parameter.
        // Output is always json.
        return UrlUtils.getFullUrl(String.format("/maprest/c/map/place-search?location=%s&page_size=%s&page_index=%s&keyword=%s&radius=%s&output=%s"
                , location.getAsLatLongString(), pageSize, pageIndex, Uri.encode(keyword), distance, "json"));
    }

    public DAttendSearchPOIRequest(String url, Response.ResponseCallback<SearchResult> back) {
        super(0, url, back);
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    @Override
    protected void parseExtras(String result) throws ParseException {
        try {
            JSONObject jo = new JSONObject(result);
            // optInt yields 0 when "count" is absent, so a reply without it gives a count of 0
            // rather than an error.
            poiCount = jo.optInt("count");
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    @Override
    protected SearchResult parse(String result) throws ParseException {
        SearchResult searchResult = new SearchResult();

        try {
            List<KDLocation> pois = new ArrayList<>();
            // The body must be a top-level array; anything else throws JSONException, which is
            // rethrown as ParseException.
            JSONArray arr = new JSONArray(result);
            for (int i = 0; i < arr.length(); i++) {
                KDLocation poi = new KDLocation();
                JSONObject jo = arr.getJSONObject(i);

                // Coordinates come from the nested "location" object; optDouble yields NaN when
                // "lng" or "lat" is absent.
                poi.setLongitude(jo.optJSONObject("location").optDouble("lng"));
                poi.setLatitude(jo.optJSONObject("location").optDouble("lat"));

                poi.setProvince(jo.optString("province"));
                poi.setCity(jo.optString("city"));
                poi.setDistrict(jo.optString("district"));
                poi.setStreet(jo.optString("street"));
                poi.setFeatureName(jo.optString("title"));
                poi.setAddress(jo.optString("address"));
                // With no positive accuracy set, the location keeps whatever accuracy KDLocation
                // has by default.
                if (accuracy > 0) {
                    poi.setAccuracy(accuracy);
                }
                pois.add(poi);
            }
            searchResult.setLocations(pois);
            searchResult.setPoiCount(this.poiCount);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        return searchResult;
    }

    /**
     * The setters are package-private, so only code in this package fills a result.
     */
    public static class SearchResult {
        private int poiCount;
        private List<KDLocation> locations;

        public int getPoiCount() {
            return poiCount;
        }

        void setPoiCount(int poiCount) {
            this.poiCount = poiCount;
        }

        public List<KDLocation> getLocations() {
            return locations;
        }

        void setLocations(List<KDLocation> locations) {
            this.locations = locations;
        }
    }
}
