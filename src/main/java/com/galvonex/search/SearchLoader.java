/*
 * Runs one search across many separately created search strategies and sends their results to a
 * single view. start() turns the config's tab flags into per-category search flags, then creates a
 * WebSearchStrategy with a numeric type code for each enabled flag, all sharing one result
 * listener. updateFileInfo() stores the keyword in the config and triggers each enabled strategy.
 * In local mode it queries the local data source first and starts the remote strategies only once
 * that query returns. The shared listener, under a lock, drops results for an old keyword, caches
 * them for the all-tab, trims them to the limit and updates the view and its footer. start() must
 * run before any search, or the strategy fields stay null and every search helper returns at once.
 */
package com.galvonex.search;

import android.text.TextUtils;

import com.melvenix.android.ui.view2.LoadingFooter;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.log.Logger2;
import com.galvonex.search.all.session.SearchSession;
import com.galvonex.search.base.SearchContract;
import com.galvonex.search.base.SearchManager;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchRequestParams;
import com.galvonex.search.file.SearchRequest;
import com.galvonex.search.source.SearchFromWebUtils;
import com.galvonex.search.source.SearchStrategy;
import com.galvonex.search.source.WebSearchStrategy;
import com.galvonex.search.tools.SearchInfoFactory;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Presenter for the search view. The constructor hands this instance to the view through onResult,
 * so the view can call back into it.
 */
public class SearchLoader implements SearchContract.SearchPresenter {
    private SearchContract.SearchView searchView;
    private SearchConfig searchParam;
    /**
     * Each strategy field stays null until start() sees its flag enabled. Every search helper
     * checks its field for null and skips that category when it is still null.
     */
    private SearchStrategy recentContactsSource;
    private SearchStrategy recentFileSource;
    private SearchStrategy webSource140;
    private SearchStrategy webSource130;
    private SearchStrategy personSource220;
    private SearchStrategy personSource230;
    private SearchStrategy webSource210;
    private SearchStrategy fileSource310;
    private SearchStrategy fileSource320;
    private SearchStrategy fileSource330;
    private SearchStrategy webSource430;
    private SearchStrategy webSource450;
    private SearchStrategy webSource440;
    //应用
    private SearchStrategy webSource420;
    //公众号
    private SearchStrategy webSource410;
    private SearchStrategy webSource510;
    /**
     * Guards the whole result callback, so results arriving together from several strategies
     * cannot interleave their showResults and setFooterState calls.
     */
    private final Object mLock = new Object();
    /**
     * Single listener shared by every strategy; the searchType argument identifies which strategy
     * the callback belongs to.
     */
    private SearchFromWebUtils.SearchResultListener webSearchListener = new SearchFromWebUtils.SearchResultListener() {
        @Override
        public void onSearchResult(String keyword,int searchType, List<SearchInfo> results, boolean hasMore, boolean isFromLocal) {
            synchronized (SearchLoader.this.mLock) {
                if (results != null) {
                    Logger2.debug("asos", "webSearchListener count = " + results.size() + " hasMore = " + hasMore + " isFromLocal = " + isFromLocal);

                    Logger2.debug("SearchPresenter", "webSearchListener, mSearchParam.getKeyWord() = " + searchParam.getKeyWord() + " keyword = " + keyword);
                    // Drops results for a keyword that is no longer current: if the config now
                    // holds "abc", a late reply for "ab" is discarded. TextUtils.equals treats two
                    // nulls as equal.
                    if (!TextUtils.equals(searchParam.getKeyWord(), keyword)) {
                        return;
                    }

                    //更新数据
                    reportSearchResult(searchType,  results, hasMore);

                    // Local results are shown as final and the footer is forced to TheEnd. The
                    // early return skips the success tracking and the second showResults below.
                    if (isFromLocal) {
                        searchView.showResults(searchType, results, keyword, true);
                        searchView.setFooterState(LoadingFooter.State.TheEnd);
                        return;
                    } else {
                        //根据 当前结果数量 与 条件 判断 有没有更多数据
                        int limitCount = searchParam.getLimitCount();
                        // A positive limit that the list exceeds means there is more data: limit 3
                        // with 5 results gives true. A limit of 0 or less never triggers this.
                        boolean isThereMoreData = limitCount > 0 && results.size() > limitCount;
                        boolean isTabSearch = true;


                        // isTabSearch becomes false only when none of these seven tab or mode
                        // flags is set.
                        if (!searchParam.isTabContactSearch()&&!searchParam.isTabOtherSearch()&&!searchParam.isTabGroupsSearch()&&!searchParam.isTabChatRecordsSearch()&&!searchParam.isSearchTabFileSearch()
                                &&!searchParam.isSearchGroupExfriendContact()&&!searchParam.isForwardMultiChoose()){
                            isTabSearch=false;
                        }
                        // Tab searches trim whenever the server reports hasMore, even if the count
                        // is within the limit. Non-tab searches trim only when the count exceeds
                        // the limit.
                        if (isThereMoreData || (isTabSearch && hasMore)) {

                            results = SearchInfoFactory.limitList(results,limitCount);
                        }
                    }
                }

                //上报数据
                AnalyticsTracker.trackSearchSuccess();

                // Gives the view an empty list rather than null for a callback that carried no
                // results.
                if (results == null) {
                    results = new ArrayList<>();

                }
                //显示数据

                searchView.showResults(searchType, results, keyword, isFromLocal);

                //判断有没有更多数据
                searchView.setFooterState(hasMore ? LoadingFooter.State.Idle : LoadingFooter.State.TheEnd);
            }
        }

        @Override
        public void onSearchError(int searchType, String errMsg) {
            // Failure path: logs, tracks the failure, clears the loading page state of the
            // matching strategy, then ends paging for that section.
            Logger2.dumpSilently("SearchPresenter", "SearchFromWebListener, onFailed, searchType = " + searchType
                    + ", errMsg = " + errMsg + ", SearchInfo.SEARCHTYPE_WEB_MSG = 35");

            AnalyticsTracker.trackSearchFailure();


            // Type 35 maps to personSource220 because searchPersonSource35 runs type 35 on that
            // same strategy. Types 110, 410, 440 and 450 fall to default, so for them only the
            // footer and the empty result update happen.
            switch (searchType) {
                case 120:
                    recentFileSource.changePage(false);
                    break;
                case 140:
                    webSource140.changePage(false);
                    break;
                case 130:
                    webSource130.changePage(false);
                    break;
                case 35:
                case 220:
                    personSource220.changePage(false);
                    break;
                case 230:
                    personSource230.changePage(false);
                    break;
                case 210:
                    webSource210.changePage(false);
                    break;
                case 310:
                    fileSource310.changePage(false);
                    break;
                case 320:
                    fileSource320.changePage(false);
                    break;
                case 330:
                    fileSource330.changePage(false);
                    break;
                case 430:
                    webSource430.changePage(false);
                    break;
                case 420:
                    webSource420.changePage(false);
                    break;
                case 510:
                    webSource510.changePage(false);
                    break;
                default:
                    break;
            }
            searchView.setFooterState(LoadingFooter.State.TheEnd);
            // Sends null results with an empty keyword, so the view receives an empty section for
            // this type.
            searchView.showResults(searchType, null, "", false);
        }
    };

    /**
     * searchParam may be null here; start() then returns without creating any strategy.
     */
    public SearchLoader(SearchContract.SearchView searchView, SearchConfig searchParam) {
        this.searchView = searchView;
        this.searchParam = searchParam;
        searchView.onResult(this);
    }

    @Override
    public void showSearchParam(SearchConfig searchParam) {
        this.searchParam = searchParam;
    }

    @Override
    public void start() {
        if (searchParam == null) {
            return;
        }

        // Search-all switches on a fixed set of categories and explicitly switches off external
        // friends, knowledge-center files and docs, online public accounts and robots.
        if (searchParam.isSearchAll()) {
            searchParam.setRecentContactSearch(true);
            searchParam.setSearchContact(true);
            searchParam.setSearchExtFriend(false);
            searchParam.setSearchCooperation(true);
            searchParam.setSearchGroup(true);
            searchParam.setSearchGroupMsg(true);
            searchParam.setSearchGroupMsgHit(true);
            searchParam.setSearchFile(true);
            searchParam.setSearchYunFile(true);
            searchParam.setSearchKnowledgeCenterFile(false);
            searchParam.setSearchPublic(true);
            searchParam.setSearchPublicOnline(false);
            searchParam.setSearchApp(true);
            searchParam.setSearchKnowledgeCenterDoc(false);
            searchParam.setSearchRobot(false);
            searchParam.setSearchDesk(true);
            searchParam.setSearchExtOrg(true);
        }

        // Each tab block below only adds its own categories. The contact tab also forces
        // external-friend search off again.
        if (searchParam.isTabOtherSearch()) {
            searchParam.setSearchPublic(true);
            searchParam.setSearchPublicOnline(false);
            searchParam.setSearchApp(true);
            searchParam.setSearchKnowledgeCenterDoc(false);
            searchParam.setSearchRobot(false);
            searchParam.setSearchDesk(true);
            searchParam.setSearchExtOrg(true);
        }

        if (searchParam.isTabContactSearch()) {
            searchParam.setRecentContactSearch(true);
            searchParam.setSearchContact(true);
            searchParam.setSearchCooperation(true);
            searchParam.setSearchExtFriend(false);
        }

        if (searchParam.isTabGroupsSearch()) {
            searchParam.setSearchGroup(true);
        }

        if (searchParam.isTabChatRecordsSearch()) {
            searchParam.setSearchGroupMsg(true);
            searchParam.setSearchGroupMsgHit(true);
        }

        if (searchParam.isSearchTabFileSearch()) {
            searchParam.setSearchFile(true);
            searchParam.setSearchYunFile(true);
            searchParam.setSearchKnowledgeCenterFile(false);
        }

        if (searchParam.isTabExtOrgSearch()) {
            searchParam.setSearchExtOrg(true);
        }

        // Each enabled flag replaces its field with a new strategy bound to a type code and the
        // shared listener. A disabled flag leaves any instance from an earlier start() in place.
        if (searchParam.isRecentContactSearch()) {
            recentContactsSource = new WebSearchStrategy(searchParam, 110, webSearchListener);
        }

        // The contact flag creates the type-120 strategy, which the contact helpers and
        // showErrorHint use.
        if (searchParam.isSearchContact()) {
            recentFileSource = new WebSearchStrategy(searchParam, 120, webSearchListener);
        }

        if (searchParam.isSearchExtFriend()) {
            webSource140 = new WebSearchStrategy(searchParam, 140, webSearchListener);
        }

        if (searchParam.isSearchCooperation()) {
            webSource130 = new WebSearchStrategy(searchParam, 130, webSearchListener);
        }

        if (searchParam.isSearchFile()) {
            fileSource310 = new WebSearchStrategy(searchParam, 310, webSearchListener);
        }
        if (searchParam.isSearchYunFile()) {
            fileSource320 = new WebSearchStrategy(searchParam, 320, webSearchListener);
        }
        if (searchParam.isSearchKnowledgeCenterFile()) {
            fileSource330 = new WebSearchStrategy(searchParam, 330, webSearchListener);
        }
        if (searchParam.isSearchKnowledgeCenterDoc()) {
            webSource430 = new WebSearchStrategy(searchParam, 430, webSearchListener);
        }
        if (searchParam.isSearchRobot()) {
            webSource440 = new WebSearchStrategy(searchParam, 440, webSearchListener);
        }
        if (searchParam.isSearchDesk()) {
            webSource450 = new WebSearchStrategy(searchParam, 450, webSearchListener);
        }
        // Group-message search and group-message-hit search each get their own strategy, types 220
        // and 230.
        if (searchParam.isSearchGroupMsg()) {
            personSource220 = new WebSearchStrategy(searchParam, 220, webSearchListener);
        }
        if (searchParam.isSearchGroupMsgHit()) {
            personSource230 = new WebSearchStrategy(searchParam, 230, webSearchListener);
        }
        if (searchParam.isSearchApp()) {
            webSource420 = new WebSearchStrategy(searchParam, 420, webSearchListener);
        }
        if (searchParam.isSearchGroup()) {
            webSource210 = new WebSearchStrategy(searchParam, 210, webSearchListener);
        }
        if (searchParam.isSearchPublicOnline()) {
            webSource410 = new WebSearchStrategy(searchParam, 410, webSearchListener);
        }
        if (searchParam.isSearchExtOrg()) {
            webSource510 = new WebSearchStrategy(searchParam, 510, webSearchListener);
        }

    }

    @Override
    public void showFileInfo(SearchRequest searchRequest) {
        searchView.showEmpty();
        reload();
        updateFileInfo(searchRequest);
    }

    @Override
    public void showSearchHint(String keyword) {
        searchView.showEmpty();
        reload();
        updateFileInfo(new SearchRequest(keyword));

        if (searchParam.isSearchGroup()) {
            searchWebSourceByKeyword(keyword);
        }
    }

    @Override
    public void showErrorHint(String keyword) {
        searchView.showEmpty();
        reload();
        searchParam.setKeyWord(keyword);
        if (recentFileSource == null) return;

        recentFileSource.changePage(true);
        SearchRequestParams params = new SearchRequestParams();

        params.keyword = searchParam.getKeyWord();
        params.pageSize = searchParam.getSearchCount();
        params.orgId = searchParam.getOrgId();
        if (searchParam.isContactMultiSearch()) {
            params.putParam("limitType", "department");
        }
        params.putParam("includeSuspendedPerson", searchParam.isSuspendedPersonSearch());
        recentFileSource.loadByEntity(params);
    }

    /**
     * Resets paging on each strategy passed in; the null check lets callers pass every field
     * whether created or not.
     */
    private void stopSources(SearchStrategy... strategys) {
        for (SearchStrategy strategy : strategys) {
            if (strategy != null) {
                strategy.resetPage();
            }
        }
    }

    @Override
    public void setHasMore(boolean hasMore) {
        destroySources(recentContactsSource, recentFileSource, webSource140, webSource130, personSource220, personSource230, webSource210, fileSource310, fileSource320, fileSource330, webSource430, webSource420);
    }

    private void destroySources(SearchStrategy... strategys) {
        for (SearchStrategy strategy : strategys) {
            if (strategy != null) {
                strategy.destroy();
            }
        }
    }

    @Override
    public void updateFileInfo(SearchRequest searchRequest) {
        // The keyword must be stored first because every search helper reads it from the config
        // rather than from the request.
        searchParam.setKeyWord(searchRequest.keyWord);

        Logger2.dumpSilently("WebSearchStrategy", "mSearchParam = " + searchParam);
        // In local mode the database callback starts the remote searches itself; the return keeps
        // them from starting twice.
        if (searchParam.isSearchLocal()) {
            searchAllFromDb();
            return;
        }
        // With both contact flags on, one combined range call replaces the two separate contact
        // searches.
        if (searchParam.isRecentContactSearch() && searchParam.isSearchContact()) {
            searchContactsAndLocal();
        } else {
            if (searchParam.isRecentContactSearch()) {
                searchRecentContacts();
            }
            if (searchParam.isSearchContact()) {
                searchLocalContacts();
            }

        }

        if (searchParam.isSearchExtFriend()) {
            searchWebSource140();
        }
        if (searchParam.isSearchCooperation()) {
            searchWebSource130();
        }
        if (searchParam.isSearchFile()) {
            searchFileSource310(searchRequest);
        }
        if (searchParam.isSearchYunFile()) {
            searchFileSource320(searchRequest);
        }
        if (searchParam.isSearchKnowledgeCenterFile()) {
            searchFileSource330(searchRequest);
        }


        if (searchParam.isSearchGroupMsg()) {
            // Only-mine requests and in-group chat-record tabs run type 35 on the group-message
            // strategy; all others run type 220.
            if (searchRequest.onlyMine || searchParam.isTabChatRecordsInGroup()) {
                searchPersonSource35();
            } else {
                searchPersonSource220();
            }

        }
        if (searchParam.isSearchGroupMsgHit()) {
            // Type 230 runs only for keywords of more than one word; see searchPersonSource230.
            searchPersonSource230();
        }
        if (searchParam.isSearchApp()) {
            searchWebSource420();
        }
        if (searchParam.isSearchPublicOnline()) {
            searchWebSource410();
        }
        if (searchParam.isSearchKnowledgeCenterDoc()) {
            searchWebSource430();
        }
        if (searchParam.isSearchRobot()) {
            searchWebSource440();
        }
        if (searchParam.isSearchDesk()) {
            searchWebSource450();
        }
        if (searchParam.isSearchGroup()) {

            searchWebSource210();
        }
        if (searchParam.isSearchExtOrg()) {

            searchWebSource510();
        }

    }

    /**
     * Results are cached by searchType in the session cache only on the all-tab; other tabs pass
     * through unchanged.
     */
    private void reportSearchResult(int searchType, List<SearchInfo> results,boolean hasMore) {
        if (searchParam.isTabAllSearch()) {
            SearchSession.getInstance().getSearchCache().putResult(searchType, results, hasMore);
        }
    }

    /**
     * Queries the local data source for contacts first. Its consumer shows them as suggestions and
     * only then starts the remote searches, so remote requests wait for the local reply.
     */
    private void searchAllFromDb() {
        Consumer<List<SearchInfo>> searchDbConsumer = new Consumer<List<SearchInfo>>() {
            @Override
            public void accept(List<SearchInfo> o) throws Exception {
                handleResults(o);
            }

            public void handleResults(List<SearchInfo> results) {

                // An empty list skips caching and trimming but is still shown as suggestions.
                if (!results.isEmpty()) {

                    // Only the first element's type is checked; if it is 410, the whole list is
                    // cached under 410 with hasMore false.
                    if (results.get(0).searchType == 410) {
                        reportSearchResult(410, results, false);
                    }


                    if (searchParam.isTabAllSearch()) {
                        results = SearchInfoFactory.limitList(results, searchParam.getLimitCount());
                    }
                }
                searchView.showSuggestions(results,searchParam.getKeyWord());

                // Search-all fans out to a fixed set without re-reading the flags, relying on each
                // helper's null check. It uses a fresh keyword-only request, so onlyMine keeps its
                // default and the type-220 branch is used.
                if (searchParam.isSearchAll()) {
                    SearchRequest searchRequest = new SearchRequest();
                    searchRequest.keyWord = searchParam.getKeyWord();
                    searchContactsAndLocal();
                    searchWebSource140();
                    searchWebSource130();
                    searchFileSource310(searchRequest);
                    searchFileSource320(searchRequest);
                    searchFileSource330(searchRequest);
                    searchPersonSource220();
                    searchPersonSource230();
                    searchWebSource420();
                    searchWebSource210();
                    searchWebSource450();
                    searchWebSource510();
                } else if (searchParam.isTabOtherSearch()) {
                    searchWebSource420();
                    searchWebSource450();
                    searchWebSource510();
                }


            }
        };
        SearchManager.getInstance().getSearchDataSource().searchContacts(searchParam.getKeyWord(),0, searchDbConsumer);
    }

    /**
     * Recent contacts use a fixed page size of 6 and tag the request with searchType
     * "recentContacts".
     */
    private void searchRecentContacts() {
        if (recentContactsSource == null) return;
        recentContactsSource.changePage(true);

        SearchRequestParams params = new SearchRequestParams();
        params.keyword = searchParam.getKeyWord();
        params.pageSize = 6;
        params.putParam("searchType", "recentContacts");
        params.putParam("includeSuspendedPerson", searchParam.isSuspendedPersonSearch());
        recentContactsSource.searchByEntity(params);
    }

    /**
     * Uses the configured search count. Multi-contact mode adds a department limit.
     */
    private void searchLocalContacts() {
        if (recentFileSource == null) return;
        recentFileSource.changePage(true);
        SearchRequestParams params = new SearchRequestParams();
        params.keyword = searchParam.getKeyWord();
        params.pageSize = searchParam.getSearchCount();
        if (searchParam.isContactMultiSearch()) {
            params.putParam("limitType", "department");
        }

        params.putParam("includeSuspendedPerson", searchParam.isSuspendedPersonSearch());
        recentFileSource.searchByEntity(params);
    }

    /**
     * Needs both strategies; if either is null, neither search runs. Builds the same two parameter
     * sets as searchRecentContacts and searchLocalContacts, but sends both through the type-120
     * strategy's range call. The recent strategy only has its page state set.
     */
    private void searchContactsAndLocal() {
        if (recentFileSource == null) return;
        if (recentContactsSource == null) return;

        recentContactsSource.changePage(true);
        SearchRequestParams params = new SearchRequestParams();
        params.keyword = searchParam.getKeyWord();
        params.pageSize = 6;
        params.putParam("searchType", "recentContacts");
        params.putParam("includeSuspendedPerson", searchParam.isSuspendedPersonSearch());


        recentFileSource.changePage(true);
        SearchRequestParams params2 = new SearchRequestParams();
        params2.keyword = searchParam.getKeyWord();
        params2.pageSize = searchParam.getSearchCount();
        if (searchParam.isContactMultiSearch()) {
            params2.putParam("limitType", "department");
        }
        params2.putParam("includeSuspendedPerson", searchParam.isSuspendedPersonSearch());
        recentFileSource.searchByEntityRange(params, params2);

    }

    /**
     * Like the simple helpers below: skip if not created, mark the page as loading with
     * changePage(true), then search with the current keyword and search count.
     */
    private void searchWebSource130() {
        if (webSource130 == null) return;
        webSource130.changePage(true);
        webSource130.search(searchParam.getKeyWord(), searchParam.getSearchCount());
    }




    private void searchWebSource140() {
        if (webSource140 == null) return;
        webSource140.changePage(true);
        webSource140.search(searchParam.getKeyWord(), searchParam.getSearchCount());
    }

    private void searchFileSource310(SearchRequest searchFileInfo) {
        if (fileSource310 == null) return;
        fileSource310.changePage(true);
        fileSource310.searchFiles(searchFileInfo, searchParam.getSearchCount());
    }

    private void searchFileSource320(SearchRequest searchFileInfo) {
        if (fileSource320 == null) return;
        fileSource320.changePage(true);
        // Writes the from tag onto the shared request object. Type 330 runs after 320 in both
        // fan-out paths, so it sees this value too.
        if (searchParam.isSearchTabFileSearch() || searchParam.isTabAllSearch()) {
            searchFileInfo.from = "FROM_GLOBAL";
        } else {
            searchFileInfo.from = "FROM_LIST";
        }
        fileSource320.searchFiles(searchFileInfo, searchParam.getSearchCount());
    }

    private void searchFileSource330(SearchRequest searchFileInfo) {
        if (fileSource330 == null) return;
        // Copies the session's current page index onto the request before the knowledge-center
        // file search.
        searchFileInfo.esPageIndex = SearchSession.getInstance().getPageIndex();
        fileSource330.changePage(true);
        fileSource330.searchFiles(searchFileInfo, searchParam.getSearchCount());
    }

    private void searchWebSource430() {
        if (webSource430 == null) return;
        webSource430.changePage(true);
        webSource430.search(searchParam.getKeyWord(), searchParam.getSearchCount());
    }

    private void searchPersonSource220() {
        if (personSource220 == null) return;
        // The type is set on every call because the same strategy is switched to 35 by
        // searchPersonSource35.
        personSource220.setSearchType(220);
        personSource220.changePage(true);
        personSource220.searchWithParam(searchParam);
    }

    private void searchPersonSource230() {
        if (personSource230 == null) return;

        // Splits on single spaces: "foo" gives 1 part and is skipped, "foo bar" gives 2 and runs.
        // A leading space as in " foo" also gives 2, while a trailing space as in "foo " gives 1.
        if (searchParam.getKeyWord().split(" ").length <= 1) return;
        personSource230.setSearchType(230);
        personSource230.changePage(true);
        personSource230.search(searchParam.getKeyWord(), searchParam.getSearchCount());
    }

    /**
     * Reuses the type-220 strategy under type 35, so errors for type 35 are routed back to
     * personSource220.
     */
    private void searchPersonSource35() {
        if (personSource220 == null) return;
        personSource220.setSearchType(35);
        personSource220.changePage(true);
        personSource220.searchWithParam(searchParam);
    }

    private void searchWebSource210() {
        if (webSource210 == null) return;
        webSource210.changePage(true);
        webSource210.search(searchParam.getKeyWord(), searchParam.getSearchCount());
    }

    private void searchWebSource510() {
        if (webSource510 == null) return;
        webSource510.changePage(true);
        webSource510.search(searchParam.getKeyWord(), searchParam.getSearchCount());
    }

    private void searchWebSource420() {
        if (webSource420 == null) return;
        webSource420.changePage(true);
        webSource420.search(searchParam.getKeyWord(), searchParam.getSearchCount());
    }

    private void searchWebSource410() {
        if (webSource410 == null) return;
        webSource410.changePage(true);
        webSource410.search(searchParam.getKeyWord(), searchParam.getSearchCount());
    }

    private void searchWebSource440() {
        if (webSource440 == null) return;
        webSource440.changePage(true);
        webSource440.search(searchParam.getKeyWord(), searchParam.getSearchCount());
    }

    private void searchWebSource450() {
        if (webSource450 == null) return;
        webSource450.changePage(true);
        webSource450.search(searchParam.getKeyWord(), searchParam.getSearchCount());
    }

    /**
     * 搜索 返回 group 类型数据
     *
     * @param keyword 关键字
     */
    private void searchWebSourceByKeyword(final String keyword) {
        // The local group-chat query runs only when the config reports not valid. Non-empty
        // results are cached as type 210 with hasMore true and shown directly, outside the
        // listener's keyword check and lock. Empty results are ignored.
        if (!searchParam.isValid()) {
            Consumer<List<SearchInfo>> consumer = new Consumer<List<SearchInfo>>() {
                @Override
                public void accept(List<SearchInfo> wrappers) throws Exception {
                    handleResults(wrappers);
                }


                public void handleResults(List<SearchInfo> results) {
                    if (!results.isEmpty()) {
                        reportSearchResult(210, results, true);
                        searchView.showResults(210, results, keyword, false);
                    }
                }
            };

            SearchManager.getInstance().getSearchDataSource().searchGroupChats(keyword, consumer);
        }
    }

    public void onPause() {
        // Marks the listed strategies as loading through changePage(true); the recent-contacts
        // strategy is not in this list.
        resumeSources(recentFileSource, webSource140, webSource130, personSource220, personSource230, webSource210, fileSource310, fileSource320, fileSource330, webSource430, webSource420, webSource410,webSource440,webSource450,webSource510);
    }

    public void reload() {
        // Resets paging on all sixteen strategy fields, skipping those never created.
        stopSources(recentContactsSource, recentFileSource, webSource140, webSource130, personSource220, personSource230, webSource210, fileSource310, fileSource320, fileSource330, webSource430, webSource420, webSource410,webSource440,webSource450,webSource510);
    }

    /**
     * Calls changePage(true) on each non-null strategy passed in.
     */
    private void resumeSources(SearchStrategy... strategys) {
        for (SearchStrategy strategy : strategys) {
            if (strategy != null) {
                strategy.changePage(true);
            }
        }
    }


}
