/*
 * Marks the current guide position by checking one RadioButton in a RadioGroup. The scroll
 * listener updates the mark when a drag comes to rest, and reset returns it to the first button
 * and clears the active flag.
 */
package com.galvonex.guide;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alnedex.im.R;

/**
 * 引导页位置标识符
 */
public class GuideIndicator extends GuidePageBase {
    private RadioGroup indicatorGroup;

    public GuideIndicator(Activity activity) {
        indicatorGroup = activity.findViewById(R.id.act_guide_rg_indicator);
    }

    public void reset() {
        selectIndicator(0);
        setActive(false);
    }

    /**
     * position must be a child index of the group and that child must be a RadioButton; checking
     * it inside the RadioGroup unchecks the others.
     */
    public void selectIndicator(int position) {
        ((RadioButton) indicatorGroup.getChildAt(position)).setChecked(true);
    }

    public void attachTouchHelper(GuideTouchHelper touchHelper) {
        touchHelper.addScrollListener(new GuideTouchHelper.ScrollListener() {
            @Override
            public void onScroll(int currentPageIndex, float offsetX) {
                // Reset back to current page
                if (offsetX == 0 && currentPageIndex < 5) {
                    selectIndicator(currentPageIndex);
                }
            }
        });
    }


}
