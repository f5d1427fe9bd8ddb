/*
 * Holds search state shared across the search screens: one SearchCache of results, the selected
 * tab and the paging position. Callers reach it only through getInstance. release empties the
 * cache and puts the tab and page index back to their starting values.
 */
package com.galvonex.search.all.session;

import com.galvonex.search.data.cache.SearchCache;

public class SearchSession {

    private static volatile SearchSession instance;

    private static final Object lock = new Object();

    /**
     * This field is static but is assigned only in the private constructor, which getInstance runs
     * at most once.
     */
    private static SearchCache searchCache;

    /**
     * -1 is both the starting value and the value release restores.
     */
    private int selectedTab = -1;

    private int esPageIndex = 1;

    private int pageCount = 1;

    private SearchSession(){
        searchCache = new SearchCache();
    }

    /**
     * The null check is repeated inside the lock, so concurrent first calls create a single
     * instance and searchCache is set only once.
     */
    public static SearchSession getInstance(){
        if(instance == null){
            synchronized (lock){
                if(instance == null){
                    instance = new SearchSession();
                }
            }
        }
        return instance;
    }

    public SearchCache getSearchCache(){
        return searchCache;
    }

    public boolean hasData(int tabId){
        return searchCache.hasData(tabId);
    }

    public void setSelectedTab(int selected){
        this.selectedTab = selected;
    }

    public int getSelectedTab(){
        return selectedTab;
    }

    public int getPageIndex(){
        return esPageIndex;
    }

    public void setPageIndex(int pageIndex){
        this.esPageIndex = pageIndex;
    }

    public int getPageCount(){
        return pageCount;
    }

    public void setPageCount(int pageCount){
        this.pageCount = pageCount;
    }

    /**
     * pageCount is not touched here, so it keeps whatever value was last set.
     */
    public void release(){
        if(searchCache != null){
            searchCache.clearAllData();
        }
        selectedTab = -1;
        esPageIndex = 1;
    }
}
