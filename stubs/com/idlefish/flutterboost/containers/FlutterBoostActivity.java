/*
 * Stand-in for flutter_boost's activity container (the Flutter engine is not rebuilt here): a
 * plain activity that shows no Flutter page. Its intent builder puts the route on the intent.
 */
package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FlutterBoostActivity extends Activity {

    public static class CachedEngineIntentBuilder {
        private final Class<? extends FlutterBoostActivity> activityClass;
        private FlutterActivityLaunchConfigs.BackgroundMode backgroundMode = FlutterActivityLaunchConfigs.BackgroundMode.opaque;
        private boolean destroyEngineWithActivity;
        private String uniqueId;
        private String url;
        private Map<String, Object> urlParams;

        public CachedEngineIntentBuilder(Class<? extends FlutterBoostActivity> activityClass) {
            this.activityClass = activityClass;
        }

        public CachedEngineIntentBuilder backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode mode) {
            this.backgroundMode = mode;
            return this;
        }

        public CachedEngineIntentBuilder destroyEngineWithActivity(boolean destroy) {
            this.destroyEngineWithActivity = destroy;
            return this;
        }

        public CachedEngineIntentBuilder uniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
            return this;
        }

        public CachedEngineIntentBuilder url(String url) {
            this.url = url;
            return this;
        }

        public CachedEngineIntentBuilder urlParams(Map<String, Object> params) {
            this.urlParams = params;
            return this;
        }

        /**
         * flutter_boost's builder also names the cached engine for the activity to attach to; this
         * stub has no engine, so the intent carries only the route and launch options below.
         */
        public Intent build(Context context) {
            Intent intent = new Intent(context, activityClass);
            intent.putExtra("background_mode", backgroundMode.name());
            intent.putExtra("destroy_engine_with_activity", destroyEngineWithActivity);
            intent.putExtra("unique_id", uniqueId);
            intent.putExtra("url", url);
            intent.putExtra("url_param", (Serializable) (urlParams == null ? new HashMap<String, Object>() : new HashMap<>(urlParams)));
            return intent;
        }
    }
}
