/*
 * Builds the request for one page of partner companies in a single cooperative space that match a
 * search key, and parses the response array into PartnerInfo objects. Space id, key, page and size
 * must be set before sending, because getParams reads them at that point. The parsed list goes to
 * the callback passed to the constructor.
 */
package com.galvonex.contact.cooperativespace.request;

import com.galvonex.config.EnvConfig;
import com.galvonex.contact.domain.PartnerInfo;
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
 * The partner companies of one cooperative space, a page at a time, filtered by key.
 */
public class LinkSpaceGetPartnersRequest extends Request<List<PartnerInfo>> {
    private String spaceId;
    private String key;
    private int page;
    private int size;

    public LinkSpaceGetPartnersRequest(Response.ResponseCallback<List<PartnerInfo>> callback) {
        super(1, UrlUtils.buildUrl("/gateway/openorg/v2/linkspace/partners"), callback);
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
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
        // The space id scopes the search, and the key filters within that space.
        params.put("spaceId", spaceId);
        params.put("key", key);
        // Page and size are sent as decimal text and are 0 if never set.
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
    protected List<PartnerInfo> parse(String rawData) throws ParseException {
        List<PartnerInfo> result = new ArrayList<>();
        // A null body gives an empty list rather than an error.
        if (rawData == null) {
            return result;
        }
        try {
            JSONArray array = new JSONArray(rawData);
            for (int i = 0; i < array.length(); i++) {
                // Entries that aren't objects are dropped, so [{...}, null, {...}] gives two
                // partners.
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    result.add(new PartnerInfo(item));
                }
            }
        } catch (JSONException e) {
            // A body that isn't a JSON array fails with a ParseException.
            throw new ParseException(e);
        }
        return result;
    }
}
