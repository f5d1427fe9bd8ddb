/*
 * Builds the JSON body for a quality upload call, which carries an app id, an error code, a user
 * identifier and a file URL. initRequest sets mode 2 and the endpoint path, and getParams returns
 * no parameters. Because isJsonBody returns true, getJsonBody supplies the payload. Callers use
 * the setters to fill the four fields before the body is built, and equals and hashCode compare
 * only these four fields.
 */
package com.dornemex.eas.eclite.message.openapi;

import com.dornemex.eas.eclite.support.net.Parameter;
import com.dornemex.eas.eclite.support.net.Request;

import java.util.Objects;

import org.json.JSONObject;

/**
 * @類名稱：QualityUploadReq
 **/
public class QualityUploadReq extends Request {

    /*开发者appid */
    private String appid;
    /*服务异常码*/
    private String errorCode;
    /*用户标识*/
    private String openid;
    /*文件的在线地址*/
    private String url;

    @Override
    public void initRequest() {
        setMode(2);
        setRequestUrl(3, "openapi/v1/quality/upload.json");
    }

    @Override
    public Parameter[] getParams() {
        return new Parameter[0];
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        // The key is the lowercase "errorcode" although the field is errorCode. org.json drops a
        // key whose value is null, so any field left unset is missing from the body.
        json.put("errorcode", errorCode);
        json.put("appid", appid);
        json.put("openid", openid);
        json.put("url", url);
        return json;
    }

    @Override
    public boolean isJsonBody() {
        return true;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof QualityUploadReq)) {
            return false;
        }
        QualityUploadReq other = (QualityUploadReq) o;
        // canEqual lets a subclass that overrides it refuse equality, which keeps equals symmetric
        // between this class and its subclasses.
        if (!other.canEqual(this)) {
            return false;
        }
        return Objects.equals(errorCode, other.errorCode)
                && Objects.equals(appid, other.appid)
                && Objects.equals(openid, other.openid)
                && Objects.equals(url, other.url);
    }

    @Override
    public int hashCode() {
        // With all four fields null the result is ((((1*59+43)*59+43)*59+43)*59+43) = 21100921.
        // Each field that is set puts its string hash in place of its 43.
        int result = 1;
        result = result * 59 + (errorCode == null ? 43 : errorCode.hashCode());
        result = result * 59 + (appid == null ? 43 : appid.hashCode());
        result = result * 59 + (openid == null ? 43 : openid.hashCode());
        result = result * 59 + (url == null ? 43 : url.hashCode());
        return result;
    }

    protected boolean canEqual(Object o) {
        return o instanceof QualityUploadReq;
    }
}
