/*
 * Response whose decodeBody stores nothing and only writes the raw JSON body to the debug log
 * under the SetUploadScreenShotResp tag.
 */
package com.dornemex.eas.eclite.message.openserver;

import android.util.Log;

import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

public class SetUploadScreenShotResponse extends InviteResult {
    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        Log.d("SetUploadScreenShotResp", json.toString());
    }
}
