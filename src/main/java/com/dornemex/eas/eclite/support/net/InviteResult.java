/*
 * Decodes a server reply into a result object. decode refuses to run once a client-side exception
 * has been flagged. Otherwise decodeHeader parses the bytes as UTF-8 JSON and fills success, error
 * and errorCode. decodeBody, supplied by each subclass, then reads the payload, but only when a
 * non-empty data field is present. Callers read the outcome afterwards through isOk and
 * isSessionTimeout, which also depend on the exception flag. The static getters read optional JSON
 * fields and return null, zero or false when a key is absent or JSON null.
 */
package com.dornemex.eas.eclite.support.net;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.alnedex.im.R;
import com.galvonex.log.Logger2;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器返回消息的反解基类。
 * <p/>
 * decodeHeader用来反解消息头部<br/>
 * decodeBody用来反解消息的data部分
 */
@Deprecated
public abstract class InviteResult {
    public final static int CODE_SUCCESS = 0;
    public final static int CODE_ERROR = 1;
    /**
     * Written into errorCode by raiseException, so a client-side failure is told apart from codes
     * sent by the server.
     */
    public final static int CODE_CLIENT_ERROR = -1;// 客户端错误

    protected final String TAG = getClass().getSimpleName();
    public boolean success;// 操作是否成功

    protected String error = "";// 错误提示
    protected int errorCode;
    protected int exceptionStatusCode;// 服务器返回的httpStatus
    protected boolean exception; // 抛出异常

    protected String exceptionMsg;

    protected JSONObject json = null;

    private Headers headers;

    public void setHeaders(Headers headers) {
        this.headers = headers;
    }

    public Headers getHeaders() {
        return headers;
    }

    private int type;

    private boolean isOpen = false;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A type of -1 marks a fake message, while types 0 and 1 both count as server messages.
     */
    public boolean isFakeMessage() {
        return getType() == -1;
    }

    public boolean isEMPServerMessage() {
        return getType() == 0
                || getType() == 1;
    }

    /**
     * 服务器接入点丢失。
     */
    public boolean isServerEndPointMissing() {
        return exceptionStatusCode == 404;
    }

    public StatusResult validate() {
        return StatusResult.SUCCESS;
    }

    public int getExceptionStatusCode() {
        return exceptionStatusCode;
    }

    public void setExceptionStatusCode(int exceptionStatusCode) {
        this.exceptionStatusCode = exceptionStatusCode;
    }

    /**
     * 对返回消息进行反解，反解过程中给相关字段赋值；data不为空时调用decodeBody。
     * 解析完成后仍可能存在数据错误的情况，可通过isOk/isSessionTimeout判断。
     *
     * @param bytes 返回消息
     */
    public void decode(byte[] bytes) throws Exception {
        // A flagged exception takes priority over any bytes: the thrown message is a localized
        // prefix followed by the stored error, such as the text passed to raiseException.
        if (isException()) throw new MessageException(ResourceUtils.getStringById(R.string.search_response_msg_error) + error);

        JSONObject json = decodeHeader(bytes);
        // decodeHeader returns null when the text could not be parsed as JSON, so a malformed
        // reply surfaces here as an exception rather than as a result with success false.
        if (json == null) throw new MessageException(ResourceUtils.getStringById(R.string.search_response_error) + error);

        this.json = json;
        // 消息反解成功
        if (!json.isNull("data") && !json.getString("data").equals("")) {
            decodeBody(json);
        }
    }

    /**
     * 对消息头进行反解，失败时返回null
     *
     * @param bytes 返回消息
     */
    public JSONObject decodeHeader(byte[] bytes) throws Exception {
        JSONObject result = null;
        try {
            String msg = new String(bytes, "UTF-8");
            Logger2.info("HttpRemoter", "返回消息(" + getClass().getSimpleName() + "):" + msg);

            // The fields come from optional lookups, so a reply missing success reads as false, a
            // missing errorCode as 0 and a missing error as an empty string.
            result = new JSONObject(msg);
            success = result.optBoolean("success");
            error = result.optString("error");
            errorCode = result.optInt("errorCode");
            if (!success) {
                // A failed reply always carries some error text: the server's own text, or a
                // localized default when it sent none.
                if (StringUtils2.isEmpty(error)) error = ResourceUtils.getStringById(R.string.search_response_error);
            }
        } catch (Throwable e) {
            Logger2.info("HttpRemoter", "返回消息(" + getClass().getSimpleName() + "):" + e.getMessage());
        }
        return result;
    }

    /**
     * 根据消息头判断是否是sessionUser过期，成功时返回false
     */
    public boolean isSessionTimeout() {
        // Only failed replies can count as session timeouts: success false with errorCode 2
        // returns true, while success true with the same code returns false.
        if (isOk()) return false;

        if (errorCode == 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据消息判断访问是否成功
     */
    public boolean isOk() {
        if (exception) {
            return false;
        }
        return success;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isException() {
        return exception;
    }

    public void setException(boolean exception) {
        this.exception = exception;
    }

    public JSONObject getJson() {
        return json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    /**
     * 对消息的data部分进行反解，实现类需要解析为自身对象
     *
     * @param json 整个返回消息
     */
    protected abstract void decodeBody(JSONObject json) throws Exception;

    public void raiseException(String msg) {
        // Setting exception makes later decode calls throw and isOk return false, and errorCode -1
        // keeps isSessionTimeout false.
        errorCode = CODE_CLIENT_ERROR;
        error = msg;
        exception = true;
        exceptionMsg = msg;
    }

    /**
     * 从JsonObject里面取出字段
     */
    public static String getString(JSONObject json, String name) throws Exception {
        // Checking both has and isNull lets a missing key and an explicit JSON null fall back to
        // the same default.
        if (json.has(name) && !json.isNull(name)) return json.getString(name);
        return null;
    }

    /**
     * 从JsonObject里面取出字段
     */
    public static long getLong(JSONObject json, String name) throws Exception {
        if (json.has(name) && !json.isNull(name)) return json.getLong(name);
        return 0L;
    }

    /**
     * 从JsonObject里面取出字段
     */
    public static int getInt(JSONObject json, String name) throws Exception {
        if (json.has(name) && !json.isNull(name)) return json.getInt(name);
        return 0;
    }

    public static double getDouble(JSONObject json, String name) throws Exception {
        if (json.has(name) && !json.isNull(name)) return json.getDouble(name);
        return 0;
    }

    /**
     * 从JsonObject里面取出字段
     */
    public static boolean getBoolean(JSONObject json, String name) throws Exception {
        // Uses optBoolean, so a present value that is neither a boolean nor a boolean-like string
        // yields false instead of throwing.
        if (json.has(name) && !json.isNull(name)) return json.optBoolean(name);
        return false;
    }

    /**
     * 从JsonObject里面取出字段
     */
    public static JSONArray getJSONArray(JSONObject json, String name) throws Exception {
        if (json.has(name) && !json.isNull(name)) return json.getJSONArray(name);
        return null;
    }
}
