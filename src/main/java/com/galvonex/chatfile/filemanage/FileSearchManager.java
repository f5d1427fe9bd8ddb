/*
 * Searches chat files by keyword through a callback-based request instead of the Rx pipeline used
 * by the file managers. searchFiles builds the JSON query, wraps the caller's callback so that
 * success and failure are forwarded, queues the request and returns its identifier. cancelRequest
 * passes that identifier back to the network manager to stop the request.
 */
package com.galvonex.chatfile.filemanage;

import com.galvonex.chatfile.callback.FileSearchCallback;
import com.galvonex.chatfile.data.response.GFSearchResult;
import com.galvonex.chatfile.request.GFSearchFileRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FileSearchManager {

    /**
     * 根据关键词搜索
     *
     * @param keyword 关键词
     * @param currentPage 当前页
     * @param networkId 网络id
     * @param isFirstPage 是否是第一页
     * @param callback 回调
     * @return 本次请求的标识, 用于取消请求
     */
    public String searchFiles(String keyword, int currentPage, String networkId, boolean isFirstPage,
                              final FileSearchCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("word", keyword);
            // Page and count are sent as strings, not numbers, and count is fixed at 20 per page.
            params.put("page", String.valueOf(currentPage));
            params.put("count", String.valueOf(20));
            // The network ID is sent under the groupId key.
            params.put("groupId", networkId);
            params.put("senderId", "");//发送人id
            params.put("time", "0");//日期
            params.put("fileExt", "");//文件后缀，多个以逗号分隔
            params.put("notFileExt", "jpg,png,jpeg,bmp,gif,webp,heif,heic,mpg,mp4,mpeg,mov,avi,wmv,mkv,rmvb,mts,flv,rm,amv");//过滤视频和图片格式
        } catch (JSONException e) {
            // A JSON error is only printed; the request is still sent with whatever fields were
            // set before the failure.
            e.printStackTrace();
        }
        GFSearchFileRequest request = new GFSearchFileRequest(new Response.ResponseCallback<GFSearchResult>() {
            @Override
            protected void onSuccess(GFSearchResult data) {
                handleSearchResult(data);
            }

            protected void handleSearchResult(GFSearchResult data) {
                if (callback != null) {
                    callback.onSearchResult(data);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                if (callback != null) {
                    // Failures report code -100 with the exception's message, and both the success
                    // and failure paths skip a null callback.
                    callback.onError(-100, e.getErrorMessage());
                }
            }
        }, params);
        request.setCurrentPage(currentPage);
        // isFirstPage is passed on as the request's reset flag.
        request.setNeedResetAll(isFirstPage);
        // The returned identifier is the value cancelRequest expects.
        return NetManager.getInstance().enqueue(request);
    }

    /**
     * 取消当前页面的请求
     */
    public void cancelRequest(String requestUUID) {
        NetManager.getInstance().cancel(requestUUID);
    }
}
