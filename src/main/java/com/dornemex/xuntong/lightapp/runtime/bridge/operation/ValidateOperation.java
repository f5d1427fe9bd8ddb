/*
 * Verifies the user and then fetches a ticket for the given light app id, returning it to the page
 * as {"ticket": ...}. dispose marks the response pending and does its work on the main thread:
 * type "touchID" uses fingerprint identification when the device supports it and otherwise falls
 * back to a password, while "password" and "gesture" both show a password dialog checked with
 * LoginCache. A successful check calls requestTicket, which shows a progress dialog and sends an
 * AcquireTicketRequest. Because the response is pending, the base class does not send it, so the
 * branches below that answer the page each do so with sendNow.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.data.prefs.settings.LoginCache;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.emp.net.message.mcloud.AcquireTicketRequest;
import com.dornemex.emp.net.message.mcloud.TicketResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.melleno.android.lib.fingerprintidentify.FingerprintIdentify;
import com.melleno.android.lib.fingerprintidentify.base.BaseFingerprint;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.dialog.MyDialogBtnNormal;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateOperation extends BaseOperation {
    //请求票据前先进行身份验证（指纹或密码）

    private FingerprintIdentify fingerprintIdentify;
    /**
     * Kept as a field so the network callback in requestTicket can dismiss the dialog it showed.
     */
    private ProgressDialog mProgressDialog;

    public ValidateOperation(Activity mActivity) {
        super(mActivity);
    }


    @Override
    public void dispose(final JsRequest req, final JsResponse resp) throws Exception {
        // Pending keeps BaseOperation.handle from sending the still-empty response when dispose
        // returns; the answer comes later from a dialog or network callback.
        resp.setPending(true);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final JSONObject params = req.getParams();
                // No parameter object: answered as a parameter error, with no error code set.
                if (params == null) {
                    resp.setSuccess(false);
                    resp.setError(ResourceUtils.getStringById(R.string.js_bridge_2));
                    resp.sendNow();
                    return;
                }
                String type = params.optString("type");
                final String lightAppId = params.optString("lightAppId");
                final String prompt = params.optString("prompt");
                // When true, the password fallback is refused, so only fingerprint verification
                // can succeed.
                boolean ignoreYzjPwd = params.optBoolean("ignoreYzjPwd", false);
                if ("touchID".equals(type)) {
                    //指纹认证
                    fingerprintIdentify = new FingerprintIdentify(mActivity.getApplicationContext());
                    fingerprintIdentify.init();
                    if (fingerprintIdentify
                            .isFingerprintEnable()) {

                        String msg = ResourceUtils.getStringById(R.string.fp_start);
                        if (!TextUtils.isEmpty(prompt)) {
                            // A page prompt is put in front of the standard hint; for example a
                            // prompt "Pay" gives "Pay," followed by the fingerprint hint text.
                            msg = prompt + "," + msg;
                        }
                        // The dialog's button stops identification and answers the page with error
                        // code 13400 for a user cancel.
                        final MyDialogBtnNormal dialog = (MyDialogBtnNormal) DialogUtils.createDialogWithIcon(mActivity, R.drawable.ic_fp_40px, msg, ResourceUtils.getStringById(R.string.ext_580), new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View btn) {
                                fingerprintIdentify.cancelIdentify();
                                ActivityUtils.hideSoftKeyboard(mActivity);
                                resp.setSuccess(false);
                                resp.setErrorCode(13400);
                                resp.setError(ResourceUtils.getStringById(R.string.user_cancel_check));
                                resp.sendNow();
                            }
                        }, false, false);
                        dialog.show();
                        fingerprintIdentify.startIdentify(3, new BaseFingerprint.IdentifyListener() {
                            @Override
                            public void onSucceed() {
                                // On a match the dialog is closed before the ticket request starts
                                // its own progress dialog.
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.cancel();
                                }
                                requestTicket(lightAppId, resp);
                            }

                            @Override
                            public void onFailed(boolean isDeviceLocked) {
                                // This and the next two callbacks only change the dialog text and
                                // send no answer; the page is answered only by a match or the
                                // cancel button.
                                dialog.setContent(ResourceUtils.getStringById(R.string.fp_failed));
                            }

                            @Override
                            public void onNotMatch(int msgId) {
                                dialog.setContent(ResourceUtils.getStringFormatted(R.string.fp_not_match, msgId));
                            }

                            @Override
                            public void onStartFailedByDeviceLocked() {
                                dialog.setContent(ResourceUtils.getStringById(R.string.fp_start_failed));
                            }
                        });

                        // Returning here keeps the password checks below from also running while
                        // the fingerprint dialog is open.
                        return;
                    } else {
                        //改为输入账号密码
                        type = "password";
                    }
                }
                // Reached for any type once the fingerprint path was not taken, including an
                // explicit "password" type, and answered with error code 13403.
                if (ignoreYzjPwd) {
                    resp.setSuccess(false);
                    resp.setErrorCode(13403);
                    resp.setError(ResourceUtils.getStringById(R.string.fp_no_support));
                    resp.sendNow();
                    return;
                }
                // Any type other than these two (after a touchID fallback has become "password")
                // is treated as a parameter error in the else branch.
                if ("password".equals(type) || "gesture".equals(type)) {
                    String msg = ResourceUtils.getStringById(R.string.input_yzj_pwd);
                    if (!TextUtils.isEmpty(prompt)) {
                        msg = prompt + "," + msg;
                    }
                    DialogUtils.createDefaultEditDialog(mActivity, "", msg, "", ResourceUtils.getStringById(R.string.ext_580),
                            new MyDialogBase.ButtonClickListener() {

                                @Override
                                public void onBtnClick(View view) {
                                    // Cancel answers with the same 13400 code as cancelling the
                                    // fingerprint dialog.
                                    ActivityUtils.hideSoftKeyboard(mActivity);
                                    resp.setSuccess(false);
                                    resp.setErrorCode(13400);
                                    resp.setError(ResourceUtils.getStringById(R.string.user_cancel_check));
                                    resp.sendNow();
                                }
                            }, ResourceUtils.getStringById(R.string.btn_dialog_ok),
                            new MyDialogBase.ButtonClickListener() {
                                @Override
                                public void onBtnClick(View btn) {
                                    // The edit dialog puts the entered text in the confirm
                                    // button's tag.
                                    String inputPwd = (String) btn.getTag();
                                    ActivityUtils.hideSoftKeyboard(mActivity);
                                    // A wrong password answers with 13401 and does not reopen the
                                    // dialog, so the page must call again to retry.
                                    if (LoginCache.isPasswordMatch(inputPwd)) {
                                        requestTicket(lightAppId, resp);
                                    } else {
                                        resp.setSuccess(false);
                                        resp.setErrorCode(13401);
                                        resp.setError(ResourceUtils.getStringById(R.string.pwd_check_error));
                                        resp.sendNow();
                                    }
                                }
                            }).show();
                } else {
                    //不支持的验证类型，即参数错误
                    resp.setSuccess(false);
                    resp.setError(ResourceUtils.getStringById(R.string.js_bridge_2));
                    resp.sendNow();
                }
            }
        });
    }

    /**
     * 验证通过后请求票据
     */
    private void requestTicket(String lightAppId, final JsResponse resp) {
        // A fresh progress dialog is made on each call and replaces the field, so the callback
        // dismisses the latest one.
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setMessage(ResourceUtils.getStringById(R.string.checkding));
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        AcquireTicketRequest req = new AcquireTicketRequest();
        req.setAppid(lightAppId);
        EcliteRequestSender.executeWithCallback(req, new TicketResponse(), new ResultCallback<InviteResult>() {
            @Override
            public void onResult(InviteResult r) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // A failed request answers with 13402; if the ticket cannot be put into the JSON
                // object the answer is a ticket error with no code.
                if (r.isOk()) {
                    try {
                        String ticket = ((TicketResponse) r).getTicket();
                        JSONObject object = new JSONObject();
                        object.put("ticket", ticket);
                        // The data object holds only the ticket.
                        resp.setData(object);
                        resp.sendNow();
                    } catch (JSONException e) {
                        resp.setSuccess(false);
                        resp.setError(ResourceUtils.getStringById(R.string.ticket_error));
                        resp.sendNow();
                    }

                } else {
                    resp.setSuccess(false);
                    resp.setErrorCode(13402);
                    resp.setError(ResourceUtils.getStringById(R.string.get_ticket_fail));
                    resp.sendNow();
                }

            }
        });

    }
}
