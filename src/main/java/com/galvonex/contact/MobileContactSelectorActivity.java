/*
 * Lets the user pick people from the phone's contacts. MobileContactSelectorPresenter loads and
 * filters the list and calls back into showContacts, showPhonePeopleList, showMessage and
 * onExtFriendAdded. Two intent flags read in onCreate set the mode. In add-external-friend mode
 * rows show an add button instead of checkboxes, the confirm button is hidden and a tap hands the
 * person straight to the presenter. Otherwise taps toggle membership in the selected list that the
 * adapter reads for its checkboxes. confirmSelection turns the picks into PersonDetail objects and
 * either merges them into ContactManager's selected persons for team creation or passes them to
 * the presenter.
 */
package com.galvonex.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.adapters.PhoneContactAdapter;
import com.galvonex.ui.contract2.GroupMembersPresenter;
import com.galvonex.ui.presenter.MobileContactSelectorPresenter;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ContactManager;
import com.melvenix.android.util.SafeToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks people from the phone's contacts through MobileContactSelectorPresenter. Opened to add an
 * external friend ("intent_isfrom_newsmsgfragment_add_extfriend"), a tap on a row adds that
 * person. Opened from team creation ("intent_isfrom_create_company"), the picks join the
 * ContactManager's selected persons that the caller reads back. Otherwise the picks are handed to
 * the presenter, which opens a chat with them.
 */
public class MobileContactSelectorActivity extends SwipeBackActivity implements GroupMembersPresenter {

    private MobileContactSelectorPresenter presenter;
    /**
     * Rows shown by the adapter; showContacts refills this same list in place, so the adapter
     * keeps its reference.
     */
    private final List<PhonePeople> contacts = new ArrayList<>();
    /**
     * Picks made in checkbox mode; setSelectedList shares this list with the adapter, so the row
     * checks follow it.
     */
    private final List<PhonePeople> selected = new ArrayList<>();
    private PhoneContactAdapter adapter;
    private boolean addExtFriend;
    private boolean fromCreateCompany;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobile_contact_selector);
        initActionBar(this);
        addExtFriend = getIntent().getBooleanExtra("intent_isfrom_newsmsgfragment_add_extfriend", false);
        fromCreateCompany = getIntent().getBooleanExtra("intent_isfrom_create_company", false);

        adapter = new PhoneContactAdapter(this, contacts);
        // The two modes exclude each other: either a checkbox for picking several people, or an
        // add button on each row when adding an external friend.
        adapter.setShowCheckbox(!addExtFriend);
        adapter.setShowAddButton(addExtFriend);
        adapter.setSelectedList(selected);
        adapter.setAddClickListener(new PhoneContactAdapter.OnAddClickListener() {
            @Override
            public void onAddClick(int position) {
                // Listeners only run after onCreate returns, and by then presenter has been set
                // further down.
                presenter.removePhonePeople(contacts.get(position));
            }
        });
        ListView listView = findViewById(R.id.mobile_contact_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Goes through addPhonePeople so the mode check there decides between adding an
                // external friend and toggling the pick.
                addPhonePeople(contacts.get(position));
            }
        });

        EditText search = findViewById(R.id.mobile_contact_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit with the trimmed text, so clearing the box passes an empty
                // string.
                presenter.showMessage(s.toString().trim());
            }
        });

        View confirm = findViewById(R.id.mobile_contact_confirm);
        // There is nothing to confirm when each tap already acts on its own.
        confirm.setVisibility(addExtFriend ? View.GONE : View.VISIBLE);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });

        presenter = new MobileContactSelectorPresenter(this);
        presenter.setPresenter(this);
        presenter.setLoading(true);
        presenter.setEmpty(addExtFriend);
        presenter.dismissDialog();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.contact_local_mobile_contact);
    }

    private void confirmSelection() {
        List<PersonDetail> persons = new ArrayList<>();
        for (PhonePeople people : selected) {
            persons.add(presenter.toPersonDetail(people));
        }
        if (fromCreateCompany) {
            // The caller took itself out of the hand-off list before opening this screen and reads
            // the whole list back from ContactManager.
            List<PersonDetail> members = new ArrayList<>();
            // The ContactManager list is cast to PersonDetail items; null means nothing was handed
            // over and counts as an empty list.
            List<PersonDetail> before = (List<PersonDetail>) ContactManager.getInstance().getSelectedPersons();
            if (before != null) {
                members.addAll(before);
            }
            // Merges without duplicates using the presenter's equality check: with A and B already
            // listed and B and C picked, the stored list is A, B, C.
            for (PersonDetail person : persons) {
                if (!presenter.containsPerson(person, members)) {
                    members.add(person);
                }
            }
            ContactManager.getInstance().setSelectedPersons(members);
            // The result carries no extras; the caller reads the members back from ContactManager.
            setResult(RESULT_OK, new Intent());
            finish();
            return;
        }
        // Outside team creation, confirming with no picks does nothing and leaves the screen open.
        if (!persons.isEmpty()) {
            presenter.showPersons(persons);
        }
    }

    /**
     * The presenter's list callback: the whole or the filtered phone contacts.
     */
    public void showContacts(List<PhonePeople> list, boolean filtered) {
        // A null list clears the rows.
        contacts.clear();
        if (list != null) {
            contacts.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    public void setHeader(String phoneIds) {
    }

    public boolean isViewDetached() {
        // Reports the view as detached as soon as finishing has begun, so late presenter callbacks
        // can be skipped.
        return isFinishing();
    }

    public void showMessage(String message) {
        SafeToast.showShortToast(this, message);
    }

    public void onExtFriendAdded(PhonePeople people) {
        // Removes the added person from the shown rows by equals, so the same row can't be used to
        // add them twice.
        contacts.remove(people);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showGroup(Group group) {
        presenter.showGroup(group);
    }

    @Override
    public boolean canEdit() {
        // Picks can be edited only in checkbox mode.
        return !addExtFriend;
    }

    @Override
    public void addPhonePeople(PhonePeople people) {
        // In add-external-friend mode a tap goes straight to the presenter and never touches the
        // selection.
        if (addExtFriend) {
            presenter.removePhonePeople(people);
            return;
        }
        // Works as a toggle: a second tap on the same person removes the pick, then the adapter
        // redraws the checks.
        if (presenter.containsPhonePeople(people, selected)) {
            selected.remove(people);
        } else {
            selected.add(people);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showPhonePeopleList(List<PhonePeople> list, boolean hasMore) {
        showContacts(list, hasMore);
    }

    @Override
    public void showError(String msg) {
        showMessage(msg);
    }

    @Override
    public void showWarning(String msg) {
        showMessage(msg);
    }
}
