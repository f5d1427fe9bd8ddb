/*
 * Shows the permission-related prompts: it checks whether system location is on, asks the user to
 * turn it on, and opens system or app settings. A screen is passed as an Activity or either
 * Fragment type and is resolved to its Activity. Every prompt goes through showDialog. When
 * PermissionUtils.dialogHandler is set, showDialog hands the prompt to it; otherwise it builds a
 * custom AlertDialog whose reference is kept in one static field.
 */
package com.alnedex.im.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dornemex.xuntong.ResourceIds;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.AppLogger;

public class PermissionDialogUtils {
    /**
     * The built-in dialog created most recently. showDialog reads it to refuse overlapping
     * prompts, and the button handlers pass it to listeners and dismiss it.
     */
    static AlertDialog alertDialog;

    /**
     * 判断是否开启了位置定位
     *
     * @return true 表示开启
     */
    public static boolean isLocationEnabled(Context context) {
        // From KitKat on, the LOCATION_MODE setting is read: any mode other than off counts as
        // enabled, and a missing setting counts as disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            // Older releases expose the list of allowed providers instead, and a null or empty
            // list means no provider is on.
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * 询问开启系统定位
     *
     * @return true 表示定位未开启并已弹窗提示
     */
    public static boolean promptLocationIfDisabled(final Object object) {
        // Returns true as soon as the dialog is posted to the UI thread, before the user answers,
        // so the caller can skip its permission request for now.
        if (!isLocationEnabled(toActivity(object))) {
            toActivity(object).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Confirm opens the location-source settings screen. If no activity handles
                    // that, it falls back to the general settings screen, and a second failure is
                    // ignored. Cancel does nothing beyond the dismiss that showDialog always
                    // performs.
                    showDialog(toActivity(object), toActivity(object).getResources().getString(ResourceIds.StringIds.no_location_gps), false, ResourceIds.StringIds.tt_setting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                toActivity(object).startActivity(intent);
                            } catch (Exception e) {
                                try {
                                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                    toActivity(object).startActivity(intent);
                                } catch (Exception e1) {
                                }
                            }
                        }
                    }, ResourceIds.StringIds.tt_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }, 1);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * An Activity is returned as itself and either Fragment type through getActivity(), which is
     * null while the fragment is detached. Any other object gives null.
     */
    private static Activity toActivity(Object object) {
        if (object instanceof Activity) {
            return ((Activity) object);
        } else if (object instanceof Fragment) {
            return ((Fragment) object).getActivity();
        } else if (object instanceof android.app.Fragment) {
            return ((android.app.Fragment) object).getActivity();
        }
        return null;
    }

    public static void showDialog(Activity activity, String title, boolean setCanceledOnTouchOutside, int confirmTxt, final DialogInterface.OnClickListener confirmListener, int cancelTxt, final DialogInterface.OnClickListener cancelListener, int dialogType) {
        if (activity != null && !activity.isFinishing()) {
            // A custom shower receives every argument unchanged, and none of the built-in dialog
            // logic below runs.
            if (PermissionUtils.dialogHandler != null) {
                PermissionUtils.dialogHandler.show(activity, title, setCanceledOnTouchOutside, confirmTxt, confirmListener, cancelTxt, cancelListener, dialogType);
                return;
            }
            // While a built-in dialog is showing, a new request is dropped and its listeners are
            // never called, unless that dialog was left on a screen that is closing or closed.
            if (alertDialog != null && alertDialog.isShowing()) {
                Activity owner = alertDialog.getOwnerActivity();
                if (owner != null && (owner.isFinishing() || owner.isDestroyed())) {
                    // Dropping the stale reference lets a new dialog be built on the current
                    // screen.
                    alertDialog = null;
                } else {
                    return;
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            // The layout is inflated without a parent because the builder's setView attaches it to
            // the dialog.
            View dialogView = LayoutInflater.from(activity).inflate(ResourceIds.LayoutIds.custom_alert_dialog, null);
            TextView titleTxt = (TextView) dialogView.findViewById(ResourceIds.DialogIds.dialog_title);
            TextView leftBtn = (TextView) dialogView.findViewById(ResourceIds.DialogIds.dialog_cancel);
            TextView rightBtn = (TextView) dialogView.findViewById(ResourceIds.DialogIds.dialog_confirm);
            titleTxt.setText(title);
            builder.setView(dialogView);
            alertDialog = builder.create();
            // Recording the owner is what lets a later call see that this dialog belongs to a
            // closing screen.
            alertDialog.setOwnerActivity(activity);
            alertDialog.setCanceledOnTouchOutside(setCanceledOnTouchOutside);
            alertDialog.getWindow().setWindowAnimations(ResourceIds.StyleIds.DialogAnimationStyle);
            alertDialog.show();
            leftBtn.setText(cancelTxt);
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each button calls its listener, if any, with the platform's negative or
                    // positive button constant and then always dismisses the dialog, so a null
                    // listener turns the button into a plain close.
                    if (cancelListener != null) {
                        cancelListener.onClick(alertDialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    alertDialog.dismiss();
                }
            });

            rightBtn.setText(confirmTxt);
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (confirmListener != null) {
                        confirmListener.onClick(alertDialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    alertDialog.dismiss();
                }
            });
        }
    }

    /**
     * Opens this app's details page in system settings, where permissions can be granted by hand.
     * NEW_TASK lets a non-Activity context start it, and any failure, such as a missing settings
     * screen, is only logged.
     */
    public static void openAppSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            AppLogger.error("permission",e.toString());
        }
    }
}
