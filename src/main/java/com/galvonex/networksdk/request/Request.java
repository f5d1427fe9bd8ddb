/*
 * Core request model. It holds method, URL, tag, listener, cancel flag, time tier and a lazily
 * created id. Header methods build default headers from the SDK context unless a subclass returns
 * its own map. parseNetworkResponse turns an HttpResponse into a Response: it records status code
 * and headers, decodes the body as UTF-8 and either hands it raw to parse() or first checks a JSON
 * envelope. Every failure is converted into Response.error. deliverResponse and deliverError
 * forward to the listener together with the tag until finish() clears it.
 */
package com.galvonex.networksdk.request;

import android.text.TextUtils;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.NetworkSdkContext;
import com.galvonex.networksdk.ResourceIds;
import com.galvonex.networksdk.util.ErrorUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.HttpResponse;
import com.galvonex.networksdk.network.Response;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public abstract class Request<T> implements Serializable {

    private static final String TAG = Request.class.getSimpleName();

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    public enum TimeMaster {
        /**
         * The numbers are only stored and returned here; their unit is decided by whatever code
         * reads getValue().
         */
        SHORT(10), MEDIUM(30), LONG(60);

        public int value;

        TimeMaster(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * request method;
     */
    private int mMethod;

    /**
     * request url;
     */
    private String mUrl;

    /**
     * Stays -1 until parseNetworkResponse records the real HTTP status.
     */
    protected int statusCode = -1;

    protected Map<String, String> resHeader;

    private Object mTag;

    /**
     * response callback;
     */
    private Response.ResponseCallback<T> mListener;

    /**
     * request is canceled;
     */
    private boolean mCanceled;

    /**
     * time cost master
     */
    private TimeMaster timeMaster = TimeMaster.SHORT;

    private String requestId;

    public Request(int method, Response.ResponseCallback<T> listener) {
        mMethod = method;
        mListener = listener;
        // initUrl runs inside this constructor before subclass field initializers, so an override
        // must not depend on subclass fields; without an override this constructor throws.
        mUrl = initUrl();
    }

    public Request(int method, String url, Response.ResponseCallback<T> listener) {
        this.mMethod = method;
        this.mUrl = url;
        this.mListener = listener;
    }

    protected String initUrl() {
        throw new IllegalArgumentException("initUrl method must be override by subclass!");
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public void setMethod(int method) {
        this.mMethod = method;
    }

    public void setTimeMaster(TimeMaster timeMaster) {
        this.timeMaster = timeMaster;
    }

    public TimeMaster getTimeMaster() {
        return timeMaster;
    }

    /**
     * 是否直接解析原始返回数据
     */
    protected boolean handleRawResultData() {
        return false;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String requestId() {
        // Generated once on first call and then reused, so every later call returns the same id
        // unless setRequestId replaces it.
        if (this.requestId == null) {
            this.requestId = UUID.randomUUID().toString();
        }
        return this.requestId;
    }

    /**
     * Returns a list of extra HTTP headers to go along with this request.
     */
    public Map<String, String> getHeaders() {

        // A custom map wins completely: none of the openToken or payload entries below are added
        // to it.
        if (customHeader() != null) {
            return customHeader();
        }

        final Map<String, String> headers = new HashMap<String, String>();
        if (needOpenTokenInHeader()) {
            String openToken = NetworkSdkContext.getInstance().getOpenToken();
            if (openToken != null && !openToken.isEmpty())
                headers.put("openToken", openToken);
        }

        if (needPayload()) {
            String eid = NetworkSdkContext.getInstance().getEid();
            String uid = NetworkSdkContext.getInstance().getUserId();
            // Both ids must be non-empty; for eid "e1" and uid "u2" the header value becomes
            // "e:e1;u:u2".
            if (!TextUtils.isEmpty(eid) && !TextUtils.isEmpty(uid)) {
                headers.put("X-YZJ-Payload", String.format("e:%s;u:%s", eid, uid));
            }
        }
        return headers;
    }

    /**
     * 设置自定义的header
     */
    public Map<String, String> customHeader() {
        return null;
    }

    /**
     * Is payload need to add in header;
     */
    protected boolean needPayload() {
        return true;
    }

    /**
     * 是否需要在请求头部添加openToken
     */
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    /**
     * 是否需要在请求头部添加Accept_Language
     */
    public boolean needAcceptLanguageInHeader() {
        return true;
    }

    /**
     * 是否需要在请求头部添加User-Agent
     */
    public boolean needUseAgentInHeader() {
        return true;
    }

    /**
     * Returns a list of extra parameters to go along with this request.
     */
    public Map<String, String> getParams() {
        return Collections.emptyMap();
    }

    public void deliverResponse(T response) {
        // Reading the field into a local keeps the null check and the call on the same reference
        // even if finish() clears the field in between.
        Response.ResponseCallback<T> listener = mListener;
        if (listener != null) {
            listener.success(mTag, response);
        }
    }

    public void deliverError(NetworkException error) {
        Response.ResponseCallback<T> listener = mListener;
        if (listener != null) {
            listener.fail(mTag, error);
        }
    }

    /**
     * Returns a list of extra(额外) things to go along with this response.
     */
    protected void parseExtras(String result) throws ParseException {
    }

    /**
     * parse the raw data;
     */
    protected abstract T parse(String response) throws ParseException;

    public void finish() {
        // After this, deliverResponse and deliverError become no-ops.
        mListener = null;
    }

    public void cancel() {
        // Only sets the flag; callers must check isCanceled themselves.
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public Response<T> parseNetworkResponse(HttpResponse response) {
        Logger2.info(TAG, "请求成功，开始解析结果");
        try {
            statusCode = response.getStatusCode();
            resHeader = response.getHeaders();
            String result = new String(response.getData(), "UTF-8");
            // Runs before both parsing paths, so it sees the full body even when the envelope
            // reports failure.
            parseExtras(result);
            if (handleRawResultData()) {
                return Response.success(parse(result));
            } else {
                JSONObject data = new JSONObject(result);
                boolean success = false;
                // getBoolean throws if "success" is missing or not a boolean, which the last catch
                // wraps as a NetworkException.
                success = data.getBoolean("success");
                Object errorCodeObj = data.opt("errorCode");
                int errorCode =
                        (errorCodeObj == null || (errorCodeObj instanceof String && ((String) errorCodeObj).isEmpty())) ? 0 : Integer.valueOf(errorCodeObj.toString());
                String errorMessage = null;
                if (data.has("error")) {
                    errorMessage = data.getString("error");
                } else if (data.has("errorMessage")) {
                    errorMessage = data.getString("errorMessage");
                }
                if (!success && ErrorUtils.isEmpty(errorMessage)) {
                    // A failure with an empty or absent message falls back to a packaged resource
                    // string, so ServerException always carries some text when success is false.
                    errorMessage = ResourceUtils.getStringById(ResourceIds.StringIds.ext_265);
                }
                // An absent or JSON-null "data" is passed to parse as "", so parse must accept an
                // empty string.
                String resultData = data.isNull("data") ? "" : data.optString("data");
                if (success) {
                    T parseResData = parse(resultData);
                    Logger2.info(TAG, "解析结果成功："
                            + (parseResData == null ? "Void" : parseResData.getClass().getSimpleName()));
                    return Response.success(parseResData);
                } else {
                    // Thrown inside the try so the matching catch below turns it into
                    // Response.error with the error code, message and data intact.
                    throw new ServerException(errorCode, errorMessage, resultData);
                }
            }
        } catch (ParseException e) {
            Logger2.error(TAG, "解析结果失败：", e);
            return Response.error(e);
        } catch (ServerException e) {
            Logger2.error(TAG, "服务端返回失败：errorCode=" + e.getErrorCode() + "errorMsg=" + e.getErrorMessage());
            return Response.error(e);
        } catch (Exception e) {
            Logger2.error(TAG, "处理数据失败：", e);
            return Response.error(new NetworkException(e));
        }
    }
}
