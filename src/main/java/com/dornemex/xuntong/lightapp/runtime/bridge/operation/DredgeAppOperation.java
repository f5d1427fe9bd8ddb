/*
 * Opens the enabling screen for an app that JavaScript asks for. dispose marks the reply pending
 * and asks AppServiceLifeModel to load the app by id. The model reports back through onAppLoaded
 * or onError, which finish the reply held in mResp. The type field is set by dispose and read in
 * onAppLoaded; it decides whether DredgeAppActivity opens at once or only after the app's
 * authorization details arrive.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.ui.activity.DredgeAppActivity;
import com.melvenix.android.ui.model.AppPermissionModel;
import com.melvenix.android.ui.model.AppServiceLifeModel;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;

import org.json.JSONObject;

public class DredgeAppOperation extends BaseOperation implements AppServiceLifeModel.LifeListener {

    private AppServiceLifeModel serviceLifeModel;

    /**
     * Shared between dispose and onAppLoaded; onAppLoaded uses the value set by the most recent
     * dispose.
     */
    private int type = 0;   // 0 直接打开开通页面，1 先获取应用授权信息再打开

    public DredgeAppOperation(Activity activity) {
        super(activity);
        // Registering in the constructor routes every load this operation starts back to this
        // instance's callbacks.
        serviceLifeModel = new AppServiceLifeModel();
        serviceLifeModel.register(this);
    }


    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        resp.setPending(true);
        JSONObject jsonObject = req.getParams();
        if (jsonObject == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            resp.setErrorCode(1);
            resp.sendNow();
            return;
        }
        // Defaults to 0 when the key is absent.
        type = jsonObject.optInt("type", 0);
        String appId = jsonObject.optString("appId");
        int appType = jsonObject.optInt("appType");
        String appName = jsonObject.optString("appName");

        // No reply is sent here; it comes later from onAppLoaded or onError.
        serviceLifeModel.loadApp(appId);

    }

    @Override
    public void onAppLoaded(final PortalModel app) {
        // A type other than 0 or 1 falls to default and sends no reply.
        switch (type) {
            case 0:
                Intent intent = new Intent();
                intent.putExtra("extra_app_portal", app);
                intent.putExtra("extra_app_category", "");
                intent.setClass(mActivity, DredgeAppActivity.class);
                mActivity.startActivity(intent);
                // Success is reported as soon as the activity is started, with error code 1 even
                // on success.
                mResp.setSuccess(true);
                mResp.setError("");
                mResp.setErrorCode(1);
                mResp.sendNow();
                break;
            case 1:
                AppPermissionModel permissionModel = new AppPermissionModel();
                // The activity opens only when the authorization request succeeds, and it carries
                // the returned details as an extra; on failure only an error reply goes back.
                permissionModel.requestPermission(app.getAppId(), new AppPermissionModel.PermissionListener() {
                    @Override
                    public void onSuccess(final GetOpenAppAuthResp.GetOpenAppAuthRespParams appResponse) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, DredgeAppActivity.class);
                        intent.putExtra("extra_app_portal", app);
                        intent.putExtra("extra_app_permission_detail", appResponse);
                        mActivity.startActivity(intent);
                        mResp.setSuccess(true);
                        mResp.sendNow();
                    }

                    @Override
                    public void onFail(int errorCode, String error) {
                        mResp.setSuccess(false);
                        mResp.setError(ResourceUtils.getString(R.string.get_app_error));
                        mResp.setErrorCode(1);
                        mResp.sendNow();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onError() {
        mResp.setSuccess(false);
        mResp.setError(ResourceUtils.getString(R.string.get_app_error));
        mResp.setErrorCode(1);
        mResp.sendNow();
    }
}
