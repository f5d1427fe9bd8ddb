/*
 * Serves local-resource URLs by reading the file named by the URL's "id" query parameter and
 * wrapping it in a response built by a caller-supplied interceptor. loadLocalResource tries the
 * domain's directory, then the shared mini-app cache, then the bare name, and each attempt runs
 * only if the resolved path lies under an allowed root. resolveImageUrl turns "img" URLs into a
 * file path, preferring the domain directory. One shared instance is reached through getInstance.
 */
package com.galvonex.web.hybrid;

import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.util.StorageFileUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.UrlUtils;
import com.galvonex.utils.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 加载本地资源
 */
public class LocalResourceLoader {

    /**
     * The nested class is initialized, and the instance created, only when getInstance first reads
     * it.
     */
    private static class LocalResourceHolder {
        private static LocalResourceLoader instance = new LocalResourceLoader();
    }

    public static LocalResourceLoader getInstance() {
        return LocalResourceHolder.instance;
    }

    public boolean isLocalResource(String url) {
        // The match is case-sensitive: the mixed-case prefix or its all-lowercase form passes, but
        // "YZJLOCALRESOURCE:" does not.
        return !TextUtils.isEmpty(url)
                && (url.startsWith("yzjLocalResource:".toLowerCase())
                || url.startsWith("yzjLocalResource:"));
    }

    public <WRR> WRR loadLocalResource(String url, String domainPath, ResponseInterceptor<WRR> interceptor) {
        if (!isLocalResource(url)) {
            return null;
        }
        Uri parsedUri = Uri.parse(url);
        String fileName = parsedUri.getQueryParameter("id");
        String cachePath = PathUtils.getDirectory(domainPath);
        String miniappCachePath = StorageFileUtils.cachePath;
        // Lookups run in order, and a null result falls through to the next location.
        WRR response = isInside(cachePath + fileName, cachePath)
                ? loadFromFile(cachePath, fileName, interceptor) : null;

        if (response == null && isInside(miniappCachePath + fileName, miniappCachePath)) {
            response = loadFromFile(miniappCachePath, fileName, interceptor);
        }
        // With an empty prefix, the id itself must resolve inside one of the two roots, e.g.
        // "/cache/a.png" with the mini-app root "/cache".
        if (response == null && isInside("" + fileName, cachePath, miniappCachePath)) {
            response = loadFromFile("", fileName, interceptor);
        }
        return response;
    }

    /**
     * Canonical paths resolve ".." and symlinks before comparing. The trailing separator stops
     * root "/data/app" from matching "/data/app2". Empty roots are skipped, and an IOException
     * yields false.
     */
    private static boolean isInside(String filePath, String... roots) {
        try {
            String target = new File(filePath).getCanonicalPath();
            for (String root : roots) {
                if (TextUtils.isEmpty(root)) {
                    continue;
                }
                String base = new File(root).getCanonicalPath();
                if (target.startsWith(base.endsWith(File.separator) ? base : base + File.separator)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null when the file is missing or cannot be opened. The open stream is handed to the
     * interceptor's response, and the "*" origin header lets pages from any origin read it.
     */
    private <WRR> WRR loadFromFile(String cachePath, String fileName, ResponseInterceptor<WRR> interceptor) {
        String filePath = cachePath + fileName;
        File file = new File(filePath);
        if (file.exists()) {
            try {
                FileInputStream fileInputStream = new FileInputStream(file);
                WRR response = interceptor.create(UrlUtils.getMimeType(filePath), "UTF-8", fileInputStream);
                Map<String, String> map = new HashMap<>();
                map.put("Access-Control-Allow-Origin", "*");
                interceptor.addHeaders(response, map);
                return response;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String resolveImageUrl(String imageUrl, String domainPath) {
        if (TextUtils.isEmpty(imageUrl)) {
            return imageUrl;
        }
        Uri uri = Uri.parse(imageUrl);
        // Only URLs with authority "img" are rewritten. Others, and empty input, are returned
        // unchanged.
        if (TextUtils.equals("img", uri.getAuthority())) {
            String fileName = uri.getQueryParameter("id");
            String filePath = resolveFilePath(fileName, domainPath);
            return filePath;
        }
        return imageUrl;
    }

    private String resolveFilePath(String fileName, String domainPath) {
        String cachePath = PathUtils.getDirectory(domainPath);
        String filePath = cachePath + fileName;
        File file = new File(filePath);
        if (file.exists()) {
            return filePath;
        }
        String miniappCachePath = StorageFileUtils.cachePath;
        return miniappCachePath + fileName;
    }
}
