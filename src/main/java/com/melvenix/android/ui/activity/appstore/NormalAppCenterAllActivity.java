/*
 * Hosts AppCategoryFragment in the fag_content container under an all-apps title, with a search
 * button in the title bar. The listener callbacks it implements take no action, so loaded category
 * or save results change nothing on this screen.
 */
package com.melvenix.android.ui.activity.appstore;

import android.os.Bundle;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.AppCenterActivity;
import com.melvenix.android.ui.fragment.AppCategoryFragment;
import com.melvenix.android.ui.model.app.PersonalMoreAppListModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.model.PortalModel;
import com.alnedex.im.R;

import java.util.List;

/**
 * 普通人更多应用（门户）
 */

public class NormalAppCenterAllActivity extends SwipeBackActivity implements View.OnClickListener, PersonalMoreAppListModel.CategoryAppsListener, PersonalMoreAppListModel.SaveListener {

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.app_tab_all);
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnIcon(R.drawable.selector_nav_btn_search);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Same search entry, with show type 2, as on the more-apps screen.
                bundle.putInt("BUNDLE_SHOW_TYPE", 2);
                ActivityIntentTools.launchActivity(NormalAppCenterAllActivity.this, AppCenterActivity.class, bundle);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_more_all_layout);
        initActionBar(this);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, and adding again would put a second copy in the container.
        if (savedInstanceState == null) {
            AppCategoryFragment appCategoryFragment = new AppCategoryFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fag_content, appCategoryFragment).commit();
        }
    }



    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Category results are not used by this activity.
     */
    @Override
    public void onCategoryAppsLoaded(int categoryId, List<PortalModel> appCenterMores) {

    }

    @Override
    public void onCategoryAppsFailed(int errorCode) {

    }

    @Override
    public void onSaveSucceeded() {

    }

    @Override
    public void onSaveFailed() {

    }

}
