/*
 * Reads the user's automatic check-in setting from the personalSet endpoint with method code 0 and
 * no parameters. parse looks into data.automaticSignIn of the reply and copies its msg, status and
 * hideView into an AutoSignInSetting.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.checkin.domain.AutoSignInSetting;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Desc 获取智能签到配置
 */

public class DAttendIntelliSignGetRequest extends Request<AutoSignInSetting> {
	public DAttendIntelliSignGetRequest(Response.ResponseCallback<AutoSignInSetting> listener) {
		super(0, UrlUtils.buildUrl("snsapi/" + AppConfig2.getNetworkId() + "/attendance/personalSet.json"), listener);
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> map = new HashMap<>();
		return map;
	}

	@Override
	protected AutoSignInSetting parse(String response) throws ParseException {
		try {
			JSONObject object = new JSONObject(response);
			JSONObject data =object.optJSONObject("data");
			AutoSignInSetting mSignInSetting = null;
			// When either data or automaticSignIn is missing, the result is null rather than an
			// empty setting.
			if (data!=null){
				JSONObject asi = data.optJSONObject("automaticSignIn");
				if (asi!=null){
					mSignInSetting = new AutoSignInSetting();
					mSignInSetting.setMsg(asi.optString("msg"));
					// Missing keys fall back to status 2, hideView false and an empty msg.
					mSignInSetting.setStatus(asi.optInt("status",2));
					mSignInSetting.setHideView(asi.optBoolean("hideView"));
				}
			}
			return mSignInSetting;
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}

	@Override
	protected boolean handleRawResultData() {
		return true;
	}
}
