/*
 * Downloads a URL from the page into the light apps' download folder and answers with the local
 * path. dispose checks the url, settles on a file name, marks the answer pending and enqueues a
 * download request. That request's callback then sends either success with the path or a fixed
 * failure message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.function;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.AppAwareOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.HybridAppFiles;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.AbsDownloadFileRequest;
import com.galvonex.request.NormalDownloadRequest;

import org.json.JSONObject;

import java.io.File;

/**
 * "downloadFile": downloads the page's "url" into the light apps' download folder, under its
 * "fileName" or else the link's last part, and answers with the file's path as {"filePath": ...}.
 */
public class DownloadFileOperation extends AppAwareOperation {
    public DownloadFileOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        super.dispose(req, resp);
        JSONObject params = req.getParams();
        String url = params == null ? null : params.optString("url");
        // With an empty or missing url, the answer is set to failed and dispose returns without
        // marking it pending.
        if (TextUtils.isEmpty(url)) {
            mResp.setSuccess(false);
            mResp.setError("url is empty");
            return;
        }
        String fileName = params.optString("fileName");
        // Example: with no fileName and a url whose path ends in /a/report.pdf followed by a
        // query, the name becomes "report.pdf", because the query is not part of the path.
        if (TextUtils.isEmpty(fileName)) {
            fileName = Uri.parse(url).getLastPathSegment();
        }
        // A url with no path segments, such as a bare host, falls back to a time-stamped name.
        if (TextUtils.isEmpty(fileName)) {
            fileName = "download_" + System.currentTimeMillis();
        }
        // new File(fileName).getName() keeps only the last part, so a name like "../x.txt" is
        // stored as "x.txt" inside the download folder.
        final File file = new File(HybridAppFiles.getHybridDownloadDir(), new File(fileName).getName());
        mResp.setPending(true);
        NetManager.getInstance().enqueue(new NormalDownloadRequest(url, new AbsDownloadFileRequest.DownloadCallback() {
            // Progress is ignored, so the page only hears the final outcome.
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess3(String name) {
                try {
                    mResp.setSuccess(true);
                    mResp.setData(new JSONObject().put("filePath", file.getAbsolutePath()));
                } catch (Exception e) {
                    mResp.setSuccess(false);
                    mResp.setError(e.getMessage());
                }
                mResp.sendNow();
            }

            @Override
            public void onFailure() {
                mResp.setSuccess(false);
                mResp.setError("download failed");
                mResp.sendNow();
            }
        }, file.getAbsolutePath()));
    }
}
