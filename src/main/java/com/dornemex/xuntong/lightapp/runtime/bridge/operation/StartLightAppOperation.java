/*
 * Starts another light app that can handle an action named by the JavaScript request. dispose asks
 * LightAppUndertakeModel for the undertakers of the action for the current user and host app, and
 * the model reports back through the UndertakeCallback methods. One undertaker is used directly,
 * several are offered in a picker dialog, and the chosen one's URL is then fetched. On success the
 * response is sent before the web launcher opens that URL. Each failure path after the host check
 * sends the response with error code 1.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.melvenix.android.ui.model.LightAppUndertakeModel;
import com.melvenix.android.ui.view2.LightAppActionDialog;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.message.openapi.operation.params.GetActionUnderTakerParams;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.bridge.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppRequestArgs;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.galvonex.web.ui.WebLauncher;

import org.json.JSONObject;

public class StartLightAppOperation extends BaseOperation implements
        LightAppUndertakeModel.UndertakeCallback {
	/**
	 * Created on each dispose call, with this operation registered as its callback.
	 */
	private LightAppUndertakeModel undertakeModel;
	/**
	 * Request value passed along when fetching the undertaker's URL.
	 */
	private String sn;
	private String action;
	private String extras;
	/**
	 * Saved when an undertaker is chosen so onUndertakeUrl can title and launch the app.
	 */
	private String undertakerAppId;
	private String undertakerName;

	public StartLightAppOperation(Activity activity, Object... args) {
		super(activity, args);
	}

	@Override
	public void dispose(JsRequest req, JsResponse resp) throws Exception {
		// Needs a host that implements AppRequestArgs to supply the app id. Without one it
		// throws before anything is marked pending.
		AppRequestArgs ao = getImplFromArgs(AppRequestArgs.class);
		if (ao == null) {
			throw new IllegalArgumentException(ResourceUtils.getStringById(R.string.not_support_use_by_i_webview_titlebar));
		}

		mResp.setPending(true);
		JSONObject params = req.getParams();
		if (params == null) {
			resp.setSuccess(false);
			resp.setError(ResourceUtils.getStringById(R.string.js_bridge_2));
			resp.setErrorCode(1);
			mResp.sendNow();
			return;
		}
		action = params.optString("action");
		sn = params.optString("sn");
		extras = params.optString("extras");
		undertakeModel = new LightAppUndertakeModel();
		// Registered before the action check, so the model holds this callback even when the
		// request is rejected for an empty action.
		undertakeModel.register(this);

		if (TextUtils.isEmpty(action)) {
			resp.setSuccess(false);
			resp.setError(ResourceUtils.getStringById(R.string.js_bridge_2));
			resp.setErrorCode(1);
			mResp.sendNow();
		} else {
			// Looks up undertakers for the action using the current user's open_eid and the host
			// app id; results arrive in onActionUndertaker or onActionUndertakerFail.
			undertakeModel.getActionUndertaker(action, Me.get().open_eid, ao.getAppId());
		}
	}

	@Override
	public void onActionUndertaker(final GetActionUnderTakerParams params) {
		// A null list or an empty list falls through to the error branch at the end.
		if ((params.undertakers != null) && (params.undertakers.size() == 1)) {
			final GetActionUnderTakerParams.UnderTaker underTaker = params.undertakers.get(0);
			undertakerAppId = underTaker.appId;
			undertakerName = underTaker.name;
			undertakeModel.getUndertakeUrl(underTaker.appId, this.sn, underTaker.extras);
		} else if ((params.undertakers != null) && (params.undertakers.size() > 1)) {
			final LightAppActionDialog actionDialog = new LightAppActionDialog(mActivity);
			actionDialog.show();
			actionDialog.setData(params.undertakers);
			// The clicked position indexes straight into params.undertakers, so this relies on the
			// dialog listing items in the order passed to setData.
			actionDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					actionDialog.dismiss();
					GetActionUnderTakerParams.UnderTaker underTaker = params.undertakers.get(position);
					StartLightAppOperation.this.undertakerAppId = underTaker.appId;
					StartLightAppOperation.this.undertakerName = underTaker.name;
					undertakeModel.getUndertakeUrl(underTaker.appId, StartLightAppOperation.this.sn, underTaker.extras);
				}
			});
			// Backing out of the picker answers the request as a user cancel.
			actionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mResp.setSuccess(false);
					mResp.setError(ResourceUtils.getStringById(R.string.user_cancel));
					mResp.setErrorCode(1);
					mResp.sendNow();
				}
			});
			actionDialog.show();
		} else {
			mResp.setSuccess(false);
			mResp.setError(ResourceUtils.getStringById(R.string.get_app_list_error));
			mResp.setErrorCode(1);
			mResp.sendNow();
		}
	}

	@Override
	public void onActionUndertakerFail() {
		mResp.setSuccess(false);
		mResp.setError(ResourceUtils.getStringById(R.string.get_light_app_info_error));
		mResp.setErrorCode(1);
		mResp.sendNow();
	}

	@Override
	public void onUndertakeUrl(String url, String extra) {
		mResp.setSuccess(true);
		mResp.setError("");
		mResp.setErrorCode(0);
		mResp.sendNow();
		// The response is sent before launching, so the page gets its success result ahead of the
		// app opening.
		WebLauncher.openAppWithTitleAndUrl(this.mActivity, this.undertakerAppId, this.undertakerName, url);
	}

	@Override
	public void onUndertakeUrlFail() {
		mResp.setSuccess(false);
		mResp.setError(ResourceUtils.getStringById(R.string.get_light_app_address_error));
		mResp.setErrorCode(1);
		mResp.sendNow();
	}
}
