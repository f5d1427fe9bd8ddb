/*
 * Wraps the guide's skip TextView: it forwards a click listener, while setActive and reset only
 * record the inherited active flag without touching the view.
 */
package com.galvonex.guide;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alnedex.im.R;

/**
 * Guide Skip Button
 */

public class GuideSkipButton extends GuidePageBase {

    private TextView skipButton;

    public GuideSkipButton(Activity activity) {
        this.skipButton = activity.findViewById(R.id.act_guide_skip);
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
    }

    public void setSkipClickListener(View.OnClickListener listener) {
        skipButton.setOnClickListener(listener);
    }

    public void reset() {
        setActive(false);
    }
}
