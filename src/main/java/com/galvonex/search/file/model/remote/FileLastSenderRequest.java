/*
 * Posts a paged JSON request for the list of users who uploaded files and turns the "list" array
 * in the response into FileFilterItem entries.
 */
package com.galvonex.search.file.model.remote;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.common.util.JsonUtils2;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.file.filter.FileFilterItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 获取上传文件的用户列表
public class FileLastSenderRequest extends PureJSONRequest<List<FileFilterItem>> {

    public int page = 1;
    //每页数量
    public int count = 10;
    public String groupId;
    public FileLastSenderRequest() {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/v2/file/uploaders/search.action"), null);
    }

    public FileLastSenderRequest(Response.ResponseCallback<List<FileFilterItem>> callback) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/v2/file/uploaders/search.action"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // putOpt skips null values, so groupId is left out of the body until it is set.
        jsonObject.putOpt("count", count)
                .putOpt("page", page)
                .putOpt("groupId", groupId);
        return jsonObject.toString();
    }

    @Override
    protected List<FileFilterItem> parse(String response) {
        // Stays null when the response is not JSON, lacks a "list" array or fails to parse,
        // because the exception is caught and only printed.
        List<FileFilterItem> result = null;
        try {
            JSONObject object = new JSONObject(response);
            result = JsonUtils2.parseList(object.optJSONArray("list").toString(), FileFilterItem.class);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return result;
    }
}
