/*
 * Loads app-center app lists and keyword searches over the network, writes the results into a
 * local cache through AppCenterDataHelper, and reports progress to an AppListView. Each load goes
 * through AsyncTaskHelper: run does the blocking request and the cache write, and success or fail
 * then updates the view. The task ids of the newest list load and the newest search are kept, so a
 * new request of the same kind can cancel the previous one and onDestroy can cancel both. setView
 * must be called before any load, because every callback writes to the view.
 */
package com.melvenix.android.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.dao.CommonAdsCacheDao;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.domain.AppCategory;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.view2.LoadingFooter;
import com.melvenix.android.util.LoadingUtils;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.appcenter.requests.CustAllAppListRequest;
import com.galvonex.appcenter.requests.RecommendAppListRequest;
import com.galvonex.appcenter.requests.SearchAppListRequest;
import com.galvonex.appcenter.requests.SearchAppRequest;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.List;

public class AppCenterPresenterImpl implements AppListContract.AppCenterPresenter {

    /**
     * Set only by setView; a load started while it is null fails at its first footer update.
     */
    private AppListContract.AppListView view;
    /**
     * When 0, a first-page list load also reads the "appcenter" ads from the cache and shows them;
     * any other value skips ads.
     */
    private int showType = 0;
    /**
     * Ids returned by AsyncTaskHelper.runTask for the newest list load and search, used only for
     * cancelling.
     */
    private int listRequestId;
    private int searchRequestId;

    /**
     * 加载更多
     */
    public void reloadAppList(final AppCategory category, final int page, final String categoryId) {
        // Cancels the list task from the previous call by its stored id before starting another;
        // fetchAds then runs for the same "appcenter" key that a first-page load queries from
        // CommonAdsCacheDao.
        AsyncTaskHelper.getInstance().getTaskManager().cancelTask(listRequestId, true);
        requestAppList(category, page, categoryId);
        LoadingUtils.fetchAds("appcenter");
    }

    /**
     * 请求应用列表
     */
    private void requestAppList(final AppCategory category, final int page, final String
            cacheCategory) {
        // Footer shows Loading at once; success, with or without ads, and fail both end by setting
        // it to TheEnd.
        view.setFooterState(LoadingFooter.State.Loading);
        listRequestId = AsyncTaskHelper.runTask(category, new AsyncTaskHelper
                .AsyncCallback<AppCategory>() {

            // Built when the callback object is created and bound to cacheCategory; its category
            // decides which fetch method fetchApps uses.
            AppCenterDataHelper dao = new AppCenterDataHelper((MelvenixApplication.getContext()),
                    cacheCategory);
            // Written by fetchApps and read by onSuccess: adLists stays null unless ads were
            // queried, and total is whatever the chosen fetch method returned.
            List<CommonAdList> adLists;
            int total = 0;

            @Override
            public void run(AppCategory appCategory) throws AbsException {
                fetchApps(appCategory);
            }

            @Override
            public void success(AppCategory appCategory) {
                onSuccess(appCategory);
            }

            @Override
            public void fail(AppCategory appCategory, AbsException e) {
                onFailure(appCategory, e);
            }

            public void onSuccess(AppCategory data) {
                view.setTotalCount(total);
                // Only the first ad list is shown; a null first list or one without ads ends the
                // footer without calling showAds.
                if (adLists != null && !adLists.isEmpty()) {
                    CommonAdList adList = adLists.get(0);
                    if (adList != null && adList.ads != null) {
                        view.showAds(adList.ads);
                    } else {
                        view.setFooterState(LoadingFooter.State.TheEnd);
                        return;
                    }
                }
                view.setFooterState(LoadingFooter.State.TheEnd);
            }

            public void fetchApps(AppCategory appCategory) throws AbsException {
                // "app_recommend" and "app_opened" each have their own request; any other category
                // loads appCategory.categoryId for this page, whose result is the server total
                // rather than a row count.
                if ("app_recommend".equals(dao.getCategory())) {
                    total = fetchRecommendApps(page, dao);
                } else if ("app_opened".equals(dao.getCategory())) {
                    total = fetchOpenedApps(page, dao);
                } else {
                    total = fetchCategoryApps(appCategory, page, dao);
                }
                // Ads are read only on page 1 with showType 0; a cache query exception is printed
                // and leaves adLists null, so the list still completes without ads.
                if (showType == 0 && page == 1) {
                    try {
                        adLists = CommonAdsCacheDao.getInstance().queryAds("appcenter", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            public void onFailure(AppCategory data, AbsException e) {
                // Failure only ends the footer; the total count and rows cached by earlier loads
                // are left as they were.
                view.setFooterState(LoadingFooter.State.TheEnd);
            }
        });
    }


    /**
     * 搜索
     */
    public void searchApps(final String keyword, final String cacheCategory) {
        // An empty keyword returns before any cancel, so an earlier search keeps running and the
        // footer stays unchanged.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        AsyncTaskHelper.getInstance().getTaskManager().cancelTask(searchRequestId, true);
        view.setFooterState(LoadingFooter.State.Loading);
        searchRequestId = AsyncTaskHelper.runTask(keyword, new AsyncTaskHelper
                .AsyncCallback<String>() {
            // Stays 0 unless fetchSearchApps returns, so a failed search leaves the footer visible
            // just as an empty result does.
            int resultCount = 0;
            AppCenterDataHelper dao = new AppCenterDataHelper((MelvenixApplication.getContext()),
                    cacheCategory);

            @Override
            public void run(String keyword) throws AbsException {
                searchInBackground(keyword);
            }

            @Override
            public void success(String keyword) {
                onSuccess(keyword);
            }

            @Override
            public void fail(String keyword, AbsException e) {
                onFailure(keyword, e);
            }

            public void onSuccess(String data) {
                view.setFooterState(LoadingFooter.State.TheEnd);
                // The footer stays visible only when no app matched; one or more results hide it.
                view.setFooterVisibility(resultCount > 0 ? View.GONE : View.VISIBLE);

            }

            public void searchInBackground(String keyword) throws AbsException {
                if (dao != null) {

                    // This delete runs before the request, so it happens even when the search then
                    // fails or finds nothing.
                    dao.deleteByNetworkAndCategory();
                }
                resultCount = fetchSearchApps(keyword, dao);
            }

            public void onFailure(String data, AbsException e) {
                view.setFooterState(LoadingFooter.State.TheEnd);
                view.setFooterVisibility(resultCount > 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * 按关键字搜索应用
     */
    private int fetchSearchApps(String keyword, AppCenterDataHelper dao) {
        if (TextUtils.isEmpty(keyword)) {
            return 0;
        }
        // Sends the trimmed keyword with the current open_eid and login account; the cache is
        // replaced only when at least one app comes back, and the return value is how many came
        // back.
        SearchAppRequest request = new SearchAppRequest(null);
        request.setParams(Me.get().open_eid, AccountHelper.getLoginAccount(), keyword.trim());
        Response response = NetManager.getInstance().executeSync(request);
        if (response.isSuccess()) {
            SearchAppRequest.Result result = (SearchAppRequest.Result) response.getResult();
            if (result.getApps() == null || result.getApps().isEmpty()) {
                return 0;
            }
            if (dao != null) {
                // 清除数据库应用列表
                dao.deleteAll();
                // 保存所有应用
                dao.bulkInsert(result.getApps());
            }
            return result.getApps().size();
        }
        return 0;
    }

    /**
     * 加载分类下的应用
     */
    private int fetchCategoryApps(AppCategory appCategory, int page, AppCenterDataHelper dao) {
        // Returns the server's total for the category, not the size of this page: page 1 clears
        // the cache first and later pages append. For example, a total of 57 with 20 apps on page
        // 2 inserts 20 rows and returns 57.
        SearchAppListRequest request = new SearchAppListRequest((appCategory.categoryId), page,
                null);
        Response response = NetManager.getInstance().executeSync(request);
        if (response.isSuccess()) {
            if (dao != null) {
                if (page == 1) {
                    // 清除当前分类下应用列表
                    dao.deleteAll();
                }
            }
            SearchAppListRequest.Result result = (SearchAppListRequest.Result) response.getResult();
            if (result.getApps() != null && !result.getApps().isEmpty() && dao != null) {
                // 保存当前应用
                dao.bulkInsert(result.getApps());
            }
            return result.getTotal();
        }
        return 0;
    }

    /**
     * 加载推荐应用，第一页时清空之前的推荐应用
     */
    private int fetchRecommendApps(int page, AppCenterDataHelper dao) {
        // The request takes no page, so each page fetches the same list; only page 1 clears the
        // cache, and the return value is the size of this response.
        RecommendAppListRequest request = new RecommendAppListRequest(null);
        Response response = NetManager.getInstance().executeSync(request);
        if (response.isSuccess()) {
            List result = (List) response.getResult();
            if (dao != null) {
                // 清除数据库应用列表
                if (page == 1) {
                    dao.deleteAll();
                }
            }
            // The cache is cleared before this check, so an empty first page leaves the cache
            // empty.
            if (result == null || result.isEmpty()) {
                return 0;
            }
            if (dao != null) {
                // 保存所有应用
                dao.bulkInsert(result);
            }
            return result == null ? 0 : result.size();
        }
        return 0;
    }

    /**
     * 加载已开通应用
     */
    private int fetchOpenedApps(int page, AppCenterDataHelper dao) {
        // Same pattern as fetchRecommendApps: page 1 clears the cache, any returned apps are
        // inserted, and their count is returned; a failed response returns 0 without touching the
        // cache.
        CustAllAppListRequest request = new CustAllAppListRequest(null);
        Response response = NetManager.getInstance().executeSync(request);

        if (response.isSuccess()) {
            List apps = (List) response.getResult();
            if (dao != null) {
                // 清除数据库应用列表
                if (page == 1) {
                    dao.deleteAll();
                }
            }
            if (apps != null && !apps.isEmpty()) {
                if (dao != null) {
                    // 保存所有应用
                    dao.bulkInsert(apps);
                }
                return apps.size();
            }
        }
        return 0;
    }

    /**
     * No work here; loading starts only through reloadAppList or searchApps.
     */
    @Override
    public void start() {

    }

    /**
     * Cancels the newest list load and the newest search by their stored ids; call it when the
     * view is torn down.
     */
    public void onDestroy() {
        AsyncTaskHelper.getInstance().getTaskManager().cancelTask(listRequestId, true);
        AsyncTaskHelper.getInstance().getTaskManager().cancelTask(searchRequestId, true);
    }


    public void setView(AppListContract.AppListView view) {
        this.view = view;
    }


    /**
     * Read inside fetchApps when a task runs, so a change affects only loads that run after it.
     */
    public void setShowType(int showType) {
        this.showType = showType;
    }
}
