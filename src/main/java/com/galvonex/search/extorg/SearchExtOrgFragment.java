/*
 * Runs the external-organization search page. initData builds a local-only config with pages of
 * ten and starts the loader. loadPreData takes any external-org hits cached in the shared search
 * session, caps them through SearchInfoFactory.limit when the session reports more data, clears
 * that cache, then sorts and shows the hits and notifies the loader. refreshSearch clears the view
 * and reloads through the same loader, so both it and loadPreData depend on the loader that
 * initData creates.
 */
package com.galvonex.search.extorg;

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
 * 发起会话中外部组织搜索
 */
public class SearchExtOrgFragment extends SearchBaseFragment {
	@Override
	protected void initData() {
		searchConfig = new SearchConfig();
		searchConfig.setPageSize(10);
		searchConfig.setLimitSize(10);
		searchConfig.setShowHeader(false);
		// 只搜本地
		searchConfig.setSearchLocal(true);

		// The fragment's start-chat and multi-select modes go into the config before the loader is
		// built, because the loader receives the config at construction.
		searchConfig.setStartChat(isStartChat);
		searchConfig.setMultiSelect(isMultiSelect);
		searchLoader = new SearchLoader(this, searchConfig);
		searchLoader.start();
	}

	@Override
	public boolean loadPreData() {
		List<SearchInfo> tmp = new ArrayList<>();
		// 取出缓存的外部组织数据
		List<SearchInfo> infos = SearchSession.getInstance().getSearchCache().getSearchResults(SearchInfo.SEARCHTYPE_EXT_ORG);
		if (infos != null && infos.size() > 0) {
			if (SearchSession.getInstance().hasData(SearchInfo.SEARCHTYPE_EXT_ORG)) {
				// When hasData is true, the cached list is cut by SearchInfoFactory.limit with 10,
				// matching the page size; otherwise every cached hit is kept.
				tmp.addAll(SearchInfoFactory.limit(infos, 10));
			} else {
				tmp.addAll(infos);
			}
			// Cleared only after the hits are copied into tmp, so the copied hits survive the
			// clear.
			SearchSession.getInstance().getSearchCache().clearSearchResults(SearchInfo.SEARCHTYPE_EXT_ORG);
		}
		if (tmp.size() > 0) {
			Logger2.debug("asos", "载入组织页前置数据 ：" + tmp.size() + "条");
			// Sorts with SearchInfo.compareTo, which orders by type code.
			Collections.sort(tmp);
			resultAdapter.reset();
			resultAdapter.appendData(tmp, true);
			switchState(0);
			// Lets the loader know the cached hits are already on screen.
			searchLoader.onPreDataLoaded();
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void refreshSearch() {
		// The view is cleared and loading is shown before reload, so stale rows are not visible
		// while the new search runs.
		clearView();
		showLoading();
		searchLoader.reload();
	}
}
