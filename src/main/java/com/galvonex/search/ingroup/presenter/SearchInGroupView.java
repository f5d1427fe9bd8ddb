/*
 * Callbacks a search screen implements to show loading, a page of results with a more-pages flag,
 * no results, or an error.
 */
package com.galvonex.search.ingroup.presenter;

import com.galvonex.search.entity.SearchInfo;

import java.util.List;

public interface SearchInGroupView {

    void onNoResult(int type);

    void onError(String message, int type);

    void showLoading();

    void onResult(List<SearchInfo> infoList, boolean hasMore, int type);
}
