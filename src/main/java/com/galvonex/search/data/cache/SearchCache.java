/*
 * Keeps one result list per search type in a map, and every accessor holds the instance lock, so
 * reads and writes on different threads see one consistent map. A stored list is kept and handed
 * back by reference, so callers share it. clearAllData clears the parent's data first, then this
 * map.
 */
package com.galvonex.search.data.cache;

import com.galvonex.search.cache.SearchResultCache;
import com.galvonex.search.entity.SearchInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The last results of one search, per search type, so that a tab shows them again without a new
 * request.
 */
public class SearchCache extends SearchResultCache {
    private final Map<Integer, List<SearchInfo>> results = new HashMap<>();

    public synchronized void putResult(int searchType, List<SearchInfo> list, boolean hasMore) {
        results.put(searchType, list);
    }

    public synchronized List<SearchInfo> getSearchResults(int searchType) {
        // Null when nothing was stored for the type or it was cleared.
        return results.get(searchType);
    }

    public synchronized boolean hasData(int searchType) {
        List<SearchInfo> list = results.get(searchType);
        // A stored but empty list counts as no data, so this returns false for it as for a missing
        // one.
        return list != null && !list.isEmpty();
    }

    public synchronized void clearSearchResults(int searchType) {
        results.remove(searchType);
    }

    @Override
    public synchronized void clearAllData() {
        super.clearAllData();
        results.clear();
    }
}
