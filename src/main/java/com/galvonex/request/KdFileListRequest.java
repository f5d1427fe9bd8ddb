/*
 * Lists files from the document service. Callers add query keys with addKeyParam, getParams adds a
 * fixed lappName entry, and parse checks errCode before Gson maps the data array into FileInfo
 * objects, each wrapped in a KdFileInfo. Nothing in this class reads the TYPE_ constants; they are
 * public values for callers.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.domain.FileInfo;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class KdFileListRequest extends Request<List<KdFileInfo>> {

    public static final int TYPE_MY_FILE = 1;
    public static final int TYPE_SHARE_FILE = 2;
    public static final int TYPE_PUBLIC_FILE = 3;
    private static final String InterfaceUrl = "/docrest/tp/file/list";

    /**
     * Shared by addKeyParam and getParams. It keeps its entries across calls, and getParams
     * returns this same map rather than a copy.
     */
    private HashMap<String, String> mParamMap = new HashMap<String, String>();

    public KdFileListRequest(Response.ResponseCallback<List<KdFileInfo>> responseCallback) {
        super(0, UrlUtils.buildApiUrl(InterfaceUrl), responseCallback);
    }

    public void addKeyParam(String key, String value) {
        // A repeated key replaces the earlier value, and a key named lappName is overwritten when
        // getParams runs.
        mParamMap.put(key, value);
    }

    @Override
    public Map<String, String> getParams() {
        // Written on every call, so callers cannot change lappName away from document.
        mParamMap.put("lappName", "document");
        return mParamMap;
    }

    @Override
    protected List<KdFileInfo> parse(String data) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A missing errCode reads as 0 and counts as success. Any other value, e.g. 5, raises
            // a ParseException with the message server error.
            int errCode = jsonObject.optInt("errCode");
            if (errCode != 0) {
                throw new ParseException(new Exception("server error"));
            }
            List<KdFileInfo> list = new ArrayList<>();
            JSONArray jsArray = jsonObject.optJSONArray("data");
            if (jsArray == null) {
                // When there is no data array, or data is not an array, the result is an empty
                // list rather than null.
                return list;
            }
            // The array is turned back into text so Gson can map it, and the TypeToken keeps the
            // List<FileInfo> element type.
            List<FileInfo> infoList = new Gson().fromJson(jsArray.toString(), new TypeToken<List<FileInfo>>() {
            }.getType());
            for (FileInfo info : infoList) {
                list.add(new KdFileInfo(info));
            }
            return list;
        } catch (Exception e) {
            // Every failure, including the errCode one thrown above, is wrapped again in a new
            // ParseException.
            throw new ParseException(e);
        }
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }
}
