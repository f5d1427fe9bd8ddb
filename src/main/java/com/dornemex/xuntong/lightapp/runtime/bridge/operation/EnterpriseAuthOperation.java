/*
 * Opens the enterprise authentication screen for a web page and replies once that screen returns.
 * dispose marks the response pending and starts EnterpriseAuthTypeActivity for a result under
 * REQ_ENTERPRISE_AUTH. onActivityResult then sends an empty successful result for that request
 * code.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.ui.activity.EnterpriseAuthTypeActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;

import org.json.JSONObject;

/**
 * 企业认证
 */

public class EnterpriseAuthOperation extends BaseOperation implements ActivityResultListener {
    public EnterpriseAuthOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest message, JsResponse response) throws Exception {
        response.setPending(true);
        Bundle b = new Bundle();
        ActivityIntentTools.gotoActivityForResult(mActivity, EnterpriseAuthTypeActivity.class, b, RequestCodes.REQ_ENTERPRISE_AUTH);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are not checked, so a cancelled authentication and a completed one
        // look the same to the page.
        if (requestCode == RequestCodes.REQ_ENTERPRISE_AUTH) {
            mResp.setData(new JSONObject());
            mResp.setSuccess(true);
            mResp.sendNow();
        }
        return false;
    }
}
