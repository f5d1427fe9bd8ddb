/*
 * Builds the request for one page of cooperative spaces matching a search key and parses the
 * response array into SpaceInfo objects. The caller must set key, page and size before the request
 * is sent, because getParams reads them at that point. The parsed list goes to the callback given
 * to the constructor.
 */
package com.galvonex.contact.cooperativespace.request;

import com.galvonex.config.EnvConfig;
import com.galvonex.contact.domain.SpaceInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cooperative spaces the current company takes part in, a page at a time, filtered by key.
 */
public class LinkSpaceGetAllRequest extends Request<List<SpaceInfo>> {
    private String key;
    private int page;
    private int size;

    public LinkSpaceGetAllRequest(Response.ResponseCallback<List<SpaceInfo>> callback) {
        super(1, UrlUtils.buildUrl("/gateway/openorg/v2/linkspace/spaces"), callback);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Page and size are sent as decimal text and are 0 if never set.
        params.put("key", key);
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds the app key and a signature from EnvConfig to the base headers.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected List<SpaceInfo> parse(String rawData) throws ParseException {
        List<SpaceInfo> result = new ArrayList<>();
        // A null body gives an empty list rather than an error.
        if (rawData == null) {
            return result;
        }
        try {
            JSONArray array = new JSONArray(rawData);
            for (int i = 0; i < array.length(); i++) {
                // Entries that aren't objects are skipped, so [{...}, 5, {...}] gives two spaces.
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    result.add(new SpaceInfo(item));
                }
            }
        } catch (JSONException e) {
            // A body that isn't a JSON array fails with a ParseException.
            throw new ParseException(e);
        }
        return result;
    }
}
