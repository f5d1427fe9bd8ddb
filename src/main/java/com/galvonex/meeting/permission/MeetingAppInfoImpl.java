/*
 * Supplies the host app's name and icon to the meeting module, and starts an update check when
 * open is called. The check uses UpdateChecker when the activity's package name equals one of the
 * three names listed in the condition, and UpdateHelper otherwise.
 */
package com.galvonex.meeting.permission;

import android.app.Activity;

import com.tencent.R;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.meeting.common.callstate.MeetingAppProvider;
import com.galvonex.update.UpdateHelper;
import com.galvonex.update.mtp.UpdateChecker;

public class MeetingAppInfoImpl implements MeetingAppProvider {

    @Override
    public void open(Activity activity) {
        if (activity != null &&
                (activity.getPackageName().equals("") ||
                        activity.getPackageName().equals("") ||
                        activity.getPackageName().equals(""))) {
            new UpdateChecker(activity).checkUpdate(true, true);
        } else {
            // The else branch also covers a null activity, which is handed to UpdateHelper as it
            // is.
            new UpdateHelper(activity).checkUpdate(true);
        }
    }

    @Override
    public String getAppName() {
        return ResourceUtils.getStringById(R.string.app_name);
    }

    @Override
    public int getIconRes() {
        return com.alnedex.im.R.drawable.app_icon;
    }
}
