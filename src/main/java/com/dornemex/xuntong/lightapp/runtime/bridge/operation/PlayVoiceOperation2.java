/*
 * Plays a local audio file named by the "localId" parameter through the AudioPlayService obtained
 * once in the constructor. The request is checked in order: null parameters, then an empty
 * localId, then a missing file. Each failure sends error code 1 with a localized message and
 * returns at once. On success, playback is started and a reply with playStatus 1 is sent
 * immediately, without waiting for playback to finish.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.bizservice.ServiceFactory;
import com.melvenix.android.bizservice.service.AudioPlayService;
import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;

public class PlayVoiceOperation2 extends BaseOperation {
    private AudioPlayService audioService;

    public PlayVoiceOperation2(Activity activity) {
        super(activity);
        audioService = ServiceFactory.getAudioService();
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        mResp.setPending(true);
        JSONObject json = req.getParams();
        if (json == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            resp.setErrorCode(1);
            resp.sendNow();
            return;
        }

        // The null default makes an absent key yield null, which isEmpty below rejects together
        // with "".
        String localId = json.optString("localId", null);
        if (TextUtils.isEmpty(localId)) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            resp.setErrorCode(1);
            resp.sendNow();
            return;
        }

        // localId is used directly as a file system path, not resolved against an app directory.
        File f = new File(localId);
        if (!f.exists()) {
            resp.setSuccess(false);
            resp.setErrorCode(1);
            resp.setError(ResourceUtils.getString(R.string.local_file_not_exist));
            resp.sendNow();
            return;
        }
        audioService.play(localId);
        JSONObject result = new JSONObject();
        try {
            // JSONObject.put with a non-null name and an int value does not throw, so the catch
            // only satisfies the checked exception.
            result.put("playStatus", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        resp.setSuccess(true);
        resp.setData(result);
        resp.sendNow();
    }
}
