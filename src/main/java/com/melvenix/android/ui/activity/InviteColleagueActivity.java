/*
 * Hosts the invite-colleagues screen, whose content is an InviteLocalContactFragment placed in a
 * container. onCreate reads the department flags and the source from the intent, loads admin
 * status and invitation settings, builds the layout and sets up the action bar last; initTitleBar
 * picks its title from those flags. In the add-mobile flow the fragment receives back-key events,
 * and the title back arrow returns RESULT_OK with the selected people passed through
 * ContactManager rather than the intent. Results for request codes 110 and 111 are forwarded to
 * the fragment.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.domain.ShareWebParams;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.InviteLocalContactFragment;
import com.melvenix.android.util.ContactManager;
import com.melvenix.android.util.SharedUtil;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.storage.prefs.EmpSettings;
import com.alnedex.im.R;

public class InviteColleagueActivity extends SwipeBackActivity {

    private TextView networkNameText;

    // 选择联系人邀请
    private View contactWayLayout;
    private View contactTab;
    /**
     * Set only when the global loggedOutFlag was raised at layout time.
     */
    private boolean pendingContactTab = false;
    private final int contactTabIndex = 0;
    private final int secondTabIndex = 1;

    // 上个界面来自哪里
    private String fromWhere = "";

    /**
     * Defaults that loadCompanyInfo replaces with values from EmpSettings.
     */
    private String inviteModeFirst = "0";
    private String inviteModeSecond = "1";
    private boolean isAdmin = false;

    private boolean fromDeptAddMobile;
    private boolean fromDeptAddPeople;
    private boolean fromDeptAddManager;
    private InviteLocalContactFragment localContactFragment = null;
    private ShareWebParams contactModel = null;
    private SharedUtil sharedUtil = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_invite_colleague);

        // Read first, because the title bar and the back handling both depend on these flags.
        fromDeptAddMobile = getIntent().getBooleanExtra("IS_FROM_DEPT_ADD_MOBILE", false);
        fromDeptAddPeople = getIntent().getBooleanExtra("IS_FROM_DEPT_ADD_PEOPLE", false);
        fromDeptAddManager = getIntent().getBooleanExtra("IS_FROM_DEPT_ADD_MANAGER", false);

        sharedUtil = new SharedUtil(InviteColleagueActivity.this);

        readFromIntent(getIntent());
        loadCompanyInfo();
        initLayout();
        initActionBar(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        // Add-people takes priority over add-manager; with neither flag the general invite title
        // is shown.
        if (fromDeptAddPeople) {
            mTitleBar.setTopTitle(getResources().getString(R.string.personcontactselect_title_addpeople));
        } else if (fromDeptAddManager) {
            mTitleBar.setTopTitle(getResources().getString(R.string.personcontactselect_title_addmanager));
        } else {
            mTitleBar.setTopTitle(getResources().getString(R.string.invites_colleagues_txt));
        }

        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the add-mobile flow only, the selected people go through the ContactManager
                // singleton and the result intent carries no extras.
                if (fromDeptAddMobile) {
                    Intent intent = new Intent();
                    ContactManager.getInstance().setObject(localContactFragment.selectedPersons);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
    }

    private void readFromIntent(Intent data) {
        // A null intent leaves fromWhere at its default.
        if (data == null)
            return;

        fromWhere = data.getStringExtra("fromwhere");
    }

    private void loadCompanyInfo() {
        Me me = Me.get();

        isAdmin = me.isAdmin();
        inviteModeFirst = EmpSettings.getInstance().getInvitation();
        inviteModeSecond = EmpSettings.getInstance().getIsInviteApprove();

    }

    private void initLayout() {
        networkNameText = (TextView) findViewById(R.id.invite_colleague_netwkname);
        networkNameText.setText(getString(R.string.invite_colleague_networkname,
                Me.get().getCurrentCompanyName()));

        contactWayLayout = findViewById(R.id.invite_colleague_way_ll_contact);
        contactTab = findViewById(R.id.invite_colleague_way_tab_contact);

        if (isAdmin || "1".equals(inviteModeFirst)) {
            showContactTab(contactTabIndex);
        } else {
            showContactTab(contactTabIndex);
        }

        // Clears the global flag, so only the first screen opened after it was raised sets
        // pendingContactTab.
        if (AppConfig2.loggedOutFlag) {
            pendingContactTab = true;
            AppConfig2.loggedOutFlag = false;
        }
    }

    private void showContactTab(int index) {
        // Creates and attaches the fragment at most once, and only for index 0;
        // commitAllowingStateLoss lets the commit run even after state has been saved. The
        // container is visible only for index 0.
        if (index == 0 && localContactFragment == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            localContactFragment = new InviteLocalContactFragment();
            transaction.replace(R.id.invite_colleague_way_ll_contact, localContactFragment);
            transaction.commitAllowingStateLoss();
        }
        contactWayLayout.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Passes the back key to the fragment in the add-mobile flow, then still lets the activity
        // handle it as usual.
        if (fromDeptAddMobile && keyCode == KeyEvent.KEYCODE_BACK) {
            localContactFragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored, even when resultCode is RESULT_OK.
        if (data == null)
            return;

        switch (requestCode) {
            // Both request codes are forwarded to the fragment only when the result is RESULT_OK.
            case 110:
                if (RESULT_OK == resultCode) {
                    localContactFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 111:
                if (RESULT_OK == resultCode) {
                    localContactFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }
}
