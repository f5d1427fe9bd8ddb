/*
 * Uploads one or more local files to the document service as multipart form data and turns the
 * JSON array the server returns into a list of KdFileInfo. Optional setters add the openFile,
 * bizkey and applicationId fields alongside the account's network and user IDs, and each is sent
 * only when set. parse walks the array, doParse maps one entry, and getFileExt derives the
 * lowercase extension from the returned file name.
 */
package com.galvonex.face.request;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.MultipartRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaceFileUploadRequest extends MultipartRequest<List<KdFileInfo>> {
    private List<String> mFilePaths;
    /**
     * When true, getParams adds openFile=true; when false, the field is left out entirely.
     */
    private boolean bOpenFile = false;
    /**
     * Sent under the form key "bizkey" when it is non-empty.
     */
    private String mBizType;
    private String mApplicationId;

    public FaceFileUploadRequest(Response.ResponseCallback<List<KdFileInfo>> callback) {
        super(1, UrlUtils.getUploadUrl("/docrest/doc/file/uploadfile"), callback);
        // Starts with an empty list, so the "file" entry is null only if a setter passes null.
        mFilePaths = new ArrayList<>();
    }

    public void setFilePaths(List<String> mFilePaths) {
        this.mFilePaths = mFilePaths;
    }

    public void setOpenFile(boolean openFile) {
        bOpenFile = openFile;
    }

    public void setBizType(String bizType) {
        this.mBizType = bizType;
    }

    public void setApplicationId(String appId) {
        this.mApplicationId = appId;
    }

    /**
     * Replaces the path list and the open flag in one call; the biz type and application ID keep
     * their current values.
     */
    public void setParam(List<String> filePaths, boolean openFile) {
        this.mFilePaths = filePaths;
        this.bOpenFile = openFile;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap();
        String networkId = AccountHelper.getNetworkId();
        if (!TextUtils.isEmpty(networkId)) {
            params.put("networkId", networkId);
        }
        String userId = AccountHelper.getWbUserId();
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        if (bOpenFile) {
            params.put("openFile", "true");
        }

        if (!TextUtils.isEmpty(mBizType)) {
            params.put("bizkey", mBizType);
        }

        if (!TextUtils.isEmpty(mApplicationId)) {
            params.put("applicationId", mApplicationId);
        }

        return params;
    }

    @Override
    public Map<String, List<String>> getFilePaths() {
        Map<String, List<String>> map = new HashMap();
        map.put("file", mFilePaths);
        return map;
    }

    @Override
    protected List<KdFileInfo> parse(String data) throws ParseException {
        List<KdFileInfo> list = new ArrayList<>();
        // A null or empty body yields an empty list instead of an error.
        if(data == null || data.isEmpty()) {
            return list;
        }
        try {
            JSONArray newList = new JSONArray(data);
            if (newList.length() > 0) {
                for (int i = 0; i < newList.length(); i++) {
                    // optJSONObject returns null for an entry that is not an object; doParse then
                    // throws NullPointerException, which the catch below turns into
                    // ParseException.
                    JSONObject obj = newList.optJSONObject(i);
                    list.add(doParse(obj));
                }
            }
        } catch (Exception e) {
            // Any failure, including a body that is not a JSON array, is wrapped in
            // ParseException, so the whole batch fails instead of returning a partial list.
            throw new ParseException(e);
        }
        return list;
    }

    /**
     * A missing key falls back to an empty string, or to 0 for length; the extension is computed
     * from whatever name came back.
     */
    private KdFileInfo doParse(JSONObject jsonObject) {
        String id = jsonObject.optString("fileId");
        int length = jsonObject.optInt("length");
        String fileName = jsonObject.optString("fileName");
        String fileExt = getFileExt(fileName);
        String uploadDate = jsonObject.optString("uploadDate");
        KdFileInfo fileInfo = new KdFileInfo(id, fileName, fileExt, length, uploadDate);
        return fileInfo;
    }

    private String getFileExt(String fileName) {
        String name = fileName.toLowerCase();
        // indexOf of 0 or below covers both a name with no dot and one with a leading dot, so
        // "photo" and ".jpg" both give an empty extension.
        if (name.indexOf(".") <= 0) {
            return "";
        }
        // Takes everything after the last dot: "face.v2.JPG" lowercases to "face.v2.jpg", the last
        // dot is at 7, and substring(8, 11) gives "jpg".
        return name.substring(
                name.lastIndexOf('.') + 1, fileName.length());
    }
}
