package com.galvonex.search.all;

import com.galvonex.search.SearchConfig;
import com.galvonex.search.SearchLoader;
import com.galvonex.search.all.history.SearchHistoryView;
import com.galvonex.search.all.session.SearchSession;
import com.galvonex.search.base.SearchBaseFragment;

public class SearchAllFragment extends SearchBaseFragment implements SearchHistoryView {


    public static SearchAllFragment newInstance(int position){
        SearchAllFragment fragment = new SearchAllFragment();
        // Set directly rather than through arguments, so it is not restored if the system
        // recreates the fragment.
        fragment.mPosition = position;
        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the process-wide session cache when the fragment leaves, so a new search does not
        // see stale tab data.
        SearchSession.getInstance().release();
    }

    @Override
    protected void initData() {
        // Tab type 5 marks this as the combined search tab.
        tabType = 5;

        searchConfig = new SearchConfig();
        searchConfig.setSearchContact(true);
        // Each section previews 3 items; paging fetches 10 at a time.
        searchConfig.setPreviewCount(3);
        searchConfig.setPageSize(10);
        searchConfig.setSearchGroup(true);
        searchConfig.setSearchPublicAccount(false);
        searchConfig.setSearchChatRecord(true);
        searchConfig.setSearchFile(true);
        searchConfig.setSearchApp(true);
        searchConfig.setSelectMode(selectMode);
        searchConfig.setForwardMode(forwardMode);
        // 初始化Loader
        searchLoader = new SearchLoader(this, searchConfig);
        // The loader needs the config fully built before it starts.
        searchLoader.start();
    }

    @Override
    protected void reloadData() {
        clearView();
        searchLoader.reload();
        // Cached session data is dropped after reload so tabs fetch fresh results; pageCount is
        // not reset by release.
        SearchSession.getInstance().release();
    }
}
