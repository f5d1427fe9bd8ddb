/*
 * Answers H5 requests for device information and for a device identifier. For each kind, the user
 * is asked through a dialog whose consent is remembered in UserBehaviorSp flags. Device info then
 * goes through a READ_PHONE_STATE permission request, and the reply is built and sent whether the
 * permission is granted or not. The identifier is produced in a task started by AsyncUtils and
 * sent as {"duid": ...}. Declining either dialog sends error code "0602".
 */
package com.galvonex.func.jsbridge.h5.present;

import static com.galvonex.func.jsbridge.h5.bridge.ADH5Result.sendErrorResultToH5;
import static com.galvonex.func.jsbridge.h5.bridge.ADH5Result.sendSuccessResultToH5;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.model.CalendarPermissionModel;
import com.oplus.a.a.a_2;
import com.galvonex.func.jsbridge.R;
import com.galvonex.func.jsbridge.h5.present.device.DeviceInfoHelper;
import com.galvonex.func.jsbridge.h5.utils.UserBehaviorSp;
import com.galvonex.log.Logger2;
import com.galvonex.utils.AsyncUtils;
import com.galvonex.utils.dialog.HookAlertDialog;

import io.reactivex.ObservableOnSubscribe;

import org.json.JSONObject;

public class H5Present {

    public static void requestDeviceInfo(final Activity activity, final JsResponse resp) {
        // A true flag means the user agreed earlier, so the dialog is skipped and the permission
        // request starts at once.
        boolean askDevice = UserBehaviorSp.getDeviceDialogFlag();
        if (askDevice) {
            CalendarPermissionModel.getInstance().request(activity,
                    0,
                    new CalendarPermissionModel.PermissionCallback() {
                        @Override
                        public void onSuccess() {
                            String result = DeviceInfoHelper.buildDeviceInfo(activity);
                            sendSuccessResultToH5(resp, result);
                        }

                        @Override
                        public void onFail() {
                            Logger2.debug("im-h5", "no permission");
                            String result = DeviceInfoHelper.buildDeviceInfo(activity);
                            sendSuccessResultToH5(resp, result);
                        }
                    }, Manifest.permission.READ_PHONE_STATE);
            // Returning here keeps the consent dialog below from showing to a user who already
            // agreed.
            return;
        }

        new HookAlertDialog.Builder(activity)
                .setMessage(R.string.request_device_info_tips)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is saved before the permission result arrives, so later calls
                        // skip the dialog even if the permission is then denied.
                        UserBehaviorSp.setDeviceDialogFlag(true);
                        CalendarPermissionModel.getInstance().request(activity,
                                0,
                                new CalendarPermissionModel.PermissionCallback() {
                                    @Override
                                    public void onSuccess() {
                                        String result = DeviceInfoHelper.buildDeviceInfo(activity);
                                        sendSuccessResultToH5(resp, result);
                                    }

                                    @Override
                                    public void onFail() {
                                        Logger2.debug("im-h5", "no permission");
                                        String result = DeviceInfoHelper.buildDeviceInfo(activity);
                                        sendSuccessResultToH5(resp, result);
                                    }
                                },
                                Manifest.permission.READ_PHONE_STATE);

                    }
                })
                .setNegativeButton(R.string.no, (dialog, which) -> {
                    // Declining leaves the saved flag unchanged, so the dialog appears again on
                    // the next request.
                    sendErrorResultToH5(resp, "0602", "denied by user");
                    dialog.dismiss();
                })
                .create().show();
    }

    public static void requestDuid(final Activity activity, final JsResponse resp) {
        // This flag is separate from the device-info flag: agreeing to one dialog does not skip
        // the other.
        boolean askDevice = UserBehaviorSp.getDUIDDialogFlag();
        if (askDevice) {
            responsDuid(activity, resp);
        } else {
            new HookAlertDialog.Builder(activity)
                    .setMessage(R.string.request_device_duid_tips)
                    .setPositiveButton(R.string.yes, (dialog, which) -> {
                        UserBehaviorSp.setDUIDDialogFlag(true);
                        responsDuid(activity, resp);
                    })
                    .setNegativeButton(R.string.no, (dialog, which) -> {
                        sendErrorResultToH5(resp, "0602", "denied by user");
                        dialog.dismiss();
                    }).create().show();
        }
    }

    private static void responsDuid(final Activity activity, final JsResponse resp) {
        // AsyncUtils.runAsync runs the first lambda as the task, and the second lambda receives
        // its emitted value as duid.
        AsyncUtils.runAsync((ObservableOnSubscribe<Object>) emitter -> {
            a_2.init(activity);
            // init is called with the activity before eV on every request, inside the task, and
            // the single value emitted is the one sent back.
            emitter.onNext(a_2.eV(activity));
            emitter.onComplete();
        }, duid -> {
            Logger2.debug("GetStdInfoOperation#duid:" + duid);
            JSONObject data = new JSONObject();
            // Builds {"duid": value} and sends it raw as the success payload, without the code
            // wrapper that createSuccessResultJson adds.
            data.put("duid", duid);
            sendSuccessResultToH5(resp, data.toString());
        });

    }
}
