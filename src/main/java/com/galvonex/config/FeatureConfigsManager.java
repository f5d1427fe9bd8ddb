/*
 * Serves feature flags and string settings from featureConfigs.json in the assets root, parsed
 * once into a static map on the first lookup. getConfig triggers the load. getBoolean and
 * getString wrap it, returning the caller's default when a key is absent.
 */
package com.galvonex.config;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvonex.common.AppContext;
import com.galvonex.common.util.FileUtils2;
import com.galvonex.request.IProguardKeeper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FeatureConfigsManager {

    private static volatile FeatureConfigsManager instance;
    /**
     * The map is shared by every caller and filled at most once; after that, configsLoaded stops
     * further reads. If the asset is missing or parsing fails, the flag stays false and every
     * lookup tries again.
     */
    private static Map<String, FeatureConfig> configs = new HashMap<>();
    private static boolean configsLoaded = false;

    public static FeatureConfigsManager getInstance() {
        if (instance == null) {
            synchronized (FeatureConfigsManager.class) {
                if (instance == null) {
                    instance = new FeatureConfigsManager();
                }
            }
        }
        return instance;
    }

    private void loadConfigs() {
        if (!configsLoaded && hasConfigAsset()) {
            try {
                String configFileName = "featureConfigs.json";
                String json = FileUtils2.readToString(AppContext.getApplication()
                        .getAssets()
                        .open(configFileName),
                        "utf-8");
                // The JSON root must be an object mapping keys to objects with value and
                // description fields, e.g. {"x":{"value":"1"}}. An empty file makes Gson return
                // null, so putAll throws and the catch leaves configsLoaded false.
                HashMap<String, FeatureConfig> map = new Gson().fromJson(json, new TypeToken<HashMap<String, FeatureConfig>>() {
                }.getType());
                configs.putAll(map);
                configsLoaded = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean hasConfigAsset() {
        AssetManager assets = AppContext.getApplication().getAssets();
        try {
            // Listing "" covers only the assets root, so this file must sit there and not under
            // the config folder.
            String[] asserts = assets.list("");
            if (asserts != null) {
                for (String a : asserts) {
                    if ("featureConfigs.json".equals(a)) {
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public FeatureConfig getConfig(String key) {
        loadConfigs();
        return configs.get(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        FeatureConfig config = getConfig(key);
        if (config != null) {
            // Only the exact string "1" counts as true, so "true", "0" or a null value all give
            // false. The default applies only when the key is absent.
            return TextUtils.equals("1", config.value);
        }
        return defaultValue;
    }

    public String getString(String key, String defaultValue) {
        FeatureConfig config = getConfig(key);
        if (config != null) {
            return config.value;
        }
        return defaultValue;
    }

    public static class FeatureConfig implements IProguardKeeper {
        /**
         * 0:false
         * 1:true
         */
        public String value;
        public String description;
    }
}
