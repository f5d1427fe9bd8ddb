/*
 * Shows a one-time guide overlay by inflating a ViewStub and records in app preferences that the
 * guide was dismissed. Only hide writes that preference, so a guide that was shown but never
 * hidden appears again next time.
 */
package com.galvonex.meeting.live.busi.ing.helper;

import android.view.View;
import android.view.ViewStub;

import com.melvenix.android.data.prefs.AppPrefs;
import com.galvonex.meeting.live.LiveResources;

/**
 * 引导提示工具
 */
public class GuideViewHelper {
    private ViewStub guideStub;
    private boolean shown = false;
    private boolean hidden;

    public GuideViewHelper(View root) {
        guideStub = root.findViewById(LiveResources.LiveIds.meeting_fra_live_main_vs);
    }

    public void show() {
        if (shown || isGuideShown()) {
            return;
        }
        // A ViewStub can be inflated only once, and the shown flag keeps a second call from
        // reaching this line.
        guideStub.inflate();
        shown = true;
    }

    public void hide() {
        if (hidden) return;
        if (shown) {
            // After inflation, the stub passes visibility changes on to the view it inflated.
            guideStub.setVisibility(View.GONE);
            hidden = true;
            markGuideShown();
        }
    }

    private static final String KEY = "MEETING_LIVE_GUIDE";

    private void markGuideShown() {
        AppPrefs.getInstance().putBoolean(KEY, true);
    }

    private boolean isGuideShown() {
        return AppPrefs.getInstance().getBooleanOrDefault(KEY, false);
    }

}
