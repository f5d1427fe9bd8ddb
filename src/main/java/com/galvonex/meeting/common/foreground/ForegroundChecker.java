/*
 * Reports whether the app is in the foreground, and whether it may act from the background.
 * Foreground state comes from the "Application" service looked up through ServiceLocator. On MIUI,
 * Vivo and Oppo ROMs, background permission also needs a missing service, the foreground, or an
 * app op that a reflective checkOpNoThrow call reports as allowed.
 */
package com.galvonex.meeting.common.foreground;

import android.app.AppOpsManager;
import android.content.Context;
import android.util.Log;

import com.galvonex.android.service.base.ServiceLocator;
import com.galvonex.common.AppContext;
import com.melvenix.android.util.RomUtils;
import com.galvonex.service.IApplicationService;

import java.lang.reflect.Method;

public class ForegroundChecker {

    public static boolean isForeground() {
        IApplicationService service = (IApplicationService) ServiceLocator.getInstance().getService("Application");
        // A missing service counts as not in the foreground.
        return (service != null && service.isForeground());
    }

    public static boolean isBackgroundAllowed() {
        if (RomUtils.isMiui() || RomUtils.isVivo() || RomUtils.isOppo()) {
            IApplicationService service = (IApplicationService) ServiceLocator.getInstance().getService("Application");
            // Unlike isForeground, a missing service is treated as allowed here.
            return service == null || service.isForeground() || isOverlayAllowed();
        }
        // All other ROMs are always allowed.
        return true;
    }

    private static boolean isOverlayAllowed() {
        AppOpsManager appOpsManager = (AppOpsManager) AppContext.getApplication().getSystemService(Context.APP_OPS_SERVICE);
        try {
            // checkOpNoThrow is hidden, so it is called by reflection
            Class<?> cls = appOpsManager.getClass();
            Class<?>[] argsClass = {Integer.TYPE, Integer.TYPE, String.class};
            Method method = cls.getMethod("checkOpNoThrow", argsClass);

            int op = 10021;
            // The op is checked for this process's uid and the application's package name.
            Object[] args = {op, android.os.Process.myUid(), AppContext.getApplication().getPackageName()};
            int invoke = (int) method.invoke(appOpsManager, args);
            // Any other mode yields false, and so does any reflection failure caught below.
            return invoke == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("isAllowed", "not support");
        return false;
    }

}
