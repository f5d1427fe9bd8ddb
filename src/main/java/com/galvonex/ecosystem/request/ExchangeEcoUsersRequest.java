/*
 * Sends an EcoApiDataContainer to the getUserInfoByEcosphereAndLeagueData endpoint and turns the
 * reply into a list of EcoUser objects. A caller constructs it with a callback and may call
 * setContainer. PureJSONRequest then takes the body from getPureJSON and hands the response text
 * to parse. The container is the only state carried from setup to body building.
 */
package com.galvonex.ecosystem.request;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.ecosystem.data.EcoApiDataContainer;
import com.galvonex.ecosystem.data.EcoUser;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeEcoUsersRequest extends PureJSONRequest<List<EcoUser>> {

    /**
     * Set through setContainer before the body is built; when left null the body is an empty JSON
     * object, "{}".
     */
    private EcoApiDataContainer container;

    public ExchangeEcoUsersRequest(Response.ResponseCallback<List<EcoUser>> callback) {
        super(UrlUtils.buildUrl("api/linkspace/groupChat/pc/getUserInfoByEcosphereAndLeagueData"), callback);
    }

    public void setContainer(EcoApiDataContainer container) {
        this.container = container;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Gson writes the container's fields as JSON text, and JSONObject reparses that text
        // before it is written back out. Gson skips null fields by default, so unset container
        // fields are absent from the body.
        if (container != null) jsonObject = new JSONObject(new Gson().toJson(container));
        return jsonObject.toString();
    }

    @Override
    protected List<EcoUser> parse(String json) throws ParseException {
        try {
            List<EcoUser> ecoUserList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(json);
            // getJSONArray throws when "list" is missing or is not an array, and the catch turns
            // that into a ParseException; an empty array gives an empty list.
            JSONArray dataJArr = jsonObject.getJSONArray("list");
            for (int i = 0; i < dataJArr.length(); i++) {
                JSONObject ecoJObj = dataJArr.getJSONObject(i);
                EcoUser ecoUser = new EcoUser();
                // optString yields an empty string for a missing key, so a user with no photoUrl,
                // for example, is still added with "" in that field.
                ecoUser.setName(ecoJObj.optString("name"));
                ecoUser.setOid(ecoJObj.optString("oid"));
                ecoUser.setUserId(ecoJObj.optString("userId"));
                ecoUser.setPhotoUrl(ecoJObj.optString("photoUrl"));
                ecoUser.setDepartment(ecoJObj.optString("department"));
                ecoUser.setJobTitle(ecoJObj.optString("jobTitle"));
                ecoUserList.add(ecoUser);
            }
            return ecoUserList;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
