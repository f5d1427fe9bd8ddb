/*
 * Runs searches remotely through SearchFromWebUtils. Each search method passes the current page,
 * the stored searchType and the shared listener. Keyword, file and chat-record searches store the
 * returned request id so that destroy can cancel it through NetManager. Contact-entity searches
 * write the page into the params object instead and store no id. page starts at 0 and resetPage
 * returns it there, while changePage never leaves it below 1.
 */
package com.galvonex.search.source;

import com.galvonex.log.Logger2;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.search.SearchConfig;
import com.galvonex.search.entity.SearchRequestParams;
import com.galvonex.search.file.SearchRequest;

public class WebSearchStrategy implements SearchStrategy {
    private SearchConfig searchParam;
    private SearchFromWebUtils.SearchResultListener callback;
    private int searchType;
    /**
     * The value "-1" means no cancellable request has been issued, and destroy does nothing in
     * that case.
     */
    private String requestId = "-1";
    private int page = 0;

    public WebSearchStrategy(SearchConfig searchParam, int searchType, SearchFromWebUtils.SearchResultListener callback) {
        this.searchParam = searchParam;
        this.searchType = searchType;
        this.callback = callback;
    }

    @Override
    public void changePage(boolean isRefresh){
        // isRefresh moves the page forward. From a reset page 0, true gives 1 and false gives -1,
        // which is clamped to 1. From page 3, false gives 2.
        if (isRefresh){
            page++;
        } else {
            page--;
        }
        if (page <= 0){
            page = 1;
        }
    }

    @Override
    public void resetPage(){
        page = 0;
    }

    @Override
    public void setSearchType(int searchType){
        this.searchType = searchType;
    }

    @Override
    public void search(String key, int type){
        // Both the type argument and the stored searchType field are sent. The groupId and
        // personId come from the config given to the constructor.
        requestId =SearchFromWebUtils.searchByType(searchParam.getGroupId(),
                searchParam.getPersonId(), key, type, page, searchType, callback);
    }

    @Override
    public void searchFiles(SearchRequest request, int type){
        requestId = SearchFromWebUtils.searchFiles(searchParam.getGroupId(),
                request, type, page, searchType, callback);
    }

    @Override
    public void searchByEntity(SearchRequestParams entity){
        // This changes the caller's params object in place.
        entity.page = page;
        SearchFromWebUtils.searchContacts(searchType, entity, callback);
    }

    @Override
    public void searchByEntityRange(SearchRequestParams entity, SearchRequestParams lastEntity){
        // Only lastEntity receives the current page, and entity is passed on unchanged.
        lastEntity.page = page;
        SearchFromWebUtils.searchContactsCached(entity, lastEntity, callback);
    }

    @Override
    public void searchWithParam(SearchConfig searchParam){
        // The parameter hides the field, so every value here comes from the argument and not from
        // the config stored at construction.
        requestId = SearchFromWebUtils.searchChatRecordsWithDates(searchParam.getGroupId(),
                searchParam.getPersonId(),
                searchParam.getSenderId(),
                searchParam.getStartDate(),
                searchParam.getEndDate(),
                searchParam.getKeyWord(),
                searchParam.getSearchCount(),
                page, searchType, callback);
        Logger2.dumpSilently("WebSearchStrategy", "search(SearchParam searchParam) => searchParam.getGroupId() = " + searchParam.getGroupId() + ", "
                + "searchParam.getPersonId() = " + searchParam.getPersonId() + ", searchParam.getSenderId() = " + searchParam.getSenderId() + ", "
                + "searchParam.getStartDate() = " + searchParam.getStartDate() + ", searchParam.getEndDate() = " + searchParam.getEndDate() + ", "
                + "searchParam.getKeyWord() = " + searchParam.getKeyWord() + ", searchParam.getSearchCount() = " + searchParam.getSearchCount());
    }

    @Override
    public void loadByEntity(SearchRequestParams entity){
        entity.page = page;
        SearchFromWebUtils.searchContactsNetwork(searchType, entity, callback);
    }

    @Override
    public void destroy(){
        // Only the most recently stored request id is cancelled, since each search overwrites it.
        if ("-1".equals(requestId)) return;
        NetManager.getInstance().cancel(requestId);
    }

}
