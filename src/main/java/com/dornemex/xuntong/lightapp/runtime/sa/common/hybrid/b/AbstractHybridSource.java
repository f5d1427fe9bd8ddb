/*
 * Base for hybrid sources. It gives null-returning or no-op defaults for most HybridConstants
 * methods, so a subclass overrides only what it supports. getAppId, getFirstLoadUrl and getZipPath
 * stay abstract. The injected first-load URL and base server path are stored in package-private
 * fields that subclasses in this package read.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import com.melvenix.android.domain.HybridAppDbEntity;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.SetupCallback;

import java.util.List;

public abstract class AbstractHybridSource implements HybridConstants {

    /**
     * Left unset here. ZipHybridSource assigns it during setup.
     */
    protected Context mContext;

    /**
     * Written by setFirstLoadUrl. The base class never returns it. ZipHybridSource prefers it over
     * its entity's URL when it is non-empty.
     */
    String mFirstLoadUrl;

    /**
     * Written by setBaseServerPath, although getBaseServerPath here returns null. ZipHybridSource
     * reads this field and prefers it over the entity's value when it is non-empty.
     */
    String mBaseServerPath;

    @Override
    public String getAppName() {
        return null;
    }

    @Override
    public Bitmap getLogo() {
        return null;
    }

    @Override
    public String getBaseServerPath() {
        return null;
    }

    @Override
    public List<Pair<String, String>> getRouters() {
        return null;
    }

    @Override
    public void setRouters(String routers) {

    }

    @Override
    public void setup(Context context, String appId, SetupCallback setupCallback) {

    }

    @Override
    public void setup(Context context, HybridAppDbEntity hybridAppDbEntity, SetupCallback setupCallback) {

    }

    /**
     * 获取渠道
     *
     * @return 发布渠道
     */
    @Override
    public Integer getChannel() {
        return null;
    }

    /**
     * 获取版本号
     *
     * @return version
     */
    @Override
    public Integer getVersion() {
        return null;
    }

    @Override
    public void setFirstLoadUrl(String firstLoadUrl) {
        mFirstLoadUrl = firstLoadUrl;
    }

    @Override
    public void setBaseServerPath(String baseServerPath) {
        mBaseServerPath = baseServerPath;
    }

    @Override
    public String getMd5() {
        return null;
    }
}
