/*
 * Launches a named native feature for a light app. dispose reads "name" and the optional "param"
 * object, passes both to LightAppLauncher.launch and resolves with no data. Missing params or a
 * blank name send an immediate failure, while a null or finishing activity returns without any
 * reply. The name "signin" also sets the sign-in guide flag before launching. The class registers
 * as an activity-result listener, but onActivityResult ignores every result.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;

import org.json.JSONObject;

/**
 * native服务调用。
 */
public class InvokeNativeOperation extends BaseOperation implements
        ActivityResultListener {

    public InvokeNativeOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        JSONObject params = req.getParams();
        if (params == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            resp.sendNow();
            return;
        }

        String name = params.optString("name");
        JSONObject extra = params.optJSONObject("param");
        // This check comes after parsing but before the blank-name failure, so a finishing
        // activity gets no reply at all, even for a blank name.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (!StringUtils2.isBlank(name)) {
            if (TextUtils.equals(name, "signin")) {
                // The flag is set before launch; any other name leaves the flag as it is.
                AccountHelper.setNeedGuideSignIn(true);
            }
            LightAppLauncher.launch(mActivity, name, extra);
            mResp.resolve(null);
        } else {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            resp.sendNow();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for every request and result code.
        return false;
    }
}
