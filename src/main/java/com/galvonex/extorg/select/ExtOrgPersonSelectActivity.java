/*
 * Runs a person picker for an external organization. Launch extras go into the view model, the
 * first list fragment goes into the container, and each non-null org that the view model's org
 * LiveData emits adds another fragment on top, recorded in the back stack. The view model's
 * selected-persons LiveData feeds the bottom bar. The starting selection is read from the
 * ContactManager singleton's object slot and then cleared. Finishing writes the current selection
 * back into that slot, so callers read the list from ContactManager rather than from the result
 * Intent. Back pops nested org fragments first and only finishes at the root.
 */
package com.galvonex.extorg.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ContactManager;
import com.dornemex.eas.eclite.model.ExtOrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.contact.personselected.bottombar.PersonSelectBottomBar;
import com.galvonex.extorg.select.viewmodel.ExtOrgPersonSelectActivityViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 外部机构的选人页面
 */
public class ExtOrgPersonSelectActivity extends SwipeBackActivity {

    private static final String TAG = ExtOrgPersonSelectActivity.class
            .getSimpleName();

    private ExtOrgPersonSelectActivityViewModel activityViewModel;
    /**
     * Created eagerly, but its view is attached only when the select mode falls outside -1..1.
     */
    PersonSelectBottomBar personSelectView = new PersonSelectBottomBar();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ext_org_person_select);
        initActionBar(this);

        // Must come before the other setup calls, since all three read or write this view model.
        activityViewModel = ExtOrgPersonSelectActivityViewModel.getInstance(this);

        initIntentData();

        // Has to follow initIntentData because it branches on the select mode set there.
        initView();
        observeViewModel();

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.GONE);
        mTitleBar.setPopUpBtnStatus(View.GONE);

        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initIntentData() {
        Intent intent = getIntent();
        // Missing string extras come back null, and chooseCount defaults to 0, which falls in the
        // range that hides the bottom bar.
        String orgId = intent.getStringExtra("org_id_data");
        String orgInfoId = intent.getStringExtra("org_info_id_data");
        String spaceId = intent.getStringExtra("space_id_data");
        String titleData = intent.getStringExtra("title_data");
        int chooseCount = intent.getIntExtra("choose_count", 0);
        boolean isForwardingData = intent.getBooleanExtra("is_forwarding", false);
        ArrayList<String> memberList = intent.getStringArrayListExtra("group_persons_ids");

        activityViewModel.setSelectedIds(memberList);
        activityViewModel.setSelectMode(chooseCount);
        activityViewModel.setFinishOnSelect(isForwardingData);


        mTitleBar.setTopTitle(titleData);

        ExtOrgPersonSelectFragment.FragmentUiParams uiParams = createFragmentParams(orgId, orgInfoId, spaceId);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores the existing fragment, so returning here
        // avoids adding a duplicate, while the view model and title setup above still run.
        if (fragmentManager.findFragmentById(R.id.container) != null) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ExtOrgPersonSelectFragment fragment = ExtOrgPersonSelectFragment.newInstance(uiParams);
        // Each fragment gets a random tag, and nothing here looks fragments up by tag.
        String uuid = UUID.randomUUID().toString();
        ft.add(R.id.container, fragment, uuid);
        // Allowing state loss lets the commit go through even after state was saved, at the cost
        // that this addition may not survive a restore.
        ft.commitAllowingStateLoss();
    }

    private void initView() {
        RelativeLayout bottomLayout = (RelativeLayout) findViewById(R.id.layout_detail_bottom);
        int selectMode = activityViewModel.getSelectMode();
        // Modes -1, 0 and 1 hide the bar, so chooseCount 1 hides it while chooseCount 5 shows it
        // with confirm and count buttons.
        if (selectMode <= 1 && selectMode >= -1) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.addView(
                    personSelectView.createView(new PersonSelectBottomBar.Listener() {
                        @Override
                        public void onConfirmClick() {
                            finishWithResult(true);
                        }

                        @Override
                        public void onCountClick() {
                            // Opens the selected-persons page. Any result comes back through
                            // onActivityResult into the view model.
                            personSelectView.openSelectedPage(ExtOrgPersonSelectActivity.this);
                        }
                    })
            );
            // Starts the bar empty until the selection observer delivers the real list.
            personSelectView.updateSelection(null, false, null);
        }
    }

    private void observeViewModel() {
        //监听是否需要更新UI
        activityViewModel.getOrgLiveData().observe(this, new Observer<ExtOrgInfo>() {
            @Override
            public void onChanged(ExtOrgInfo extOrgInfo) {
                // Null emissions are ignored, so no fragment is added for them.
                if (extOrgInfo != null) {
                    String uuid = UUID.randomUUID().toString();

                    ExtOrgPersonSelectFragment.FragmentUiParams uiParams = createFragmentParams(extOrgInfo.getId(), extOrgInfo.getOrgInfoId(), extOrgInfo.getSpaceId());

                    // Uses add rather than replace and records the entry under its tag, so
                    // onBackPressed can pop back to the previous org level.
                    getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.container,
                                    ExtOrgPersonSelectFragment.newInstance(uiParams),
                                    uuid
                            )
                            .addToBackStack(uuid)
                            .commitAllowingStateLoss();
                }
            }
        });
        activityViewModel.getSelectedPersonsLive().observe(this, new Observer<List<PersonDetail>>() {
            @Override
            public void onChanged(List<PersonDetail> personDetails) {
                personSelectView.updateSelection(personDetails, false, null);
            }
        });

        // The slot is read once and cleared at once, so a later reader of ContactManager won't
        // pick up this list again.
        List<PersonDetail> selectedList = (List<PersonDetail>) ContactManager.getInstance().getObject();
        ContactManager.getInstance().clear();
        // Null keeps the retained selection, or becomes an empty list, so the LiveData holds a list from the start.
        if (selectedList == null) {
            List<PersonDetail> retained = activityViewModel.getSelectedPersonsLive().getValue();
            selectedList = retained != null ? retained : new ArrayList<PersonDetail>();
        }
        activityViewModel.getSelectedPersonsLive().setValue(selectedList);
    }

    private ExtOrgPersonSelectFragment.FragmentUiParams createFragmentParams(String orgId, String orgInfoId, String spaceId) {
        ExtOrgPersonSelectFragment.FragmentUiParams uiParams
                = new ExtOrgPersonSelectFragment.FragmentUiParams();

        uiParams.setOrgId(orgId);
        uiParams.setOrgInfoId(orgInfoId);
        // The choose count comes from the view model, not the arguments, so setSelectMode must run
        // before any fragment params are built.
        uiParams.setChooseCount(activityViewModel.getSelectMode());
        uiParams.setSpaceId(spaceId);
        return uiParams;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the view model can apply results, for example from the selected-persons
        // page, to its state.
        activityViewModel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // At the root, forwarding mode cancels with no selection handed back. Otherwise back still
        // returns RESULT_OK, carrying the current selection with isConfirmToEnd false.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (activityViewModel.isFinishOnSelect()) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            } else {
                finishWithResult(false);
            }
        } else {
            // Pops one nested org fragment, revealing the previous one, which was kept because
            // fragments are added rather than replaced.
            getSupportFragmentManager().popBackStack();
        }
    }

    private void finishWithResult(boolean isConfirmToEnd) {
        Intent intent = new Intent();

        final List<PersonDetail> selectPersons = activityViewModel.getSelectedPersonsLive().getValue();
        // The selection travels back through the ContactManager slot. The result Intent carries
        // only the confirm flag.
        ContactManager.getInstance().setObject(selectPersons);

        intent.putExtra("intent_is_confirm_to_end", isConfirmToEnd);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
