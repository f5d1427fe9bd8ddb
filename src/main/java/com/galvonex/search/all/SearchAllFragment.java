/*
 * Sets up the all-category search screen. initData turns on contacts, groups, group messages,
 * files and apps, turns off public accounts, and creates and starts a SearchLoader bound to this
 * fragment. The shared SearchSession singleton is released both when search state is cleared and
 * when the fragment detaches, so cached results and tab and page state from one search do not
 * carry into the next.
 */
package com.galvonex.search.all;

import com.galvonex.search.SearchConfig;
import com.galvonex.search.SearchLoader;
import com.galvonex.search.all.history.SearchHistoryView;
import com.galvonex.search.all.session.SearchSession;
import com.galvonex.search.base.SearchBaseFragment;

public class SearchAllFragment extends SearchBaseFragment implements SearchHistoryView {


    /**
     * Sets the position before returning, so the fragment already has it when it is attached.
     */
    public static SearchAllFragment newInstance(int position){
        SearchAllFragment fragment = new SearchAllFragment();
        fragment.setPosition(position);
        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        SearchSession.getInstance().release();
    }

    @Override
    protected void initData() {
        // Five sources answer each round: contacts, groups, chat records, files and apps.
        maxRefreshCount = 5;

        searchParam = new SearchConfig();
        searchParam.setSearchContact(true);
        searchParam.setLimitCount(3);
        searchParam.setSearchCount(10);
        searchParam.setSearchGroup(true);
        searchParam.setSearchPublic(false);
        searchParam.setSearchGroupMsg(true);
        searchParam.setSearchFile(true);
        searchParam.setSearchApp(true);
        searchParam.setFromMessage(showList);
        searchParam.setFromColleague(fullScreen);
        // 初始化Loader
        searchHost = new SearchLoader(this, searchParam);
        searchHost.start();
    }

    @Override
    protected void clearSearchState() {
        // The view is cleared and the loader reloaded before the session is released.
        clearView();
        searchHost.reload();
        SearchSession.getInstance().release();
    }
}
