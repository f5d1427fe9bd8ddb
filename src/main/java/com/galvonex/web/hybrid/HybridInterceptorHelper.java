/*
 * Serves a hybrid web app's resources from zip packages instead of the network. The constructor
 * locates a shared common package. applyConfig opens the app's own zip and the common one, and may
 * replace the base path, first URL and routers from a cached asset config. findInputStream maps a
 * URL to a zip entry, which loadResource wraps through the ResponseInterceptor. applyConfig must
 * run before any lookup, because until then config is null and every lookup returns null.
 */
package com.galvonex.web.hybrid;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridConstants;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.AssetConfigEntity;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.HybridAppFiles;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.UrlUtils;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.log.Logger2;
import com.galvonex.web.miniapp.data.MiniAppData;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

public class HybridInterceptorHelper {

    private static final String TAG = "a";

    /**
     * Null until applyConfig; a config with an empty zip path opens no zip at all.
     */
    private HybridConstants config;
    private ZipFile zipFile;

    /**
     * Opened only inside applyConfig, and only when the app's zip path is non-empty and cachePath
     * is not null.
     */
    private ZipFile commonZipFile;
    private String cachePath;

    public HybridInterceptorHelper() {
        Logger2.debug(TAG, "HybridInterceptorHelper: init");
        MiniAppData miniAppData = new MiniAppData();
        miniAppData.init("common", null, "miniapp://common");
        // Prefers the prepared source file and falls back to prepareAssetsFile when isAvailable
        // reports false; cachePath stays null if no source file results.
        miniAppData.prepareSourceFile();
        if (!miniAppData.isAvailable()) {
            miniAppData.prepareAssetsFile(null);
        }
        cachePath = miniAppData.getSourceFile() != null ? miniAppData.getSourceFile().getAbsolutePath() : null;
    }

    public void applyConfig(HybridConstants constants) {
        this.config = constants;
        if (this.config != null && !TextUtils.isEmpty(this.config.getZipPath())) {
            try {
                // Both zips share one try block, so a ZipException from the app zip also leaves
                // commonZipFile unopened.
                zipFile = new ZipFile(this.config.getZipPath());
                if (cachePath != null) {
                    commonZipFile = new ZipFile(cachePath);
                }
            } catch (ZipException e) {
                e.printStackTrace();
            }
            String zipdir = HybridAppFiles.getHybridDownloadDir();
            // The cache key is env_appId_version_channel_md5 appended straight to the download
            // directory, e.g. env X, app 42, version 3, channel c, md5 m gives <dir>X_42_3_c_m.
            StringBuilder cachePathBuilder = new StringBuilder();
            cachePathBuilder.append(HybridManager.getInstance().getEnvType().name());
            cachePathBuilder.append("_");
            cachePathBuilder.append(this.config.getAppId());
            cachePathBuilder.append("_");
            cachePathBuilder.append(this.config.getVersion());
            cachePathBuilder.append("_");
            cachePathBuilder.append(this.config.getChannel());
            cachePathBuilder.append("_");
            cachePathBuilder.append(this.config.getMd5());
            AssetConfigEntity cacheEntity = HybridAppFiles.parseAssetConfig(zipdir + cachePathBuilder.toString());
            // A cached asset config, when present, overrides the base server path, first load URL
            // and routers (re-serialized to JSON with nulls kept); otherwise the passed config is
            // used as is.
            if (cacheEntity != null) {
                this.config.setBaseServerPath(cacheEntity.getInterceptPath());
                this.config.setFirstLoadUrl(cacheEntity.getAppIndex());
                if (cacheEntity.getRouters() != null) {
                    this.config.setRouters(GsonProvider.getGsonSerializeNulls().toJson(cacheEntity.getRouters()));
                } else {
                    this.config.setRouters(null);
                }
            }
        }
    }

    public <WRR> WRR loadResource(String url, ResponseInterceptor<WRR> interceptor) {
        InputStream inputStream = findInputStream(url);
        if (inputStream != null) {
            WRR response = interceptor.create(UrlUtils.getMimeType(url), "UTF-8", inputStream);
            insertCSP(response, url, interceptor);
            return response;
        }
        return null;
    }

    public InputStream findInputStream(String url) {
        if (config == null || TextUtils.isEmpty(url)) {
            WebLogger.logMessage("findInputStream: iDataItem == null " + url);
            return null;
        }
        // Query and fragment are cut first, so index.html?v=1#top is looked up as index.html.
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (url.contains("#")) {
            url = url.substring(0, url.indexOf("#"));
        }
        Uri parsedUri = Uri.parse(url);
        // Zip entry names have no leading slash, so /js/a.js becomes js/a.js; host common reads
        // from the shared package, any other host from the app package.
        if (url.startsWith(HybridConstants.MINI_APP_URL_PREFIX)) {
            String path = parsedUri.getPath();
            if (path != null) {
                path = path.replaceFirst("/", "");
                if (TextUtils.equals("common", parsedUri.getHost())) {
                    return getInputStream(commonZipFile, path);
                } else {
                    return getInputStream(zipFile, path);
                }

            }
            return null;
        }
        String baseUrl = config.getBaseServerPath();

        if (!TextUtils.isEmpty(baseUrl) && url.startsWith(baseUrl)) {
            String path = url.substring(baseUrl.length());
            InputStream assetInputStream = getInputStream(zipFile, path);
            if (assetInputStream != null) {
                return assetInputStream;
            }

            String rewriteUrl = applyRewriteRules(config.getRouters(), path);
            if (!TextUtils.equals(rewriteUrl, path)) {
                return getInputStream(zipFile, rewriteUrl);
            }

        }
        return null;
    }

    private <WRR> void insertCSP(WRR response, String url, ResponseInterceptor<WRR> interceptor) {
        // The header is added only for one fixed app id and only for plain http URLs, allowing
        // scripts from the page's own host and unpkg.com.
        if (config != null && response != null && TextUtils.equals("101091520", config.getAppId()) && url.startsWith("http://")) {
            try {
                URL parsedUrl = new URL(url);
                Map<String, String> map = new HashMap<>();
                map.put("Content-Security-Policy", String.format("script-src 'self' 'unsafe-inline' 'unsafe-eval' http://%s https://unpkg.com;", parsedUrl.getHost()));
                interceptor.addHeaders(response, map);
                WebLogger.logMessage("insertCSP and url = " + url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for a null zip, a missing entry or a ZipException; the finally log runs on
     * every path, including the successful return.
     */
    private InputStream getInputStream(ZipFile zipFile, String path) {
        if (zipFile != null) {
            long start = System.currentTimeMillis();

            try {
                FileHeader header = zipFile.getFileHeader(path);
                WebLogger.logMessage("getInputStream " + path + ",headerTime=" + (System.currentTimeMillis() - start));
                if (header != null) {
                    return zipFile.getInputStream(header);
                }
                WebLogger.logMessage("getInputStream " + path + ",noHeader");
            } catch (ZipException e) {
                e.printStackTrace();
                WebLogger.logMessage("getInputStream " + path + ",exception=" + e.getMessage());
            } finally {
                WebLogger.logMessage("getInputStream " + path + ",allTime=" + (System.currentTimeMillis() - start));
            }
        }
        return null;
    }

    /**
     * 应用重写规则
     */
    private String applyRewriteRules(List<Pair<String, String>> rules, String url) {
        // The first rule whose regex finds a match anywhere wins, and only its first occurrence is
        // replaced, e.g. rule (^user/.*, index.html) turns user/12 into index.html; with no rules
        // or no match the path comes back unchanged.
        if (!CollectionUtils2.isEmpty(rules)) {
            for (Pair<String, String> rule : rules) {
                Pattern pattern = Pattern.compile(rule.first);
                Matcher matcher = pattern.matcher(url);
                if (matcher.find()) {
                    matcher.reset();
                    url = matcher.replaceFirst(rule.second);
                    break;
                }
            }
        }

        return url;
    }
}
