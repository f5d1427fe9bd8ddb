/*
 * Makes a view open the robot help page, built by UrlUtils.buildUrl from a fixed path, in the
 * in-app web view.
 */
package com.galvonex.robot.help;

import android.view.View;

import com.galvonex.web.ui.WebLauncher;
import com.melvenix.android.util.UrlUtils;

/**
 * Makes a view open the group robot help page.
 */
public final class HelpLinkBinder {

    /**
     * A path only; UrlUtils.buildUrl adds the rest of the address when the view is tapped.
     */
    static final String HELP_PATH = "/public/robot/help.html";

    private HelpLinkBinder() {
    }

    public static void bind(View view) {
        // A null view is ignored rather than throwing.
        if (view != null) {
            view.setOnClickListener(v -> WebLauncher.openUrl(v.getContext(), UrlUtils.buildUrl(HELP_PATH)));
        }
    }
}
