/*
 * Runs a two-step gesture setup screen, with a pager holding a first-step and a second-step
 * fragment. goToSecondStep passes the first step's result array to the second fragment and then
 * switches pages, while goBackFirstStep returns to page 0. Both depend on initViewPager having run
 * in onCreate, because mFragments and mViewPage are null until then.
 */
package com.oppo.im.ttverify.act;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.melvenix.android.ui.SwipeBackActivity;
import com.oppo.im.ttverify.R;
import com.oppo.im.ui.widget.gesture.FirstStepFragment;
import com.oppo.im.ui.widget.gesture.NoPreloadViewPager;
import com.oppo.im.ui.widget.gesture.SecondStepFragment;
import com.oppo.im.ui.widget.gesture.StepViewPagerAdapter;

public class GestureSettingActivity extends SwipeBackActivity {

    /**
     * Holds this activity's pager and its views for the activity's lifetime.
     */
    private NoPreloadViewPager mViewPage;
    /**
     * The order is fixed: goToSecondStep casts index 1 to SecondStepFragment.
     */
    private Fragment[] mFragments;//第一步和第二步

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tt_activity_gesture_setting);
        initActionBar(this);
        // Runs after setContentView so that findViewById can find the pager in the inflated
        // layout.
        initViewPager();
    }

    private void initViewPager() {
        //两个fragment
        mFragments = new Fragment[]{new FirstStepFragment(), new SecondStepFragment()};
        mViewPage = (NoPreloadViewPager) findViewById(R.id.content_vp);
        // The adapter gets the same array that goToSecondStep later reads from.
        StepViewPagerAdapter stepViewPagerAdapter = new StepViewPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPage.setAdapter(stepViewPagerAdapter);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitle(R.string.working_setting_finger);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            finish();
            }
        });
        // Hides the right title-bar button.
        mTitleBar.setRightBtnStatus(View.GONE);
    }

    //回到第一步
    public void goBackFirstStep() {
        mViewPage.setCurrentItem(0);
    }

    //跳到第二个fragment
    public void goToSecondStep(int[] firstResultArray) {
        SecondStepFragment secondStepFragment = (SecondStepFragment) mFragments[1];
        // Sets the data before switching pages, so the second step already has the first result
        // when it is selected.
        secondStepFragment.setFirstResultArray(firstResultArray);
        mViewPage.setCurrentItem(1);
    }
}
