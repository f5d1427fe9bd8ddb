/*
 * Uploads local files as a multipart POST to the document upload endpoint and turns the server's
 * reply into KdFileInfo records. The caller sets the file paths and optional flags. getParams adds
 * the form fields, reading network and user ids from AccountHelper, and getFilePaths attaches the
 * paths under the part name "file". parse walks the returned JSON array, and doParse and
 * getFileExt turn each element into one KdFileInfo.
 */
package com.galvonex.request;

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

public class SendShareLocalFileRequest extends MultipartRequest<List<KdFileInfo>> {
    /**
     * Starts as an empty list, so a request sent without setFilePaths carries no paths; both
     * setters replace this reference with the caller's list.
     */
    private List<String> mFilePaths = new ArrayList<String>();
    private boolean bOpenFile = false;
    private String mBizType;
    private String mApplicationId;
    /**
     * 0 means no expiry, and getParams then leaves the field out.
     */
    private int expires;

    public SendShareLocalFileRequest(Response.ResponseCallback<List<KdFileInfo>> callback) {
        // 1 = POST
        super(1, UrlUtils.buildServerUrl("/docrest/doc/file/uploadfile"), callback);
    }

    public void setFilePaths(List<String> mFilePaths) {
        this.mFilePaths = mFilePaths;
    }

    public void setOpenFile(boolean openFile) {
        bOpenFile = openFile;
    }

    public void setBizType(String mBizType) {
        this.mBizType = mBizType;
    }

    public void setApplicationId(String mApplicationId) {
        this.mApplicationId = mApplicationId;
    }

    public void setParam(List<String> paths,boolean openFile) {
        this.mFilePaths = paths;
        this.bOpenFile = openFile;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }

    /**
     * Optional fields are added only when they have a value. Empty ids and biz types are skipped,
     * openFile appears only as "true", and expires only when non-zero: expires 3600 sends "3600".
     */
    @Override public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        String networkId = AccountHelper.getNetworkId();
        if (!TextUtils.isEmpty(networkId)) {
            params.put("networkId", networkId);
        }
        String userId = AccountHelper.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        if (bOpenFile) {
            params.put("openFile", "true");
        }
        if (!TextUtils.isEmpty(mBizType)) {
            // The biz type is sent under the key "bizkey".
            params.put("bizkey", mBizType);
        }
        if (!TextUtils.isEmpty(mApplicationId)) {
            params.put("applicationId", mApplicationId);
        }
        if (expires != 0) {
            params.put("expires", String.valueOf(expires));
        }
        return params;
    }

    @Override public Map<String, List<String>> getFilePaths() {
        Map<String, List<String>> filePathsArray = new HashMap<String, List<String>>();
        // Every path is listed under the one key "file", and the stored list itself is put in.
        filePathsArray.put("file", mFilePaths);
        return filePathsArray;
    }

    @Override protected List<KdFileInfo> parse(String response) throws ParseException {
        List<KdFileInfo> kdFileInfos = new ArrayList<KdFileInfo>();

        // A null or empty body yields an empty list instead of a parse error.
        if (response == null || response.isEmpty()) {
            return kdFileInfos;
        }

        try {
            JSONArray array = new JSONArray(response);

            if (array.length() > 0) {
                for (int i = 0; i < array.length(); ++i) {
                    // optJSONObject gives null for an element that is not an object, and doParse
                    // then throws; the catch below turns that into ParseException.
                    KdFileInfo kdFileInfo = doParse(array.optJSONObject(i));
                    kdFileInfos.add(kdFileInfo);
                }
            }
            return kdFileInfos;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    /**
     * The reply's fileName fills the second KdFileInfo argument and also supplies the extension.
     * Missing fields fall back to the opt defaults, an empty string or 0.
     */
    private KdFileInfo doParse(JSONObject object) {
        String fid = object.optString("fileId");
        int fSize = object.optInt("length");
        String remoteurl = object.optString("fileName");
        String extFileName = getFileExt(remoteurl);
        String uploadDate = object.optString("uploadDate");
        return new KdFileInfo(fid, remoteurl, extFileName, fSize, uploadDate);
    }

    /**
     * Returns the lower-cased text after the last dot, but only when the first dot is past
     * position 0: "Report.PDF" gives "pdf" and "a.tar.gz" gives "gz", while ".bashrc" and "readme"
     * give "".
     */
    private String getFileExt(String fileName) {
        String result = fileName.toLowerCase();
        int position = result.indexOf(".");
        if (position > 0) {
            result = result.substring(result.lastIndexOf('.') + 1, fileName.length());
        } else {
            result = "";
        }
        return result;
    }
}
