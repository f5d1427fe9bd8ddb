/*
 * Sends a grab attempt for a red packet as form parameters with method code 1, and parses the JSON
 * object reply into a RedPacket. Call setParams first; until then isGrab is 0 and both ids are
 * null in the parameter map.
 */
package com.galvonex.request;

import com.melvenix.android.domain.RedPacket;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GrabRedPacketRequest extends Request<RedPacket> {
    private int isGrab;
    private String groupId;
    private String redId;

    public GrabRedPacketRequest(Response.ResponseCallback<RedPacket> callback) {
        super(1, UrlUtils.buildApiUrl("/openapi/client/v1/redpacket/rest/grab/doGrab.json"), callback);
    }

    public void setParams(int isGrab, String groupId, String redId) {
        this.isGrab = isGrab;
        this.groupId = groupId;
        this.redId = redId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // isGrab is sent as decimal text, so 1 becomes "1".
        params.put("isGrab", String.valueOf(isGrab));
        params.put("groupId", groupId);
        params.put("redId", redId);
        return params;
    }

    @Override
    protected RedPacket parse(String rawResultData) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(rawResultData);
            RedPacket redPacket = new RedPacket(jsonObject);
            return redPacket;
        } catch (Exception e) {
            // Bad JSON, or a failing RedPacket constructor, ends as ParseException.
            throw new ParseException(e);
        }
    }
}
