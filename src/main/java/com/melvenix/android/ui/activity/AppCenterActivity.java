/*
 * Hosts an AppCenterFragment configured from two intent extras: a show type that defaults to 0,
 * and an optional AppCategory. Show type 2 hides the title bar; the search buttons of the other
 * app center screens pass that value. A category with a non-empty name replaces the default title.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.domain.AppCategory;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.AppCenterFragment;
import com.alnedex.im.R;

public class AppCenterActivity extends SwipeBackActivity {
    public static final String BUNDLE_APP_CATEGORY = "BUNDLE_APP_CATEGORY";
    public static final String BUNDLE_SHOW_TYPE = "BUNDLE_SHOW_TYPE";

    private AppCenterFragment fragment = null;

    private int showType;
    private AppCategory category;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        mTitleBar.setTopTitle(AppAdminChecker.isAppCenterType3() ? R.string.ext_54 : R.string.app_center);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_group_timeline);
        initActionBar(this);
        parseIntent(getIntent());
        if (showType != 2) {
            mTitleBar.setVisibility(View.VISIBLE);
        } else {
            mTitleBar.setVisibility(View.GONE);
        }
        if (category != null && !TextUtils.isEmpty(category.categoryName)) {
            mTitleBar.setTopTitle(category.categoryName);
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        fragment = new AppCenterFragment();
        // The fragment gets its show type and category before the transaction commits, and each
        // onCreate replaces whatever fragment the container held.
        fragment.setCategory(showType, category);
        ft.replace(R.id.group_timeline, fragment);
        // commitAllowingStateLoss lets the commit go through even if the activity state was
        // already saved, at the cost of losing the transaction if that state is restored.
        ft.commitAllowingStateLoss();
    }

    private void parseIntent(Intent intent) {
        if (intent == null) {
            finish();
            return;
        }
        showType = intent.getIntExtra(BUNDLE_SHOW_TYPE, 0);
        category = (AppCategory) intent.getSerializableExtra(BUNDLE_APP_CATEGORY);
    }

}
