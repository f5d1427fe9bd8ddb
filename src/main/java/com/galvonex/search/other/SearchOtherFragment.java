/*
 * Runs the search tab for the categories other than the combined one, and shows results cached by
 * an earlier search session before it runs a new query. initData builds a SearchConfig for this
 * tab and starts a SearchLoader with it. isAllowSearch moves six cached categories out of the
 * SearchSession singleton into one sorted list and hands that list to the adapter. It then scrolls
 * to the category the session marks as selected and pauses the loader. clearKeyword resets the
 * search-scope flags and pushes them to the presenter and adapter, and clearSearchState chains
 * view reset, keyword reset and a loader reload.
 */
package com.galvonex.search.other;

import android.view.View;

import com.galvonex.log.Logger2;
import com.galvonex.search.all.session.SearchSession;
import com.galvonex.search.base.SearchBaseFragment;
import com.galvonex.search.SearchConfig;
import com.galvonex.search.SearchLoader;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.tools.SearchInfoFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 搜索的其他页面
 */
public class SearchOtherFragment extends SearchBaseFragment {

    /**
     * Builds the fragment and stores its tab index through the inherited setPosition.
     */
    public static SearchOtherFragment newInstance(int position) {
        SearchOtherFragment mRecommendSearchFragment = new SearchOtherFragment();
        mRecommendSearchFragment.setPosition(position);
        return mRecommendSearchFragment;
    }

    @Override
    protected void initData() {
        maxRefreshCount = 2;
        searchParam = new SearchConfig();
        searchParam.setShowQuickChat(true);
        searchParam.setSearchAll(false);
        searchParam.setLimitCount(10);
        searchParam.setSearchCount(10);
        searchParam.setRecordSearchesClick(true);
        searchParam.setTabOtherSearch(true);
        // The inherited showList and fullScreen values are passed as the from-message and
        // from-colleague options.
        searchParam.setFromMessage(showList);
        searchParam.setFromColleague(fullScreen);
        // The loader gets the config built above and starts as soon as initData runs.
        searchHost = new SearchLoader(this, searchParam);
        searchHost.start();
    }

    @Override
    public boolean isAllowSearch() {
        List<SearchInfo> cacheList = new ArrayList<>();

        // list offsets before each category, used to scroll to the selected tab
        int tabPosition = 0;
        // Each offset is the list size after the categories that come before a tab. For example,
        // with 3 items for 410 and 12 for 420 (capped to 10), tabPosition is 3 and wVisit is 13.
        int wVisit = 0;
        int cViews = 0;
        int cRecord = 0;
        int visit = 0;

        // Any of these cached lists may be null or empty, and each one is checked before use.
        List<SearchInfo> wVisits = SearchSession.getInstance().getSearchCache().getSearchResults(410);
        List<SearchInfo> cViewList = SearchSession.getInstance().getSearchCache().getSearchResults(420);
        List<SearchInfo> cTaskList = SearchSession.getInstance().getSearchCache().getSearchResults(430);
        List<SearchInfo> cRecordList = SearchSession.getInstance().getSearchCache().getSearchResults(440);
        List<SearchInfo> vVisitList = SearchSession.getInstance().getSearchCache().getSearchResults(450);
        List<SearchInfo> openPlugList = SearchSession.getInstance().getSearchCache().getSearchResults(510);
        if (wVisits != null && wVisits.size() > 0) {
            // Only the 410 list has its last item's ifNextUpToLimit cleared, and it is added
            // without a size cap.
            wVisits.get(wVisits.size() - 1).ifNextUpToLimit = false;
            cacheList.addAll(wVisits);
            // Each category is cleared once copied, so cached results are used a single time and a
            // later call finds nothing for it.
            SearchSession.getInstance().getSearchCache().clearSearchResults(410);
            tabPosition = cacheList.size();
        }

        if (cViewList != null && cViewList.size() > 0) {
            // When the session reports data for the code, the list is capped to 10 items with
            // limitList. Otherwise the whole list is added.
            cacheList.addAll(SearchSession.getInstance().hasData(420) ? SearchInfoFactory.limitList(cViewList, 10) : cViewList);
            SearchSession.getInstance().getSearchCache().clearSearchResults(420);
        }
        // The offset is recorded even when the category is empty, so it then equals the previous
        // offset.
        wVisit = cacheList.size();

        if (cTaskList != null && cTaskList.size() > 0) {
            cacheList.addAll(SearchSession.getInstance().hasData(430) ? SearchInfoFactory.limitList(cTaskList, 10) : cTaskList);
            SearchSession.getInstance().getSearchCache().clearSearchResults(430);
        }
        cViews = cacheList.size();

        if (cRecordList != null && cRecordList.size() > 0) {
            cacheList.addAll(SearchSession.getInstance().hasData(440) ? SearchInfoFactory.limitList(cRecordList, 10) : cRecordList);
            SearchSession.getInstance().getSearchCache().clearSearchResults(440);
        }
        cRecord = cacheList.size();

        if (vVisitList != null && vVisitList.size() > 0) {
            cacheList.addAll(SearchSession.getInstance().hasData(450) ? SearchInfoFactory.limitList(vVisitList, 10) : vVisitList);
            SearchSession.getInstance().getSearchCache().clearSearchResults(450);
        }
        visit = cacheList.size();

        if (openPlugList != null && openPlugList.size() > 0) {
            cacheList.addAll(SearchSession.getInstance().hasData(510) ? SearchInfoFactory.limitList(openPlugList, 10) : openPlugList);
            SearchSession.getInstance().getSearchCache().clearSearchResults(510);
        }

        // When nothing was cached, the method returns false and leaves the adapter and loader
        // untouched.
        if (cacheList.size() > 0) {
            Logger2.debug("asos", "载入其他页前置数据 ：" + cacheList.size() + "条");
            Collections.sort(cacheList);

            // Resetting before appending replaces the list contents instead of adding to them.
            adapter.reset();
            adapter.appendData(cacheList, true);
            setListVisibility(View.VISIBLE);

            // Each branch sets the selected tab to -1 after scrolling, so at most one of these
            // selections takes effect.
            if (SearchSession.getInstance().getSelectedTab() == 420) {
                mListView.setSelection(tabPosition);
                SearchSession.getInstance().setSelectedTab(-1);
            }
            if (SearchSession.getInstance().getSelectedTab() == 430) {
                mListView.setSelection(wVisit);
                SearchSession.getInstance().setSelectedTab(-1);
            }
            if (SearchSession.getInstance().getSelectedTab() == 440) {
                mListView.setSelection(cViews);
                SearchSession.getInstance().setSelectedTab(-1);
            }
            if (SearchSession.getInstance().getSelectedTab() == 450) {
                mListView.setSelection(cRecord);
                SearchSession.getInstance().setSelectedTab(-1);
            }
            if (SearchSession.getInstance().getSelectedTab() == 510) {
                mListView.setSelection(visit);
                SearchSession.getInstance().setSelectedTab(-1);
            }
            // The loader is paused only after the cached results have been shown.
            searchHost.onPause();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void clearKeyword() {
        super.clearKeyword();
        // The flags switch app, public, desk and external-organisation search on, and
        // public-online, knowledge-doc and robot search off. With no presenter, the adapter is not
        // updated either.
        if (searchParam != null) {
            searchParam.setSearchApp(true);
            searchParam.setSearchPublic(true);
            searchParam.setSearchPublicOnline(false);
            searchParam.setSearchKnowledgeCenterDoc(false);
            searchParam.setSearchRobot(false);
            searchParam.setSearchDesk(true);
            searchParam.setSearchExtOrg(true);
            if (presenter != null) {
                presenter.showSearchParam(searchParam);
                if (adapter != null) {
                    adapter.setSearchParam(searchParam);
                }
            }
        }
    }

    @Override
    protected void clearSearchState() {
        clearView();
        clearKeyword();
        // Reload runs last, after clearKeyword has reset the flags on the same searchParam that
        // was handed to the loader.
        searchHost.reload();
    }
}
