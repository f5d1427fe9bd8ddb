/*
 * Shows the inherited personal page content directly on the home page, adjusting the header margin
 * at setup and refreshing everything on each resume.
 */
package com.melvenix.android.ui.homemain;

import android.app.Activity;
import android.view.View;

/**
 * 首页 我的
 */
public class HomeDefaultController extends AbstractMeView {

    public HomeDefaultController(Activity activity) {
        super(activity);
    }

    public void onResume() {
        refreshAll(false, false);
    }

    @Override
    protected void setupContent(View parent) {
        adjustHeaderMargin();
    }
}
