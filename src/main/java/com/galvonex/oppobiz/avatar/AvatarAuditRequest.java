package com.galvonex.oppobiz.avatar;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.MultipartRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AvatarAuditRequest extends MultipartRequest<String> {
    private String imgFilePath;
    private String bizkey;

    public AvatarAuditRequest(Response.ResponseCallback<String> callback) {
        super(1, UrlUtils.buildUrl("docrest-plus/avatar/audit"), callback);
    }

    public void setParams(String... results) {
        imgFilePath = results[0];
        bizkey = results[1];
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(bizkey)) {
            map.put("bizkey", bizkey);
        }
        return map;
    }

    @Override
    public Map<String, List<String>> getFilePaths() {
        Map<String, List<String>> mapFiles = new HashMap<>();
        mapFiles.put("file", Collections.singletonList(imgFilePath));
        return mapFiles;
    }

    @Override
    protected String parse(String s) throws ParseException {
        try {
            return new JSONObject(s).optString("fileId");
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
