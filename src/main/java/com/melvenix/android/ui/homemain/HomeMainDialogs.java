package com.melvenix.android.ui.homemain;

import android.app.Activity;

import com.alnedex.im.R;
import com.galvonex.utils.dialog.DialogUtils;
import com.qw.curtain.lib.GuideManager;

/**
 * The home screen's second guide, shown after the highlighter's guide closes. It shows once,
 * counted under "intro_2" in GuideManager, which the home screen presets where no guide is shown;
 * force shows it again.
 */
public class HomeMainDialogs {

    private static final String COUNT_KEY = "intro_2";

    public static void show(Activity activity, boolean force) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        GuideManager guides = GuideManager.getInstance();
        int count = guides.getIntValue(COUNT_KEY);
        if (count > 0 && !force) {
            return;
        }
        guides.setIntValue(COUNT_KEY, count + 1);
        DialogUtils.createShownHighButtonDialog(activity, activity.getString(R.string.newuser_guide),
                activity.getString(R.string.home_guide_tip), activity.getString(R.string.sure), null);
    }
}
