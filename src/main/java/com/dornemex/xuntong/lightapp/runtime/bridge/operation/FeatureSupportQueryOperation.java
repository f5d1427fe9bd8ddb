/*
 * Reports a support value for each feature name the page lists under params.features. Each value
 * is read from the relevant manager or from admin settings. The reply is marked pending and is
 * always finished through sendNow. Missing params produce a generic error. Otherwise the reply is
 * a JSON object with one key for each recognised name.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.galvonex.cast.CastManager;
import com.galvonex.meeting.call.MeetingCallManager;
import com.galvonex.upm.UpmPermissions;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeatureSupportQueryOperation extends BaseOperation {

    public FeatureSupportQueryOperation(Activity activity, Object... arg) {
        super(activity, arg);
    }

    @Override
    public void dispose(JsRequest message, JsResponse response) throws Exception {
        JsResponse resp = response;
        resp.setPending(true);

        // 如果格式不对，就直接返回错误
        JSONObject p = message.getParams();
        // Sends the error through sendNow, since pending was set.
        if (p == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getStringById(R.string.js_bridge_2));
            resp.sendNow();
            return;
        }

        JSONObject result = new JSONObject();
        // A missing or non-array features field yields an empty data object rather than an error.
        // Unknown names fall through the switch, and a repeated name just overwrites its key.
        JSONArray features = p.optJSONArray("features");
        if (features != null) {
            int featureCount = features.length();
            for (int i = 0; i < featureCount; i++) {
                // optString returns an empty string for null or missing entries, never null, so
                // the string switch cannot throw here. For example, ["cast","foo"] gives
                // {"cast":1} when casting is not disabled.
                String key = features.optString(i);
                switch (key) {
                    case "cast":
                        result.put("cast", CastManager.getInstance().isDisable() ? 0:1);
                        break;
                    case "live":
                        result.put("live", MeetingCallManager.getInstance().getLiveMode());
                        break;
                    case "video":
                        result.put("video", MeetingCallManager.getInstance().getVideoMode());
                        break;
                    case "audio":
                        result.put("audio", MeetingCallManager.getInstance().getAudioMode());
                        break;
                    case "upm":
                        result.put("upm", UpmPermissions.buildPermsJson());
                        break;
                    // microblog and ext are always reported as 0, whatever any setting says.
                    case "microblog":
                        result.put("microblog", 0);
                        break;
                    case "ext":
                        result.put("ext", 0);
                        break;
                    case "filePreview":
                        // filePreview maps the admin flag to 1 or 0.
                        result.put("filePreview", (AppAdminChecker.isFilePreview() ? 1 : 0));
                        break;
                }
            }
        }

        resp.setData(result);
        resp.sendNow();
    }
}
