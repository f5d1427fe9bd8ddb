/*
 * Serves a fixed set of bundled JavaScript libraries from the app's assets in place of network
 * requests, matching on the last path segment of the URL. One shared instance is created lazily
 * through the holder class on the first getInstance call.
 */
package com.galvonex.web.hybrid;

import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.UrlUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class AssetLoader {

    private static class AssetHolder {
        private static AssetLoader instance = new AssetLoader();
    }

    public static AssetLoader getInstance() {
        return AssetHolder.instance;
    }

    private Map<String, String> assetMap = new HashMap<>();

    private AssetLoader() {
        assetMap.put("vue-1.0.27.min.js","yzjpublic/vue-1.0.27.min.js");
        assetMap.put("qingjs.js","yzjpublic/qingjs.js");
    }

    public <WRR> WRR loadAsset(String url, ResponseInterceptor<WRR> interceptor) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (assetMap.containsKey(uri.getLastPathSegment())) {
            String assetPath = assetMap.get(uri.getLastPathSegment());
            try {
                InputStream inputStream = MelvenixApplication.getContext().getAssets().open(assetPath);
                WRR wrr = interceptor.create(UrlUtils.getMimeType(url), "UTF-8", inputStream);
                return wrr;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
