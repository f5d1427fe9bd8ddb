/*
 * Shows or hides a shared loading dialog for a light app, posting both UI actions to the UI
 * thread. The response is marked pending. A hide request resolves right away. A show request
 * resolves only when the dialog is dismissed, with onFlashPopDismiss set to "true".
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.DialogInterface;

import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示loading弹框
 */
public class ShowLoadingDialog extends BaseOperation {

    public ShowLoadingDialog(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest request, final JsResponse resp) throws Exception {
        resp.setPending(true);
        boolean isLoadingShow;
        // Missing params counts as a hide request, and an absent "show" key gives false.
        isLoadingShow = request.getParams() == null ? false : request.getParams().optBoolean("show");
        // A hide request dismisses the dialog and resolves the response with an empty result.
        if (!isLoadingShow) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialogHelper.getInstance().dismiss();
                }
            });
            // The response resolves right after the dismiss is posted, without waiting for the UI
            // thread to run it.
            resp.resolve(new JSONObject());
        } else {
            // These defaults apply only when params is null. With params present but keys missing,
            // the title is empty and both flags are false, because optBoolean defaults to false.
            final String title = request.getParams() == null ? ResourceUtils.getString(R.string.loading_wait) : request.getParams().optString("title");
            final boolean isCancelable = request.getParams() == null ? true : request.getParams().optBoolean("isCancelable");
            final boolean isCanceledOnTouchOutside = request.getParams() == null ? true : request.getParams().optBoolean("isCanceledOnTouchOutside");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This dismiss listener is the only place that resolves the response for a
                    // shown dialog.
                    LoadingDialogHelper.getInstance().show(mActivity, title, isCancelable, isCanceledOnTouchOutside, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface d) {
                            JSONObject ret = new JSONObject();
                            try {
                                ret.put("onFlashPopDismiss", String.valueOf(true));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            resp.resolve(ret);
                        }
                    });
                }
            });
        }
    }


}
