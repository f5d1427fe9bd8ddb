/*
 * Defines the contract between a search screen and its presenter. The view receives paged results,
 * suggestion lists, an empty state and the footer loading state. The presenter is handed the
 * has-more flag, hint texts, the search configuration and file search requests.
 */
package com.galvonex.search.base;

import com.melvenix.android.base.BaseEventMessage;
import com.melvenix.android.base.ResultCallback;
import com.melvenix.android.ui.view2.LoadingFooter;
import com.galvonex.search.SearchConfig;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.file.SearchRequest;

import java.util.List;

public interface SearchContract {

    interface SearchView extends ResultCallback<SearchPresenter> {
        void showResults(int pageId, List<SearchInfo> items, String keyword, boolean hasNext);

        void showSuggestions(List<SearchInfo> values, String keyword);

        void showEmpty();

        void setFooterState(LoadingFooter.State state);
    }

    interface SearchPresenter extends BaseEventMessage{
        void setHasMore(boolean hasNext);

        void showSearchHint(String hint);

        void showErrorHint(String hint);

        void showSearchParam(SearchConfig param);

        void showFileInfo(SearchRequest param);

        void updateFileInfo(SearchRequest param);
    }
}
