/*
 * Provides a hybrid source whose page comes from a URL fetched over the network rather than from a
 * downloaded package. The first load URL is the only state it holds. The app-id overload of setup
 * sends an access request carrying the app id, and also the URL parameter when the callback is a
 * DefaultSetupFlow with a non-empty one. On success the returned URL is stored and the callback is
 * told the source is available. The other getters return null, empty strings or 0, and the
 * entity-based setup does nothing.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;

import com.melvenix.android.domain.HybridAppDbEntity;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.DefaultSetupFlow;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.SetupCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.LightAppAccessReq;

import java.util.List;

public class RemoteUrlHybridSource implements HybridConstants {


    /**
     * Set from the access response or by setFirstLoadUrl, and returned by getFirstLoadUrl; it
     * stays null until one of them runs.
     */
    private String url;

    @Override
    public String getAppId() {
        return null;
    }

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
    public void setup(Context context, HybridAppDbEntity hybridAppDbEntity, SetupCallback setupCallback) {

    }

    @Override
    public String getFirstLoadUrl() {
        return url;
    }

    @Override
    public void setFirstLoadUrl(String firstLoadUrl) {
        this.url = firstLoadUrl;
    }

    @Override
    public void setBaseServerPath(String baseServerPath) {

    }

    /**
     * Requests the access URL for the app id; on success the URL is stored and onAvailable fires.
     * On network failure the callback is told through onSetupError.
     */
    @Override
    public void setup(Context context, String appId, SetupCallback setupCallback) {
        // The request finishes asynchronously, so setup returns before url is set and callers have
        // to wait for onAvailable.
        LightAppAccessReq req = new LightAppAccessReq(new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object data) {
                LightAppAccessReq.LightAppAccessParam param = (LightAppAccessReq.LightAppAccessParam) data;
                handleAccess(param);
            }

            @Override
            protected void onFail(NetworkException e) {
                e.printStackTrace();
                if (setupCallback != null) {
                    // Every network failure is reported with the fixed code 500 and the
                    // exception's error message.
                    setupCallback.onSetupError(500, e.getErrorMessage(), RemoteUrlHybridSource.this);
                }
            }

            protected void handleAccess(LightAppAccessReq.LightAppAccessParam param) {
                url = param.getUrl();
                if (setupCallback != null) {
                    setupCallback.onAvailable(RemoteUrlHybridSource.this);
                }
            }
        });
        req.setAppid(appId);
        // Only a DefaultSetupFlow can add URL parameters; any other callback sends the app id
        // alone.
        if (setupCallback instanceof DefaultSetupFlow) {
            DefaultSetupFlow setupFlow = (DefaultSetupFlow) setupCallback;
            if (!TextUtils.isEmpty(setupFlow.getUrlParam())) {
                req.setUrlParam(setupFlow.getUrlParam());
            }
        }
        // Queues the request; each call to setup queues another one.
        NetManager.getInstance().enqueue(req);
    }

    @Override
    public String getTitleFg() {
        return null;
    }

    @Override
    public String getTitlePbColor() {
        return null;
    }

    @Override
    public String getTitleBgColor() {
        return null;
    }

    @Override
    public String getTitleExtra() {
        return null;
    }

    @Override
    public String getZipPath() {
        return "";
    }

    @Override
    public Integer getChannel() {
        return 0;
    }

    @Override
    public Integer getVersion() {
        return null;
    }

    @Override
    public String getMd5() {
        return "";
    }
}
