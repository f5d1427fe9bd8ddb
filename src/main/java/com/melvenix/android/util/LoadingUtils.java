/*
 * Fetches ad lists from the server in the background, keeps them as JSON files or through
 * CommonAdsCacheDao, caches ad images on disk, and posts the CommonAd entries that match a
 * location on EventBus. Each fetch builds an anonymous AsyncTaskHelper callback whose ads field is
 * filled by run and read afterwards by success, so the network result crosses from one callback to
 * the other through that field. All files live in cacheDir, which the static block creates once.
 * Paths are plain string joins: ad files are location or module plus "_ads.tmp", and image files
 * are a FileNameGenerator name of the URL plus the location.
 */
package com.melvenix.android.util;

import com.galvonex.common.util.StringUtils2;
import android.text.TextUtils;

import com.attosoft.imagechoose.compat.FileNameGenerator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.CommonAdsCacheDao;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.integration.GlideCacheUtils;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.dornemex.emp.storage.prefs.EmpConfig;
import com.dornemex.emp.net.message.mcloud.AdsRequest;
import com.dornemex.emp.net.message.mcloud.OppoAdsRequest;
import org.apache.commons.io.FileUtils;
import com.galvonex.common.util.FileUtils4;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.AdPolicy;
import com.galvonex.utils.PathUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.List;

public class LoadingUtils {
    /**
     * Set once at class load. Every path below is built by appending to it with no separator of
     * its own.
     */
    private static final String cacheDir;

    static {
        cacheDir = PathUtils.getCacheDir("ads");
        File file = new File(cacheDir);
        // The return value is not checked, so a directory that cannot be created shows up later as
        // failed file operations.
        file.mkdirs();

    }

    /**
     * OPPO
     */
    public static void fetchOppoAds(final String location) {
        // Runs the request through AsyncTaskHelper. The ads field bridges run and success.
        AsyncTaskHelper.runInBackground(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            // Holds the server result for success. It stays null when the request fails or returns
            // nothing.
            List<CommonAdList> ads;

            @Override
            public void run(Object ctx) throws AbsException {
                OppoAdsRequest req = new OppoAdsRequest(null);
                Response resp = NetManager.getInstance().executeSync(req);
                // On an unsuccessful response, nothing is cached or deleted, and ads stays null.
                if (resp.isSuccess()) {
                    ads = (List<CommonAdList>) resp.getResult();
                    if (ads != null && !ads.isEmpty()) {
                        // A non-empty result stores only the first list, under a file named by
                        // that list's module.
                        saveAds(ads);
                    } else {
                        // An empty result removes this location's cached file. It then posts a
                        // CommonAd with only its location set, so listeners learn the location has
                        // no ad.
                        String filename = cacheDir + location + "_ads.tmp";
                        File file = new File(filename);
                        file.delete();

                        CommonAd ad = new CommonAd();
                        ad.location = location;
                        EventBus.post(ad);
                    }
                }
            }

            @Override
            public void fail(Object ctx, AbsException e) {

            }

            @Override
            public void success(Object ctx) {
                // Records when the fetch happened. "birthday" stores today's date, "index" records
                // nothing, and any other non-empty location stores the time in milliseconds.
                if (!StringUtils2.isEmpty(location)) {
                    if ("birthday".equals(location)) {
                        AppAdminChecker.setLastBirthdayAdDate(DateUtils.getCurrentDate());
                    } else if ("index".equals(location)) {

                    } else {
                        AppAdminChecker.setLastAdFetchTime(System.currentTimeMillis());
                    }
                }
                // Only the first list is searched.
                if (ads != null && !ads.isEmpty()) {
                    CommonAdList ad0 = ads.get(0);
                    if (ad0 != null && ad0.ads != null) {
                        for (CommonAd ad : ad0.ads) {
                            // location must be non-null here, or equals throws even though the
                            // check above allowed it.
                            if (location.equals(ad.location)) {
                                // For "index", the matching ad's picture is downloaded into
                                // cacheDir and not posted. The download is skipped when the file
                                // already exists. For other locations, the first match is posted
                                // and the loop stops.
                                if ("index".equals(location)) {
                                    String path = ad.pictureUrl;
                                    if (!StringUtils2.isEmpty(path)) {
                                        FileNameGenerator utils = new FileNameGenerator();
                                        String filename = utils.generate(path);
                                        String filepath = cacheDir + filename + location;
                                        if (!new File(filepath).exists()) {
                                            ImageUitls.downloadToFile(ad.pictureUrl, filepath);
                                        }
                                    }
                                } else {
                                    EventBus.post(ad);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * 拉取广告
     */
    public static void fetchAds(final String location) {
        // AdPolicy decides whether this location is due for a refresh. When it is not, nothing is
        // requested or posted.
        if (!AdPolicy.shouldRefresh(location)) {
            return;
        }
        AsyncTaskHelper.runInBackground(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            List<CommonAdList> ads;

            @Override
            public void run(Object ctx) throws AbsException {
                AdsRequest req = new AdsRequest(null);
                // Asks for every location at once, so one fetch refreshes the cache that
                // CommonAdsCacheDao holds for all of them.
                req.location = "all";
                Response resp = NetManager.getInstance().executeSync(req);
                if (resp.isSuccess()) {
                    ads = (List<CommonAdList>) resp.getResult();
                    if (ads != null && !ads.isEmpty()) {
                        CommonAdsCacheDao.getInstance().saveAdLists(ads);
                    } else {
                        // An empty result saves null, so the DAO can drop ads that are no longer
                        // served.
                        CommonAdsCacheDao.getInstance().saveAdLists(null);
                    }
                }
            }

            @Override
            public void fail(Object ctx, AbsException e) {

            }

            @Override
            public void success(Object ctx) {
                if (!StringUtils2.isEmpty(location)) {
                    // Uses the AdPolicy key tests instead of fixed strings. Locations that match
                    // neither test update no timestamp.
                    if (AdPolicy.isBirthdayKey(location)) {
                        AppAdminChecker.setLastBirthdayAdDate(DateUtils.getCurrentDate());
                    } else if (AdPolicy.isNotBirthdayOrIndex(location)) {
                        AppAdminChecker.setLastAdFetchTime(System.currentTimeMillis());
                    }
                }

                // Walks every list and posts every ad whose location matches, with no break.
                if (ads != null && !ads.isEmpty()) {
                    for (int i = 0; i < ads.size(); i++) {
                        CommonAdList ad0 = ads.get(i);
                        if (ad0 != null && ad0.ads != null) {
                            for (CommonAd ad : ad0.ads) {
                                if (location.equals(ad.location)) {
                                    EventBus.post(ad);
                                }
                            }
                        } else {
                            // A null list, or one without ads, ends the scan, so later lists are
                            // not checked.
                            return;
                        }
                    }

                }
            }
        });
    }

    public static boolean hasCachedAds(String location) {
        String filename = cacheDir + location + "_ads.tmp";
        File file = new File(filename);
        // A zero-length file counts as no cache.
        return file.exists() && file.length() > 0;
    }

    /**
     * Returns null when the file is missing, empty or not parseable. Read and parse errors are
     * caught and only logged.
     */
    public static CommonAdList readCachedAds(String location) {
        String filename = cacheDir + location + "_ads.tmp";
        File file = new File(filename);
        CommonAdList list = null;
        if (file.exists()) {
            String data;
            try {
                data = FileUtils.readFileToString(file, java.nio.charset.StandardCharsets.UTF_8);
                if (!TextUtils.isEmpty(data)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<CommonAdList>() {
                    }.getType();
                    list = gson.fromJson(data, type);
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

        }
        return list;
    }

    /**
     * Only the first list is written, under ads.get(0).module. readCachedAds finds it only when
     * that module equals the location it is asked for.
     */
    private static void saveAds(List<CommonAdList> ads) {
        if (ads == null || ads.isEmpty()) {
            return;
        }
        CommonAdList ad = ads.get(0);
        OutputStream os = null;


        try {
            String filename = cacheDir + ad.module + "_ads.tmp";
            File file = new File(filename);
            os = new FileOutputStream(file);
            String data = new Gson().toJson(ad);
            // The JSON replaces any earlier file content. The stream is closed in finally even
            // when the write fails.
            os.write(data.getBytes("UTF-8"));
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getCachedFilePath(String pictureUrl, String location) {
        // Prefixes the configured endpoint before naming the file, so pictureUrl is expected to be
        // a path relative to that endpoint.
        String url = EmpConfig.getInstance().getEndpoint() + pictureUrl;
        FileNameGenerator utils = new FileNameGenerator();
        String filename = utils.generate(url);
        return cacheDir + filename + location;
    }

    public static void cacheImage(final String url, final String location) {
        AsyncTaskHelper.runInBackground(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            @Override
            public void fail(Object ctx, AbsException e) {

            }

            @Override
            public void success(Object ctx) {

            }

            @Override
            public void run(Object ctx) throws AbsException {
                FileNameGenerator utils = new FileNameGenerator();
                String filename = utils.generate(url);
                String filepath = cacheDir + filename + location;
                File file = GlideCacheUtils.getCacheFile(MelvenixApplication.getAppContext(), url);
                // Copies Glide's cached file for the URL into cacheDir. It skips the copy when
                // there is no source file or the target already exists.
                if (file != null && file.exists() && !new File(filepath).exists()) {
                    if (FileUtils4.copyFile(file, new File(filepath))) {
                        // The source is deleted only after a successful copy, so a failed copy
                        // leaves Glide's file in place.
                        file.delete();
                    }
                }
            }
        });
    }

    public static void clearCacheInBackground() {
        AsyncTaskHelper.runInBackground(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            @Override
            public void run(Object ctx) throws AbsException {
                // Same work as clearCache, done off the calling thread. The callbacks ignore the
                // outcome.
                clearCache();
            }

            @Override
            public void fail(Object ctx, AbsException e) {

            }

            @Override
            public void success(Object ctx) {

            }
        });
    }

    public static void clearCache() {
        File file = new File(cacheDir);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                // Deletes plain files only. Subdirectories and their contents stay.
                if (f.isFile()) {
                    f.delete();
                }
            }
        }
    }
}
