/*
 * Posts the scene number as {"scene": n} and maps the reply, a JSON array, onto a list of
 * RobotTemplate using the shared Gson instance from GsonProvider. Failures while mapping surface
 * as ParseException.
 */
package com.galvonex.request;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.robot.request.bean.RobotTemplate;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the robot templates offered for a scene (-1: every scene).
 */
public class RobotTemplateListRequest extends PureJSONRequest<List<RobotTemplate>> {

    private final int scene;

    public RobotTemplateListRequest(int scene, Response.ResponseCallback<List<RobotTemplate>> callback) {
        super(UrlUtils.buildUrl("/xuntong/ecLite/convers/robotTemplateList"), callback);
        this.scene = scene;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("scene", scene).toString();
    }

    @Override
    protected List<RobotTemplate> parse(String json) throws ParseException {
        try {
            // The anonymous TypeToken subclass keeps the List<RobotTemplate> element type that
            // erasure would lose, so Gson builds RobotTemplate objects rather than maps. Any Gson
            // failure, such as a reply that is an object rather than an array, becomes
            // ParseException.
            return GsonProvider.getGson().fromJson(json, new TypeToken<List<RobotTemplate>>() {}.getType());
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
