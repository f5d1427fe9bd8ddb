/*
 * Sends an arbitrary object as a JSON body and parses the response into a target class with the
 * shared Gson instance. Options set before sending change the outgoing request: setUseSign adds
 * signing headers, setMethodParams replaces the parameter map and switches the method, and
 * setEnableNullModel lets empty or null results through as null. send queues the request on
 * NetManager and returns its string result. post runs it through NetManager's synchronous path and
 * returns the Response directly.
 */
package com.galvonex.meeting.common.request;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonSyntaxException;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.base.ServiceLocator;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;

public class ObjectJsonRequest<T> extends PureJSONRequest<T> {
    private static final String TAG = ObjectJsonRequest.class.getSimpleName();

    /**
     * This is the target type for parse. String.class or Object.class means the raw body is
     * returned. It stays null when the two-argument constructor is used.
     */
    private Class<T> classOfT;

    /**
     * This object is serialized as the request body; when it is null, getPureJSON sends an empty
     * JSON object instead.
     */
    private Object requestObject;

    @Nullable
    private Map<String, String> methodParams;

    private boolean useSign = false;

    /**
     * When true, parse returns null for an empty body or a null Gson result instead of throwing
     * ParseException.
     */
    private boolean enableNullModel = false;

    /**
     * This raw-typed factory passes String.class, so the callback receives the unparsed body.
     */
    public static ObjectJsonRequest newEmptyRequest(String url, Response.ResponseCallback<String> callback,
                                                    Object requestObject) {
        return new ObjectJsonRequest(url, callback, requestObject, String.class);
    }

    public static <T> ObjectJsonRequest<T> newRequest(String url, Response.ResponseCallback<T> callback,
                                                  Class<T> classOfT, Object requestObject) {
        return new ObjectJsonRequest<>(url, callback, requestObject, classOfT);
    }

    public ObjectJsonRequest(String url, Response.ResponseCallback<T> callback) {
        super(url, callback);
    }

    public ObjectJsonRequest(String url, Response.ResponseCallback<T> callback,
                             Object requestObject, Class<T> classOfT) {
        super(url, callback);
        this.requestObject = requestObject;
        this.classOfT = classOfT;
    }

    public ObjectJsonRequest setUseSign(boolean useSign) {
        this.useSign = useSign;
        return this;
    }

    public ObjectJsonRequest setEnableNullModel(boolean enableNullModel) {
        this.enableNullModel = enableNullModel;
        return this;
    }

    public void setMethodParams(Map<String, String> methodParams) {
        this.methodParams = methodParams;
        // Besides storing the parameters, this forces the method to 0, overriding whatever method
        // was set before.
        setMethod(0);
    }

    @Override
    public Map<String, String> getParams() {
        // A map set through setMethodParams replaces the base parameters entirely; the two are not
        // merged.
        if (methodParams != null) {
            return methodParams;
        }

        return super.getParams();
    }

    @Override
    public Map<String, String> getHeaders() {
        if (useSign) {
            // The signing headers are added to the map the base class returns. The signature
            // header is added only when the runtime service is registered. The open token is read
            // from the account manager on every call.
            Map<String, String> headers = super.getHeaders();
            headers.put("appkey", "eHVudG9uZw");
            IRuntimeService runtimeService = (IRuntimeService) ServiceLocator.getInstance().getService("runtime");
            if (runtimeService != null) {
                headers.put("signature", runtimeService.headerSignature());
            }
            headers.put("openToken", EmpAccountManager.getInstance().getOpenToken());
            return headers;
        } else {
            return super.getHeaders();
        }
    }

    @Override
    public String getPureJSON() throws JSONException {
        if (requestObject == null) {
            return "{}";
        }

        return GsonProvider.getGson().toJson(requestObject);
    }

    @Override
    protected T parse(String response) throws ParseException {
        Logger2.debug(TAG, "" + getUrl() + " result=\n" + response);
        try {
            // String and Object targets get the raw body back
            if (classOfT == String.class || classOfT == Object.class) {
                // A null body becomes an empty string, so these targets never get null and never
                // fail on empty input.
                return (T) (response == null ? "" : response);
            }
            // This is checked before Gson. For example, an empty body with enableNullModel false
            // throws ParseException, and with it true the callback gets null.
            if (TextUtils.isEmpty(response)) {
                if (enableNullModel) {
                    return null;
                } else {
                    throw new ParseException(new Throwable());
                }
            }

            T result = GsonProvider.getGson().fromJson(response, classOfT);
            if (result == null) {
                if (enableNullModel) {
                    return null;
                } else {
                    throw new ParseException(new Throwable());
                }
            }

            return result;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // As in the list variant, only the syntax error's cause is wrapped.
            throw new ParseException(e.getCause());
        }
    }

    public String send() {
        return NetManager.getInstance().enqueue(this);
    }

    public Response<T> post() {
        return NetManager.getInstance().executeSync(this);
    }
}
