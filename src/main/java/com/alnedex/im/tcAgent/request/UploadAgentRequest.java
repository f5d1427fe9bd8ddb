/*
 * Sends a batch of TcAgentBean records as a JSON array to the URL from UrlUtils.createAgentUrl and
 * hands the raw response text to the callback. getPureJSON builds one object per record, starting
 * from getFixedParams and adding that record's fields. getHeaders adds a JSON content type, a
 * token from CommUtilsEnv and an encrypted control header built from an app id and the server
 * time.
 */
package com.alnedex.im.tcAgent.request;

import android.os.Build;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.Me;
import com.oppo.im.CommUtilsEnv;
import com.oppo.im.IMSecurity;
import com.oppo.im.utils.UrlUtils;
import com.alnedex.im.tcAgent.dao.TcAgentBean;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.NetworkSdkContext;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadAgentRequest extends PureJSONRequest<String> {

    private List<TcAgentBean> tcAgentBeans;

    public UploadAgentRequest(List<TcAgentBean> tcAgentBeans,
                              Response.ResponseCallback<String> callback) {
        super(UrlUtils.createAgentUrl(), callback);
        this.tcAgentBeans = tcAgentBeans;
    }

    /**
     * The body is returned unchanged, so the callback receives the server's text exactly as sent.
     */
    @Override
    protected String parse(String json) throws ParseException {
        return json;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONArray list = new JSONArray();
        // One array element per record; an empty list sends "[]".
        for (TcAgentBean tcAgentBean : tcAgentBeans) {
            // getFixedParams returns a new object on each call, so fields put for one record never
            // appear in another record's element.
            JSONObject map = getFixedParams();
            map.put("language",tcAgentBean.getLanguage());
            map.put("t_time",tcAgentBean.getTime());
            map.put("module",tcAgentBean.getModule());
            map.put("action",tcAgentBean.getAction());
            map.put("s1",tcAgentBean.getS1());
            map.put("s2",tcAgentBean.getS2());
            map.put("s3",tcAgentBean.getS3());
            map.put("s4",tcAgentBean.getS4());
            map.put("s5",tcAgentBean.getS5());

            list.put(map);
        }
        return list.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("Content-Type", "application/json");
        headers.put("tt-token",CommUtilsEnv.getScanLoginToken());
        // If building or encrypting the control header throws, the error is only logged and the
        // headers go out without tt-control.
        try {
            JSONObject controlObj = new JSONObject();
            // The timestamp comes from the network SDK's server time rather than the device clock.
            long serverTime = NetworkSdkContext.getInstance().getServerTime();
            controlObj.put("appid", "YOUR_APP_ID");
            controlObj.put("timestamp", serverTime);
            String controlJson = controlObj.toString();
            // The control JSON is encrypted from its UTF-8 bytes, and the resulting bytes are
            // turned into a String with the platform default charset.
            String base64name = new String(IMSecurity.getInstance().encryptControl(controlJson.getBytes("utf-8")));
            headers.put("tt-control", base64name);

        } catch (Exception e) {
            Logger2.info("im-tcAgent","en tt-control = " + e.toString());
        }
        return headers;
    }

    /**
     * Shared per-record fields. Any exception is printed and the object is returned with whatever
     * fields were put before the failure, never null.
     */
    public static JSONObject getFixedParams() {
        JSONObject fixedParams = new JSONObject();
        try {
            String versionName = ResourceUtils.getVersionName();// 版本名
            int versionCode = ResourceUtils.getVersionCode();// 版本号

            // userid is always 0; the user is identified by the job number in user_code.
            fixedParams.put("userid", 0);
            fixedParams.put("user_code", Me.get().jobNo);

            fixedParams.put("depart_id", CommUtilsEnv.getDeptId());
            // Version name "2.1.0" with code 210 gives "2.1.0(210)".
            fixedParams.put("app_version", versionName + '(' + versionCode + ')');
            fixedParams.put("client_type", "Android");
            fixedParams.put("client_os_version", "Android " + Build.VERSION.RELEASE);
            fixedParams.put("client_platform", Build.MODEL);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return fixedParams;
    }


}
