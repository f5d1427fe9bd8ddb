/*
 * Turns text from a JavaScript bridge request into a synthesized audio file and replies with the
 * file's path and details. dispose validates the params and stores the text, loading flag and
 * voice name in fields. Then, on the main thread, it may show a loading dialog and hands the text
 * to VoiceManager.translateAudio, with the app's directory as the output folder. The TtsHelper
 * callback either reports failure or, when onFileReady gets status 0, waits 500 ms and replies
 * with localId, len, format and size. Every path after validation dismisses the loading dialog;
 * the early validation failures return before any dialog is shown.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.LoadingDialogHelper;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.galvonex.common.util.FileUtils4;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.euterpelib.speech.TtsHelper;
import com.galvonex.euterpelib.util.AudioFiles;
import com.galvonex.utils.PathUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceSynthesizeOperation extends AppAwareOperation {

    /**
     * Text to synthesize; each request that passes validation overwrites it, and the main-thread
     * runnable reads it.
     */
    private String speechText = "";
    private boolean showLoading = false;
    /**
     * Default voice name, also used when the request leaves out voiceName.
     */
    private String voiceName = "xiaoyu";

    public VoiceSynthesizeOperation(Activity activity, Object... objects) {
        super(activity, objects);
    }

    @Override
    public void dispose(JsRequest request, JsResponse response) throws Exception {
        super.dispose(request, response);
        response.setPending(true);

        JSONObject params = request.getParams();
        // A missing params object and an empty text both end the request at once with errorCode -1
        // and an empty error string.
        if (params == null) {
            response.setSuccess(false);
            response.setError("");
            response.setErrorCode(-1);
            mResp.sendNow();
            return;
        }

        String text = params.optString("text", "");
        if (TextUtils.isEmpty(text)) {
            response.setSuccess(false);
            response.setError("");
            response.setErrorCode(-1);
            mResp.sendNow();
            return;
        }
        // shouldLoading defaults to false, so no dialog appears unless the page asks for one.
        showLoading = params.optBoolean("shouldLoading", false);
        voiceName = params.optString("voiceName", "xiaoyu");

        speechText = text;
        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Per-app directory from PathUtils with a trailing separator; the
                                // file name given to onFileReady is appended to it.
                                final String localDir = PathUtils.getAppDir(getAppId()) + File.separator;
                                if (showLoading) {
                                    // The dismiss listener is empty; each callback branch closes
                                    // the dialog itself through dismissLoading.
                                    LoadingDialogHelper.getInstance()
                                            .showLoadingOnDismiss(mActivity, "", false, false,
                                                    new DialogInterface.OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(DialogInterface dialogInterface) {
                                                        }
                                                    }
                                            );
                                }

                                VoiceManager manager = new VoiceManager(MelvenixApplication.getContext());
                                manager.translateAudio(speechText, localDir, voiceName, new TtsHelper.TtsCallback() {
                                    @Override
                                    public boolean onError(int i) {
                                        // Dismissal is posted to the UI thread, while the failure
                                        // reply is sent from the callback's own thread without
                                        // waiting for it.
                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                LoadingDialogHelper.getInstance().dismissLoading();
                                            }
                                        });

                                        mResp.setSuccess(false);
                                        mResp.setError("");
                                        mResp.setErrorCode(-1);
                                        mResp.sendNow();
                                        return false;
                                    }

                                    @Override
                                    public boolean onFileReady(final String s, int i) {
                                        // Status 0 counts as success; any other value is reported
                                        // as a failure, just as in onError.
                                        if (i == 0) {
                                            // The reply is built 500 ms later on the main thread,
                                            // so the duration and size are read from the file as
                                            // it stands after that delay.
                                            runOnMainThreadDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    JSONObject data = new JSONObject();
                                                    try {
                                                        // localId, len and size all use the same path, built
                                                        // from localDir, a separator and the name s passed
                                                        // to onFileReady.
                                                        data.put("localId", localDir + File.separator + s);
                                                        data.put("len", AudioFiles.getDurationText(localDir + File.separator + s));
                                                        // format is fixed to amr rather than read from the
                                                        // file.
                                                        data.put("format", "amr");
                                                        data.put("size", FileUtils4.getFileSize(localDir + File.separator + s));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                    // Success also sets errorCode -1 and an empty error,
                                                    // the same as the failure branches, so only the
                                                    // success flag tells the outcomes apart.
                                                    mResp.setSuccess(true);
                                                    mResp.setError("");
                                                    mResp.setErrorCode(-1);
                                                    mResp.setData(data);
                                                    mResp.sendNow();
                                                    // The dialog is dismissed after the reply is sent,
                                                    // in the same delayed runnable.
                                                    LoadingDialogHelper.getInstance().dismissLoading();
                                                }
                                            }, 500);
                                        } else {
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    LoadingDialogHelper.getInstance().dismissLoading();
                                                }
                                            });
                                            mResp.setSuccess(false);
                                            mResp.setError("");
                                            mResp.setErrorCode(-1);
                                            mResp.sendNow();
                                            return false;
                                        }
                                        // The callback returns false from both branches.
                                        return false;
                                    }
                                });
                            }
                        }
        );
    }

}
