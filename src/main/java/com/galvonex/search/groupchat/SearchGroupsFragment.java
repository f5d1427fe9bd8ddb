/*
 * Group search tab: builds a SearchConfig for group search with pages of 10 and starts a
 * SearchLoader with it. On entry it shows cached group results (210) from the search session, and
 * clearKeyword re-marks the param as a group search and pushes it to the presenter and adapter.
 */
package com.galvonex.search.groupchat;

import android.view.View;

import com.galvonex.log.Logger2;
import com.galvonex.search.SearchConfig;
import com.galvonex.search.SearchLoader;
import com.galvonex.search.all.session.SearchSession;
import com.galvonex.search.base.SearchBaseFragment;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.tools.SearchInfoFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 搜索群组
 *
 */
public class SearchGroupsFragment extends SearchBaseFragment {

    public static SearchGroupsFragment newInstance(int position) {
        SearchGroupsFragment fragment = new SearchGroupsFragment();
        fragment.setPosition(position);
        return fragment;
    }

    @Override
    protected void initData() {
        // Same paging as the chat-records tab, with the group-search flag set instead.
        maxRefreshCount = 1;
        searchParam = new SearchConfig();
        searchParam.setLimitCount(10);
        searchParam.setSearchCount(10);
        searchParam.setSearchAll(false);
        searchParam.setSearchFile(false);
        searchParam.setTabGroupsSearch(true);
        searchParam.setRecordSearchesClick(true);
        searchParam.setFromMessage(showList);
        searchParam.setFromColleague(fullScreen);
        searchHost = new SearchLoader(this, searchParam);
        searchHost.start();
    }

    @Override
    public boolean isAllowSearch() {
        List<SearchInfo> cacheData = new ArrayList<>();
        // Cached groups are read once: cut to 10 when the session reports data for tab 210,
        // cleared after reading, and false is returned when nothing was cached.
        List<SearchInfo> groupList = SearchSession.getInstance().getSearchCache().getSearchResults(210);
        if (groupList != null && groupList.size() > 0) {
            List<SearchInfo> groups = SearchSession.getInstance().hasData(210) ? SearchInfoFactory.limitList(
                    groupList, 10) : groupList;
            cacheData.addAll(groups);
            SearchSession.getInstance().getSearchCache().clearSearchResults(210);
        }

        if (cacheData.size() > 0) {
            Logger2.debug("asos", "载入群聊页前置数据 ：" + cacheData.size() + "条");
            Collections.sort(cacheData);
            adapter.reset();
            adapter.appendData(cacheData, true);
            setListVisibility(View.VISIBLE);
            // Cached groups are shown, and the loader pages on from them.
            searchHost.onPause();
            return true;
        }
        return false;
    }

    @Override
    protected void clearKeyword() {
        super.clearKeyword();
        if (null != searchParam) {
            searchParam.setSearchGroup(true);
            if (null != presenter) {
                presenter.showSearchParam(searchParam);
                if (null != adapter)
                    adapter.setSearchParam(searchParam);
            }
        }
    }

    @Override
    protected void clearSearchState() {
        // Unlike the chat-records tab, the view is cleared first, then the keyword, and the loader
        // reloads.
        clearView();
        clearKeyword();
        searchHost.reload();
    }
}
