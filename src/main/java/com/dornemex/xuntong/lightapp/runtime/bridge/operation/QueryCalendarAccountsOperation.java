/*
 * Returns the device's calendar accounts to the page after asking for READ_CALENDAR. dispose
 * resets the stored permission status to 0 and marks the reply pending. The permission callback
 * then calls respondWithAccounts. On success it passes AgendaManager's accounts and the stored
 * status. On failure it passes no accounts and status 5, then shows a denial dialog.
 * respondWithAccounts maps the status to one of three replies, each sent with sendNow.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.DialogInterface;

import com.melvenix.android.data.prefs.settings.CalendarSettings;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.model.CalendarPermissionModel;
import com.alnedex.im.R;
import com.galvonex.agenda.AgendaManager;
import com.galvonex.agenda.json.AgendaJsonConverter;
import com.galvonex.agenda.model.AccountListBean;
import com.galvonex.permission.ConfirmDialogUtils;
import com.galvonex.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryCalendarAccountsOperation extends BaseOperation {
    public QueryCalendarAccountsOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest message, JsResponse response) throws Exception {
        // 设置该返回是异步返回的
        final JsResponse resp = response;
        resp.setPending(true);

        // The status is reset first so that a 5 left over from an earlier denial cannot turn a
        // granted request into an error reply. The success path reads this stored status back.
        CalendarSettings.setCalendarPermissionStatus(0);

        CalendarPermissionModel.getInstance().request(mActivity, 0, new CalendarPermissionModel.PermissionCallback() {
            @Override
            public void onSuccess() {
                Logger2.d("AgendaQueryAccounts", "fetch read calendar permission success.");
                AgendaManager instance = AgendaManager.getInstance();
                AccountListBean accounts = instance.getAccounts();
                int authStatus = CalendarSettings.getCalendarPermissionStatus();
                respondWithAccounts(resp, accounts, authStatus);
            }

            @Override
            public void onFail() {
                Logger2.d("AgendaQueryAccounts", "fetch read calendar permission fail.");
                CalendarSettings.setCalendarPermissionStatus(5);
                // Passing null accounts is harmless here, because status 5 selects the
                // no-permission branch before any conversion happens.
                respondWithAccounts(resp, null, 5);
                showPermissionDeniedDialog();
            }
        }, android.Manifest.permission.READ_CALENDAR);
    }

    // authStatus <= 0 返回账户数据，小于 5 为普通错误，5 及以上为无日历权限
    private void respondWithAccounts(JsResponse resp, AccountListBean accounts,
                                     int authStatus) {
        // For example, status 0 sends the converted accounts, 3 sends code 16301 with the generic
        // message, and 5 or higher sends code 16302 with the no-permission text.
        if (authStatus <= 0) {
            try {
                JSONObject result = AgendaJsonConverter.toJson(accounts);
                resp.setData(result);
                resp.setSuccess(true);
                resp.sendNow();
                Logger2.d("AgendaQueryAccounts", "获取到日历账户的json为:" + result.toString());
            } catch (JSONException e) {
                resp.setSuccess(false);
                resp.setErrorCode(16301);
                resp.setError(ResourceUtils.getStringById(R.string.js_bridge_2));
                resp.sendNow();
            }
        } else if (authStatus < 5) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getStringById(R.string.js_bridge_2));
            resp.setErrorCode(16301);
            resp.sendNow();
        } else {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getStringById(R.string.js_bridge_20));
            resp.setErrorCode(16302);
            resp.sendNow();
        }
    }

    private void showPermissionDeniedDialog() {
        // The error reply has already been sent by this point, so skipping the dialog for a
        // finishing activity only drops the visual notice.
        if (mActivity.isFinishing()) {
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The click listener is empty; the dialog only displays the no-permission text.
                ConfirmDialogUtils.showDialog(mActivity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, ResourceUtils.getStringById(R.string.js_bridge_20));
            }
        });
    }
}
