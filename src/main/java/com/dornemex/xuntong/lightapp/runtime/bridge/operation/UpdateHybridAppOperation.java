/*
 * Checks the server for the newest package of the current hybrid light app and offers an upgrade.
 * dispose takes an AppRequestArgs and an UpdateWebAppHandler from the constructor args and throws
 * if either is absent. It fails on an empty appId; otherwise it enqueues a GetEnableHybridAppReq.
 * On success the server's version, channel and title colors are saved into the stored
 * HybridSpItem, and findVersionPair picks the downloaded package to compare against. A differing
 * version or channel shows a dialog whose OK button runs downloadUpdate, which fetches the package
 * and calls the handler's update.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Pair;

import androidx.appcompat.app.AlertDialog;

import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.bridge.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppRequestArgs;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.UpdateWebAppHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridSpItem;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridZipDetail;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.HybridAppFiles;
import com.alnedex.im.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetEnableHybridAppReq;
import com.galvonex.utils.dialog.HookAlertDialog;
import com.galvonex.web.download.DownloadHelper;

import java.util.List;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;

/**
 * 轻应用自动升级
 */
public class UpdateHybridAppOperation extends BaseOperation {
    public UpdateHybridAppOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, final JsResponse resp) throws Exception{
        // Pending keeps the bridge from replying until the network callback resolves or fails the
        // response.
        resp.setPending(true);
        //获取当前activity的appId
        AppRequestArgs impl = (AppRequestArgs) getImplFromArgs(AppRequestArgs.class);
        // A missing collaborator throws the bridge's IllegalArgumentException instead of sending a
        // failed response.
        if (impl == null) {
            throw new IllegalArgumentException(ResourceUtils.getFormattedString(R.string.not_support_use, "IActivityOperation"));
        }

        final UpdateWebAppHandler updateHandler = (UpdateWebAppHandler) getImplFromArgs(UpdateWebAppHandler.class);
        if (updateHandler == null) {
            throw new IllegalArgumentException(ResourceUtils.getFormattedString(R.string.not_support_use, "IUpdateWebApp"));
        }

        final String appId = impl.getAppId();

        if (TextUtils.isEmpty(appId)) {
            // Fails with an empty message, and no network request is made.
            resp.onFail("");
            return;
        }

        GetEnableHybridAppReq getEnableHybridAppReq = new GetEnableHybridAppReq(new Response.ResponseCallback<GetEnableHybridAppReq.ResponseData>() {
            @Override
            protected void onSuccess(GetEnableHybridAppReq.ResponseData result) {
                handleResponse(result);
            }

            protected void handleResponse(final GetEnableHybridAppReq.ResponseData data) {
                final int version = data.getVer();
                final int channel = data.getChannel();

                // The stored item is updated before the comparison, so the server's version,
                // channel and title colors are saved whatever the user later chooses in the
                // dialog.
                HybridSpItem spItem = AppAdminChecker.getHybridSpItem(appId);
                spItem.version = data.getVer();
                spItem.channel = data.getChannel();
                spItem.titlePbColor = data.getTitlePbColor();
                spItem.titleBgColor = data.getTitleBgColor();
                AppAdminChecker.putHybridSpItem(appId, spItem);

                // Example: the server reports version 5, channel 1, and the downloaded packages
                // are (4,1) then (3,1). No entry matches, so the first one gives (4,1), and the
                // dialog offers the upgrade. With nothing downloaded the pair is (-1,-1), so any
                // server version differs.
                final Pair<Integer, Integer> pair = findVersionPair(appId, version, channel);

                // pair.first is the local version shown to the user; it reads -1 when no package
                // has been downloaded.
                String msg = String.format("当前应用版本:%d，线上最新版本:%d", pair.first, version);
                final AlertDialog.Builder builder = new HookAlertDialog.Builder(mActivity);
                builder.setTitle("升级到最新版本")
                        .setMessage(msg)
                        .setCancelable(false);
                // Either a version or a channel difference counts as an available upgrade.
                if (version != pair.first || channel != pair.second) {
                    builder.setPositiveButton(R.string.btn_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            downloadUpdate(appId, data, updateHandler);
                        }
                    });

                    // Showing goes through runOnMainThread because Android dialogs must be shown
                    // on the UI thread.
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            builder.create().show();
                        }
                    });
                } else {
                    // When the best downloaded package already matches the server, no download is
                    // made; update is called only if the handler's own version differs.
                    int ver = updateHandler.getVersion();
                    if(ver != version) {
                        updateHandler.update();
                    }
                }
                // Resolves right after the dialog is posted, so JS is answered before the user
                // chooses and before any download finishes.
                resp.resolve(null);
            }

            @Override
            protected void onFail(NetworkException exception) {
                resp.onFail(exception.getErrorMessage());
            }
        });

        // The request is identified by the current user's open eid together with the appId.
        getEnableHybridAppReq.setEId(Me.get().open_eid);
        getEnableHybridAppReq.setAppId(appId);
        NetManager.getInstance().enqueue(getEnableHybridAppReq);
    }


    /**
     * The cache key is built from the environment type name, appId, version, channel and MD5, so
     * each distinct package gets its own key. The size and MD5 travel with the URL for the
     * download. On success the handler's update runs on the main thread. On failure only a toast
     * is shown, because the JS response was already resolved.
     */
    private void downloadUpdate(final String appId, final GetEnableHybridAppReq.ResponseData data, final UpdateWebAppHandler handler) {
        String cache_key = DownloadHelper.buildKey(HybridManager.getInstance().getEnvType().name(), appId,
                data.getVer(), data.getChannel(), data.getMD5());
        DownloadHelper downloadHelper = new DownloadHelper();
        downloadHelper.downloadFile(data.getFileUrl(), cache_key, data.getSize() ,data.getMD5(), new DownloadHelper.DownloadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(final String path) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Guards against a null handler, though dispose has already rejected a
                        // null one.
                        if(handler != null) {
                            handler.update();
                        }
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                SafeToast.showShortToast(mActivity, "更新失败");
            }
        });
    }

    /**
     * 给定一个版本号，找到一个合理的版本号
     * 如果有，则使用指定版本包，否则使用列表中的第一个包
     * @param appId 应用id
     * @param version 指定版本号
     * @param channel 指定发布渠道
     * @return pair[0] 版本号 pair[1] 发布渠道
     */
    private Pair<Integer, Integer> findVersionPair(String appId, int version, int channel) {
        // Lists the packages downloaded for this appId under the current environment type.
        List<HybridZipDetail> list = HybridAppFiles.listDownloadedApps(appId, HybridManager.getInstance().getEnvType().name());
        HybridZipDetail hybridZipDetail = null;
        int nSize = list.size();
        if (nSize > 0) {
            // A version of -1 means none was requested, so the first listed package is taken
            // directly.
            if (version != -1) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getVersion() == version &&
                            list.get(i).getChannel() == channel) {
                        hybridZipDetail = list.get(i);
                        break;
                    }
                }

                // With no exact version-and-channel match, the first entry is used; the order
                // comes from listDownloadedApps.
                if (hybridZipDetail == null) {
                    hybridZipDetail = list.get(0);
                }
            } else {
                hybridZipDetail = list.get(0);
            }
        }

        // An empty list yields -1 for both the version and the channel.
        Integer ret = -1;
        if (hybridZipDetail != null) {
            return new Pair<Integer, Integer>(hybridZipDetail.getVersion(), hybridZipDetail.getChannel());
        }
        return new Pair<Integer, Integer>(ret, ret);
    }
}
