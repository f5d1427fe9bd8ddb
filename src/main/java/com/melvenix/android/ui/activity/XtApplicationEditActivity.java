/*
 * Hosts an editing fragment inside a swipe-back screen, reusing the fragment the fragment manager
 * restored after recreation instead of adding a second one, and on finishing reports RESULT_OK
 * when the fragment confirms it committed its changes.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.XTApplicationEditFragment;
import com.alnedex.im.R;

public class XtApplicationEditActivity extends SwipeBackActivity {

    private int showType;
    private XTApplicationEditFragment editFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fag_group_timeline);
        initActionBar(this);
        parseIntent(getIntent());

        FragmentManager fm = getSupportFragmentManager();
        if (savedInstanceState != null) {
            // After recreation the manager has already restored the fragment into the container,
            // so it is looked up rather than created again.
            editFragment = (XTApplicationEditFragment) fm.findFragmentById(R.id.group_timeline);
        }
        if (editFragment == null) {
            FragmentTransaction tranaction = fm.beginTransaction();
            editFragment = new XTApplicationEditFragment();
            // The fragment receives the launching intent's extras unchanged as its arguments.
            editFragment.setArguments(getIntent().getExtras());
            tranaction.replace(R.id.group_timeline, editFragment);
            tranaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        mTitleBar.setTopTitle(R.string.ext_169);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    private void parseIntent(Intent intent) {
        if (null == intent) {
            // At this point editFragment is still null, so finish skips the commit check.
            finish();
            return;
        }

        // Falls back to 0 when the extra is absent.
        showType = intent.getIntExtra("extra_bundle_appType", 0);
    }

    @Override
    public void finish() {
        if (editFragment != null)
            if (editFragment.commitChanges()) {
                setResult(RESULT_OK);
            }
        super.finish();
    }

}
