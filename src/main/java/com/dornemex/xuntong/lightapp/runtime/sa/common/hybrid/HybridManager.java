/*
 * Finds, loads and refreshes offline hybrid app packages through one process-wide instance. setup
 * prefers a downloaded package whose version and channel match the record kept per app, then a
 * bundled asset copy, and otherwise asks the server. fetchLatestVersion queries the server and
 * saves its answer into that record, so a later setup picks that version once it is on disk. File
 * work and response handling run on one background HandlerThread through RxJava, and results flow
 * back through SetupCallback. Packages are listed per environment, which getEnvType derives from
 * the server type preference.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid;

import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Pair;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.HybridAppDbEntity;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.a.HybridSourceCache;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.MiniAppHybridSource;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridSpItem;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridZipDetail;
import org.apache.commons.io.FileUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.HybridAppFiles;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetEnableHybridAppReq;
import com.galvonex.web.miniapp.data.MiniAppData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.List;

public class HybridManager {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built manager to other
     * threads.
     */
    private static volatile HybridManager instance;

    public static HybridManager getInstance() {
        if (instance == null) {
            synchronized (HybridManager.class) {
                if (instance == null) {
                    instance = new HybridManager();
                }
            }
        }
        return instance;
    }

    /**
     * One background looper shared by setup and fetchLatestVersion, so their file and record work
     * runs one task at a time.
     */
    private HandlerThread mHandlerThread;
    private HybridSourceCache appLoader;

    private HybridManager() {
        this.mHandlerThread = new HandlerThread("WebAppManagerThread");
        this.mHandlerThread.start();
        this.appLoader = new HybridSourceCache();
    }

    /**
     * Runs on the background thread; checkLatest makes a loaded local or bundled package be
     * followed by a server query for a newer version.
     */
    public void setup(final String appId, final SetupCallback callback, final boolean checkLatest) {
        Logger2.debug("WebAppManager", "setup: " + appId);
        io.reactivex.Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> observer) throws Exception {
                int down_channel;
                int down_version;
                List<HybridZipDetail> list = HybridAppFiles.listDownloadedApps(appId, getEnvType().name());
                int index;
                if (list.size() > 0) {
                    HybridZipDetail zipDetail = null;
                    HybridSpItem hybridSpItem = AppAdminChecker.getHybridSpItem(appId);
                    index = 0;
                    down_version = hybridSpItem.version;
                    down_channel = hybridSpItem.channel;
                    // A stored version of -1 is taken as no record, so the first listed package is
                    // used.
                    if (down_version != -1) {
                        while (index < list.size()) {
                            if (list.get(index).getVersion() == down_version && list.get(index).getChannel() == down_channel) {
                                zipDetail = list.get(index);
                                break;
                            }
                            index++;
                        }

                        if (zipDetail != null) {
                            // Deletes every package listed before the match, e.g. a match at index
                            // 2 removes entries 0 and 1.
                            for (int n = 0; n < index; n++) {
                                FileUtils.deleteQuietly(new File(list.get(n).getFilePath()));
                            }
                        } else {
                            // No listed package matches the record, so the first one is used and
                            // nothing before it is removed.
                            zipDetail = list.get(0);
                            index = 0;
                        }
                    } else {
                        zipDetail = list.get(0);
                        index = 0;
                    }

                    File zipFile = new File(zipDetail.getFilePath());
                    HybridAppDbEntity appInfo = HybridAppFiles.toAppInfo(appId, zipDetail);
                    if (zipFile.exists() && appInfo != null) {
                        // Title colours come from the saved record, not from the package itself.
                        appInfo.setTitlePbColor(hybridSpItem.titlePbColor);
                        appInfo.setTitleBgColor(hybridSpItem.titleBgColor);
                        loadApp(appInfo, callback);
                        if (checkLatest) {
                            fetchLatestVersion(appId, appInfo.getVersion(), callback);
                        }
                        // With five packages and the choice at index 1, index becomes 2 and the
                        // loop below removes entries 3 and 4, keeping entries 1 and 2.
                        index = index + 1; // 跳过当前包及其后一个包

                        for (int n = index + 1; n < list.size(); n++) {
                            FileUtils.deleteQuietly(new File(list.get(n).getFilePath()));
                        }
                    } else {
                        // The chosen file is gone or toAppInfo gave null, so setup restarts from
                        // the bundled asset or the server.
                        downloadAndSetup(appId, callback, checkLatest);
                        return;
                    }
                } else {
                    downloadAndSetup(appId, callback, checkLatest);
                }
                observer.onComplete();
            }
        })
        .subscribeOn(AndroidSchedulers.from(mHandlerThread.getLooper()))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe();
    }

    /**
     * 获取本地离线包对应的应用信息
     * @param appId
     * @return
     */
    public HybridAppDbEntity getLocalAppInfo(String appId){
        // Same selection and pruning as setup, but synchronous on the caller's thread and without
        // callbacks. Files are deleted before the existence check, so a call can prune packages
        // even when it returns null.
        List<HybridZipDetail> list = HybridAppFiles.listDownloadedApps(appId, getEnvType().name());
        if (list.size() > 0) {
            HybridZipDetail zipDetail = null;
            HybridSpItem hybridSpItem = AppAdminChecker.getHybridSpItem(appId);
            int index = 0;
            int down_version = hybridSpItem.version;
            int down_channel = hybridSpItem.channel;
            if (down_version != -1) {
                while (index < list.size()) {
                    if (list.get(index).getVersion() == down_version
                            && list.get(index).getChannel() == down_channel) {
                        zipDetail = list.get(index);
                        break;
                    }
                    index++;
                }
                if (zipDetail != null) {
                    for (int n = 0; n < index; n++) { //清理不符合版本的数据
                        FileUtils.deleteQuietly(new File(list.get(n).getFilePath()));
                    }
                } else { //未找到与记录一致的版本
                    zipDetail = list.get(0);
                    index = 0;
                }
            } else { //没有记录的版本
                zipDetail = list.get(0);
            }

            File zipFile = new File(zipDetail.getFilePath());
            HybridAppDbEntity appInfo = HybridAppFiles.toAppInfo(appId, zipDetail);
            index = index + 1; // 跳过当前包及其后一个包

            for (int n = index + 1; n < list.size(); n++) { //清理过期无效数据
                FileUtils.deleteQuietly(new File(list.get(n).getFilePath()));
            }
            if (zipFile.exists() && appInfo != null) {
                return appInfo;
            }
        }
        return null;
    }

    /**
     * Tries the bundled asset zip that the callback names. copyAssetToDownload yields a pair of
     * success flag and MD5, and on success the copied package loads like a downloaded one. Any
     * other outcome falls to a server query with local version -1, which lets the response drive
     * the page directly.
     */
    private void downloadAndSetup(String appId, SetupCallback callback, boolean checkLatest) {
        boolean result;

        HybridZipDetail zipDetail = HybridAppFiles.findAssetApp(appId, callback.getAssetInfo(appId));
        String md5 = null;
        if (zipDetail != null) {
            // The callback's asset info is read again here to get the asset path to copy from.
            Pair copyResult = HybridAppFiles.copyAssetToDownload(appId, zipDetail.getVersion(), zipDetail.getChannel(), zipDetail.getFilePath(), callback.getAssetInfo(appId).getAssetPath());
            result = (Boolean) copyResult.first;
            md5 = (String) copyResult.second;
        } else {
            result = false;
        }
        if (result) {
            zipDetail.setMd5(md5);
            HybridAppDbEntity appInfo = HybridAppFiles.toAppInfo(appId, zipDetail);
            if (appInfo != null) {
                loadApp(appInfo, callback);
                if (checkLatest) {
                    fetchLatestVersion(appId, appInfo.getVersion(), callback);
                }
                return;
            }
        }
        fetchLatestVersion(appId, -1, callback);
    }

    /**
     * Skips local packages entirely: -1 as local version makes the server answer load the page
     * through onSetupFromNet or loadAppById.
     */
    public void setup(final String appId, final SetupCallback callback) {
        fetchLatestVersion(appId, -1, callback);
    }

    /**
     * Queries the server for the enabled package of appId in the current user's enterprise.
     * localVersion -1 means nothing local was loaded, so the response itself must produce the
     * page.
     */
    public void fetchLatestVersion(final String appId, int localVersion, final SetupCallback callback) {
        final int finalLocalVersion = localVersion;
        GetEnableHybridAppReq request = new GetEnableHybridAppReq(new Response.ResponseCallback<GetEnableHybridAppReq.ResponseData>() {
            @Override
            protected void onSuccess(GetEnableHybridAppReq.ResponseData data) {
                handleResponse(data);
            }

            protected void handleResponse(final GetEnableHybridAppReq.ResponseData data) {
                io.reactivex.Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> observer) throws Exception {
                        // Without an index page the server record gives nothing to load. Only a
                        // setup with no local package falls back to the remote source; one that
                        // already loaded local content is left as is.
                        if (data == null || TextUtils.isEmpty(data.getAppIndex())) {
                            if (finalLocalVersion == -1 && callback != null) {
                                loadAppById(appId, callback);
                            }
                        } else {
                            HybridAppDbEntity appInfo = new HybridAppDbEntity();
                            appInfo.setAppId(appId);
                            appInfo.setEnv(getInstance().getEnvType().name());
                            appInfo.setMD5(data.getMD5());
                            appInfo.setFirstLoadUrl(data.getAppIndex());
                            appInfo.setCodeVersion(data.getCodeVer());
                            appInfo.setVersion(data.getVer());
                            appInfo.setDownloadUrl(data.getFileUrl());
                            appInfo.setChannel(data.getChannel());
                            appInfo.setSize(data.getSize());
                            appInfo.setTitlePbColor(data.getTitlePbColor());
                            appInfo.setTitleBgColor(data.getTitleBgColor());
                            // Loads the server's index page at once; the fg and extra title values
                            // are left null.
                            if (finalLocalVersion == -1 && callback != null) {
                                callback.onSetupFromNet(appInfo.getFirstLoadUrl(), new TitleStyle() {
                                    @Override
                                    public String getTitleFg() {
                                        return null;
                                    }

                                    @Override
                                    public String getTitleBgColor() {
                                        return data.getTitleBgColor();
                                    }

                                    @Override
                                    public String getTitlePbColor() {
                                        return data.getTitlePbColor();
                                    }

                                    @Override
                                    public String getTitleExtra() {
                                        return null;
                                    }
                                });
                            }

                            Logger2.debug("WebAppManager", appId + "---localVer:" + finalLocalVersion + "---LatestVer:" + data.getVer());

                            // Any version difference, older or newer, sends the server package to
                            // the zip source. With localVersion -1 this also follows
                            // onSetupFromNet unless the server version is itself -1.
                            if (finalLocalVersion != data.getVer()) {
                                loadApp(appInfo, callback);
                            }
                            // Saving the server version and channel makes the next setup choose
                            // that package once it is on disk, with these title colours applied.
                            HybridSpItem hybridSpItem = AppAdminChecker.getHybridSpItem(appId);
                            hybridSpItem.version = data.getVer();
                            hybridSpItem.channel = data.getChannel();
                            hybridSpItem.titlePbColor = data.getTitlePbColor();
                            hybridSpItem.titleBgColor = data.getTitleBgColor();
                            AppAdminChecker.putHybridSpItem(appId, hybridSpItem);
                        }
                        observer.onComplete();
                    }
                })
                .subscribeOn(AndroidSchedulers.from(mHandlerThread.getLooper()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
            }

            @Override
            protected void onFail(NetworkException e) {

                // Network failures reach the callback as code 500 with no data item.
                if (callback != null) { //添加失败后的回调
                    callback.onSetupError(500, e.getErrorMessage(), null);
                }
            }
        });
        request.setEId(Me.get().open_eid);
        request.setAppId(appId);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * 获取本地离线包信息
     * @param appId
     * @return
     */
    public HybridZipDetail getLocalPackage(String appId){
        HybridZipDetail detail = null;
        // Returns the first listed package without the version matching or pruning that setup
        // does; null when none is found.
        List<HybridZipDetail> list = HybridAppFiles.listDownloadedApps(appId, getEnvType().name());
        if(list != null && list.size()>0){
            detail = list.get(0);
        }
        return detail;
    }

    public void setupMiniApp(final MiniAppData appConfig, final SetupCallback callback) {
        // Mini apps are set up by MiniAppHybridSource from their config rather than through the
        // package selection above.
        new MiniAppHybridSource(appConfig).setup(MelvenixApplication.getContext(), appConfig.getAppId(), callback);
    }

    /**
     * Passes the chosen package and the caller's callback on to the shared source cache.
     */
    private void loadApp(HybridAppDbEntity appInfo, SetupCallback callback) {
        this.appLoader.getZipSource(MelvenixApplication.getContext(), appInfo, callback);
    }

    private void loadAppById(String appId, SetupCallback callback) {
        this.appLoader.getRemoteSource(MelvenixApplication.getContext(), appId, callback);
    }

    /**
     * Server types 1 and 4 map to STG and any other to OFFICIAL. The name keys package listing,
     * saved app info and JS cache keys, so changing the server type switches to a separate set.
     */
    public AppEnvType getEnvType() {
        int serverType = AppPrefs.getServerType();
        if (serverType == 1 || serverType == 4) {
            return AppEnvType.STG;
        }
        return AppEnvType.OFFICIAL;
    }

    public HandlerThread getHandlerThread() {
        return this.mHandlerThread;
    }
}
