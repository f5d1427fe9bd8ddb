/*
 * Operations that a paged search strategy provides: page control through resetPage and changePage,
 * keyword, file, contact-entity and chat-record searches, and destroy.
 */
package com.galvonex.search.source;

import com.galvonex.search.SearchConfig;
import com.galvonex.search.entity.SearchRequestParams;
import com.galvonex.search.file.SearchRequest;

public interface SearchStrategy {


    void loadByEntity(SearchRequestParams entity);

    void resetPage();

    void destroy();

    void changePage(boolean isRefresh);

    void search(String keyWord, int searchType);

    void setSearchType(int searchType);

    void searchFiles(SearchRequest request, int tabEnum);


    void searchByEntity(SearchRequestParams searchParam);


    void searchByEntityRange(SearchRequestParams params, SearchRequestParams lastParams);


    void searchWithParam(SearchConfig searchConfig);
}
