/*
 * Asks the server whether the Wi-Fi attendance settings group should be shown and returns the
 * answer as a Boolean. The URL comes from initUrl rather than the constructor, so it is built when
 * the base class calls that hook. parse never throws: a blank body and bad JSON both give false
 * and are logged to the "checkin" channel.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.common.util.StringUtils2;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONObject;

/**
 * 考勤网络设置
 */
public class DAttendNetworkSetRequest extends Request<Boolean> {
    public DAttendNetworkSetRequest(Response.ResponseCallback<Boolean> back) {
        super(0, back);
    }

    @Override
    protected String initUrl() {
        return UrlUtils.getFullUrl("snsapi/"+ AppConfig2.getApiPathSegment()+"/attendance/networkSet.json");
    }

    @Override
    protected Boolean parse(String result) throws ParseException {
        boolean hasWifi = false;
        if (StringUtils2.isStickBlank(result)) {
            Logger2.writeToChannel("checkin", "Attendance NetworkSet Request : result is StickBlank");
            return hasWifi;
        }
        try {
            JSONObject jo = new JSONObject(result);
            // optBoolean gives false when the key is missing or does not hold a boolean.
            hasWifi = jo.optBoolean("showWifiAttSetGroup");
        } catch (Exception e) {
            Logger2.writeToChannel("checkin", "Attendance NetworkSet Request Exception:" + e.toString());
        }
        return hasWifi;
    }
}
