/*
 * Opens SetNavorgNameActivity, flagged as coming from a light app, and reports the new
 * organisation name back to the page. dispose marks the response pending and starts the activity
 * under REQ_CHANGE_COMPANY_NAME. The host later calls onActivityResult, which ignores other
 * request codes.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.ui.activity.SetNavorgNameActivity;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.alnedex.im.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyRenameOperation extends BaseOperation implements ActivityResultListener {

    public CompanyRenameOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest request, JsResponse response) throws Exception {
        openChangeNameActivity();
    }

    private void openChangeNameActivity() {
        mResp.setPending(true);
        Intent renameIntent = new Intent();
        renameIntent.setClass(mActivity, SetNavorgNameActivity.class);
        renameIntent.putExtra("intent_is_from_light_app", true);
        mActivity.startActivityForResult(renameIntent, RequestCodes.REQ_CHANGE_COMPANY_NAME);
    }


    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RequestCodes.REQ_CHANGE_COMPANY_NAME) {
            return false;
        }
        // For RESULT_OK with data, error code 14300 plus a non-blank name answers {"name":
        // newName}. Any other code answers failure with that code, or -1 when the extra is
        // missing. A cancelled result or missing data fails with the js_bridge_1 string.
        if (data != null && resultCode == Activity.RESULT_OK) {
            int errorCode = data.getIntExtra("result_change_name_errorcode", -1);
            String newNavorgName = data.getStringExtra(
                    "result_change_name_newname");
            if (14300 == errorCode) {
                if (!StringUtils2.isBlank(newNavorgName)) {
                    JSONObject result = new JSONObject();
                    try {
                        mResp.setSuccess(true);
                        result.put("name",newNavorgName);
                        mResp.setData(result);
                        mResp.sendNow();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                mResp.setErrorCode(errorCode);
                mResp.setSuccess(false);
                mResp.sendNow();
            }

        } else {
            mResp.onFail(ResourceUtils.getStringById(R.string.js_bridge_1));
        }
        // Returns false in every branch, including after this request code has been handled.
        return false;
    }
}
