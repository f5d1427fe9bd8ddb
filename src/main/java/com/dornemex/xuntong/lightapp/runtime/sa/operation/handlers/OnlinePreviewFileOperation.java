/*
 * Asks a file preview service for a viewable URL of a file and opens that URL in an in-app web
 * page titled with the file name. dispose reads fileUrl, fileName and fileSize from the request.
 * requestPreviewUrl turns them into a PreviewDfsFileRequest that NetManager runs as an RxJava
 * Observable. The request runs on the IO scheduler and its result is handled on the main thread. A
 * result code of 0 opens the page and reports success, while a null result, any other code or a
 * stream error reports an error to the page.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers;

import android.app.Activity;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.oppo.im.config.UrlConstant;
import com.oppo.im.encrypt.EncryptDESUtil;
import com.oppo.im.utils.DateUtil;
import com.oppo.im.utils.UrlUtils;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.func.scan.bean.ResLoginQRcodeBean;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.PreviewDfsFileRequest;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.ui.WebParams;

import io.reactivex.functions.Consumer;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * onlinePreviewFile
 */
public class OnlinePreviewFileOperation extends BaseOperation {
    public OnlinePreviewFileOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        mResp.setPending(true);

        JSONObject params = req.getParams();
        if (params == null) {
            ADH5Result.sendErrorResultToH5(resp);
            return;
        }

        // getString and getLong throw when a key is missing or cannot be converted, and that
        // exception propagates out of dispose instead of producing an error result.
        final String fileUrl = params.getString("fileUrl");
        final String fileName = params.getString("fileName");
        final long fileSize = params.getLong("fileSize");
        // The file URL itself serves as the file's identity; requestPreviewUrl hashes it into
        // file_code.
        final String fileCode = fileUrl;

        io.reactivex.Observable<Response<ResLoginQRcodeBean>> generateObservable = requestPreviewUrl(fileUrl, fileName, fileSize, fileCode);
        generateObservable.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<ResLoginQRcodeBean>>() {
            @Override
            public void accept(Response<ResLoginQRcodeBean> commonResponse) throws Exception {

                ResLoginQRcodeBean res = commonResponse.getResult();

                if (res != null && res.getCode()==0) {
                    // The preview address is the string form of the result's data.
                    String url = res.getData().toString();
                    Logger2.debug("OnlinePreviewFileOperation#dispose url :" + url);

                    WebParams.WebParamsBuilder builder = new WebParams.WebParamsBuilder().setTitle(fileName).setUrlParams(url);
                    WebLauncher.openWeb(mActivity, builder);
                    ADH5Result.sendSuccessResultToH5(resp);

                } else {
                    ADH5Result.sendErrorResultToH5(resp);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger2.debug("OnlinePreviewFileOperation#dispose error :" + throwable);
                ADH5Result.sendErrorResultToH5(resp);
            }
        });
    }

    /**
     * Builds the parameters, URL-encoding the text values as UTF-8 and sending the
     * EncryptDESUtil.stringToMD516Bit digest of fileCode as file_code. The user's job number, a
     * timestamp and the user name as watermark text are added too. If any step throws, the
     * exception is only printed, and the request carries just the parameters added before that
     * step. The same map is used twice: to build the URL under /api/online_file_preview and as the
     * request's parameters.
     */
    private io.reactivex.Observable<Response<ResLoginQRcodeBean>> requestPreviewUrl(String fileUrl, String fileName, long fileSize, String fileCode) {
        Map<String, Object> params = new HashMap<>();
        try {
            params.put("file_url", URLEncoder.encode(fileUrl, "UTF-8"));
            params.put("file_name", URLEncoder.encode(fileName, "UTF-8"));
            params.put("file_size", fileSize);
            String md5 = EncryptDESUtil.stringToMD516Bit(fileCode);
            params.put("file_code", URLEncoder.encode(md5, "UTF-8"));
            params.put("app_id", UrlConstant.TT_DFSDG_APPID);
            params.put("platform", 1);
            params.put("user_code", Me.get().jobNo);
            params.put("timestamp", DateUtil.getCurrentTimeSecondBySyncServer(mActivity));
            params.put("watermark_txt", Me.get().userName);

        } catch (Exception e) {
            e.printStackTrace();
        }

        String baseUrl = UrlConstant.TT_DFSDG_ADDRESS + "";
        String editUrl = UrlUtils.createUrl(baseUrl, params, "/api/online_file_preview");

        PreviewDfsFileRequest<ResLoginQRcodeBean> request = new PreviewDfsFileRequest<>(0, editUrl, null);
        request.setParam(params);

        request.setTypeClass(ResLoginQRcodeBean.class);
        return NetManager.getInstance().executeRx(request);

    }
}
