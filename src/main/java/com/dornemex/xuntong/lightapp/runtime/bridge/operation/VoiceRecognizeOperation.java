/*
 * Shows a voice-input dialog and returns the recognised text to the page. dispose runs the
 * permission check on the main thread: ConfirmDialogUtils on API 23 and above, a
 * RecordPermissionUtils callback below that. When permission is granted it opens a
 * VoiceLineDialog; when it is not, it fails the response with error code 100. The dialog delivers
 * its outcome to onVoiceResult or onVoiceFail.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.galvonex.ui.iflytek.VoiceLineDialog;
import com.galvonex.ui.iflytek.VoiceResultListener;
import com.galvonex.utils.RecordPermissionUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceRecognizeOperation extends BaseOperation implements
		VoiceResultListener {

	/**
	 * Replaced on each showVoiceLineDialog call, so it always holds the most recent dialog.
	 */
	private VoiceLineDialog voiceLineDialog = null;

	public VoiceRecognizeOperation(Activity activity) {
		super(activity);
	}

	@Override
	public void dispose(JsRequest req, JsResponse resp) throws Exception {
		resp.setPending(true);
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (Build.VERSION.SDK_INT >= 23){
                    if (com.galvonex.permission.ConfirmDialogUtils.hasPermissions(mActivity, "android.permission.RECORD_AUDIO")) {
                        showVoiceLineDialog();
                    } else {
                        // On API 23 and above the permission request is started, but this call
                        // still fails at once; the page has to call again once the permission is
                        // granted.
                        com.galvonex.permission.ConfirmDialogUtils.requestPermissions3(mActivity, 1, new String[]{"android.permission.RECORD_AUDIO"});
                        mResp.setSuccess(false);
                        mResp.setErrorCode(100);
                        mResp.setError(ResourceUtils.getStringById(R.string.no_permission));
                        mResp.sendNow();
                    }
                }else {
                    RecordPermissionUtils.checkRecordPermission(new RecordPermissionUtils.Callback() {
                        @Override
                        public void onResult(boolean granted) {
                            if (granted) {
                                showVoiceLineDialog();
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

	private void showVoiceLineDialog() {
		// A new dialog is made on every call instead of reusing the earlier one.
		voiceLineDialog = new VoiceLineDialog(mActivity, R.style.v9DialogStyle);
		voiceLineDialog.setResultListener(VoiceRecognizeOperation.this);
		voiceLineDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 android.view.KeyEvent event) {
				// Back closes the dialog through dismissSilently and consumes the key; all other
				// keys fall through to the default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					voiceLineDialog.dismissSilently();
					return true;
				}
				return false;
			}
		});
		voiceLineDialog.show();
	}

	@Override
	public void onVoiceResult(String data) {
		// The result holds only the recognised text under "text".
		JSONObject resData = new JSONObject();
		try {
			resData.put("text", data);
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
