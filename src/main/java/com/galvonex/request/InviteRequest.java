/*
 * Requests a short invite link. setParams stores the invite details, getParams turns them into
 * form parameters, and the JSON response is wrapped into ShareWebParams. The URL comes from
 * initUrl; the constructor passes only method code 0 and the callback. Optional fields are sent
 * only when non-empty, while openid, eid and source_type are always put into the map, even when
 * null.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.domain.ShareWebParams;
import com.melvenix.android.util.UrlEncoder;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 发送邀请请求
 */
public class InviteRequest extends Request<ShareWebParams> {

    private String mOpenId;
    private String mEid;
    private String mType;
    private String mSourceType;
    private String mInvitePhone;
    private String mInviteName;
    private String mDynamicParam;

    public InviteRequest(Response.ResponseCallback<ShareWebParams> responseCallback) {
        super(0, responseCallback);
    }

    @Override
    protected String initUrl() {
        return UrlUtils.buildApiUrl("/snsapi/invite/getShortLink.json");
    }

    /**
     * Stores the values for the next getParams call. The order is openId, eid, type, sourceType,
     * phone, name, param, so swapping two of these strings still compiles but sends them under the
     * wrong keys.
     */
    public void setParams(String openId, String eid, String type, String sourceType,
                          String phone, String name, String param) {
        mOpenId = openId;
        mEid = eid;
        mType = type;
        mSourceType = sourceType;
        mInvitePhone = phone;
        mInviteName = name;
        mDynamicParam = param;
    }

    @Override
    public Map<String, String> getParams() {
        // A fresh map is built on each call, so it always reflects the latest setParams values.
        Map<String, String> map = new HashMap<>();
        map.put("openid", mOpenId);
        map.put("eid", mEid);
        if (!TextUtils.isEmpty(mType)) {
            map.put("type", mType);
        }
        map.put("source_type", mSourceType);
        if (!TextUtils.isEmpty(mInvitePhone)) {
            map.put("invite_phone", mInvitePhone);
        }
        if (!TextUtils.isEmpty(mInviteName)) {
            map.put("invite_name", mInviteName);
        }
        if (!TextUtils.isEmpty(mDynamicParam)) {
            // Only dynamic_param is URL-encoded, through UrlEncoder; every other value goes into
            // the map as given.
            map.put("dynamic_param", UrlEncoder.encodeURL(mDynamicParam));
        }
        // platform is fixed to Android for every request.
        map.put("platform", "Android");
        return map;
    }

    @Override
    protected ShareWebParams parse(String data) throws ParseException {
        try {
            JSONObject json = new JSONObject(data);
            return new ShareWebParams(json);
        } catch (JSONException e) {
            // A body that is not a JSON object is wrapped in ParseException rather than producing
            // null.
            throw new ParseException(e);
        }
    }
}
