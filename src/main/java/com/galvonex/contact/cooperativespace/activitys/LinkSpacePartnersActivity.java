/*
 * Lists the partner companies of one cooperative space and lets the user pick people from each
 * partner's users while keeping one running selection. The selection passes through
 * ContactManager's single shared object: in from the caller, out to CommonPersonListActivity and
 * back, and up to the caller again. Each hand-off is written just before an activity starts or
 * finishes and is read and cleared just after. Loading goes through the presenter, which calls
 * back showPartners or showEmpty, and the search box reloads the list using its text as the key.
 * Every exit returns RESULT_OK with a confirm flag that tells the caller whether to close the
 * whole chain.
 */
package com.galvonex.contact.cooperativespace.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.PersonSelectedAdapter;
import com.melvenix.android.ui.view2.HorizontalListView;
import com.melvenix.android.util.ContactManager;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.contact.commperson.CommonPersonListActivity;
import com.galvonex.contact.commperson.persondatas.PersonInitData;
import com.galvonex.contact.cooperativespace.adapter.PartnerAdapter;
import com.galvonex.contact.cooperativespace.presenters.LinkSpacePartnersPresenter;
import com.galvonex.contact.cooperativespace.presenters.PartnersContract;
import com.galvonex.contact.domain.PartnerInfo;
import com.galvonex.contact.domain.SpaceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The partners of one cooperative space (LinkSpaceListActivity opens it for a space of user type
 * "1"). A partner opens the person list of its users; the selection travels through
 * ContactManager both ways, and the confirm flag is handed up as LinkSpaceListActivity does.
 */
public class LinkSpacePartnersActivity extends SwipeBackActivity implements PartnersContract.PartnersView {
    /**
     * Large enough that the whole list arrives as one first page, so no paging happens here.
     */
    private static final int PAGE_SIZE = 10000;

    private SpaceInfo spaceInfo;
    private String bottomText;
    private final List<PartnerInfo> partners = new ArrayList<>();
    private final List<PersonDetail> selectedPersons = new ArrayList<>();
    private PartnerAdapter partnerAdapter;
    private PersonSelectedAdapter selectedAdapter;
    private TextView emptyView;
    private TextView confirmButton;
    private PartnersContract.PartnersPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_linkspace_list);
        initActionBar(this);
        // Required, since spaceInfo.getId() is used without a null check for every load and every
        // partner.
        spaceInfo = (SpaceInfo) getIntent().getSerializableExtra("intent_spaceinfo");
        bottomText = getIntent().getStringExtra("intent_personcontact_bottom_text");
        if (TextUtils.isEmpty(bottomText)) {
            bottomText = ResourceUtils.getString(R.string.personcontactselect_default_btnText);
        }
        // Copies the selection the caller put in ContactManager, then clears ContactManager so the
        // same hand-off isn't read again later.
        List<PersonDetail> handedIn = (List<PersonDetail>) ContactManager.getInstance().getObject();
        if (handedIn != null) {
            selectedPersons.addAll(handedIn);
            ContactManager.getInstance().clear();
        }

        emptyView = (TextView) findViewById(R.id.tv_empty_data);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        findViewById(R.id.searchBtn).setVisibility(View.GONE);
        ListView partnerList = (ListView) findViewById(R.id.contact_linkspace_lv);
        partnerAdapter = new PartnerAdapter(this, partners);
        partnerList.setAdapter(partnerAdapter);
        HorizontalListView selectedList = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        selectedAdapter = new PersonSelectedAdapter(this, selectedPersons);
        selectedList.setAdapter(selectedAdapter);
        refreshBottomState();

        partnerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions include header views; subtracting them and checking the bounds
                // keeps header taps from reaching the partner list.
                position -= partnerList.getHeaderViewsCount();
                if (position >= 0 && position < partners.size()) {
                    openPersonList(partners.get(position));
                }
            }
        });
        ((EditText) findViewById(R.id.txtSearchedit)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reloads from page 1 with the trimmed text as the key; the presenter
                // exists by then because edits only happen after onCreate.
                presenter.loadPartners(spaceInfo.getId(), s.toString().trim(), 1, PAGE_SIZE, false, true);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(true);
            }
        });

        presenter = new LinkSpacePartnersPresenter(this);
        presenter.attachView(this);
        presenter.loadPartners(spaceInfo.getId(), "", 1, PAGE_SIZE, false, true);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.contact_linkspace_partners);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(false);
            }
        });
    }

    @Override
    public void showPartners(List<PartnerInfo> departments, boolean clear, boolean isFirstPage) {
        // Without clear, the new page is appended; the empty view is hidden whenever results
        // arrive, even when the list is empty.
        if (clear) {
            partners.clear();
        }
        if (departments != null) {
            partners.addAll(departments);
        }
        emptyView.setVisibility(View.GONE);
        partnerAdapter.notifyDataSetChanged();
    }

    @Override
    public void showEmpty() {
        emptyView.setText(ResourceUtils.getString(R.string.contact_role_search_empty));
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void onLoadFinished(boolean refresh, boolean success) {
    }

    private void openPersonList(PartnerInfo partner) {
        // The person list loads from a fresh SpaceInfo scoped to this space and partner, with the
        // partner id as eid and user type "1".
        SpaceInfo info = new SpaceInfo();
        info.setId(spaceInfo.getId());
        info.setEid(partner.getId());
        info.setUserType("1");
        PersonInitData initData = new PersonInitData();
        initData.setObject(info);

        // Copying this activity's intent carries the caller's extras, such as the bottom text, on
        // to the person list.
        Intent intent = new Intent(getIntent());
        intent.setClass(this, CommonPersonListActivity.class);
        intent.putExtra("intent_commonperson_list_type", 1);
        intent.putExtra("intent_is_select_model", true);
        // Multiple choice unless the caller set is_multiple_choice to false.
        intent.putExtra("intent_is_multi", getIntent().getBooleanExtra("is_multiple_choice", true));
        intent.putExtra("intent_from_data", initData);
        // Hands the current selection to the person list through the shared slot; onActivityResult
        // reads it back from there.
        ContactManager.getInstance().setObject(selectedPersons);
        startActivityForResult(intent, 291);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests, cancelled results and results without data leave the
        // selection untouched.
        if (requestCode != 291 || data == null || resultCode != RESULT_OK) {
            return;
        }
        // The person list confirmed, so its result is passed up unchanged and this screen
        // finishes. Its ContactManager list is left in place for the caller, which closes the
        // whole chain.
        if (data.getBooleanExtra("intent_is_confirm_to_end", false)) {
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        List<PersonDetail> returned = (List<PersonDetail>) ContactManager.getInstance().getObject();
        // Cleared after reading so the shared slot doesn't keep holding a list this screen now
        // owns.
        ContactManager.getInstance().setObject(null);
        selectedPersons.clear();
        if (returned != null) {
            selectedPersons.addAll(returned);
        }
        refreshBottomState();
    }

    @Override
    public void onBackPressed() {
        finishWithResult(false);
    }

    private void refreshBottomState() {
        // With three picks and bottom text "OK" the button reads "OK(3)"; with no picks it is
        // disabled and shows the bare text.
        boolean any = !selectedPersons.isEmpty();
        confirmButton.setEnabled(any);
        confirmButton.setText(any ? bottomText + "(" + selectedPersons.size() + ")" : bottomText);
        selectedAdapter.notifyDataSetChanged();
    }

    private void finishWithResult(boolean isConfirm) {
        // The result is always RESULT_OK and the selection is always put in ContactManager, so
        // going back keeps what was picked; isConfirm alone tells the caller whether to finish
        // too.
        ContactManager.getInstance().setObject(selectedPersons);
        Intent intent = new Intent();
        intent.putExtra("intent_is_confirm_to_end", isConfirm);
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
