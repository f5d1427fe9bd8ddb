/*
 * Sets up the contact search tab. initData builds a SearchConfig with fixed limits and flags, then
 * gives it to a SearchLoader that starts at once. Clearing the search resets the view and keyword,
 * restores the contact flags and reloads. clearSearchState uses the searchHost that initData
 * creates, so initData must run first.
 */
package com.galvonex.search.contact;

import com.galvonex.search.SearchConfig;
import com.galvonex.search.SearchLoader;
import com.galvonex.search.base.SearchBaseFragment;

/**
 * Description：联系人模糊搜索的fragment
 */

public class SearchContactFragment extends SearchBaseFragment {

    public static SearchContactFragment newInstance(int position) {
        SearchContactFragment fragment = new SearchContactFragment();
        fragment.setPosition(position);
        return fragment;
    }

    @Override
    protected void initData() {
        this.maxRefreshCount = 2;

        searchParam = new SearchConfig();
        searchParam.setLimitCount(10);
        searchParam.setSearchCount(10);
        searchParam.setShowQuickChat(true);
        searchParam.setSearchAll(false);
        searchParam.setTabContactSearch(true);
        searchParam.setContactMultiSearch(true);
        searchParam.setRecordSearchesClick(true);
        searchParam.setSuspendedPersonSearch(true);
        // showList and fullScreen are read once, when initData runs.
        searchParam.setFromMessage(showList);
        searchParam.setFromColleague(fullScreen);

        // The loader is built after every flag is set, so start() sees the whole config.
        searchHost = new SearchLoader(this, searchParam);
        searchHost.start();
    }

    @Override
    public boolean isAllowSearch() {
        return false;
    }

    @Override
    protected void clearKeyword() {
        super.clearKeyword();
        // This guard covers a call made before initData has created searchParam.
        if(searchParam != null){
            searchParam.setSearchContact(true);
            searchParam.setSearchExtFriend(false);
            searchParam.setSearchCooperation(true);

            // The adapter is updated only when a presenter also exists.
            if(presenter != null){
                presenter.showSearchParam(searchParam);
                if(adapter != null){
                    adapter.setSearchParam(searchParam);
                }
            }
        }
    }

    @Override
    protected void clearSearchState() {
        clearView();
        clearKeyword();
        // The flags are reset before reload, so the reload searches with them.
        searchHost.reload();
    }
}
