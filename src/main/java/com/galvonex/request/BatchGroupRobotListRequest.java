/*
 * Fetches robot lists for several groups in one call and returns them as a map from the reply's
 * string keys to lists of RobotCtoModel. The constructor fixes the group id list, and getPureJSON
 * sends it as a JSON array. parse lets the shared Gson from GsonProvider map the reply straight
 * onto that generic type.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.robot.request.bean.RobotCtoModel;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchGroupRobotListRequest extends PureJSONRequest<Map< String, List<RobotCtoModel>>> {

    private List<String> groupIds;


    public BatchGroupRobotListRequest(List<String> groupIds, Response.ResponseCallback<Map< String, List<RobotCtoModel>>> callback) {
        super(UrlUtils.buildUrl("/xuntong/ecLite/convers/batchGroupRobotList"), callback);
        this.groupIds = groupIds;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // A null list leaves the key out, so the body is {}. An empty list sends "groupIds":[].
        if (groupIds != null) {
            jsonObject.put("groupIds", new JSONArray(groupIds));
        }
        return jsonObject.toString();
    }

    @Override
    protected Map< String, List<RobotCtoModel>> parse(String json) throws ParseException {
        Gson gson = GsonProvider.getGson();
        // The anonymous TypeToken subclass keeps the full generic Map type, which Map.class alone
        // would lose, so the list elements come out as RobotCtoModel.
        TypeToken<Map< String, List<RobotCtoModel>>> type = new TypeToken<Map< String, List<RobotCtoModel>>>() {};
        try {
            return gson.fromJson(json, type.getType());
        } catch (Exception e) {
            e.printStackTrace();
            throw new ParseException(e);
        }
    }
}
