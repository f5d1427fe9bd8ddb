/*
 * Downloads contact changes since a given update time and writes the raw response body straight to
 * a file. The body carries the open token plus the time from setParams, and an app key and
 * signature are added to the headers. parseNetworkResponse streams the reply to the path from
 * setTargetFilePath, so both setters must run before the request is sent. The constructor
 * registers no callback.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.galvonex.config.EnvConfig;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.network.HttpResponse;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadPersonInfoRequest extends PureJSONRequest<File> {

    private static final String TAG = "DownloadPersonInfoRequest";
    private String mUpdateTime;
    private String mTargetFilePath;


    public DownloadPersonInfoRequest() {
        super(UrlUtils.buildUrl("/openaccess/contacts/getChangedAddress"), null);
    }

    public void setParams(String updateTime) {
        this.mUpdateTime = updateTime;

    }

    /**
     * 设置临时保存下载文件的文件路径
     */
    public void setTargetFilePath(String targetFilePath) {
        this.mTargetFilePath = targetFilePath;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The extra headers are put into the map the parent returns, so that map has to accept
        // puts.
        Map<String, String> map = super.getHeaders();
        map.put("appkey", "eHVudG9uZw");
        map.put("signature", EnvConfig.headerSignature());
        return map;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("token", EmpAccountManager.getInstance().getOpenToken());
        object.put("updateTime", mUpdateTime);
        return object.toString();
    }


    @Override
    public Response<File> parseNetworkResponse(HttpResponse httpResponse) {
        InputStream inputStream = null;
        try {
            inputStream = httpResponse.getInputStream();

            // A null target path makes the File constructor throw, and the catch below turns that
            // into an error response.
            File tempFile = new File(mTargetFilePath);
            FileUtils.copyInputStreamToFile(inputStream, tempFile);
            return Response.success(tempFile);

        } catch (Exception e) {
            Logger2.error(TAG, "写文件失败：", e);
            return Response.error(new NetworkException(e));
        } finally {
            // Closes the stream after both success and failure, ignoring any error raised while
            // closing.
            IOUtils.closeQuietly(inputStream);
        }
    }


    @Override
    protected File parse(String result) throws ParseException {

        // The File result comes from parseNetworkResponse, so this text parser returns nothing.
        return null;
    }
}
