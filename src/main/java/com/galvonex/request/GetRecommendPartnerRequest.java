/*
 * Requests one page of partners recommended to a user. Each object of the reply array is bound to
 * a RecommendPartnerInfo with Gson, and the list is wrapped in a PartnerRecommendResult. The page
 * size is fixed at 20; the caller chooses only the page number, which starts at 1.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.domain.RecommendPartnerInfo;
import com.galvonex.model.PartnerRecommendResult;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a page (20 a page) of partners recommended to the user; the data is their array.
 */
public class GetRecommendPartnerRequest extends PureJSONRequest<PartnerRecommendResult> {

    private int pageNo = 1;
    private String userId;
    /**
     * Boxed so that an unset type stays null.
     */
    private Integer type;

    public GetRecommendPartnerRequest(Response.ResponseCallback<PartnerRecommendResult> callback) {
        super(UrlUtils.buildUrl("openaccess/extcontact/recommendPartners"), callback);
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** Sent only when set. */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("pageNo", pageNo);
        json.put("pageSize", 20);
        json.put("userId", userId);
        // putOpt skips a null value, so the type key appears only after setType; for example,
        // setType(2) adds "type":2.
        json.putOpt("type", type);
        return json.toString();
    }

    @Override
    protected PartnerRecommendResult parse(String data) throws ParseException {
        List<RecommendPartnerInfo> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(data);
            // One Gson instance is reused for the whole array.
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(gson.fromJson(item.toString(), RecommendPartnerInfo.class));
                }
            }
        } catch (JSONException | RuntimeException e) {
            // RuntimeException is caught because Gson reports type mismatches with unchecked
            // exceptions. One bad element fails the whole page.
            throw new ParseException(e);
        }
        // An empty reply array still gives a result, with an empty list.
        return new PartnerRecommendResult(list);
    }
}
