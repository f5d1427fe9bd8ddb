/*
 * Manages hybrid app zip packages kept per user in a download directory, where each finished entry
 * is named env_appId_version_channel_md5. findAssetApp locates a zip bundled in the APK assets,
 * copyAssetToDownload copies it into the download directory and appends its MD5 to the name, and
 * listDownloadedApps parses those names back into details. toAppInfo rebuilds the expected path
 * from a detail, checks the file's MD5 against the recorded one, then reads the zip's config
 * through parseAssetConfig to fill a database entity. Paths depend on the current user's open_eid
 * and on HybridManager's environment type, so both must be the same when files are written and
 * when they are read.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.JsonSyntaxException;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.AssetZipInfo;
import com.melvenix.android.domain.HybridAppDbEntity;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridConstants;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.AssetConfigEntity;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridZipDetail;
import com.dornemex.xuntong.lightapp.runtime.sa.common.io.AssetTool;
import com.galvonex.downloadsdk.util.FileMd5Util;
import com.galvonex.log.Logger2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

public class HybridAppFiles {

    /**
     * Returns an empty list when the folder is missing or nothing matches; otherwise it splits
     * each matching name on "_" and reads parts 2, 3 and 4 as version, channel and md5, e.g.
     * "prod_101_3_2_abc" gives version 3, channel 2 and md5 "abc".
     */
    public static List<HybridZipDetail> listDownloadedApps(String appId, String currentEnv) {
        final List<HybridZipDetail> downloadedApps = new ArrayList<>();
        String downloadDir = getHybridDownloadDir();
        File downloadFolder = new File(downloadDir);
        if (downloadFolder.exists() && downloadFolder.isDirectory()) {
            String[] downloadedAppsNames = downloadFolder.list();
            if (downloadedAppsNames != null) {
                for (String downloadedAppName : downloadedAppsNames) {
                    // Any name containing a dot is skipped, so only extensionless entries for this
                    // env and appId prefix are considered.
                    if (downloadedAppName.lastIndexOf(".") == -1 && downloadedAppName.startsWith(currentEnv + "_" + appId)) {
                        HybridZipDetail hybridZipDetail = new HybridZipDetail();
                        String[] values = downloadedAppName.split("_");
                        // Names with fewer than five parts have no md5 suffix, e.g. a copy left as
                        // env_appId_version_channel when the rename in copyAssetToDownload failed,
                        // and are ignored.
                        if (values.length >= 5) {
                            hybridZipDetail.setEnvType(currentEnv);
                            hybridZipDetail.setAppId(appId);
                            hybridZipDetail.setFilePath(downloadDir + downloadedAppName);
                            try {
                                hybridZipDetail.setVersion(Integer.valueOf(values[2]));
                                hybridZipDetail.setChannel(Integer.valueOf(values[3]));
                                hybridZipDetail.setMd5(values[4]);

                                downloadedApps.add(hybridZipDetail);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        // The order comes from HybridZipDetail's own comparison.
        Collections.sort(downloadedApps);

        return downloadedApps;
    }

    /**
     * Returns the first asset file that matches the app, or null when assetZipInfo is null, no
     * file matches, or the asset folder cannot be listed.
     */
    public static HybridZipDetail findAssetApp(String appId, AssetZipInfo assetZipInfo) {
        if (assetZipInfo == null) {
            return null;
        }

        HybridZipDetail hybridAppDetail = null;
        AssetManager assetManager = MelvenixApplication.getContext().getAssets();
        String[] fileList;
        try {
            fileList = assetManager.list(assetZipInfo.getAssetPath());

            if (fileList != null) {
                for (String fileName : fileList) {
                    if (fileName != null) {
                        // The configured zip name is used only when appId equals the info's appId;
                        // such a match gets the fixed version 1, channel 2 and no md5.
                        if (TextUtils.equals(appId, assetZipInfo.getAppId()) && fileName.startsWith(assetZipInfo.getZipName())) {
                            hybridAppDetail = new HybridZipDetail();
                            hybridAppDetail.setAppId(appId);
                            hybridAppDetail.setEnvType(HybridManager.getInstance().getEnvType().name());
                            hybridAppDetail.setFilePath(assetZipInfo.getAssetPath() + File.separator + fileName);
                            hybridAppDetail.setVersion(1);
                            hybridAppDetail.setChannel(2);
                            break;
                        } else if (fileName.startsWith(appId + "_")) {
                            String version = fileName;
                            if (fileName.lastIndexOf(".") != -1) {
                                version = fileName.substring(0, fileName.lastIndexOf("."));
                            }

                            String[] values = version.split("_");
                            // A name like "101_" splits into the single part "101", so it is
                            // skipped and the search goes on.
                            if (values.length > 1) {
                                hybridAppDetail = new HybridZipDetail();
                                hybridAppDetail.setAppId(appId);
                                hybridAppDetail.setEnvType(HybridManager.getInstance().getEnvType().name());
                                hybridAppDetail.setFilePath(assetZipInfo.getAssetPath() + File.separator + fileName);
                                try {
                                    hybridAppDetail.setVersion(Integer.valueOf(values[1]));
                                } catch (NumberFormatException e) {
                                    // A non-numeric version leaves the version unset, yet the
                                    // detail is still returned.
                                    e.printStackTrace();
                                }
                                hybridAppDetail.setChannel(2);
                                break;
                            }
                        }

                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Only the listing call can throw here, so null is returned after logging.
            Logger2.writeToChannel("hybrid", "getZipFiles:IOException " + e.getMessage());
        }

        return hybridAppDetail;
    }

    /**
     * Returns (rename succeeded, md5), or (false, "") if copying throws.
     */
    public static Pair<Boolean, String> copyAssetToDownload(String appId, Integer version, Integer channel, String assetFullPath, String assetPath) {
        AssetTool assetTool = new AssetTool(MelvenixApplication.getContext());
        String downloadDir = getHybridDownloadDir();

        try {
            String filename = buildFileName(appId, version, channel, HybridManager.getInstance().getEnvType().name());
            File assetZipFile = new File(downloadDir + filename);
            File downloadFolder = new File(downloadDir);
            if (!downloadFolder.exists()) {
                assetTool.createDirectory(downloadFolder);
            }
            // An unsuffixed file left by an earlier run is reused instead of copied again.
            if (!assetZipFile.exists()) {
                if (assetFullPath != null) {
                    assetTool.copyAssetFile(assetFullPath, assetZipFile.getAbsolutePath());
                } else {
                    // Without a full path the source is taken as assetPath/appId_version.zip, the
                    // naming that findAssetApp's second branch accepts.
                    assetTool.copyAssetFile(assetPath + File.separator + appId + "_" + version + ".zip", assetZipFile.getAbsolutePath());
                }
            }

            String md5 = FileMd5Util.getMD5(assetZipFile);
            // The final name carries the MD5 of the copied bytes, so the check in toAppInfo
            // compares the file against its own name.
            boolean result = assetZipFile.renameTo(new File(downloadDir, filename + '_' + md5));
            return new Pair<>(result, md5);
        } catch (IOException e) {
            e.printStackTrace();
            Logger2.writeToChannel("hybrid", "copyAssetFileHybridApp:IOException " + e.getMessage());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            Logger2.writeToChannel("hybrid", "copyAssetFileHybridApp:JsonSyntaxException " + e.getMessage());
        }
        return new Pair<>(false, "");
    }

    public static String buildDownloadFilePath(String appId, Integer version, Integer channel, String md5) {
        // Builds the same name copyAssetToDownload produces, using the environment type current at
        // call time.
        return getHybridDownloadDir() + buildFileName(appId, version, channel, HybridManager.getInstance().getEnvType().name()) + "_" + md5;
    }

    /**
     * Returns null when the file does not exist or when the zip or its JSON cannot be read.
     */
    public static AssetConfigEntity parseAssetConfig(String filePath) {
        File hybridAppZipFile = new File(filePath);
        AssetConfigEntity assetConfigEntity = null;
        try {

            if (hybridAppZipFile.exists()) {
                ZipFile zipArchive = new ZipFile(hybridAppZipFile);
                FileHeader configFile;
                if (AppConfig.host != null) {
                    // With an authority of "a.b" the entry looked up is "a.b.conf.txt"; if it is
                    // absent, "conf.txt" is tried next.
                    String authority = Uri.parse(AppConfig.host).getAuthority();
                    configFile = zipArchive.getFileHeader(authority + ".conf.txt");
                } else {
                    configFile = zipArchive.getFileHeader("");
                }
                if (configFile == null) {
                    configFile = zipArchive.getFileHeader("conf.txt");
                }

                ZipInputStream zipEntryStream = zipArchive.getInputStream(configFile);
                String content = new AssetTool(MelvenixApplication.getContext()).readString(zipEntryStream, "utf-8");
                assetConfigEntity = GsonProvider.getGsonSerializeNulls().fromJson(content, AssetConfigEntity.class);
                if (assetConfigEntity != null) {
                    if (!TextUtils.isEmpty(assetConfigEntity.getIndex())) {
                        // A "${host}" placeholder in the index is replaced by AppConfig.host; with
                        // no host the raw value is kept.
                        assetConfigEntity.setAppIndex(AppConfig.host != null ? assetConfigEntity.getIndex().replace("${host}", AppConfig.host) : assetConfigEntity.getIndex());
                    }
                    if (!TextUtils.isEmpty(assetConfigEntity.getIntercept())) {
                        // The intercept path gets the same "${host}" substitution as the index.
                        assetConfigEntity.setInterceptPath(AppConfig.host != null ? assetConfigEntity.getIntercept().replace("${host}", AppConfig.host) : assetConfigEntity.getIntercept());
                    }
                    // The absolute zip path is kept so later readers do not depend on the working
                    // directory.
                    assetConfigEntity.setZipPath(hybridAppZipFile.getAbsolutePath());
                }
            }
        } catch (ZipException e) {
            e.printStackTrace();
            Logger2.writeToChannel("hybrid", "copyAssetFileHybridApp:ZipException " + e.getMessage());
            assetConfigEntity = null;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            Logger2.writeToChannel("hybrid", "copyAssetFileHybridApp:JsonSyntaxException " + e.getMessage());
            assetConfigEntity = null;
        }
        return assetConfigEntity;
    }

    /**
     * Returns null when the file's MD5 differs from the recorded one or its config cannot be
     * parsed; otherwise it returns an entity marked as downloaded, not bundled, with an empty
     * download URL.
     */
    public static HybridAppDbEntity toAppInfo(String appId, HybridZipDetail hybridZipDetail) {
        String zipPath = buildDownloadFilePath(appId, hybridZipDetail.getVersion(), hybridZipDetail.getChannel(), hybridZipDetail.getMd5());

        HybridAppDbEntity hybridAppInfo = new HybridAppDbEntity();
        hybridAppInfo.setAppId(appId);
        hybridAppInfo.setVersion(hybridZipDetail.getVersion());
        hybridAppInfo.setChannel(hybridZipDetail.getChannel());
        hybridAppInfo.setDownload(true);
        hybridAppInfo.setAssert(false);
        hybridAppInfo.setDownloadUrl("");
        hybridAppInfo.setEnv(hybridZipDetail.getEnvType());

        hybridAppInfo.setZipPath(zipPath);
        hybridAppInfo.setMD5(hybridZipDetail.getMd5());
        File appZipFile = new File(zipPath);
        String fileMd5 = FileMd5Util.getMD5(appZipFile);
        // The MD5 is checked before the zip is opened, so a damaged or replaced file is never
        // parsed.
        if (!FileMd5Util.isMd5Equal(fileMd5, hybridZipDetail.getMd5())) {
            return null;
        }

        AssetConfigEntity assetConfigEntity = parseAssetConfig(zipPath);
        if (assetConfigEntity != null) {
            hybridAppInfo.setBaseServerPath(assetConfigEntity.getInterceptPath());
            hybridAppInfo.setFirstLoadUrl(assetConfigEntity.getAppIndex());
            if (assetConfigEntity.getRouters() != null) {
                // Routers are stored as a JSON string in the entity.
                hybridAppInfo.setRouters(GsonProvider.getGsonSerializeNulls().toJson(assetConfigEntity.getRouters()));
            }
        } else {
            return null;
        }

        return hybridAppInfo;
    }


    private static String buildFileName(String appId, Integer version, Integer channel, String Env) {
        String filename = Env + "_" + appId + "_" + version + "_" + channel;

        return filename;
    }

    private static String getUserFolderName() {
        // Users without an open_eid share the "default" folder; others get their own.
        return (TextUtils.isEmpty(Me.get().open_eid) ? "default" : Me.get().open_eid) + File.separator;
    }

    public static String getHybridDownloadDir() {
        return HybridConstants.HYBRID_DIR + File.separator + getUserFolderName() + "hybridDownload" + File.separator;
    }
}
