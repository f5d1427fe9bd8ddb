/*
 * Keeps the app lists offered to groups. It syncs app configuration from the server into local
 * caches, sorts cached or bundled default apps into four group-range/group-type lists, and reads a
 * bundled public app list. syncAppConfig uses the stored sync time to decide whether to query,
 * rewrites the app and red-circle caches, then calls loadAppLists. loadAppLists rebuilds the lists
 * on a computation thread and swaps them into volatile fields that getAppsByGroup reads.
 * shouldFilterApp decides which apps enter the group and public lists. refreshAppList compares
 * server timestamps with cached ones and fetches details for changed apps in the background.
 */
package com.galvonex.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.cache.AppListCacheItem;
import com.dornemex.eas.eclite.cache.GroupAppListCacheItem;
import com.dornemex.eas.eclite.cache.RedCircleAppListCacheItem;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.XtMenu;
import com.galvonex.domain.AppListResponse;
import com.galvonex.domain.GroupAppBean;
import com.galvonex.im.chat.holder.ChatRefreshEvent;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetGPAppDetailRequest;
import com.galvonex.request.QueryAppConfigByEid;
import com.galvonex.request.QueryAppConfigByGroupIdV2;
import com.galvonex.upm.UpmPermissions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AppListManager {

    /**
     * Working lists, filled only by classifyApp during a load. range23 holds apps whose groupRange
     * is 2 or 3, range13 those with 1 or 3, and the TypeNN part follows the same rule for
     * groupType. Readers never see these fields directly.
     */
    private static List<GroupAppBean> range23Type13Apps;
    private static List<GroupAppBean> range13Type13Apps;
    private static List<GroupAppBean> range23Type23Apps;
    private static List<GroupAppBean> range13Type23Apps;
    /**
     * Volatile snapshots set only by publishGroupApps once a load has filled the working lists, so
     * getAppsByGroup on another thread gets whole lists. They stay null until the first load
     * reaches publishing.
     */
    private static volatile List<GroupAppBean> publishedRange23Type13Apps;
    private static volatile List<GroupAppBean> publishedRange13Type13Apps;
    private static volatile List<GroupAppBean> publishedRange23Type23Apps;
    private static volatile List<GroupAppBean> publishedRange13Type23Apps;
    /**
     * Replaced as a whole by each load with a fresh list parsed from defaultPublicApp.json; it
     * starts empty.
     */
    private static List<GroupAppBean> publicApps = new ArrayList<>();
    /**
     * Urls that count as photo apps for the picture permission check in isInPhotoAppUrls.
     */
    private static final String[] cloudhubSchemeUrls = new String[]{
            "cloudhub://photoapp", "cloudhub://takephotoapp", "cloudhub://videoapp"};

    /**
     * 是否过滤应用
     */
    public static boolean shouldFilterApp(String appUrl) {
        if ((!UpmPermissions.isFileAllowed()
                && TextUtils.equals(appUrl, "cloudhub://fileexplorer"))
                || (!UpmPermissions.isPictureAllowed() && isInPhotoAppUrls(appUrl))
                || (!UpmPermissions.isMeetingAllowed() && TextUtils.equals(appUrl, "cloudhub://zoomMeeting"))) {
            return true;
        }
        return !isAppUnavailable(appUrl);
    }

    private static boolean isInPhotoAppUrls(String url) {
        for (String u : cloudhubSchemeUrls) {
            if (TextUtils.equals(url, u)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Range and type here are the strings "1" or "2". Range "1" with type "1" maps to
     * range13Type13Apps, range "2" with type "1" maps to range23Type13Apps, and so on. Any other
     * value returns null.
     */
    public static List<GroupAppBean> getAppsByGroup(String groupRange, String groupType) {
        // Any range or type other than "1" or "2", including null, falls through to null. Callers
        // must also handle null before the first publish.
        if (TextUtils.equals("1", groupRange)) {
            if (TextUtils.equals("1", groupType)) {
                return publishedRange13Type13Apps;
            } else if (TextUtils.equals("2", groupType)) {
                return publishedRange13Type23Apps;
            }
        } else if (TextUtils.equals("2", groupRange)) {
            if (TextUtils.equals("1", groupType)) {
                return publishedRange23Type13Apps;
            } else if (TextUtils.equals("2", groupType)) {
                return publishedRange23Type23Apps;
            }
        }
        return null;
    }

    private static void publishGroupApps() {
        // Copies references only, and runs after the working lists are complete. If the default
        // JSON was empty or invalid, the working fields keep their earlier contents and those are
        // published again.
        publishedRange23Type13Apps = range23Type13Apps;
        publishedRange13Type13Apps = range13Type13Apps;
        publishedRange23Type23Apps = range23Type23Apps;
        publishedRange13Type23Apps = range13Type23Apps;
    }


    public static List<GroupAppBean> getPublicApps() {
        return publicApps;
    }

    public static void fetchGroupAppList(String networkId, String networkEId,
                                         String range, String type) {
        // The request goes through executeSync, so its Response is read on the caller's thread.
        // The result is written to the group cache under networkEId only when it succeeds with a
        // non-null result; otherwise nothing is stored.
        QueryAppConfigByGroupIdV2 appConfigByGroupIdV2 = new QueryAppConfigByGroupIdV2(null);
        appConfigByGroupIdV2.setParam(networkId, range, type);
        Response<QueryAppConfigByGroupIdV2.QueryAppConfigByGroupResult> r =
                NetManager.getInstance().executeSync(appConfigByGroupIdV2);
        if (r != null && r.isSuccess() && r.getResult() != null) {
            GroupAppListCacheItem.insertOrUpdate(r.getResult().groupAppConfig, networkEId);
        }
    }

    /**
     * 同步应用配置
     *
     * @param force      是否强制同步
     * @param notifyChat 是否需要刷新聊天界面
     */
    public static void syncAppConfig(boolean force, boolean notifyChat) {
        // Returns early when needSyncAppConfig finds the cache fresh. In that case neither the
        // query nor loadAppLists runs.
        if (!needSyncAppConfig(force)) {
            return;
        }

        QueryAppConfigByEid request = new QueryAppConfigByEid(null);
        NetManager.getInstance().executeRx(request)
                .subscribe(new Consumer<Response<QueryAppConfigByEid.QueryAppConfigResult>>() {
                    @Override
                    public void accept(Response<QueryAppConfigByEid.QueryAppConfigResult> response)
                            throws Exception {
                        // An empty appList is treated like a failure. The caches are left
                        // untouched and the lists are not reloaded.
                        if (response != null && response.isSuccess() && response.getResult() != null
                                && CollectionUtils.isNotEmpty(response.getResult().appList)) {
                            boolean appDbOk = AppListCacheItem.deleteAllThenBulkInsertDB(response.getResult().appList);
                            boolean redCircleDbOk = RedCircleAppListCacheItem.syncDataFromAppList(response.getResult().appList);
                            // The sync time is stored only when both cache writes report success.
                            // After a partial failure the age check keeps measuring from the last
                            // full success.
                            if (appDbOk && redCircleDbOk) {
                                AppAdminChecker.setAppConfigSyncTime(System.currentTimeMillis());
                            }
                            // Reloads even if a cache write failed, so the lists reflect whatever
                            // the caches now hold.
                            loadAppLists(notifyChat);
                        }
                    }
                });
    }

    /**
     * @param force 是否强制更新
     */
    private static boolean needSyncAppConfig(boolean force) {
        // An empty config cache forces a sync, whatever force says.
        if (!AppListCacheItem.hasAppConfig()) {
            return true;
        }
        if (force) {
            return true;
        }
        long lastUpdateTime = AppAdminChecker.getAppConfigSyncTime();
        // Zero means no sync time was ever stored.
        if (lastUpdateTime == 0) {
            return true;
        }
        long delta = System.currentTimeMillis() - lastUpdateTime;
        // Hours are taken within the current day, not in total. At 4 hours the delta gives day 0
        // and hours 4, so it returns true. At 26 hours it gives day 1 and hours 2, so it returns
        // false.
        int day = (int) (delta / (24 * 3600 * 1000));
        int hours = (int) (delta / (3600 * 1000) - day * 24);
        return hours > 3;
    }

    public static void loadAppLists(final boolean notifyChat) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                try {
                    // Falls back to the bundled defaultApp.json only when the cache holds no
                    // global group apps. Otherwise the cached apps are classified.
                    List<GroupAppBean> groupAppListBeanList = AppListCacheItem.queryAllGlobalGroupApps();
                    if (CollectionUtils.isEmpty(groupAppListBeanList)) {// 没有数据
                        InputStream is = MelvenixApplication.getContext().getAssets().open("defaultApp.json");
                        String appContent = readStream(is, "utf-8");
                        parseDefaultApps(appContent);
                    } else {
                        // New lists are filled first and handed to readers only once complete.
                        range23Type13Apps = new ArrayList<>();
                        range13Type13Apps = new ArrayList<>();
                        range23Type23Apps = new ArrayList<>();
                        range13Type23Apps = new ArrayList<>();
                        for (GroupAppBean app : groupAppListBeanList) {
                            classifyApp(app);
                        }
                    }
                    // Publishing comes after either branch has finished filling, and before the
                    // public list is read.
                    publishGroupApps();
                    /**
                     * 获取公共的应用
                     */
                    InputStream isHistory = MelvenixApplication.getContext().getAssets().open("defaultPublicApp.json");
                    String appHistoryContent = readStream(isHistory, "utf-8");
                    // Public apps are reparsed on every load rather than cached between calls.
                    publicApps = parsePublicApps(appHistoryContent);
                    if (notifyChat) {
                        EventBus.post(new ChatRefreshEvent());
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.computation()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {

            }
        });
    }

    private static String readStream(InputStream is, String encoding) {
        StringBuffer sb = new StringBuffer();
        BufferedReader br = null;
        String str = null;
        try {
            br = new BufferedReader(new InputStreamReader(is, encoding));
            // Each line gets a trailing newline, so the text ends with one. If reading fails,
            // whatever was read before the IOException is returned.
            while ((str = br.readLine()) != null) {
                sb.append(str).append("\n");
            }

            br.close();
            is.close();
        } catch (IOException e) {
            android.util.Log.e("AppListManager", "read failed", e);
        }
        return sb.toString();
    }

    /**
     * Fills the working lists from the bundled JSON object's "app" array. Empty text, invalid
     * JSON, or a missing or empty array returns before those lists are reset.
     */
    private static void parseDefaultApps(String appContent) {
        if (StringUtils2.isEmpty(appContent)) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(appContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }
        JSONArray appsObject = jsonObject.optJSONArray("app");
        if (appsObject == null || appsObject.length() <= 0) {
            return;
        }
        range23Type13Apps = new ArrayList<>();
        range13Type13Apps = new ArrayList<>();
        range23Type23Apps = new ArrayList<>();
        range13Type23Apps = new ArrayList<>();
        int length = appsObject.length();
        for (int i = 0; i < length; i++) {
            JSONObject item = appsObject.optJSONObject(i);
            // Entries that are not JSON objects are skipped. Missing keys fall back to optString's
            // empty string and optInt's 0.
            if (item != null) {
                GroupAppBean app = new GroupAppBean();
                app.setAppName(item.optString("appName"));
                app.setAppUrl(item.optString("appUrl"));
                app.setAppType(item.optInt("appType"));
                app.setIconUrl(item.optString("iconUrl"));
                app.setGroupRange(item.optInt("groupRange"));
                app.setGroupType(item.optInt("groupType"));
                classifyApp(app);
            }
        }
    }

    /**
     * Null and filtered apps are dropped. Otherwise groupRange and groupType 3 stand for both 1
     * and 2. For example, range 3 with type 1 goes into range23Type13 and range13Type13. Any value
     * outside 1 to 3, such as the 0 from a missing key, leaves the app in no list.
     */
    private static void classifyApp(GroupAppBean app) {
        if (app == null) {
            return;
        }
        if (shouldFilterApp(app.getAppUrl())) {
            return;
        }
        if (app.getGroupRange() == 3) {
            if (app.getGroupType() == 3) {
                range23Type13Apps.add(app);
                range13Type13Apps.add(app);
                range23Type23Apps.add(app);
                range13Type23Apps.add(app);
            } else if (app.getGroupType() == 1) {
                range23Type13Apps.add(app);
                range13Type13Apps.add(app);
            } else if (app.getGroupType() == 2) {
                range23Type23Apps.add(app);
                range13Type23Apps.add(app);
            }
        } else if (app.getGroupRange() == 2) {
            if (app.getGroupType() == 3) {
                range23Type13Apps.add(app);
                range23Type23Apps.add(app);
            } else if (app.getGroupType() == 1) {
                range23Type13Apps.add(app);
            } else if (app.getGroupType() == 2) {
                range23Type23Apps.add(app);
            }
        } else if (app.getGroupRange() == 1) {
            if (app.getGroupType() == 3) {
                range13Type13Apps.add(app);
                range13Type23Apps.add(app);
            } else if (app.getGroupType() == 1) {
                range13Type13Apps.add(app);
            } else if (app.getGroupType() == 2) {
                range13Type23Apps.add(app);
            }
        }
    }

    /**
     * Always returns a list, empty when the text or "app" array is missing. The whole loop sits in
     * the try, so an exception ends parsing and keeps only the apps added so far.
     */
    private static List<GroupAppBean> parsePublicApps(String appContent) {
        List<GroupAppBean> historyList = new ArrayList<>();
        if (StringUtils2.isEmpty(appContent)) {
            return historyList;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(appContent);
            if (jsonObject == null) {
                return historyList;
            }
            JSONArray appsObject = jsonObject.optJSONArray("app");
            if (appsObject == null || appsObject.length() <= 0) {
                return historyList;
            }
            if (appsObject != null && appsObject.length() > 0) {
                int length = appsObject.length();
                for (int i = 0; i < length; i++) {
                    GroupAppBean app = null;
                    JSONObject item = appsObject.optJSONObject(i);
                    if (item != null) {
                        String appUrl = item.optString("appUrl");
                        if (shouldFilterApp(appUrl)) {
                            continue;
                        }
                        app = new GroupAppBean();
                        // The JSON appName is a string resource name, resolved through getString.
                        // An unknown name throws, which stops the loop.
                        app.setAppName(getString(item.optString("appName")));
                        app.setAppUrl(appUrl);
                        app.setAppType(item.optInt("appType"));
                        app.setIconUrl(item.optString("iconUrl"));
                        app.setGroupRange(item.optInt("groupRange"));
                        app.setGroupType(item.optInt("groupType"));
                        historyList.add(app);
                    }
                }
            }
        } catch (Exception e) {
        }
        return historyList;
    }

    public static Drawable getDrawable(String imgName) {
        Resources resources = MelvenixApplication.getContext().getResources();
        // getIdentifier returns 0 for an unknown name, and getDrawable then throws
        // Resources.NotFoundException instead of returning null.
        int resId = resources.getIdentifier(imgName, "drawable", MelvenixApplication.getContext().getPackageName());
        return resources.getDrawable(resId);
    }

    private static String getString(String strName) {
        Resources resources = MelvenixApplication.getContext().getResources();
        int resId = resources.getIdentifier(strName, "string", MelvenixApplication.getContext().getPackageName());
        return resources.getString(resId);
    }

    /**
     * Builds a menu with a fixed app id, an empty name and a query string. Empty groupId gives
     * "groupId=g1&eid=E&subType=COMPANY&groupType=1&groupRange=2" without the first pair. An empty
     * subType becomes COMPANY.
     */
    public static XtMenu buildAppMenu(String groupId, String groupType, String groupRange) {
        XtMenu menu = new XtMenu();
        menu.setAppid("10541");
        menu.setName("");
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(groupId)) {
            builder.append("groupId=").append(groupId).append("&");
        }
        builder.append("eid=").append(Me.get().open_eid).append("&");
        builder.append("subType=").append(TextUtils.isEmpty(Me.get().subType) ? "COMPANY" : Me.get().subType).append("&");
        builder.append("groupType=").append(groupType).append("&");
        builder.append("groupRange=").append(groupRange).append("&");

        String url = null;
        // The builder always holds at least the eid pair here, so this strips exactly the trailing
        // "&".
        if (builder.length() > 0) {
            url = builder.substring(0, builder.length() - 1);
        }
        if (!TextUtils.isEmpty(url)) {
            menu.setUrl(url);
        }
        return menu;
    }

    /**
     * Returns null when there is no response or app list. A JSONException stops the method, so a
     * failure before the cache query returns the initial empty list. On success it returns the
     * cached entries for the ids, as they were before any detail refresh.
     */
    public static List<GroupAppBean> refreshAppList(AppListResponse response) {
        if (response == null || response.getAppList() == null) {
            return null;
        }
        List<GroupAppBean> newAppList = new ArrayList<>();
        List<GroupAppBean> updateAppList = new ArrayList<>();
        List<String> appIds = new ArrayList<>();
        JSONArray appListArray;
        try {
            JSONObject appListobject = new JSONObject(response.getAppList());
            appListArray = appListobject.optJSONArray("appList");
            for (int i = 0; i < appListArray.length(); i++) {
                GroupAppBean app = new GroupAppBean();
                JSONObject appObject = appListArray.optJSONObject(i);
                // Non-object entries are skipped. Only the id and update timestamp are read, as
                // that is all the comparison needs.
                if (appObject == null) continue;
                app.setGroupAppFID(appObject.optString("groupAppFID"));
                app.setUpdateTimeStamp(appObject.optString("updateTimeStamp"));
                newAppList.add(app);
                appIds.add(appObject.optString("groupAppFID"));
            }
            updateAppList = AppListCacheItem.getAppListByIDs(appIds);
            List<String> needUpdateAppIds = findChangedApps(newAppList, updateAppList);
            if (needUpdateAppIds != null && needUpdateAppIds.size() > 0) {
                // Runs asynchronously. The returned list does not wait for the fetched details.
                fetchAppDetails(needUpdateAppIds);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return updateAppList;
    }

    /**
     * 获取需要更新的应用列表
     */
    private static List<String> findChangedApps(List<GroupAppBean> newAppList, List<GroupAppBean> updateAppList) {
        // A null cache result gives null, and refreshAppList then fetches nothing.
        if (updateAppList == null) {
            return null;
        }
        List<String> needUpdateAppIds = new ArrayList<>();
        for (int i = 0; i < newAppList.size(); i++) {
            for (int j = 0; j < updateAppList.size(); j++) {
                if (TextUtils.equals(updateAppList.get(j).getGroupAppFID(), newAppList.get(i).getGroupAppFID())) {
                    // Timestamps are compared as strings, so "20" beats "19" and triggers an
                    // update. If either side is empty, or the new one is not greater, the inner
                    // loop still stops at the first matching id.
                    if (!TextUtils.isEmpty(updateAppList.get(j).getUpdateTimeStamp()) && !TextUtils.isEmpty(newAppList.get(i).getUpdateTimeStamp())) {
                        if (newAppList.get(i).getUpdateTimeStamp().compareTo(updateAppList.get(j).getUpdateTimeStamp()) > 0) {
                            needUpdateAppIds.add(newAppList.get(i).getGroupAppFID());
                            break;
                        }
                    }
                    break;
                }
            }
        }
        // Also adds every new entry for which updateAppList.contains is false, as decided by
        // GroupAppBean's equals. This runs after the timestamp pass.
        for (int k = 0; k < newAppList.size(); k++) {
            if (!updateAppList.contains(newAppList.get(k))) {
                needUpdateAppIds.add(newAppList.get(k).getGroupAppFID());
            }
        }
        return needUpdateAppIds;
    }

    /**
     * 获取指定app详情信息
     *
     * @param appIds
     */
    private static void fetchAppDetails(List<String> appIds) {
        GetGPAppDetailRequest request = new GetGPAppDetailRequest(null);

        // Joins the ids with commas and no trailing one: ["a","b","c"] becomes "a,b,c".
        String strId = "";
        for (int i = 0; i < appIds.size(); i++) {
            strId += appIds.get(i);
            if (i != appIds.size() - 1) {
                strId += ",";
            }
        }

        request.setParam(strId);
        // The response is handled on the io scheduler, so the database writes run off the emitting
        // thread. Rows are inserted in bulk without clearing the cache first, and chat is
        // refreshed on success.
        NetManager.getInstance().executeRx(request).observeOn(Schedulers.io())
                .subscribe(new Consumer<Response<GetGPAppDetailRequest.GroupAppListResult>>() {
                    @Override
                    public void accept(Response<GetGPAppDetailRequest.GroupAppListResult> response)
                            throws Exception {
                        if (response != null && response.isSuccess() && response.getResult() != null) {
                            AppListCacheItem.bulkInsertDB(response.getResult().groupApps);
                            RedCircleAppListCacheItem.syncDataFromAppList(response.getResult().groupApps);
                            EventBus.post(new ChatRefreshEvent());
                        }
                    }
                });
    }

    /**
     * 链接没有appid，或appid在用户应用列表中时返回true
     */
    public static boolean isAppUnavailable(String appUrl) {
        // Returns true when the url carries no appid. Otherwise it returns true only if the user's
        // id list is non-empty and contains that appid.
        List<String> userAppIds = getUserAppIds();
        final String appId = parseAppId(appUrl);
        if (TextUtils.isEmpty(appId)) {
            return true;
        }
        return !com.melvenix.android.util.ResourceUtils.isCollectionEmpty(userAppIds) && userAppIds.contains(appId);
    }

    private static String parseAppId(String appUrl) {
        String appId = null;
        try {
            Uri uri = Uri.parse(appUrl);
            // Uri.getQueryParameter throws on an opaque uri. That exception, like any other here,
            // is logged and yields null.
            appId = uri.getQueryParameter("appid");
        } catch (Exception e) {
            Logger2.error(e.getMessage());
        }
        return appId;
    }

    /**
     * 判断用户应用列表中是否存在A应用
     */
    public static boolean hasAppIdA() {
        List<String> userAppIds = getUserAppIds();
        return !ResourceUtils.isCollectionEmpty(userAppIds) && userAppIds.contains("100174");
    }

    public static boolean hasAppIdB() {
        List<String> userAppIds = getUserAppIds();
        return !ResourceUtils.isCollectionEmpty(userAppIds) && userAppIds.contains("11009");
    }

    public static boolean hasAppIdC() {
        List<String> userAppIds = getUserAppIds();
        return !ResourceUtils.isCollectionEmpty(userAppIds) && userAppIds.contains("11010");
    }

    /** Whether the schedule management app, which holds schedules, is in the user's app list. */
    public static boolean isScheduleEnabled() {
        List<String> userAppIds = getUserAppIds();
        return !ResourceUtils.isCollectionEmpty(userAppIds)
                && userAppIds.contains(com.oppo.im.CommUtilsEnv.getScheduleManagementAppId());
    }

    /** Tasks live in the schedule management app too (its /task page). */
    public static boolean isTaskEnabled() {
        return isScheduleEnabled();
    }

    private static List<String> getUserAppIds() {
        // Each call builds a new dao and queries all ids, so every has* and isScheduleEnabled
        // check reads storage again.
        PortalModelDao portalModelDao = new PortalModelDao("");
        return portalModelDao.queryAllIds();
    }

    /**
     * Unlike the other parsers, this one does not apply shouldFilterApp. getJSONObject throws
     * JSONException on a non-object element, and that propagates to the caller.
     */
    public static List<GroupAppBean> parseAppList(JSONArray appList, boolean addWeight) throws JSONException {
        List<GroupAppBean> apps = new ArrayList<>();
        for (int i = 0; i < appList.length(); i++) {
            GroupAppBean app = new GroupAppBean();
            JSONObject object = appList.getJSONObject(i);
            app.setAppName(object.optString("appName"));
            app.setAppType(object.optInt("appType"));
            app.setAppUrl(object.optString("appUrl"));
            app.setIconUrl(object.optString("iconUrl"));
            app.setGroupType(object.optInt("groupType"));
            app.setGroupRange(object.optInt("groupRange"));
            app.setIsEnableDel(object.optInt("isEnableDel"));
            app.setGroupAppFID(object.optString("groupAppFID"));
            app.setIsGlobal(object.optInt("isGlobal"));
            app.setUpdateTimeStamp(object.optString("updateTimeStamp"));
            app.setRedTimeStamp(object.optString("redTimeStamp"));
            if (addWeight) {
                // Weights follow array order from 1000 up, so index 0 gets 1000 and index 2 gets
                // 1002. Without addWeight the weight is left unset.
                app.setWeight(i + 1000);
            }
            apps.add(app);
        }
        return apps;
    }
}
