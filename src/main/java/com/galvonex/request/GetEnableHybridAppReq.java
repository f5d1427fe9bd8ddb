/*
 * Queries the hybrid app package info for an enterprise and an app id, both set through setEId and
 * setAppId before sending. Gson decodes the response through GsonProvider's serialize-nulls
 * instance straight into the nested ResponseData. ResponseData carries version, checksum, download
 * and title colour fields.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GetEnableHybridAppReq extends PureJSONRequest<GetEnableHybridAppReq.ResponseData> {

    private String mEId;
    private String mAppId;

    public GetEnableHybridAppReq(Response.ResponseCallback<ResponseData> callback) {
        super(UrlUtils.buildUrl("openaccess/hybrid/getEnableHybridApp"), callback);
    }

    @Override
    protected ResponseData parse(String response) throws ParseException {
        // There is no try/catch here, so Gson's own runtime exceptions propagate unwrapped instead
        // of as ParseException.
        return GsonProvider.getGsonSerializeNulls().fromJson(response, ResponseData.class);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject value = new JSONObject();
        // Unset ids are null and are dropped from the body by org.json's put.
        value.put("eid", mEId);
        value.put("appId", mAppId);
        return value.toString();
    }

    public void setEId(String eId) {
        mEId = eId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    /**
     * Gson fills these fields by reflection rather than through the setters, so with default
     * naming each field name is the JSON key it reads.
     */
    public class ResponseData implements IProguardKeeper{
        private String codeVer;

        private String MD5;
        /**
         * ver and channel are ints and stay 0 when their keys are absent; size is held as a
         * String, not a number.
         */
        private int ver ;
        private int channel ;
        private String appIndex ;
        private String fileUrl ;
        private String size ;
        private String titlePbColor;
        private String titleBgColor;

        public String getTitlePbColor() {
            return titlePbColor;
        }

        public void setTitlePbColor(String titlePbColor) {
            this.titlePbColor = titlePbColor;
        }

        public String getTitleBgColor() {
            return titleBgColor;
        }

        public void setTitleBgColor(String titleBgColor) {
            this.titleBgColor = titleBgColor;
        }

        public String getCodeVer() {
            return codeVer;
        }

        public String getMD5() {
            return MD5;
        }

        public int getVer() {
            return ver;
        }

        public int getChannel() {
            return channel;
        }

        public String getAppIndex() {
            return appIndex;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public String getSize() {
            return size;
        }

        public void setCodeVer(String codeVer) {
            this.codeVer = codeVer;
        }

        public void setMD5(String MD5) {
            this.MD5 = MD5;
        }

        public void setVer(int ver) {
            this.ver = ver;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public void setAppIndex(String appIndex) {
            this.appIndex = appIndex;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public void setSize(String size) {
            this.size = size;
        }
    }


}
