/*
 * Loads the app list for one chat group and sends delete and reorder requests for the same group,
 * passing each outcome to the view through its show calls. setIntent must run before start or the
 * other requests, because it fills the group id, type and range that every request carries.
 * Loading chains two flatMap steps. The first unwraps the server's group app config. The second
 * parses its JSON list of app ids and timestamps and reads the matching beans from the local
 * AppListCacheItem cache. Results and errors reach the view on the Android main thread.
 */
package com.galvonex.ui.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.AppListCacheItem;
import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.domain.AppListResponse;
import com.galvonex.domain.GroupAppBean;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.DelFromPanelRequest;
import com.galvonex.request.QueryAppConfigByGroupIdV2;
import com.galvonex.request.SortPanelRequest;
import com.galvonex.ui.activity.ChatAppSortActivity;
import com.galvonex.ui.contract.SearchContract;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppPanelPresenter implements SearchContract.SearchView {

    /**
     * Receives every UI callback; it is set once in the constructor.
     */
    private SearchContract.SearchPresenter view;
    /**
     * Group identity copied from the launching intent. It stays null until setIntent sees a
     * non-null intent, and is sent as it stands with each request.
     */
    private String groupId;
    private String groupType;
    private String groupRange;

    public AppPanelPresenter(SearchContract.SearchPresenter loadingView) {
        this.view = loadingView;
    }

    @Override
    public void setIntent(Intent intent) {
        // A null intent leaves the group fields as they were.
        if (null == intent) {
            return;
        }
        groupId = intent.getStringExtra(ChatAppSortActivity.EXTRA_GROUP_ID);
        groupType = intent.getStringExtra(ChatAppSortActivity.EXTRA_GROUP_TYPE);
        groupRange = intent.getStringExtra(ChatAppSortActivity.EXTRA_GROUP_RANGE);

    }

    @Override
    public void start() {

        loadAppList();
    }


    /**
     * Sets the loading title, then queries the group's app config and ends in either showList or a
     * toast, both preceded by showRetry.
     */
    public void loadAppList() {
        view.showTitle(ResourceUtils.getString(R.string.ext_221));

        QueryAppConfigByGroupIdV2 req = new QueryAppConfigByGroupIdV2(null);
        req.setParam(groupId, groupType, groupRange);

        NetManager.getInstance().rxRequest(req)
                .flatMap(new Function() {

                    @Override
                    public Object apply(Object o) throws Exception {
                        // The Function is raw, so the emitted item is cast to Response here before
                        // the typed helper runs.
                        return toAppConfig((Response) o);
                    }

                    public ObservableSource<AppListResponse> toAppConfig(
                            Response<QueryAppConfigByGroupIdV2.QueryAppConfigByGroupResult> result) throws Exception {
                        // A missing response, result or groupAppConfig becomes an error, which the
                        // error consumer turns into showRetry and a toast.
                        if (result == null || result.getResult() == null || result.getResult().groupAppConfig == null) {
                            return Observable.error(new Throwable("error"));
                        }
                        // Emits the single AppListResponse held in groupAppConfig.
                        return Observable.fromArray(
                                result.getResult().groupAppConfig
                        );
                    }
                })
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return toAppList((AppListResponse) o);
                    }

                    // Parses the appList string as an object such as
                    // {"appList":[{"groupAppFID":"a","updateTimeStamp":"5"}]} into id and
                    // timestamp pairs, then reads the beans for those ids from the local cache. A
                    // JSONException is swallowed and leaves list null.
                    public ObservableSource<List<GroupAppBean>> toAppList(AppListResponse appListResponse) throws Exception {
                        List<GroupAppBean> list = null;
                        if (appListResponse != null && appListResponse.getAppList() != null) {
                            List<String> idList = new ArrayList<>();
                            List<GroupAppBean> syncList = new ArrayList<>();
                            JSONObject json = null;
                            try {
                                json = new JSONObject(appListResponse.getAppList());
                                JSONArray syncAppList = json.optJSONArray("appList");
                                GroupAppBean bean;
                                for (int i = 0; i < syncAppList.length(); ++i) {
                                    bean = new GroupAppBean();
                                    bean.setGroupAppFID(syncAppList.optJSONObject(i).optString("groupAppFID"));
                                    bean.setUpdateTimeStamp(syncAppList.optJSONObject(i).optString("updateTimeStamp"));
                                    syncList.add(bean);
                                    idList.add(syncAppList.optJSONObject(i).optString("groupAppFID"));
                                }
                                // One local cache lookup for every id the server listed.
                                list = AppListCacheItem.getAppListByIDs(idList);
                            } catch (JSONException e) {
                            }
                            // An empty list replaces null so findChangedAppIds always gets a list
                            // from this caller.
                            if (list == null) {
                                list = new ArrayList<GroupAppBean>();
                            }
                            List<String> mAppList = findChangedAppIds(syncList, list);
                            // When any id is reported as changed, the same cache lookup by idList
                            // runs again and its result replaces the list.
                            if (mAppList != null && mAppList.size() > 0) {
                                list = AppListCacheItem.getAppListByIDs(idList);
                            }
                            return Observable.fromArray(list);
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<GroupAppBean>>() {
                    @Override
                    public void accept(List<GroupAppBean> list) throws Exception {
                        view.showRetry();
                        view.showList(list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showRetry();
                        view.showToast(ResourceUtils.getString(R.string.ext_222));
                    }
                });
    }

    /**
     * For each synced bean, walks the local list looking for the same groupAppFID, counting each
     * comparison. An id is reported when count ends equal to list.size(). For example, with three
     * local beans and no match, count goes 1, 2, 3 and the id is added. With an empty local list
     * count stays 0, which equals the size, so every synced id is reported.
     */
    private List<String> findChangedAppIds(List<GroupAppBean> syncList, List<GroupAppBean> list) {
        List<String> mAppList;
        //本地没有缓存数据，不检查哪些应用数据有更新
        if (list == null) {
            return null;
        }
        GroupAppBean bean;
        mAppList = new ArrayList<>();
        for (int i = 0; i < syncList.size(); i++) {
            bean = syncList.get(i);
            int j = 0;
            // 已比较的条数，未找到同一应用时等于本地列表长度
            int count = 0;
            while (j < list.size()) {
                count++;
                GroupAppBean tmp = list.get(j);
                if (!TextUtils.equals(tmp.getGroupAppFID(), bean.getGroupAppFID())) {
                    j++;
                    continue;
                }
                //更新时间流不为空
                if (!TextUtils.isEmpty(tmp.getUpdateTimeStamp()) &&
                        !TextUtils.isEmpty(bean.getUpdateTimeStamp())) {
                    // Timestamps compare as strings, so the order is lexicographic rather than
                    // numeric.
                    if (bean.getUpdateTimeStamp().compareTo(tmp.getUpdateTimeStamp()) > 0) {
                        // A newer remote timestamp sets count to list.size() - 1 before the break.
                        count = list.size() - 1;
                    }
                }
                break;
            }
            if (count == list.size()) {
                mAppList.add(bean.getGroupAppFID());
            }
        }
        return mAppList;
    }

    @Override
    public boolean validateKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return true;
        }

        view.showTitle(ResourceUtils.getString(R.string.ext_219));
        DelFromPanelRequest req = new DelFromPanelRequest(null);
        req.setParam(groupId, groupType, groupRange, keyword);
        NetManager.getInstance().rxRequest(req).flatMap(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return toResult((Response) o);
            }

            public ObservableSource<Boolean> toResult(Response<DelFromPanelRequest.DelFromPanelResult> mResponse) throws Exception {
                // A null or unsuccessful response maps to false, not to an error, so the consumer
                // handles both outcomes.
                if (mResponse == null || !mResponse.isSuccess()) {
                    return Observable.fromArray(false);
                }
                return Observable.fromArray(true);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean deleted) throws Exception {
                        if (deleted) {
                            view.hideLoading();
                        } else {
                            view.showRetry();
                            view.showToast(ResourceUtils.getString(R.string.ext_220));
                        }
                    }
                });


        return false;
    }

    @Override
    public void showResults(String sortedAppId, List<GroupAppBean> groupAppBeans) {
        if (TextUtils.isEmpty(sortedAppId)) {
            view.showRetry();
            return;
        }
        SortPanelRequest req = new SortPanelRequest(null);
        req.setParam(groupId, groupType, groupRange, sortedAppId);
        NetManager.getInstance().rxRequest(req).flatMap(new Function() {

            @Override
            public Object apply(Object o) throws Exception {
                return toResult((Response) o);
            }

            public ObservableSource<Boolean> toResult(Response<SortPanelRequest.SortPanelResult> mResponse) throws Exception {
                if (mResponse == null || !mResponse.isSuccess()) {
                    return Observable.fromArray(false);
                }
                return Observable.fromArray(true);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean sorted) throws Exception {
                view.showRetry();
                if (sorted) {
                    view.showToast(ResourceUtils.getString(R.string.ext_223));
                    view.showEmpty();
                    view.showLoading();
                } else {
                    view.showToast(ResourceUtils.getString(R.string.ext_224));
                }
            }
        });

    }
}
