/*
 * Opens a light app by a tag taken from the bridge request, through LightAppLauncher.openByTag.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;

import org.json.JSONObject;

/**
 * <P>
 * <font color="green">
 * <b>
 * 使用标签打开轻应用
 * </b>
 * </font>
 * </P>
 * 
 */
public class OpenAppTagOperation extends BaseOperation {

	public OpenAppTagOperation(Activity activity) {
		super(activity);
	}

	@Override
	public void dispose(JsRequest request, JsResponse response) throws Exception {
		JSONObject json = request.getParams();
		String tag = json.optString("tag");
		// An empty or missing tag sends the params_empty error at once without setting the success
		// flag. Otherwise the launcher opens the app and no reply is sent here.
		if (StringUtils2.isEmpty(tag)) {
			response.setError(ResourceUtils.getString(R.string.params_empty));
			response.sendNow();
		} else {
			LightAppLauncher.openByTag(mActivity, tag);
		}
	}

}
