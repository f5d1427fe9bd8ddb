/*
 * Sends keyword searches to remote endpoints, choosing the endpoint from an integer search type
 * code, and reports results through a SearchResultListener. Callback-style searches build a
 * request, attach a ResponseCallback whose onSuccess and onFail call the listener, and enqueue it
 * on NetManager, returning the string that enqueue gives back. Rx-style searches use executeRx,
 * observe on the Android main thread, and return nothing or "-1". Contact and external-person
 * searches merge a web observable with a local or cached one, so the listener can be called more
 * than once for a single search. SearchSession holds shared state: a keyword-keyed summary cache
 * and the paging index carried between knowledge-doc requests.
 */
package com.galvonex.search.source;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.all.session.SearchSession;
import com.galvonex.search.base.SearchManager;
import com.galvonex.search.contact.model.remote.SearchContactWebRequest;
import com.galvonex.search.contact.model.remote.SearchCooperationPersonRequest;
import com.galvonex.search.contact.model.remote.SearchExtPersonsWebRequest;
import com.galvonex.search.entity.AppSearchResult;
import com.galvonex.search.entity.GroupSearchResult;
import com.galvonex.search.entity.KnowledgeDocBean;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchInfoResult;
import com.galvonex.search.entity.SearchKnowledgeDocResult;
import com.galvonex.search.entity.SearchRequestParams;
import com.galvonex.search.extorg.model.remote.SearchExtOrgRequest;
import com.galvonex.search.file.SearchRequest;
import com.galvonex.search.file.filter.FileFilterItem;
import com.galvonex.search.file.model.remote.FileLastSenderRequest;
import com.galvonex.search.file.model.remote.SearchFileRequest;
import com.galvonex.search.file.model.remote.SearchKnowledgeFileRequest;
import com.galvonex.search.file.model.remote.SearchYunFileRequest;
import com.galvonex.search.groupchat.model.remote.SearchChatRecordHitRequest;
import com.galvonex.search.groupchat.model.remote.SearchChatRecordMoreRequest;
import com.galvonex.search.groupchat.model.remote.SearchChatRecordRequest;
import com.galvonex.search.groupchat.model.remote.SearchGroupRequest;
import com.galvonex.search.other.model.remote.SearchAppRequest;
import com.galvonex.search.other.model.remote.SearchDeskRequest;
import com.galvonex.search.other.model.remote.SearchKnowledgeDocRequest;
import com.galvonex.search.other.model.remote.SearchPublicAccountRequest;
import com.galvonex.search.other.model.remote.SearchRobotRequest;
import com.galvonex.search.tools.SearchInfoFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索提供者
 */
public final class SearchFromWebUtils {
    /**
     * Dispatches on searchType and returns the enqueue string of the chosen callback-style search.
     * Type codes not listed fall through to "-1" and send nothing. Codes 220 and 230 do start a
     * request, but they break out of the switch and also return "-1", because their Rx paths
     * produce no string. Code 140 returns "-1" from searchExtPersons for the same reason. Only
     * code 35 reads groupId; only codes 220 and 35 read personId.
     */
    public static String searchByType(String groupId, String personId, String keyword, int count, int page, int searchType, SearchResultListener listener) {

        switch (searchType) {
            case 210: {
                // 群组
                return searchGroups(keyword, count, page, searchType, listener);
            }
            case 220: {
                // 聊天记录在一个页面的按会话展示样式
                searchChatRecordsDefault(personId, searchType, keyword, count, page, listener);
                break;
            }
            case 35: {
                // 群聊中来自群聊记录，单聊中来自个人的记录
                return searchChatRecords(groupId, personId, keyword, count, page, searchType, listener);
            }
            case 230: {
                // 聊天记录一级展示
                searchChatRecordHits(searchType, keyword, count, page, listener);
                break;
            }
            case 130: {
                return searchCooperationPersons(keyword, count, page, searchType, listener);
            }
            case 140: {
                // 外部人员
                return searchExtPersons(keyword, count, page, searchType, listener);
            }
            case 510: {
                // 外部组织
                return searchExtOrgs(keyword, count, page, searchType, listener);
            }
            case 410: {
                // 公共号
                return searchPublicAccounts(keyword, count, page, searchType, listener);
            }
            case 420: {
                // 应用
                return searchApps(keyword, count, page, searchType, listener);
            }
            case 440: {
                // 机器人
                return searchRobots(keyword, count, page, searchType, listener);
            }
            case 450: {
                // 应用集
                return searchDesks(keyword, count, page, searchType, listener);
            }
            case 430: {
                // 知识门户
                return searchKnowledgeDocs(keyword, count, page, searchType, listener);
            }
        }
        // Reached for unknown codes and for the two branches that break. A caller therefore cannot
        // use "-1" alone to tell "nothing sent" from "sent via Rx".
        return "-1";
    }


    /**
     * 群内搜索或单聊记录指定日期时间段内的搜索
     * <p>
     * 默认不用传时间值，有按日期筛选时需要传时间值
     */
    public static String searchChatRecordsWithDates(String groupId, String personId, String senderId, String startDate,
                                                    String endDate, String keyword, int count, int page, int searchType, SearchResultListener listener) {
        // Both branches break, so this method returns "-1" even when a request is sent. Null dates
        // and a null senderId are copied straight into the request fields, which is how an
        // unfiltered search is made. Only case 35 uses groupId. Case 220 sends personId, senderId
        // and the dates without any group.
        switch (searchType) {
            case 35: {
                // 群聊中来自群聊记录，单聊中来自个人的记录
                searchChatRecordsMore(groupId, personId, senderId, startDate, endDate, keyword, count, page, searchType, listener);
                break;
            }
            case 220: {
                // 群聊中更多的群内聊天记录搜索
                searchChatRecordsPage(personId, senderId, startDate, endDate, searchType, keyword, count, page, listener);
                break;
            }
        }
        return "-1";
    }

    /**
     * 联系人搜索
     */
    public static void searchContacts(int searchType, SearchRequestParams requestParams, SearchResultListener listener) {
        // Type 110 goes through a one-shot callback request. Type 120 goes through the Rx merge of
        // web and local person results. Any other type does nothing and never calls the listener.
        // The listener is dereferenced without a null check in the 110 branch, so callers must
        // pass one.
        switch (searchType) {
            case 110: {
                SearchContactWebRequest request = new SearchContactWebRequest(110, new Response.ResponseCallback<SearchInfoResult>() {
                    @Override
                    protected void onSuccess(SearchInfoResult infoResult) {
                        handleResult(infoResult);
                    }

                    protected void handleResult(SearchInfoResult infoResult) {
                        // Reports hasMore and loadedFromCached as false whatever the response
                        // contains, so type 110 results are treated as one complete page.
                        listener.onSearchResult(requestParams.keyword, searchType, infoResult.infoList, false, false);
                    }

                    @Override
                    protected void onFail(NetworkException error) {
                        // The error text is taken from the NetworkException and passed through
                        // unchanged.
                        listener.onSearchError(searchType, error.getErrorMessage());
                    }
                });
                // Sets page to 1 on the caller's own params object before wrapping it. The request
                // always fetches the first page, and the caller sees page 1 afterwards.
                requestParams.page = 1;
                request.setParamWrapper(requestParams);
                NetManager.getInstance().enqueue(request);
                break;
            }
            case 120: {
                searchContactsReactive(searchType, requestParams, listener);
                break;
            }
        }
    }

    /**
     * 联系人搜索_带缓存
     */
    public static void searchContactsCached(SearchRequestParams first, SearchRequestParams second, SearchResultListener listener) {
        // The callback is null because the result is consumed through toContactObservable instead
        // of a ResponseCallback.
        SearchContactWebRequest request = new SearchContactWebRequest(110, null);
        // Like searchContacts, this forces the first page on the caller's params object before it
        // is wrapped.
        first.page = 1;
        request.setParamWrapper(first);

        Observable<SearchInfoResult> source = toContactObservable(request);

        // Both sources run on the io scheduler, so either the cached or the web item may arrive
        // first. A web failure is turned into an empty stream by toContactObservable, which leaves
        // only the cached item, if there is one.
        Observable.merge(loadCachedContacts(first.keyword), source)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SearchInfoResult>() {
                    @Override
                    public void accept(SearchInfoResult result) throws Exception {
                        // Stage-one items are stored and reported only while second is on its
                        // first page. On later pages they still serve as the base passed to
                        // subscribeMergedResults below.
                        if (second.page == 1) {
                            if (result != null && result.infoList != null) {
                                // Writes the summary back under first.keyword. On a cache hit this
                                // stores the same item that was just read.
                                SearchSession.getInstance().getSearchCache()
                                        .putSummary(first.keyword, result);
                                if (listener != null) {
                                    // Reported under the fixed type 110, not under any
                                    // caller-supplied type.
                                    listener.onSearchResult(first.keyword, 110,
                                            result.infoList, result.hasMore, result.loaded);
                                }
                            } else {
                                if (listener != null) {
                                    // An item without an infoList is reported as an error with an
                                    // empty message, and stage two still runs below.
                                    listener.onSearchError(110, "");
                                }
                            }
                        }

                        // Stage two is created inside the consumer, once per stage-one item, using
                        // the second params without changing their page.
                        SearchContactWebRequest request = new SearchContactWebRequest(null);
                        request.setParamWrapper(second);
                        Observable<SearchInfoResult> source = toContactObservable(request);
                        // The local side searches persons with false as the first argument. The
                        // current stage-one item is the cached result merged into each stage-two
                        // emission, which is reported as type 120.
                        subscribeMergedResults(source, SearchManager.getInstance().getSearchDataSource()
                                .searchPersons(false, second.keyword), result, second.keyword, 120, listener);
                    }
                });
    }

    /**
     * Emits the cached summary for the keyword if one exists, then completes. On a miss it
     * completes without any item, so a merge waits for its other sources only. The cache lookup
     * runs on the io scheduler.
     */
    private static Observable<SearchInfoResult> loadCachedContacts(final String keyword) {
        return Observable.create(new ObservableOnSubscribe<SearchInfoResult>() {
                                     @Override
                                     public void subscribe(ObservableEmitter<SearchInfoResult> emitter) {
                                         SearchInfoResult cached = SearchSession.getInstance()
                                                 .getSearchCache()
                                                 .getSummary(keyword);
                                         if (cached != null) {
                                             Logger2.debug("search", "命中最近联系人缓存:" + keyword);
                                             emitter.onNext(cached);
                                         }
                                         emitter.onComplete();
                                     }
                                 }
        ).subscribeOn(Schedulers.io());
    }


    /**
     * 联系人搜索-网络
     */
    public static void searchContactsNetwork(int searchType, SearchRequestParams requestParams, SearchResultListener listener) {
        switch (searchType) {
            case 110: {
                SearchContactWebRequest request = new SearchContactWebRequest(110, new Response.ResponseCallback<SearchInfoResult>() {
                    @Override
                    protected void onSuccess(SearchInfoResult infoResult) {
                        handleResult(infoResult);
                    }

                    protected void handleResult(SearchInfoResult infoResult) {
                        listener.onSearchResult(requestParams.keyword, searchType, infoResult.infoList, false, false);
                    }

                    @Override
                    protected void onFail(NetworkException error) {
                        listener.onSearchError(searchType, error.getErrorMessage());
                    }
                });
                // As in searchContacts, the caller's params object is set to page 1 before
                // wrapping.
                requestParams.page = 1;
                request.setParamWrapper(requestParams);
                NetManager.getInstance().enqueue(request);
                break;
            }
            case 120: {
                searchContactsReactiveCached(searchType, requestParams, listener);
                break;
            }
        }
    }

    /**
     * 文件搜索
     */
    public static String searchFiles(String groupId, SearchRequest request, int count, int page, int searchType, SearchResultListener listener) {
        switch (searchType) {
            case 310: {
                // 群聊的会话文件
                return searchFileRecords(groupId, request, count, page, searchType, listener);
            }
            case 320: {
                // 工作圈文件
                return searchYunFiles(searchType, count, page, request, listener);
            }
            case 330: {
                // 知识空间文件
                return searchKnowledgeFiles(searchType, count, page, request, listener);
            }
        }
        return "-1";
    }


    /**
     * Sends keyword as the org name with the given page and size. hasMore is passed through from
     * the response and loadedFromCached is always false. Both callbacks skip the listener when it
     * is null.
     */
    private static String searchExtOrgs(String keyword, int count, int page, final int searchType, final SearchResultListener listener) {
        SearchExtOrgRequest request = new SearchExtOrgRequest(new Response.ResponseCallback<SearchInfoResult>() {
            @Override
            protected void onSuccess(SearchInfoResult infoResult) {
                handleResult(infoResult);
            }

            protected void handleResult(SearchInfoResult infoResult) {
                if (listener != null) {
                    listener.onSearchResult(keyword, searchType, infoResult.infoList, infoResult.hasMore, false);
                }
            }

            @Override
            protected void onFail(NetworkException error) {
                if (listener != null) {
                    listener.onSearchError(searchType, error.getErrorMessage());
                }
            }
        });
        // The keyword is sent only as the org name. Paging comes straight from the caller's page
        // and count.
        request.setOrgName(keyword);
        request.setPage(page);
        request.setSize(count);

        return NetManager.getInstance().enqueue(request);
    }

    /**
     * Only the keyword is placed on the request. The result is converted by toSearchInfos and
     * reported with hasMore false, so no further page is signalled.
     */
    private static String searchDesks(String keyword, int count, int page, final int searchType, final SearchResultListener listener) {
        SearchDeskRequest request = new SearchDeskRequest(new Response.ResponseCallback<SearchDeskRequest.DeskSearchResult>() {

            @Override
            protected void onSuccess(SearchDeskRequest.DeskSearchResult infoResult) {
                handleResult(infoResult);
            }

            protected void handleResult(SearchDeskRequest.DeskSearchResult infoResult) {
                if (listener != null) {
                    listener.onSearchResult(keyword, searchType, infoResult.toSearchInfos(), false, false);
                }
            }

            @Override
            protected void onFail(NetworkException error) {
                if (listener != null) {
                    listener.onSearchError(searchType, error.getErrorMessage());
                }
            }
        });
        request.keyWord = keyword;
        return NetManager.getInstance().enqueue(request);
    }


    /**
     * Turns each PortalModel in the response into a SearchInfo tagged 420. The response's hasMore
     * is copied onto every item as well as onto the listener call. A null list is reported as an
     * error with an empty message. An empty list is reported as a success with no items.
     */
    private static String searchApps(String keyword, int count, int page, final int searchType, final SearchResultListener listener) {
        SearchAppRequest request = new SearchAppRequest(new Response.ResponseCallback<AppSearchResult>() {

            @Override
            protected void onSuccess(AppSearchResult appSearchResult) {
                handleResult(appSearchResult);
            }

            protected void handleResult(AppSearchResult appSearchResult) {
                if (listener != null) {
                    // The list is built only when a listener exists. With a null listener the
                    // response is dropped without conversion.
                    List<SearchInfo> infos = new ArrayList<>();
                    if (appSearchResult.getList() == null) {
                        listener.onSearchError(searchType, "");
                        return;
                    }
                    if (!appSearchResult.list.isEmpty()) {
                        for (PortalModel model : appSearchResult.getList()) {
                            SearchInfo info = new SearchInfo();
                            info.searchType = 420;
                            info.setAppPortalModel(model);
                            info.hasMore = appSearchResult.isHasMore();
                            infos.add(info);
                        }
                    }
                    listener.onSearchResult(keyword, searchType, infos, appSearchResult.isHasMore(), false);
                }
            }

            @Override
            protected void onFail(NetworkException error) {
                if (listener != null) {
                    listener.onSearchError(searchType, error.getErrorMessage());
                }
            }
        });
        // The enterprise id comes from the current Me session, so Me must be set up before this
        // search runs.
        request.eid = Me.get().open_eid;
        request.count = count;
        request.key = keyword;
        request.page = page;
        return NetManager.getInstance().enqueue(request);
    }

    /**
     * Pages through knowledge documents with two indexes: the caller's pageIndex and a separate
     * esPageIndex kept in SearchSession. Each SearchInfo is tagged 430 and carries the response's
     * hasMore. A null list is reported as an error. The fail callback calls the listener without a
     * null check.
     */
    private static String searchKnowledgeDocs(String keyword, int pageRows, int pageIndex, final int searchType, final SearchResultListener listener) {
        SearchKnowledgeDocRequest request = new SearchKnowledgeDocRequest(new Response.ResponseCallback<SearchKnowledgeDocResult>() {

            @Override
            protected void onSuccess(SearchKnowledgeDocResult result) {
                handleResult(result);
            }

            protected void handleResult(SearchKnowledgeDocResult result) {
                if (listener != null) {
                    List<SearchInfo> infos = new ArrayList<>();
                    if (result.getList() == null) {
                        listener.onSearchError(searchType, "");
                        return;
                    }
                    if (!result.list.isEmpty()) {
                        for (KnowledgeDocBean bean : result.getList()) {
                            SearchInfo info = new SearchInfo();
                            info.searchType = 430;
                            info.setKnowledgeDocBean(bean);
                            info.hasMore = result.isHasMore();
                            infos.add(info);
                        }
                        // The esPageIndex is stored only when the page has items, so an empty page
                        // leaves the earlier value for the next request. Example: page 1 sends
                        // esPageIndex 1 and the response returns 3, which is stored. Page 2 then
                        // sends 3.
                        SearchSession.getInstance().setPageCount(result.esPageIndex);
                    }
                    listener.onSearchResult(keyword, searchType, infos, result.isHasMore(), false);
                }
            }

            @Override
            protected void onFail(NetworkException error) {
                listener.onSearchError(searchType, error.getErrorMessage());
            }
        });
        request.keyword = keyword;
        request.pageRows = pageRows;
        request.pageIndex = pageIndex;
        // Page 1 always restarts at esPageIndex 1. Later pages reuse the stored value, so they
        // must be requested only after the previous page's response has been handled. Otherwise a
        // stale index is sent.
        if (pageIndex == 1) {
            request.esPageIndex = 1;
        } else {
            request.esPageIndex = SearchSession.getInstance().getPageCount();
        }
        return NetManager.getInstance().enqueue(request);
    }

    /**
     * Sends the keyword as the name, with paging and the current user's id from Me. Success
     * reports toSearchInfos with the response's hasMore. Failure is handled by page number, below.
     */
    private static String searchPublicAccounts(String keyword, int pageRows, int pageIndex, int searchType, SearchResultListener listener) {
        SearchPublicAccountRequest request = new SearchPublicAccountRequest(new Response.ResponseCallback<SearchPublicAccountRequest.PublicAccountSearchResult>() {
            @Override
            protected void onSuccess(SearchPublicAccountRequest.PublicAccountSearchResult result) {
                handleResult(result);
            }

            protected void handleResult(SearchPublicAccountRequest.PublicAccountSearchResult infoResult) {
                if (listener != null) {
                    listener.onSearchResult(keyword, searchType, infoResult.toSearchInfos(), infoResult.hasMore, false);
                }
            }

            @Override
            protected void onFail(NetworkException error) {
                // Only a first-page failure falls back to local data. Failures on later pages are
                // reported as errors carrying the network message.
                if (pageIndex == 1) {
                    // 首页请求失败时改用本地数据
                    if (listener != null) {
                        // Queries the local cached-persons source with the keyword and 0 as its
                        // second argument, rather than a public-account source.
                        SearchManager.getInstance().getSearchDataSource().searchCachedPersons(keyword, 0, new Consumer<List<SearchInfo>>() {
                            @Override
                            public void accept(List<SearchInfo> list) throws Exception {
                                if (listener != null) {
                                    // The fallback list is reported with hasMore false, so paging
                                    // stops, and with loadedFromCached true, so the listener can
                                    // tell it did not come from the server.
                                    listener.onSearchResult(keyword, searchType, list, false, true);
                                }
                            }
                        });
                    }
                } else {
                    if (listener != null) {
                        listener.onSearchError(searchType, error.getErrorMessage());
                    }
                }
            }
        });
        request.currentUserId = Me.get().id;
        request.name = keyword;
        request.pageRows = pageRows;
        request.pageIndex = pageIndex;
        return NetManager.getInstance().enqueue(request);
    }

    /**
     * Sends the keyword as the robot name with the caller's paging. The response's hasMore is
     * passed through, and both callbacks skip a null listener.
     */
    private static String searchRobots(String keyword, int pageRows, int pageIndex, final int searchType, final SearchResultListener listener) {
        SearchRobotRequest request = new SearchRobotRequest(new Response.ResponseCallback<SearchRobotRequest.RobotSearchResult>() {
            @Override
            protected void onSuccess(SearchRobotRequest.RobotSearchResult robotSearchResult) {
                handleResult(robotSearchResult);
            }

            protected void handleResult(SearchRobotRequest.RobotSearchResult infoResult) {
                if (listener != null) {
                    listener.onSearchResult(keyword, searchType, infoResult.toSearchInfos(), infoResult.hasMore, false);
                }
            }

            @Override
            protected void onFail(NetworkException error) {
                if (listener != null) {
                    listener.onSearchError(searchType, error.getErrorMessage());
                }
            }
        });
        request.robotName = keyword;
        request.pageRows = pageRows;
        request.pageIndex = pageIndex;
        return NetManager.getInstance().enqueue(request);
    }


    /**
     * 聊天记录搜索
     *
     * @param groupId  群ID
     * @param personId 单聊人员ID
     */
    private static String searchChatRecords(String groupId, String personId, String keyword, int count, int page, int searchType, SearchResultListener listener) {
        return searchChatRecordsMore(groupId, personId, null, null, null, keyword, count, page, searchType, listener);
    }

    /**
     * 聊天记录搜索
     *
     * @param groupId   群ID
     * @param personId  单聊人员ID
     * @param senderId  发送人ID
     * @param startDate 开始时间
     * @param endDate   结束时间
     * @param keyword   关键字
     * @param count     每页个数
     * @param page      页码
     * @param listener  回调
     */
    private static String searchChatRecordsMore(String groupId, String personId, String senderId, String startDate, String endDate, final String keyword, int count, final int page, final int searchType, final SearchResultListener listener) {
        // Every filter is copied onto the request as given, including nulls. Both callbacks log a
        // marker before calling the listener and skip it when it is null.
        SearchChatRecordMoreRequest request = new SearchChatRecordMoreRequest(new Response.ResponseCallback<SearchInfoResult>() {
            @Override
            protected void onSuccess(SearchInfoResult infoResult) {
                handleResult(infoResult);
            }

            protected void handleResult(SearchInfoResult result) {
                Logger2.dumpSilently("SearchFromWebUtils", "searchMsgRecordFromWeb, onSuccess");
                if (listener != null) {
                    listener.onSearchResult(keyword, searchType, result.infoList, result.hasMore, false);
                }
            }

            @Override
            protected void onFail(NetworkException error) {
                Logger2.dumpSilently("SearchFromWebUtils", "searchMsgRecordFromWeb, onFail");
                if (listener != null) {
                    listener.onSearchError(searchType, error.getErrorMessage());
                }
            }
        });
        // The keyword goes into the field named word, which is also the field used by the other
        // chat record requests.
        request.word = keyword;
        request.page = page;
        request.groupId = groupId;
        request.count = count;
        request.personId = personId;
        request.senderId = senderId;
        request.startDate = startDate;
        request.endDate = endDate;
        return NetManager.getInstance().enqueue(request);
    }

    /**
     * 单聊的聊天记录
     *
     * @param personId 单聊人员ID
     * @param keyword  关键字
     * @param count    每页个数
     * @param page     页码
     * @param listener 回调
     */
    private static void searchChatRecordsDefault(String personId, int searchType, String keyword, int count, int page, SearchResultListener listener) {
        searchChatRecordsPage(personId, null, null, null, searchType, keyword, count, page, listener);
    }

    /**
     * Sends the chat record search through executeRx and handles the Response on the main thread.
     * No groupId is part of this request. Success reports the result list and hasMore. Failure
     * reports the error message from the Response. The listener is called without a null check.
     */
    private static void searchChatRecordsPage(String personId, String senderId, String startDate, String endDate, final int searchType, final String keyword, int count, final int page, final SearchResultListener listener) {
        SearchChatRecordRequest request = new SearchChatRecordRequest();
        request.count = count;
        request.page = page;
        request.word = keyword;
        request.personId = personId;
        request.senderId = senderId;
        request.startDate = startDate;
        request.endDate = endDate;
        NetManager.getInstance().executeRx(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<SearchInfoResult>>() {
                    @Override
                    public void accept(Response<SearchInfoResult> response) {
                        // Logs whether the response succeeded before any listener call, so the
                        // outcome shows in the log even if the listener throws.
                        Logger2.dumpSilently("SearchFromWebUtils", "searchChatRecordFromWeb, response.isSuccess() = " + response.isSuccess());
                        if (response.isSuccess()) {
                            SearchInfoResult infoResult = response.getResult();
                            listener.onSearchResult(keyword, searchType, infoResult.infoList, infoResult.hasMore, false);
                        } else {
                            listener.onSearchError(searchType, response.getError().getErrorMessage());
                        }
                    }
                });
    }

    /**
     * 聊天记录一级展示
     *
     * @param count    每页个数
     * @param page     页码
     * @param listener 回调
     */
    private static void searchChatRecordHits(final int searchType, final String keyword, int count, int page, final SearchResultListener listener) {
        // Sends only paging and the keyword, with no group or person scope, and reports the result
        // on the main thread as in searchChatRecordsPage.
        SearchChatRecordHitRequest hitRequest = new SearchChatRecordHitRequest();
        hitRequest.count = count;
        hitRequest.page = page;
        hitRequest.word = keyword;
        NetManager.getInstance().executeRx(hitRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<SearchInfoResult>>() {
                    @Override
                    public void accept(Response<SearchInfoResult> response) {
                        if (response.isSuccess()) {
                            SearchInfoResult infoResult = response.getResult();
                            listener.onSearchResult(keyword, searchType, infoResult.infoList, infoResult.hasMore, false);
                        } else {
                            listener.onSearchError(searchType, response.getError().getErrorMessage());
                        }
                    }
                });
    }

    /**
     * 加载最近发送者列表数据
     *
     * @param groupId  群ID
     * @param count    需要获取的条数
     * @param consumer 回调
     */
    public static void loadLastSenders(String groupId, int count, Consumer<Response<List<FileFilterItem>>> consumer) {
        // Hands the raw Response to the consumer on the main thread. The consumer must check
        // isSuccess and the error itself, because nothing is unwrapped here.
        FileLastSenderRequest request = new FileLastSenderRequest();
        request.count = count;
        request.groupId = groupId;
        NetManager.getInstance().executeRx(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    // region 联系人搜索-Rx方式

    private static void searchContactsReactive(int searchType, SearchRequestParams requestParam, SearchResultListener listener) {
        // Merges the web contact request with a local person search that has false as its first
        // argument. Each source that emits produces its own listener call.
        SearchContactWebRequest request = new SearchContactWebRequest(null);
        request.setParamWrapper(requestParam);

        Observable<SearchInfoResult> source = toContactObservable(request);
        subscribeSearchResults(source, SearchManager.getInstance().getSearchDataSource()
                .searchPersons(false, requestParam.keyword), requestParam.keyword, searchType, listener);
    }

    private static void searchContactsReactiveCached(int searchType, SearchRequestParams requestParam, SearchResultListener listener) {
        // The same web observable is passed as both merge inputs, and merge subscribes to each
        // input. The listener can therefore get the web result twice if each subscription runs the
        // request.
        SearchContactWebRequest request = new SearchContactWebRequest(null);
        request.setParamWrapper(requestParam);

        Observable<SearchInfoResult> source = toContactObservable(request);
        subscribeSearchResults(source, source, requestParam.keyword, searchType, listener);
    }

    /**
     * 外部人员搜索
     */
    private static String searchExtPersons(String keyword, int count, int page, final int searchType, final SearchResultListener listener) {
        // The page number is passed to setBegin and the keyword to setWork. Nothing is enqueued
        // for a string, so "-1" is always returned. The local side searches persons with true as
        // its first argument.
        SearchExtPersonsWebRequest request = new SearchExtPersonsWebRequest(null);
        request.setBegin(page);
        request.setCount(count);
        request.setWork(keyword);

        Observable<SearchInfoResult> source = toContactObservable(request);
        subscribeSearchResults(source, SearchManager.getInstance().getSearchDataSource().searchPersons(true, keyword), keyword, searchType, listener);
        return "-1";
    }

    private static Observable<SearchInfoResult> toContactObservable(PureJSONRequest<SearchInfoResult> request) {
        // Turns a Response into zero or one result. A failed response or a null result becomes an
        // empty stream instead of an error, so in a merge the other source still delivers and the
        // listener gets no error call for the web side.
        return NetManager.getInstance().executeRx(request).flatMap(new Function<Response<SearchInfoResult>, ObservableSource<SearchInfoResult>>() {
            @Override
            public ObservableSource<SearchInfoResult> apply(Response<SearchInfoResult> response) throws Exception {
                if (response.isSuccess() && response.getResult() != null) {
                    return Observable.just(response.getResult());
                } else {
                    return Observable.empty();
                }
            }
        });
    }

    /**
     * Merges the two sources, subscribes on io and delivers on the main thread. Every emitted item
     * becomes one listener call. The loaded flag is taken from the item itself. An item without an
     * infoList is reported as an error with an empty message.
     */
    private static void subscribeSearchResults(Observable<SearchInfoResult> webObservable, Observable<SearchInfoResult> localObservable, final String keyword, final int searchType, final SearchResultListener listener) {
        Observable.merge(webObservable, localObservable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SearchInfoResult>() {
                    @Override
                    public void accept(SearchInfoResult infoResult) throws Exception {
                        if (infoResult != null && infoResult.infoList != null) {
                            if (listener != null) {
                                listener.onSearchResult(keyword, searchType, infoResult.infoList, infoResult.hasMore, infoResult.loaded);
                            }
                        } else {
                            if (listener != null) {
                                listener.onSearchError(searchType, "");
                            }
                        }
                    }
                });
    }

    /**
     * Like subscribeSearchResults, except that each emitted item is first combined with
     * cachedResult by SearchInfoFactory.mergeResults on the io thread. The listener then sees the
     * merged result, and a merged result without a list is reported as an error.
     */
    private static void subscribeMergedResults(Observable<SearchInfoResult> webObservable, Observable<SearchInfoResult> localObservable, SearchInfoResult cachedResult, final String keyword, final int searchType, final SearchResultListener listener) {
        Observable.merge(webObservable, localObservable)
                .subscribeOn(Schedulers.io())
                .map(new Function<SearchInfoResult, SearchInfoResult>() {
                    @Override
                    public SearchInfoResult apply(SearchInfoResult result) throws Exception {
                        return SearchInfoFactory.mergeResults(result, cachedResult);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SearchInfoResult>() {
                    @Override
                    public void accept(SearchInfoResult infoResult) throws Exception {
                        if (infoResult != null && infoResult.infoList != null) {
                            if (listener != null) {
                                listener.onSearchResult(keyword, searchType, infoResult.infoList, infoResult.hasMore, infoResult.loaded);
                            }
                        } else {
                            if (listener != null) {
                                listener.onSearchError(searchType, "");
                            }
                        }
                    }
                });
    }
    // endregion

    // region Groups

    private static String searchGroups(String keyword, int count, int page, final int
            searchType, final SearchResultListener listener) {
        // Paging and the keyword are sent as the key/value pairs pageIndex, pageRows and criteria.
        // A null success body and any failure both fall back to a local contacts search with the
        // keyword and 0, reported with hasMore false and loadedFromCached true. The listener is
        // called without a null check.
        SearchGroupRequest request = new SearchGroupRequest(new Response.ResponseCallback<GroupSearchResult>() {

            @Override
            protected void onSuccess(GroupSearchResult groupSearchResult) {
                handleResult(groupSearchResult);
            }

            protected void handleResult(final GroupSearchResult groupSearchResult) {
                if (groupSearchResult != null) {
                    listener.onSearchResult(keyword, searchType, groupSearchResult.toSearchInfos(), groupSearchResult.hasMore, false);
                } else {
                    SearchManager.getInstance().getSearchDataSource().searchContacts(keyword, 0, new Consumer<List<SearchInfo>>() {
                        @Override
                        public void accept(List<SearchInfo> list) throws Exception {
                            listener.onSearchResult(keyword, searchType, list, false, true);
                        }
                    });
                }
            }

            @Override
            protected void onFail(NetworkException error) {
                // Falling back on failure means the caller never receives onSearchError from a
                // group search.
                SearchManager.getInstance().getSearchDataSource().searchContacts(keyword, 0, new Consumer<List<SearchInfo>>() {
                    @Override
                    public void accept(List<SearchInfo> list) throws Exception {
                        listener.onSearchResult(keyword, searchType, list, false, true);
                    }
                });
            }
        });
        request.put("pageIndex", page);
        request.put("pageRows", count);
        request.put("criteria", keyword);
        return NetManager.getInstance().enqueue(request);
    }
    // endregion

    // region Cooperation

    private static String searchCooperationPersons(String keyword, int count, int page, final int
            searchType, final SearchResultListener listener) {
        // Sends the keyword with count and page. A non-null result is reported with its hasMore. A
        // null result and a network failure are both reported as errors with an empty message, so
        // the network error text is not passed on. The success branch calls the listener without a
        // null check.
        SearchCooperationPersonRequest request = new SearchCooperationPersonRequest(new Response.ResponseCallback<SearchInfoResult>() {

            @Override
            protected void onSuccess(SearchInfoResult infoResult) {
                handleResult(infoResult);
            }

            protected void handleResult(final SearchInfoResult searchInfoResult) {
                if (searchInfoResult != null) {

                    listener.onSearchResult(keyword, searchType, searchInfoResult.infoList, searchInfoResult.hasMore, false);

                } else {
                    if (listener != null) {
                        listener.onSearchError(searchType, "");
                    }
                }
            }

            @Override
            protected void onFail(NetworkException error) {
                if (listener != null) {
                    listener.onSearchError(searchType, "");
                }
            }
        });
        request.keyword = keyword;
        request.count = count;
        request.page = page;
        return NetManager.getInstance().enqueue(request);
    }
    // endregion

    // region 工作圈文件搜索
    private static String searchYunFiles(final int searchType, int count, int page, final SearchRequest searchRequest, final SearchResultListener listener) {
        // A null result on success is dropped without any listener call. Failure reports the
        // network message. Both callbacks use the listener without a null check, and the keyword
        // reported back is the one from searchRequest.
        SearchYunFileRequest request = new SearchYunFileRequest(new Response.ResponseCallback<SearchInfoResult>() {

            @Override
            protected void onSuccess(SearchInfoResult infoResult) {
                handleResult(infoResult);
            }

            protected void handleResult(final SearchInfoResult searchInfoResult) {
                if (searchInfoResult != null) {
                    listener.onSearchResult(searchRequest.keyWord, searchType, searchInfoResult.infoList, searchInfoResult.hasMore, false);
                }
            }

            @Override
            protected void onFail(NetworkException error) {
                listener.onSearchError(searchType, error.getErrorMessage());
            }
        });

        request.keyword = searchRequest.keyWord;
        // Requests half the caller's count and computes the offset from that half. Example: count
        // 20 on page 3 gives count "10" and begin "20". An odd count rounds down, so count 1 gives
        // count "0".
        int realCount = count / 2;
        request.count = String.valueOf(realCount);
        request.begin = String.valueOf(realCount * (page - 1));
        request.fileExt = searchRequest.extension;
        request.timeLimit = searchRequest.timeLimit;
        request.timeLimitType = searchRequest.timeLimitType;
        request.sender = searchRequest.sender;
        request.from = searchRequest.from;
        return NetManager.getInstance().enqueue(request);
    }
    // endregion

    // region 知识空间文件搜索
    private static String searchKnowledgeFiles(final int searchType, int pageRows, int pageIndex, final SearchRequest searchRequest, final SearchResultListener listener) {
        // Pages with pageRows, pageIndex and an esPageIndex held by the caller in searchRequest,
        // not the one in SearchSession. The extension, sender and the lt/gt bounds are copied onto
        // the request's own fields. A null result on success is dropped silently.
        SearchKnowledgeFileRequest request = new SearchKnowledgeFileRequest(new Response.ResponseCallback<SearchInfoResult>() {

            @Override
            protected void onSuccess(SearchInfoResult infoResult) {
                handleResult(infoResult);
            }

            protected void handleResult(final SearchInfoResult searchInfoResult) {
                if (searchInfoResult != null) {
                    listener.onSearchResult(searchRequest.keyWord, searchType, searchInfoResult.infoList, searchInfoResult.hasMore, false);
                }
            }

            @Override
            protected void onFail(NetworkException error) {
                listener.onSearchError(searchType, error.getErrorMessage());
            }
        });
        request.keyword = searchRequest.keyWord;
        request.pageRows = pageRows;
        request.pageIndex = pageIndex;
        // Page 1 always starts esPageIndex at 1. Later pages send whatever value the caller stored
        // in searchRequest, so the caller must update it between pages.
        if (pageIndex == 1) {
            request.esPageIndex = 1;
        } else {
            request.esPageIndex = searchRequest.esPageIndex;
        }
        request.fileType = searchRequest.extension;
        request.sendPersonId = searchRequest.sender;
        request.lt = searchRequest.lt;
        request.gt = searchRequest.gt;
        return NetManager.getInstance().enqueue(request);
    }
    // endregion

    // region 文件会话记录搜索
    private static String searchFileRecords(String groupId, SearchRequest searchRequest, int count, int page, final int searchType, final SearchResultListener listener) {
        // Searches file records in a group. A null result and a null listener are both ignored on
        // success. Failure reports the network message when a listener exists.
        SearchFileRequest request = new SearchFileRequest(new Response.ResponseCallback<SearchInfoResult>() {

            @Override
            protected void onSuccess(SearchInfoResult infoResult) {
                handleResult(infoResult);
            }

            protected void handleResult(final SearchInfoResult searchInfoResult) {
                if (searchInfoResult != null) {
                    if (listener != null) {
                        listener.onSearchResult(searchRequest.keyWord, searchType, searchInfoResult.infoList, searchInfoResult.hasMore, false);
                    }
                }
            }

            @Override
            protected void onFail(NetworkException error) {
                if (listener != null) {
                    listener.onSearchError(searchType, error.getErrorMessage());
                }
            }
        });

        request.word = searchRequest.keyWord;
        request.page = page;
        request.groupId = groupId;
        // The request's time field takes timeLimit alone; timeLimitType is not copied onto this
        // request.
        request.time = searchRequest.timeLimit;
        request.senderId = searchRequest.sender;
        request.fileExt = searchRequest.extension;
        request.count = count;
        return NetManager.getInstance().enqueue(request);

    }
    // endregion


    public interface SearchResultListener {
        /**
         * May be called several times for one search on the merged Rx paths, once per emitted
         * result. loadedFromCached is true for the local fallbacks of group and public account
         * searches; on merged paths it comes from each result's own loaded flag.
         */
        void onSearchResult(String keyword, int searchType, List<SearchInfo> infoList, boolean hasMore, boolean loadedFromCached);

        /**
         * The error string can be empty when a result has no list, when the app list is null, or
         * on cooperation search failures.
         */
        void onSearchError(int searchType, String error);
    }
}
