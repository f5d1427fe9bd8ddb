/*
 * Multipart upload request for mini-program file uploads. Every path given to setFilePaths is sent
 * under the single form field named by the inherited name field. The raw response text is wrapped
 * with statusCode and resHeader into a MiniAppRequestResult.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.AbstractCleanMultipartRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : 小程序上传文件请求
 */

public class UploadFileChannelRequest extends AbstractCleanMultipartRequest<MiniAppRequestResult> {

    /**
     * Starts as an empty list, so getFilePaths still has a value when setFilePaths is never
     * called; setFilePaths stores the caller's list itself.
     */
    private List<String> mFilePaths = new ArrayList<>();

    public UploadFileChannelRequest(String url, Response.ResponseCallback<MiniAppRequestResult> responseCallback) {
        super(url, responseCallback);
    }

    public void setFilePaths(List<String> mFilePaths) {
        this.mFilePaths = mFilePaths;
    }

    @Override
    public Map<String, List<String>> getFilePaths() {
        Map<String, List<String>> map = new HashMap<>();
        // One entry holds all paths, so three paths give one key with three files.
        map.put(name, mFilePaths);
        return map;
    }

    @Override
    protected MiniAppRequestResult parse(String result) throws ParseException {
        MiniAppRequestResult data = new MiniAppRequestResult();
        data.setStatusCode(statusCode);
        data.setHeader(resHeader);
        data.setResult(result);
        return data;
    }
}
