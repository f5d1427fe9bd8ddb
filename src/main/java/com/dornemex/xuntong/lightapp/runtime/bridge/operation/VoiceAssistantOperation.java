/*
 * Opens a speech assistant popup and returns the recognised text to the page. On the main thread
 * dispose checks the RECORD_AUDIO permission. On API 23 and above it uses ConfirmDialogUtils;
 * below that it uses a RecordPermissionUtils callback. Once permission is granted, showVoicePopup
 * shows the popup with the request params. If permission is missing, the response fails with error
 * code 100. The popup reports back through onVoiceResult and onVoiceFail. A result carries the
 * text, the user's ids and, when the host provides one, the app id.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppRequestArgs;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.galvonex.ui.iflytek.SpeechAssistantPopup;
import com.galvonex.ui.iflytek.VoiceResultListener;
import com.galvonex.utils.RecordPermissionUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音助手(科大讯飞)
 */
public class VoiceAssistantOperation extends BaseOperation implements VoiceResultListener {

	/**
	 * Built once per operation, and its result listener is set only at that time.
	 */
	private SpeechAssistantPopup speechPopup;
	/**
	 * Kept so that showVoicePopup, which may run later from a permission callback, can pass the
	 * request params to the popup.
	 */
	private JSONObject params;

	public VoiceAssistantOperation(Activity activity) {
		super(activity);
	}

	@Override
	public void dispose(JsRequest req, JsResponse resp) throws Exception {
		resp.setPending(true);
		params = req.getParams();
		runOnMainThread(new Runnable() {

			@Override
			public void run() {
				// On API 23 and above a missing permission triggers the system request but still
				// fails this call right away, so the page must call again after the user grants
				// it.
				if (Build.VERSION.SDK_INT >= 23) {
				    if(com.galvonex.permission.ConfirmDialogUtils.hasPermissions(mActivity,"android.permission.RECORD_AUDIO")){
                        showVoicePopup();
					} else {
                        com.galvonex.permission.ConfirmDialogUtils.requestPermissions3(mActivity,1,new String[]{"android.permission.RECORD_AUDIO"});
                        mResp.setSuccess(false);
                        mResp.setErrorCode(100);
                        mResp.setError(ResourceUtils.getStringById(R.string.no_permission));
                        mResp.sendNow();
                    }
                } else {
                    RecordPermissionUtils.checkRecordPermission(new RecordPermissionUtils.Callback() {
                        @Override
                        public void onResult(boolean granted) {
                            if (granted) {
                                showVoicePopup();
                            } else {
                                mResp.setSuccess(false);
                                mResp.setErrorCode(100);
                                mResp.setError(ResourceUtils.getStringById(R.string.no_permission));
                                mResp.sendNow();
                            }
                        }
                    });
                }
			}
		});
	}

	private void showVoicePopup() {
		// A missing or finishing activity returns without sending any response.
		if (mActivity == null || mActivity.isFinishing()) return;
		if (speechPopup == null) {
			View view = LayoutInflater.from(mActivity).inflate(
					R.layout.pop_speed_assistant, null);
			speechPopup = new SpeechAssistantPopup(mActivity, view);
			speechPopup.setResultListener(this);
		}
		speechPopup.show(params);
	}

	@Override
	public void onVoiceResult(String data) {
		JSONObject resData = new JSONObject();
		try {
            AppRequestArgs imp = getImplFromArgs(AppRequestArgs.class);
			resData.put("text", data);
			resData.put("personId", Me.get().id);
			resData.put("eid", Me.get().open_eid);
			// appId is added only when the host passed an AppRequestArgs.
			if (imp != null) resData.put("appId", imp.getAppId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mResp.resolve(resData);
	}

	@Override
	public void onVoiceFail() {
		// Failure is reported with an empty message.
		mResp.onFail("");
	}

}
