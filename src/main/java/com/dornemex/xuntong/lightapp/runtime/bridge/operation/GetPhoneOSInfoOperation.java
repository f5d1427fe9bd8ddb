/*
 * Returns the phone name and OS version from NavigatorManager's phone bean. The work runs on the
 * main thread. Each call initialises the manager and loads its guide data before the bean is read.
 * A null bean gives a failed reply with null data.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.galvonex.navigatorlib.NavigatorManager;
import com.galvonex.navigatorlib.permissionguide.PermissionPhoneBean;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPhoneOSInfoOperation extends BaseOperation {

    public GetPhoneOSInfoOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(final JsRequest request, JsResponse response) throws Exception {
        response.setPending(true);
        runOnMainThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // init and then initGuideData run on every call, in this order, before
                        // getPhoneBean is read.
                        NavigatorManager.getInstance().init(MelvenixApplication.getContext());
                        NavigatorManager.getInstance().initGuideData();
                        PermissionPhoneBean mPhoneBean = NavigatorManager.getInstance().getPhoneBean();
                        if (mPhoneBean == null) {
                            // A missing bean is reported as a failure with no data and no error
                            // message.
                            mResp.setSuccess(false);
                            mResp.setData(null);
                            mResp.sendNow();
                        } else {
                            JSONObject data = new JSONObject();
                            try {
                                data.put("phoneName", mPhoneBean.phoneName);
                                data.put("phoneOsVersion", mPhoneBean.phoneOSVersion);
                            } catch (JSONException e) {
                                // A JSON error is only logged. The reply still succeeds with
                                // whatever keys were put before it.
                                e.printStackTrace();
                            }
                            mResp.setSuccess(true);
                            mResp.setData(data);
                            mResp.sendNow();
                        }
                    }
                }
        );
    }

}
