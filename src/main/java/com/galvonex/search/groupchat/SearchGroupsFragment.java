package com.galvonex.search.groupchat;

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
        fragment.mPosition = position;
        return fragment;
    }

    @Override
    protected void initData() {
        pageIndex = 1;
        searchParam = new SearchConfig();
        searchParam.setPageSize(10);
        searchParam.setStartIndex(10);
        searchParam.setSearchAll(true);
        searchParam.setSearchFile(false);
        searchParam.setSearchGroup(true);
        searchParam.setNeedHighlight(true);
        searchParam.setOrderBy(orderBy);
        searchParam.setOrderType(sortOrder);
        searchLoader = new SearchLoader(this, searchParam);
        searchLoader.start();
    }

    @Override
    public boolean prependCachedData() {
        List<SearchInfo> cacheData = new ArrayList<>();
        // Only cache tab 210 feeds this page. It is cleared after use so the entries are prepended
        // once.
        List<SearchInfo> groupList = SearchSession.getInstance().getSearchCache().getSearchResults(210);
        if (groupList != null && groupList.size() > 0) {
            // When the session has data for the tab, the cache is cut to 10 items, one page.
            List<SearchInfo> groups = SearchSession.getInstance().hasData(210) ? SearchInfoFactory.trim(
                    groupList, 10) : groupList;
            cacheData.addAll(groups);
            SearchSession.getInstance().getSearchCache().clearSearchResults(210);
        }

        if (cacheData.size() > 0) {
            Logger2.debug("asos", "载入群聊页前置数据 ：" + cacheData.size() + "条");
            Collections.sort(cacheData);
            resultProvider.reset();
            resultProvider.addData(cacheData, true);
            notifyDataInserted(0);
            // Cached groups stay visible while the first remote page loads.
            searchLoader.loadFirstPage();
            return true;
        }
        return false;
    }

    @Override
    protected void updateSearchParam() {
        super.updateSearchParam();
        if (null != searchParam) {
            searchParam.setShowRecentGroups(true);
            if (null != presenter) {
                presenter.updateParam(searchParam);
                if (null != resultProvider)
                    resultProvider.setSearchParam(searchParam);
            }
        }
    }

    @Override
    protected void refreshData() {
        // Unlike the chat-records page, the view is cleared before reloading, so stale rows do not
        // sit above the new results.
        clearView();
        updateSearchParam();
        searchLoader.reload();
    }
}
