/*
 * Copies a prepackaged mini app bundle from the APK assets into the cache directory when the app
 * data marks the prepackage as updatable, and otherwise reports it as unchanged. The caller's
 * callback receives exactly one result, on the calling thread. After that, a remote load is always
 * started. That remote load gets a do-nothing callback, so its outcome never reaches the caller.
 */
package com.galvonex.web.miniapp.source.local;

import android.content.res.AssetManager;

import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.common.util.FileUtils3;
import com.galvonex.web.hybrid.WebLogger;
import com.galvonex.web.miniapp.data.MiniAppData;
import com.galvonex.web.miniapp.data.MiniAppRemoteData;
import com.galvonex.web.miniapp.source.MiniAppRepository;
import com.galvonex.web.miniapp.source.MiniAppSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Description :本地数据源，可以处理本地预安装的应用数据处理
 */
public class LocalMiniAppSource implements MiniAppSource {
    /**
     * Callback whose methods do nothing; it is passed to the remote load so that load's results
     * are dropped.
     */
    private Callback emptyCallback=new Callback(){

        @Override
        public void onLoaded(MiniAppRemoteData remoteData) {

        }

        @Override
        public void onUnchanged() {

        }

        @Override
        public void onFailure(String errorMsg) {

        }

    };

    /**
     * Runs the remote load after every branch, including after an IOException, so a failed local
     * copy never blocks the online update.
     */
    public void load(MiniAppData appDataData, Callback callback) {
        try {
            long starttime=System.currentTimeMillis();
            AssetManager assets = MelvenixApplication.getContext().getAssets();
            // The asset name is prefixed with "miniapp/", so asset name "shop.zip" opens
            // "miniapp/shop.zip"; a missing asset throws IOException and ends in onFailure.
            String assetsPath = "miniapp/"+appDataData.getAssetsName() ;
            InputStream inputStream = assets.open(assetsPath);
            if(appDataData.isPrepackageUpdatable()){
                WebLogger.logMessage("miniapp prepackage is need update");
                WebLogger.logMessage("miniapp prepackage copy start");
                // The copy is named by app id alone inside the cache dir; any existing file is
                // deleted first so the new copy replaces it.
                File cacheFile = new File(appDataData.getCacheDir(), appDataData.getAppId());
                if(cacheFile.exists()){
                    cacheFile.delete();
                }
                if(FileUtils3.writeFileFromIS(cacheFile,inputStream)){
                    WebLogger.logMessage("miniapp prepackage copy complete, cost time: "+(System.currentTimeMillis()-starttime));
                    // onLoaded receives null because a local copy has no remote data to report.
                    callback.onLoaded(null);
                }else{
                    WebLogger.logMessage("miniapp prepackage copy fail, writeFileFromIS return false !");
                    callback.onFailure("miniapp prepackage copy fail, writeFileFromIS return false !");
                }
            }else{
                WebLogger.logMessage("miniapp local prepackage is unchanged");
                callback.onUnchanged();
            }
            closeQuietly(inputStream);

        } catch (IOException e) {
            e.printStackTrace();
            WebLogger.logMessage("miniapp prepackage copy fail, IOException throws !");
            callback.onFailure("prepackage copy fail: "+e.getLocalizedMessage());
        }
        //注：本地小程序无论如何都要异步在线获取最新包，本地不能影响在线的资源获取
        MiniAppRepository.getInstance().loadFromRemote(appDataData,emptyCallback);
    }

    /**
     * Close errors are ignored because the copy result has already been reported.
     */
    private static void closeQuietly(InputStream inputStream) {
        try {
            inputStream.close();
        } catch (IOException ignored) {
        }
    }


}
