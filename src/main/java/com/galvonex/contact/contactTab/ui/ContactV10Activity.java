package com.galvonex.contact.contactTab.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.alnedex.im.R;

/**
 * 2.联系人界面V10
 */
public class ContactV10Activity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contact);
        statusBarUiVisibility();
        // The fragment is added only on first creation; after a config change the restored
        // instance is kept. Committing allowing state loss
        // skips the exception if state was already saved.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.act_contact_fl, AccountHelper.isPersonalSpace() ? new XTPersonalSpaceColleagueFragment() : new XTColleagueFragment()).commitAllowingStateLoss();
        }
    }

    private void statusBarUiVisibility() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int oldvis = getWindow().getDecorView().getSystemUiVisibility();
            // OR keeps existing flags and adds layout-fullscreen so content draws under the status
            // bar; the flag is only set from Android M up.
            int newvis = oldvis | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(newvis);
        }
        DisplayHelper.applyStatusBarColorWithMode(this, R.color.transparent, false);
    }
}
