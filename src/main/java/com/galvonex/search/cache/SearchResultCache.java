/*
 * Caches search results in memory: lists of SearchInfo items keyed by page number, each page with
 * a has-more flag, and SearchInfoResult summaries keyed by string. Page operations synchronize on
 * PAGE_LOCK and summary operations on LOCK. Both locks are static, so every instance shares them.
 * clearAllData empties both stores.
 */
package com.galvonex.search.cache;

import android.util.ArrayMap;
import android.util.SparseArray;

import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchInfoResult;

import java.util.List;

public class SearchResultCache {
    private static final Object PAGE_LOCK = new Object();
    private static final Object LOCK = new Object();
    private SparseArray<SearchPage> pages;
    private ArrayMap<String, SearchInfoResult> summaries;

    public SearchResultCache() {
        pages = new SparseArray<>();
        summaries = new ArrayMap<>();
    }

    public void addPage(int page,List<SearchInfo> list,boolean hasMore){
        synchronized (PAGE_LOCK) {
            // When the page already exists, the new items are appended and the stored hasMore flag
            // is kept; only a new page takes the hasMore argument.
            if (pages != null && pages.get(page) != null) {
                pages.get(page).getList().addAll(list);
            } else {
                SearchPage pageData = new SearchPage();
                pageData.getList().addAll(list);
                pageData.setHasMore(hasMore);
                pages.append(page,pageData);
            }
        }
    }

    public boolean hasMore(int page){
        // Reads without taking PAGE_LOCK; an unknown page reports false.
        SearchPage result = pages.get(page);
        if(result == null){
            return false;
        }
        return result.isHasMore();
    }

    public List<SearchInfo> getPageItems(int page){
        synchronized (PAGE_LOCK) {
            if(pages!=null && pages.get(page)!=null){
                return pages.get(page).getList();
            }
            return null;
        }
    }

    public void removePage(int page){
        synchronized (PAGE_LOCK) {
            if(pages != null){
                pages.remove(page);
            }
        }
    }

    public void clearAllData(){
        synchronized (PAGE_LOCK) {
            if(pages != null){
                pages.clear();
            }
        }
        // The two stores are cleared under separate locks one after the other, so a reader may
        // briefly see empty pages while summaries remain.
        synchronized (LOCK) {
            if(summaries != null){
                summaries.clear();
            }
        }
    }

    public void putSummary(String key,SearchInfoResult result){
        synchronized (LOCK) {
            summaries.put(key, result);
        }
    }

    public SearchInfoResult getSummary(String key){
        synchronized (LOCK) {
            return summaries.get(key);
        }
    }

}
