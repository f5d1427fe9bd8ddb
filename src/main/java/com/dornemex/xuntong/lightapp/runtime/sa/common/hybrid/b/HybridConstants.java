/*
 * Contract for a hybrid app source. It exposes identity, display data, entry URL, intercept
 * prefix, router pairs and package metadata. Two setup variants, one taking an app id and one
 * taking a stored entity, prepare the source and report through a SetupCallback. Two setters let
 * callers inject the entry URL and intercept prefix.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.HybridAppDbEntity;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.SetupCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.TitleStyle;
import com.galvonex.common.util.AppDirectories;

import java.util.List;

public interface HybridConstants extends TitleStyle {

    /**
     * Evaluated once, when the interface is first initialized. It needs the application context to
     * be available at that moment.
     */
    String HYBRID_DIR = AppDirectories.getDir(MelvenixApplication.getContext(), "HybridApp").getAbsolutePath();

    /** Address of a mini app's page: this prefix, the app id, "/" and the page's path. */
    String MINI_APP_URL_PREFIX = "miniapp://";

    String getAppId();

    String getAppName();

    Bitmap getLogo();

    /**
     * 获取轻应用首页URL
     *
     * @return URL
     */
    String getFirstLoadUrl();


    /**
     * The intercept prefix injected through setBaseServerPath or derived by the implementation.
     */
    String getBaseServerPath();

    /**
     * Router entries as string pairs. Implementations may return null or an empty list.
     */
    List<Pair<String, String>> getRouters();

    void setRouters(String routers);

    /**
     * 获取version
     *
     * @return version
     */
    Integer getVersion();

    String getMd5();

    /**
     * Local path of the package. Implementations without a package return "" or null.
     */
    String getZipPath();

    /**
     * Setup by app id. Implementations that act on it report through the callback's onAvailable or
     * onSetupError.
     */
    void setup(Context context, String appId, SetupCallback setupCallback);

    void setup(Context context, HybridAppDbEntity hybridAppDbEntity, SetupCallback setupCallback);


    /**
     * Publishing channel. Implementations return null or 0 when they have none.
     */
    Integer getChannel();

    /**
     * 注入首页地址
     *
     * @param firstLoadUrl 首页地址
     */
    void setFirstLoadUrl(String firstLoadUrl);

    /**
     * 注入拦截前缀
     *
     * @param baseServerPath 拦截前缀
     */
    void setBaseServerPath(String baseServerPath);
}
