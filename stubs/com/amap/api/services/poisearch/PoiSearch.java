/*
 * Stand-in for the AMap search SDK (com.amap.api.services), which no registry serves. A place
 * search hands on to android.location.Geocoder: with a bound, the addresses around its centre
 * that hold the keyword (nearest first, those outside the radius dropped); without one, the
 * addresses matching the keyword. Each place's id is its point and name. Results come back on the main thread with code 1000, or an error code when no geocoder
 * is present or the lookup fails.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Unlike the SDK's server search, searchPOIAsyn here blocks the caller while Android's Geocoder
 * looks up addresses, and only the result is posted. With a bound, it reverse-geocodes the centre
 * and keeps the addresses whose title or snippet hold the keyword; otherwise it geocodes the
 * keyword. Of the query, only the keyword and page size are read.
 */
public class PoiSearch {
    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_NO_GEOCODER = 1900;
    public static final int CODE_LOOKUP_FAILED = 1901;

    private final Context context;
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.query = query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final Query q = query;
        int code = CODE_SUCCESS;
        final ArrayList<PoiItem> items = new ArrayList<>();
        if (!Geocoder.isPresent()) {
            code = CODE_NO_GEOCODER;
        } else {
            try {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                // A page size of zero or less falls back to 20. pageNum is not read, so every call
                // returns the same first page.
                int max = q == null || q.getPageSize() <= 0 ? 20 : q.getPageSize();
                List<Address> found;
                if (bound != null) {
                    found = geocoder.getFromLocation(bound.getCenter().getLatitude(), bound.getCenter().getLongitude(), max);
                } else if (q != null && !TextUtils.isEmpty(q.getQueryString())) {
                    found = geocoder.getFromLocationName(q.getQueryString(), max);
                } else {
                    found = null;
                }
                if (found != null) {
                    for (Address a : found) {
                        PoiItem item = toPoiItem(a);
                        // A null keyword becomes "", which every title contains, so a bounded
                        // search then keeps all addresses in range.
                        String word = q == null || q.getQueryString() == null ? "" : q.getQueryString().toLowerCase(Locale.ROOT);
                        if (bound != null && !(item.getTitle() + " " + item.getSnippet()).toLowerCase(Locale.ROOT).contains(word)) {
                            continue;
                        }
                        if (bound != null) {
                            float[] d = new float[1];
                            Location.distanceBetween(bound.getCenter().getLatitude(), bound.getCenter().getLongitude(),
                                    a.getLatitude(), a.getLongitude(), d);
                            // A range of zero or less keeps every address. Items stay in
                            // Geocoder's order whatever distanceSort says.
                            if (bound.getRange() > 0 && d[0] > bound.getRange()) {
                                continue;
                            }
                            item.setDistance(Math.round(d[0]));
                        }
                        items.add(item);
                    }
                }
            } catch (Exception e) {
                code = CODE_LOOKUP_FAILED;
            }
        }
        final int resultCode = code;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(resultCode == CODE_SUCCESS ? new PoiResult(q, items) : null, resultCode);
                }
            }
        });
    }

    private static PoiItem toPoiItem(Address a) {
        String snippet = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : a.getThoroughfare();
        String title = TextUtils.isEmpty(a.getFeatureName()) ? snippet : a.getFeatureName();
        PoiItem item = new PoiItem(a.getLatitude() + "," + a.getLongitude() + "," + title, new LatLonPoint(a.getLatitude(), a.getLongitude()),
                title, snippet);
        item.setProvinceName(a.getAdminArea());
        item.setCityName(a.getLocality());
        item.setAdName(a.getSubLocality());
        item.setAdCode(a.getPostalCode());
        return item;
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    public static class Query {
        private final String queryString;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;
        private boolean limitDiscount;
        private boolean limitGroupbuy;

        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.category = category;
            this.city = city;
        }

        public Query(String queryString, String category) {
            this(queryString, category, "");
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setLimitDiscount(boolean limitDiscount) {
            this.limitDiscount = limitDiscount;
        }

        public void setLimitGroupbuy(boolean limitGroupbuy) {
            this.limitGroupbuy = limitGroupbuy;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int range;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int range) {
            this(center, range, true);
        }

        public SearchBound(LatLonPoint center, int range, boolean distanceSort) {
            this.center = center;
            this.range = range;
            this.distanceSort = distanceSort;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return range;
        }

        public boolean isDistanceSort() {
            return distanceSort;
        }
    }
}
