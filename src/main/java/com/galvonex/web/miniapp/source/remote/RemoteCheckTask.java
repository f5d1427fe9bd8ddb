/*
 * Asks the server whether a mini app has a newer package, downloads it if needed, checks its SHA-1
 * against the server's auth value, and reports the outcome. run issues both network requests
 * through executeSync one after another. Every path through run reports exactly one of onLoaded,
 * onUnchanged or onFailure. The class implements Callback itself, and each of those methods
 * reposts the result to the wrapped callback on the main handler.
 */
package com.galvonex.web.miniapp.source.remote;

import android.text.TextUtils;

import com.galvonex.common.util.MainThread;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.NormalDownloadRequest;
import com.galvonex.web.hybrid.WebLogger;
import com.galvonex.web.miniapp.data.MiniAppData;
import com.galvonex.web.miniapp.data.MiniAppRemoteData;
import com.galvonex.web.miniapp.source.MiniAppSource.Callback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class RemoteCheckTask implements Callback,Runnable{

    /**
     * Supplies the app id, pid and cache directory used to build the check request and the cache
     * file.
     */
    private MiniAppData appData;


    /**
     * Receives the single result, always through a post to the main handler.
     */
    private Callback callback;

    public RemoteCheckTask(MiniAppData appData, Callback callback) {
        this.appData = appData;
        this.callback = callback;
    }

    @Override
    public void run() {

        MiniAppCheckRequest request = new MiniAppCheckRequest();
        request.setAppId(appData.getAppId());
        request.setPid(appData.getPid());

        Response response = NetManager.getInstance().executeSync(request);

        if (response.isSuccess()) {
            MiniAppRemoteData result = (MiniAppRemoteData) response.getResult();
            // A successful response with no data is reported as a failure.
            if (result == null) {
                WebLogger.logMessage("miniapp check result: remoteData is null!");
                onFailure("miniapp check result: remoteData is null!");
                return ;
            }

            WebLogger.logMessage("miniapp check result: " + result.toString());
            String pid = result.getPid();
            String auth = result.getAuth();
            // The cache name joins the app id and the server pid, e.g. app "a1" with pid "7" gives
            // "a1_7". isSourceChanged decides from this name whether a download is needed.
            String name = appData.getAppId() + "_" + pid;
            if (!appData.isSourceChanged(name)) {
                onUnchanged();
                WebLogger.logMessage("miniapp check result: No update required");
            } else {
                //需要更新
                WebLogger.logMessage("miniapp check result: need download new miniapp package");
                File targetFile = new File(appData.getCacheDir(), name);
                // Downloads from the server URL directly into the cache file with that name.
                NormalDownloadRequest call = new NormalDownloadRequest(result.getUrl(), null, targetFile.getAbsolutePath());
                WebLogger.logMessage("miniapp start download package, and url = " +result.getUrl());
                Response response1 = NetManager.getInstance().executeSync(call);
                if (response1.isSuccess()) {
                    //修改包时间
                    WebLogger.logMessage("miniapp onDownLoadFileSuccess pid：" + pid);
                    try {
                        long currentTimeMillis = System.currentTimeMillis();
                        InputStream is = new FileInputStream(targetFile);
                        byte[] bytes;
                        try {
                            // The SHA-1 is computed over the whole downloaded file, and the
                            // finally block closes the stream even if hashing throws.
                            bytes = DigestUtils.sha1(is);
                        } finally {
                            is.close();
                        }
                        // Hex.encodeHex gives 40 lowercase hex characters. The comparison with
                        // auth is exact and case-sensitive, so a null or uppercase auth fails
                        // verification.
                        String sourceHash = new String(Hex.encodeHex((bytes)));
                        WebLogger.logMessage("miniapp auth verify ---> sourceHash = " + sourceHash+",server auth = "+auth+",cost time "+(System.currentTimeMillis()-currentTimeMillis)+" ms");
                        if (TextUtils.equals(auth, sourceHash)) {
                            // Only a verified file gets its modification time set to now. A file
                            // whose hash does not match is deleted instead of being left in the
                            // cache.
                            targetFile.setLastModified(System.currentTimeMillis());
                            onLoaded(result);
                        } else {
                            targetFile.delete();
                            WebLogger.logMessage("miniapp auth verify fail");
                            onFailure("miniapp auth verify fail");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // An I/O error while hashing is reported as a failure, and the downloaded
                        // file is left in place.
                        onFailure("miniapp auth verify throws IOException!");

                    }

                } else {
                    //下载失败
                    WebLogger.logMessage("miniapp onDownLoadFileFailed：" + response1.getError().getErrorMessage());
                    onFailure("miniapp onDownLoadFileFailed：" + response1.getError().getErrorMessage());
                }

            }

        } else {
            //失败
            WebLogger.logMessage("miniapp check onFail: " + response.getError().getErrorMessage());
            onFailure("miniapp check onFail: " + response.getError().getErrorMessage());

        }
    }


    @Override
    public void onUnchanged() {
        // Each Callback method posts to the main handler, so the wrapped callback runs on the main
        // thread whichever thread called run.
        MainThread.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onUnchanged();
            }
        });

    }

    @Override
    public void onLoaded(final MiniAppRemoteData remoteData

    ) {
        MainThread.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onLoaded(remoteData);
            }
        });

    }

    @Override
    public void onFailure(final String errorMsg) {
        MainThread.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(errorMsg);
            }
        });
    }



}
