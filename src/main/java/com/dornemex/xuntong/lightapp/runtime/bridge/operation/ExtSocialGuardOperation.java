/*
 * Refuses the social bridge call when the running app's package is com.melvenix.client and fills
 * in an "unsupported" error; any other package gets BaseSocialOperation's dispose, with the
 * request unchanged.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;

/**
 * 外部关系简易封装
 */
public class ExtSocialGuardOperation extends BaseSocialOperation {
    public ExtSocialGuardOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest message, JsResponse response) throws Exception {
        if (TextUtils.equals ("com.melvenix.client", MelvenixApplication.getContext().getPackageName())){
            JsResponse resp = response;
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getStringById(R.string.ext_social_not_support_public));
            // Returning here skips super.dispose, so no social handling runs in that package. The
            // response is filled in but is neither marked pending nor sent at this point.
            return;
        }
        super.dispose(message, response);
    }
}
