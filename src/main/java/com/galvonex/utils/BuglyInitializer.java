/*
 * Configures and starts Bugly crash reporting, then tags the reports with a user identity. The
 * upload process, the channel and the crash callback are set on the strategy before
 * initCrashReport, because the strategy is passed in with that call. The user id and the personId
 * data are attached after initialisation. The job number is preferred as the user id, and the
 * DeviceIdProvider device id is the fallback.
 */
package com.galvonex.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.client.channel.ChannelUtil;
import com.dornemex.eas.eclite.model.Me;
import com.tencent.bugly.crashreport.CrashReport;
import com.galvonex.log.Logger2;
import com.galvonex.web.hybrid.WebDebugConfig;

public class BuglyInitializer {

    public static void initBugly(Context context) {
        // 腾讯bugly
        final String packageName = context.getPackageName();
        final String processName = MelvenixApplication.getProcessName();

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Uploads happen only from the main process, meaning a process name equal to the package
        // name. An unknown (null) process name is also treated as the main process.
        strategy.setUploadProcess(processName == null
                || processName.equals(packageName));
        // set channel ID.
        strategy.setAppChannel(ChannelUtil.getChannel());
        //crash log handle callback
        strategy.setCrashHandleCallback(WebDebugConfig.createCrashHandleCallback(context));
        // 初始化Bugly
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
        // An empty or null job number falls through to the device id, so every report still
        // carries some user id.
        if (!TextUtils.isEmpty(Me.get().jobNo)) {
            CrashReport.setUserId(Me.get().jobNo);
            Logger2.debug("im-bugly", "job no = " + Me.get().jobNo);
        } else {
            CrashReport.setUserId(DeviceIdProvider.getInstance().getDeviceId());
            Logger2.writeToChannel("im-bugly", "device id = " + DeviceIdProvider.getInstance().getDeviceId());
        }
        // personId is attached only when the current user has a non-empty id.
        if (!TextUtils.isEmpty(Me.get().id)) {
            CrashReport.putUserData(context, "personId", Me.get().id);
        }
    }
}
