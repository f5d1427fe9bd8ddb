/*
 * Starts an assistant session by posting the device's location and parsing the reply into a user
 * model. Call setLocation before sending. It copies fields from a LocationInfo2 into eight string
 * fields, and getPureJSON puts all eight keys into the JSON body. The constructor picks the v2 or
 * v3 new-session path from AssistantConfig.useV3Api().
 */
package com.galvonex.assistant.net;

import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.assistant.AssistantConfig;
import com.galvonex.assistant.net.model.SRobotUserModel;
import com.galvonex.location.LocationInfo2;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小云管家新会话请求
 */

public class SVoiceNewSessionRequest extends PureJSONRequest<SRobotUserModel> {
    private static final String NEW_SESSION_V2 = "gateway/robot-assistant/v2/newSession";
    private static final String NEW_SESSION_V3 = "gateway/robot-assistant/v3/newSession";

    private String latitude;//地理位置
    private String longitude;
    private String address;
    private String addressName;
    private String addressDetail;
    private String district;
    private String city;
    private String province;

    public SVoiceNewSessionRequest(Response.ResponseCallback<SRobotUserModel> callback) {
        super(UrlUtils.buildDefaultUrl(AssistantConfig.useV3Api() ? NEW_SESSION_V3 : NEW_SESSION_V2), callback);
    }

    /**
     * A null locationInfo changes nothing, so the fields keep their earlier values, or stay null
     * if never set.
     */
    public void setLocation(LocationInfo2 locationInfo) {
        if (locationInfo != null) {
            // The coordinates are turned into text with String.valueOf, so the server receives
            // them as JSON strings, not numbers.
            latitude = String.valueOf(locationInfo.getLatitude());
            longitude = String.valueOf(locationInfo.getLongitude());
            // address and addressName both take the feature name; the street address goes into
            // addressDetail.
            address = locationInfo.getFeatureName();
            addressName = locationInfo.getFeatureName();
            addressDetail = locationInfo.getAddress();
            district = locationInfo.getDistrict();
            city = locationInfo.getCity();
            province = locationInfo.getProvince();
        }
    }

    @Override
    public String getPureJSON() throws JSONException {
        //noinspection unchecked
        HashMap hashMap = new HashMap();
        // All eight keys are put every time, whether or not setLocation was called.
        hashMap.put("latitude", latitude);
        hashMap.put("longitude", longitude);
        hashMap.put("address", address);
        hashMap.put("addressName", addressName);
        hashMap.put("addressDetail", addressDetail);
        hashMap.put("district", district);
        hashMap.put("city", city);
        hashMap.put("province", province);

        JSONObject jsonObject = new JSONObject(hashMap);
        return jsonObject.toString();
    }

    @Override
    protected SRobotUserModel parse(String data) throws ParseException {
        try {
            // An empty or null reply gives a null model instead of an exception, so callbacks must
            // handle null.
            if (!StringUtils2.isEmpty(data)) {
                return GsonProvider.getGson().fromJson(data, SRobotUserModel.class);
            }
            return null;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
