/*
 * Serializes the space, partner, paging and user-type fields into a JSON body and sends it to the
 * partner user list endpoint with extra appkey and signature headers. It then turns the reply's
 * "list" array into PersonDetail objects. The setters must run before the request is sent, because
 * getPureJSON reads the fields only when the body is built. Each parsed person gets status 3 and a
 * jobTitle extended with their roles.
 */
package com.galvonex.contact.cooperativespace.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.mapper.PersonDetailHelper;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协作空间获取某个合作伙伴下的人员列表
 */
public class LinkSpacePartnerUsersListRequest extends PureJSONRequest<List<PersonDetail>> {

    private String spaceId;
    private String partnerId;
    private int page;
    private int size;
    private String userType;

    public LinkSpacePartnerUsersListRequest(Response.ResponseCallback<List<PersonDetail>> callback) {
        super(UrlUtils.buildDefaultUrl("api/linkspace/spaceUser/app/userList"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // Unset int fields go out as 0, and org.json drops a key whose value is null, so unset
        // string fields are left out of the body.
        JSONObject object = new JSONObject();
        object.put("spaceId", spaceId);
        object.put("partnerId", partnerId);
        object.put("page", page);
        object.put("size", size);
        object.put("userType", userType);
        return object.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds both headers to the map from the base request; the signature is fetched from
        // EnvConfig again on every call.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "YOUR_APP_KEY");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected List<PersonDetail> parse(String data) throws ParseException {
        // Stays null, rather than becoming an empty list, when "list" is missing or has no
        // entries.
        List<PersonDetail> list = null;
        try {
            JSONObject root = new JSONObject(data);
            // optJSONArray yields null instead of throwing when the key is absent or is not an
            // array.
            JSONArray array = root.optJSONArray("list");

            if (array != null && array.length() > 0) {
                list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    // Entries that are not JSON objects are skipped without error.
                    if (item != null) {
                        PersonDetail detail = PersonDetailHelper.json2PersonDetail(item);
                        detail.status = 3;
                        JSONArray roles = item.optJSONArray("roles");
                        // Roles are appended to the title with a tab-padded bar between parts:
                        // title "Engineer" with roles "Admin" and "Owner" gives
                        // "Engineer\t\t|\t\tAdmin\t\t|\t\tOwner"; without a title the bar goes
                        // only between roles.
                        StringBuilder sb = new StringBuilder();
                        sb.append(detail.jobTitle);
                        if (roles != null && roles.length() > 0) {
                            for (int j = 0; j < roles.length(); j++) {
                                if (TextUtils.isEmpty(detail.jobTitle)) {
                                    if (j > 0) {
                                        sb.append("\t\t|\t\t");
                                    }
                                } else {
                                    sb.append("\t\t|\t\t");
                                }
                                sb.append(roles.optString(j).toString());
                            }
                        }
                        detail.jobTitle = sb.toString();
                        list.add(detail);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in the loop, including one from PersonDetailHelper, is rethrown as a
            // ParseException that wraps the cause.
            throw new ParseException(e);
        }
        return list;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
