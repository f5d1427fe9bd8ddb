/*
 * Provides a hybrid source backed by a downloaded zip package described by a HybridAppDbEntity.
 * setup first checks whether the package file exists with a matching MD5, and if so reports the
 * source available at once. Otherwise it queues the callback and calls loadOrDownload. That method
 * uses a valid file on disk, or starts a download, or polls the folder every 3 seconds on the
 * HybridManager handler thread when a static set shared by all instances shows the same key is
 * already downloading. Queued callbacks are drained together on success or failure.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.melvenix.android.domain.HybridAppDbEntity;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.SetupCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.AssetConfigEntity;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.HybridAppFiles;
import com.galvonex.downloadsdk.util.FileMd5Util;
import com.galvonex.log.Logger2;
import com.galvonex.web.download.DownloadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class ZipHybridSource extends AbstractHybridSource {

    /**
     * Static, so every instance shares it; holds the downloadKey of each download marked as
     * running, so a second instance polls instead of downloading again.
     */
    private static Set<String> downloadingKeys = new HashSet<>();
    private static final String TAG = "b";

    /**
     * Callbacks waiting on a pending load; notifyAvailable and notifyError call each one and then
     * remove it.
     */
    private List<SetupCallback> callbacks;

    private HybridAppDbEntity entity;

    private String routers;
    private final int MSG_CHECK_ZIP = 0;
    private Handler mHandler;


    private List<Pair<String, String>> routerList;

    public ZipHybridSource() {
        callbacks = Collections.synchronizedList(new ArrayList<>());
        // Bound to the HybridManager handler thread's looper, so the polling file checks run there
        // rather than on the caller's thread.
        this.mHandler = new Handler(HybridManager.getInstance().getHandlerThread().getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_CHECK_ZIP) {
                    String zipFolder = HybridAppFiles.getHybridDownloadDir();
                    String zipName = buildZipFileName(entity);
                    // On a miss the pending check is cleared and re-posted after 3000 ms, so one
                    // check at most stays queued until the file appears with the expected MD5.
                    if (isFileValid(zipFolder, zipName)) {
                        entity.setZipPath(zipFolder + zipName);
                        notifyAvailable();
                    } else {
                        mHandler.removeMessages(MSG_CHECK_ZIP);
                        mHandler.sendEmptyMessageDelayed(MSG_CHECK_ZIP, 3000);
                    }
                }
            }
        };
    }

    private synchronized void notifyAvailable() {
        // Walks backwards so removing the current index does not shift entries still to visit;
        // with three callbacks it calls index 2, then 1, then 0.
        for (int index = callbacks.size() - 1; index >= 0; index--) {
            callbacks.get(index).onAvailable(ZipHybridSource.this);
            callbacks.remove(index);
        }
    }

    private synchronized void notifyError(String msg) {
        for (int index = callbacks.size() - 1; index >= 0; index--) {
            callbacks.get(index).onSetupError(0, msg, ZipHybridSource.this);
            callbacks.remove(index);
        }
    }


    @Override
    public String getFirstLoadUrl() {
        // A non-empty mFirstLoadUrl takes priority over the entity's URL; otherwise entity has to
        // have been set by setup, or this throws NullPointerException.
        return TextUtils.isEmpty(mFirstLoadUrl) ? entity.getFirstLoadUrl() : mFirstLoadUrl;
    }

    @Override
    public String getBaseServerPath() {
        return TextUtils.isEmpty(mBaseServerPath) ? entity.getBaseServerPath() : mBaseServerPath;
    }

    @Override
    public String getZipPath() {
        return entity != null ? entity.getZipPath() : null;
    }

    @Override
    public void setRouters(String routers) {
        this.routers = routers;
        // Clearing the string also drops the cached list, so the next getRouters falls back to the
        // entity; a non-empty value leaves an already built list in place.
        if (TextUtils.isEmpty(this.routers)) {
            routerList = null;
        }
    }

    @Override
    public List<Pair<String, String>> getRouters() {
        // Built once and then cached, with explicit routers taking precedence over the entity's.
        // Each element must be a two-string array, e.g. [["/a","/b"]] gives the pair ("/a","/b").
        // A parse error is logged and keeps the pairs already read.
        if (routerList == null) {
            routerList = new ArrayList<>();
            String routers2Parse = null;
            if (TextUtils.isEmpty(routers)) {
                if (entity != null) {
                    routers2Parse = entity.getRouters();
                }
            } else {
                routers2Parse = routers;
            }
            if (!TextUtils.isEmpty(routers2Parse)) {
                try {
                    JSONArray array = new JSONArray(routers2Parse);
                    for (int index = 0; index < array.length(); index++) {
                        JSONArray pairArray = array.getJSONArray(index);
                        routerList.add(new Pair<>((String) pairArray.get(0), (String) pairArray.get(1)));
                    }
                } catch (Exception e) {
                    Logger2.error(TAG, "getRouters => " + e.getMessage());
                }
            }
        }
        return routerList;
    }

    /**
     * 获取渠道
     *
     * @return 渠道
     */
    @Override
    public Integer getChannel() {
        return entity != null ? entity.getChannel() : Integer.valueOf(0);
    }

    @Override
    public Integer getVersion() {
        return entity.getVersion();
    }

    @Override
    public String getMd5() {
        return entity.getMD5();
    }

    @Override
    public String getTitlePbColor() {
        return entity != null ? entity.getTitlePbColor() : null;
    }

    @Override
    public String getTitleBgColor() {
        return entity != null ? entity.getTitleBgColor() : null;
    }

    @Override
    public String getTitleFg() {
        return null;
    }

    @Override
    public String getTitleExtra() {
        return null;
    }

    @Override
    public String getAppId() {
        return entity.getAppId();
    }

    @Override
    public void setup(Context context, HybridAppDbEntity entity, SetupCallback setupCallback) {
        mContext = context;
        // The stored entity is replaced only when there is none or it has no first load URL, so
        // one whose URL was filled from the asset config is kept.
        if (this.entity == null || TextUtils.isEmpty(this.entity.getFirstLoadUrl())) {
            this.entity = entity;
        }
        // The file name comes from the incoming entity, while the MD5 it is compared with is the
        // stored entity's.
        if (isZipValid(entity)) {
            Logger2.writeToChannel("hybrid", "setup" + GsonProvider.getGsonSerializeNulls().toJson(entity));
            // The path and title colours are copied onto the stored entity, and this callback is
            // answered directly without joining the queue.
            this.entity.setZipPath(HybridAppFiles.getHybridDownloadDir() + buildZipFileName(entity));
            this.entity.setTitleBgColor(entity.getTitleBgColor());
            this.entity.setTitlePbColor(entity.getTitlePbColor());
            if (setupCallback != null) {
                setupCallback.onAvailable(ZipHybridSource.this);
            }
        } else {
            this.entity = entity;
            entity.setDownload(false);
            if (setupCallback != null) {
                callbacks.add(setupCallback);
            }
            if (!this.entity.isDownload()) {
                loadOrDownload();
            } else {
                this.entity.setZipPath(HybridAppFiles.getHybridDownloadDir() + buildZipFileName(this.entity));
                Logger2.debug("hybrid", "setup: downloaded notifyAllAvailable");
                notifyAvailable();
            }
        }
    }

    private void markDownloading() {
        downloadingKeys.add(downloadKey());
    }

    private void unmarkDownloading() {
        downloadingKeys.remove(downloadKey());
    }

    private boolean isDownloading() {
        return downloadingKeys.contains(downloadKey());
    }

    /**
     * 获取当前本地包对应的唯一key
     */
    private String downloadKey() {
        // Adds the signed-in user's open_eid and userId when Me.get() is non-null, so different
        // users get separate keys. Version and MD5 are not part of the key, so two versions of one
        // app in the same environment share it.
        if (Me.get() != null) {
            return entity.getAppId() + entity.getEnv() + Me.get().open_eid
                + Me.get().userId;
        } else {
            return entity.getAppId() + entity.getEnv();
        }
    }

    private void loadOrDownload() {
        String zipFolder = HybridAppFiles.getHybridDownloadDir();
        String zipName = buildZipFileName(entity);
        // When a matching file is already on disk, its asset config supplies the intercept path,
        // index page and routers before callbacks are notified; a null config leaves these values
        // unchanged.
        if (isFileValid(zipFolder, zipName)) {
            AssetConfigEntity assetConfigEntity = HybridAppFiles.parseAssetConfig(HybridAppFiles.getHybridDownloadDir() + buildZipFileName(entity));
            if (assetConfigEntity != null) {
                entity.setBaseServerPath(assetConfigEntity.getInterceptPath());
                entity.setFirstLoadUrl(assetConfigEntity.getAppIndex());
                if (assetConfigEntity.getRouters() != null) {
                    entity.setRouters(GsonProvider.getGsonSerializeNulls().toJson(assetConfigEntity.getRouters()));
                }
            }
            entity.setZipPath(zipFolder + zipName);
            notifyAvailable();
        } else {
            Logger2.info(TAG, "downloadZip: " + entity.toString());
            Logger2.info(TAG, "downloadZip: " + entity.getDownloadUrl());
            String downloadZipName = "temp_" + System.currentTimeMillis() + "_" + zipName;
            String downloadPath = new File(zipFolder).getAbsolutePath() + File.separator + downloadZipName;

            // Another download with the same key is running; this instance polls for the finished
            // zip to notify its queued callbacks.
            if (isDownloading()) {
                // Clearing before sending keeps a single check pending even when setup runs again.
                mHandler.removeMessages(MSG_CHECK_ZIP);
                mHandler.sendEmptyMessage(MSG_CHECK_ZIP);
                return;
            }
            // Marked before the download starts so a concurrent setup sees it; onStart and onFail
            // clear the mark.
            markDownloading();

            // onSuccess stores the destination path reported by DownloadHelper and drains the
            // queued callbacks.
            new DownloadHelper().downloadFile(entity.getDownloadUrl(), zipName, entity.getSize(), entity.getMD5(), new DownloadHelper.DownloadCallback() {
                @Override
                public void onStart() {
                    unmarkDownloading();
                }

                @Override
                public void onSuccess(String destination) {
                    entity.setZipPath(destination);
                    notifyAvailable();
                }

                @Override
                public void onFail(String errorMsg) {
                    unmarkDownloading();
                    notifyError(errorMsg);
                }
            });
            Logger2.writeToChannel("hybrid", "start download");
        }
    }

    private boolean isZipValid(HybridAppDbEntity entity) {
        String zipFolder = HybridAppFiles.getHybridDownloadDir();
        String zipName = buildZipFileName(entity);
        File file = new File(zipFolder + zipName);
        if (file.exists()) {
            String fileMd5 = FileMd5Util.getMD5(file);
            return FileMd5Util.checkMd5(fileMd5, this.entity.getMD5());
        } else {
            return false;
        }
    }

    /**
     * Built by DownloadHelper.buildKey from env, app id, version, channel and MD5, then appended
     * to the download folder by setup, loadOrDownload and the polling handler.
     */
    public static String buildZipFileName(HybridAppDbEntity entity) {
        return DownloadHelper.buildKey(entity.getEnv(), entity.getAppId(), entity.getVersion(), entity.getChannel(), entity.getMD5());
    }

    /**
     * Returns false when the file is missing; otherwise it compares the file's MD5 with the stored
     * entity's MD5.
     */
    private boolean isFileValid(String zipFolder, String zipName) {
        File file = new File(zipFolder + zipName);
        if (file.exists()) {
            String fileMd5 = FileMd5Util.getMD5(file);
            return FileMd5Util.checkMd5(fileMd5, this.entity.getMD5());
        } else {
            return false;
        }
    }
}
