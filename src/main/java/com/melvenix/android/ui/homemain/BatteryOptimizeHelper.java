/*
 * Decides whether to ask the user to exempt the app from battery optimization, and shows that
 * request dialog. checkBatteryOptimization checks several things in order: notifications must be
 * enabled, the API level must be 23 or higher, the ROM check must pass and vendor push must be
 * inactive. It then requires the power manager to report the package as still optimized, and
 * finally consults a timestamp kept in AppPrefs. showOptimizeDialog opens the system exemption
 * screen from its positive button and writes that shared timestamp back: the show time on every
 * display, or -2 once the checkbox is ticked.
 */
package com.melvenix.android.ui.homemain;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.push.PushRegistrar;
import com.melvenix.android.util.RomUtils;
import com.melvenix.android.util.SafeToast;
import com.alnedex.im.R;
import com.galvonex.common.AppContext;
import com.galvonex.utils.dialog.HookAlertDialog;

/**
 * 电池优化的检测
 */
public final class BatteryOptimizeHelper {
    /**
     * showOneDayOneTime true repeats an earlier dialog only after more than six hours,
     * 6*60*60*1000 = 21,600,000 ms, since the stored time; false repeats it whenever the stored
     * time is positive.
     */
    public static void checkBatteryOptimization(final Activity activity,boolean showOneDayOneTime){
        boolean isNotificationEnabled=NotificationManagerCompat.from(activity).areNotificationsEnabled();
        //通知权限没有开启时，不需要提示用户
        if (!isNotificationEnabled){
            return;
        }
        boolean needRequestBgActivity = false;
        // Below API 23 the flag stays false, so the method returns at the next check before
        // touching the power manager.
        if (Build.VERSION.SDK_INT >= 23) {
            needRequestBgActivity = isPolicyAllowed()
                    && !PushRegistrar.isVendorPushActive();
        }
        //仅在允许申请且未使用厂商推送时才需要继续检测
        if (!needRequestBgActivity) {
            return;
        }
        boolean showDialog = false;
        PowerManager pm;
        try {
            //判断是否之前已再应用电池白名单
            pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            // A null PowerManager counts as not exempt, so the dialog can still show; any
            // exception from the lookup ends the check with no dialog.
            showDialog = pm == null || !pm.isIgnoringBatteryOptimizations(activity.getPackageName());
        }  catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (showDialog){
            long showTs = AppPrefs.getBatteryOptimizeDialogShowTs();
            // A stored -1 shows the dialog as a first show, -2 suppresses it, and any other value
            // falls through to the interval rules.
            if (showTs == -1) {
                showOptimizeDialog(activity,true);
            } else if (showTs != -2) {
                if (showOneDayOneTime) {
                    // Example: stored 1,000,000 and now 22,700,000 gives 21,700,000 ms, over
                    // 21,600,000, so the dialog shows; a value of 0 never passes showTs > 0.
                    if (showTs > 0 && System.currentTimeMillis() - showTs > 6 * 60 * 60 * 1000){
                        showOptimizeDialog(activity,false);
                    }
                }else {
                    if (showTs > 0){
                        showOptimizeDialog(activity,false);
                    }
                }
            }
        }
    }

    /**
     * Returns false only when RomUtils reports a Smartisan ROM.
     */
    private static boolean isPolicyAllowed(){
        return !RomUtils.isSmartisan();
    }

    private static void showOptimizeDialog(final Activity activity,boolean isFirstShow){
        final AlertDialog.Builder builder = new HookAlertDialog.Builder(activity);
        //标题
        builder.setTitle(R.string.dialog_title_hint);
        //提示消息
        builder.setMessage(R.string.hint_battery_optimized);
        builder.setPositiveButton(R.string.battery_optimize_dialog_button_set, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // 跳转到设置电池优化页面，需要Android 6.0版本及以上
                    //ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS 这个是android6.0上申请电池白名单的
                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    // The "package:" URI names this app's own package, so the system screen asks
                    // about exempting this app.
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));//设置需要设置电池不优化的包名
                    activity.startActivity(intent);
                } catch (Exception e) {
                    // If starting the settings screen throws, for example because no activity
                    // handles the intent, a short toast reports that the feature is not supported.
                    e.printStackTrace();
                    SafeToast.showShortToast(AppContext.getApplication(), R.string.batt_optimize_not_supported);
                }
            }
        });
        //取消
        builder.setNegativeButton(android.R.string.cancel, null);
        //去掉电池优化，就收不到消息提醒了，不再提示
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_do_not_ask_again, null);
        builder.setView(view);
        CheckBox checkBox = view.findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking stores -2 so later checks skip the dialog; unticking stores the current
                // time so the interval rules apply again.
                AppPrefs.setBatteryOptimizeDialogShowTs(isChecked ? -2 : System.currentTimeMillis());
            }
        });
        // show() returns without waiting for the user, so the timestamp written right after it
        // runs before any checkbox change; a later tick still overwrites it with -2.
        builder.create().show();
        //每次展示均记录
        AppPrefs.setBatteryOptimizeDialogShowTs(System.currentTimeMillis());
    }
}
