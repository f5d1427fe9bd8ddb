/*
 * Hands out hybrid app sources from a shared map, creating one the first time a key is requested
 * and reusing it afterwards. Every request, new or cached, then calls setup on the source with the
 * caller's callback so the load flow runs again. Remote sources are keyed by app id, and zip
 * sources by app id and version, so a new zip version gets its own instance.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.a;

import android.content.Context;

import com.melvenix.android.domain.HybridAppDbEntity;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.SetupCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridConstants;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.RemoteUrlHybridSource;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.ZipHybridSource;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class HybridSourceCache {

    /**
     * Maps keys such as "RemoteUrlHybridSource/app1" or "ZipHybridSource/app1/3" to sources;
     * nothing in this class removes entries.
     */
    private Map<String, HybridConstants> cache;

    public HybridSourceCache() {
        cache = Collections.synchronizedMap(new HashMap<>());
    }

    /**
     * 获取资源
     *
     * @param appId          轻应用id
     * @param setupCallback  加载回调
     * @return 资源
     */
    public HybridConstants getRemoteSource(Context context, String appId, SetupCallback setupCallback) {
        String key = RemoteUrlHybridSource.class.getSimpleName() + "/" + appId;
        HybridConstants hybridConstants;
        // The lookup and the insert share one lock on the map, so two threads asking for the same
        // app cannot each create and store a source.
        synchronized (cache) {
            hybridConstants = cache.get(key);
            if (hybridConstants == null) {
                hybridConstants = new RemoteUrlHybridSource();
                cache.put(key, hybridConstants);
            }
        }
        //重复加载只更新callback，重新走流程
        hybridConstants.setup(context, appId, setupCallback);
        return hybridConstants;
    }

    /**
     * 获取资源
     *
     * @param hybridAppDbEntity 实体
     * @param setupCallback     加载回调
     * @return 资源
     */
    public synchronized HybridConstants getZipSource(Context context, final HybridAppDbEntity hybridAppDbEntity, SetupCallback setupCallback) {
        String key = ZipHybridSource.class.getSimpleName() + "/" + hybridAppDbEntity.getAppId() + "/" + hybridAppDbEntity.getVersion();
        HybridConstants hybridConstants = cache.get(key);
        if (hybridConstants == null) {
            hybridConstants = new ZipHybridSource();
            cache.put(key, hybridConstants);
        }
        //重复加载只更新callback，重新走流程
        hybridConstants.setup(context, hybridAppDbEntity, setupCallback);
        return hybridConstants;
    }
}
