/*
 * Shows the device's phone contacts in an indexed, searchable list and returns the chosen contacts
 * to the caller in the result extra "select_mobile_contact_result". A LocalMobileContactPresenter
 * loads and filters the contacts and pushes each batch back through appendPhonePeople, which
 * refills the shared contacts list in place. In single mode a tap returns one contact at once. In
 * multi mode taps toggle entries in selectedPeople, mirrored into preselected for the adapter, and
 * the confirm button checks the count bounds before returning them. onCreate must read the intent
 * before building views, and must create the presenter last, after the adapters it calls back into
 * exist.
 */
package com.galvonex.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view2.HorizontalListView;
import com.melvenix.android.ui.view2.IndexableListView;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.alnedex.im.R;
import com.galvonex.contact.Presenter.LocalMobileContactPresenter;
import com.galvonex.contact.adapters.PhoneContactAdapter;
import com.galvonex.contact.callback.PhonePeopleCallback;
import com.galvonex.ui.adapter.SelectedPersonAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@Deprecated
public class LocalMobileContactActivty extends SwipeBackActivity implements OnClickListener, PhonePeopleCallback {

    /**
     * Backing list handed to PhoneContactAdapter; it is cleared and refilled, never replaced, so
     * the adapter keeps seeing the same instance.
     */
    List<PhonePeople> contacts;
    /**
     * Upper bound on selections from the intent; the default -1 switches the maximum check off.
     */
    private int maxCount;
    EditText searchEdit;
    ImageView searchClear;
    IndexableListView listView;
    LinearLayout mHeaderLayout;
    LinearLayout inviteEmptyLayout;
    TextView searchButton;
    LinearLayout outsideFriendsLayout;
    TextView inviteButton;
    PhoneContactAdapter contactAdapter;
    LocalMobileContactPresenter presenter;
    View permissionView;
    private RelativeLayout selectBottomLayout;
    private HorizontalListView selectedListView;
    private TextView confirmButton;
    /**
     * Current multi-select choice, shared with the horizontal SelectedPersonAdapter strip; entries
     * are matched by getNumberFixed(), not by object identity.
     */
    private List<PhonePeople> selectedPeople;
    private SelectedPersonAdapter selectedAdapter;
    /**
     * Lower bound from the intent; the default -1 means the size check in the confirm handler can
     * never fail.
     */
    private int minCount;
    private boolean multiSelect = false;
    private boolean allSelected = false;
    private String selectedJson;
    /**
     * Starts as the contacts parsed from the intent, then is kept as a copy of selectedPeople and
     * handed to the adapter as its secondary selected list.
     */
    private List<PhonePeople> preselected;
    private LinearLayout selectAllLayout;
    private ImageView selectAllImage;
    private TextView localText;
    /**
     * Set just before a programmatic clear so the next afterTextChanged skips filtering once and
     * resets the flag.
     */
    private boolean suppressSearch = false;
    /**
     * True while a non-blank search is active; onBackPressed uses it to clear the search instead
     * of leaving the screen.
     */
    private boolean searching = false;
    /**
     * Passed unchanged to presenter.setContactsSelectable.
     */
    private boolean onlyMobileNumber = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cloudhub_contact_main);
        initActionBar(this);

        // Runs first because the header, data and title setup read multiSelect and preselected.
        initIntentData();
        initViews();
        // The header and footer are attached to listView before initData sets the adapter.
        initHeaderView();
        initFooterView();
        initData();
        initListener();
        initSearch();
        // Last, so any callback the presenter makes finds contacts, the adapters and the
        // select-all views already built.
        initPresenter();

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.contact_local_mobile_contact);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                LocalMobileContactActivty.this.finish();
            }
        });
    }

    /**
     * preselected is created before the null-intent return, so later code can rely on it being
     * non-null.
     */
    private void initIntentData() {
        preselected = new ArrayList<PhonePeople>();
        if (getIntent() == null) return;
        multiSelect = getIntent().getBooleanExtra("req_select_mobile_contact_ismulti", false);
        minCount = getIntent().getIntExtra("req_select_mobile_contact_min", -1);
        maxCount = getIntent().getIntExtra("req_select_mobile_contact_max", -1);
        selectedJson = getIntent().getStringExtra("req_select_mobile_contact_selected");
        onlyMobileNumber = getIntent().getBooleanExtra("REQ_SELECT_ONLY_MOBILENUMBER", false);

        // Expects a JSON array of objects with "phone" and "name" keys, e.g.
        // [{"phone":"123","name":"A"}] yields one PhonePeople. Any exception while parsing ends
        // the loop silently, keeping the entries already added.
        if (!StringUtils2.isEmpty(selectedJson)) {
            try {
                JSONArray preselectedObj = new JSONArray(selectedJson);
                if (preselectedObj.length() > 0) {
                    for (int i = 0; i < preselectedObj.length(); i++) {
                        PhonePeople people = new PhonePeople();
                        people.setNumber(preselectedObj.optJSONObject(i)
                                .optString("phone").toString());
                        people.setName(preselectedObj.optJSONObject(i).optString(
                                "name").toString());
                        preselected.add(people);
                    }

                }
            } catch (Exception e) {
            }
        }
    }

    private void initViews() {
        listView = (IndexableListView) this.findViewById(R.id.lv_cloudhub_all);

        permissionView = findViewById(R.id.invite_local_contact_permission);
        selectBottomLayout = (RelativeLayout) this.findViewById(R.id.person_select_bottom_layout);
        selectedListView = (HorizontalListView) this.findViewById(R.id.hlv_selected_person);
        confirmButton = (TextView) this.findViewById(R.id.confirm_btn);

        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setFastScrollEnabled(true);
    }

    /**
     * The header holds the search box, the clear icon and the select-all row. The search button
     * and outside-friends entry are hidden, and select-all is shown only in multi mode.
     */
    private void initHeaderView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        mHeaderLayout = (LinearLayout) inflater.inflate(R.layout.cloudhub_contact_headerview, null);

        outsideFriendsLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_to_outside_friends);

        searchButton = (TextView) mHeaderLayout.findViewById(R.id.searchBtn);

        searchButton.setVisibility(View.GONE);

        outsideFriendsLayout.setVisibility(View.GONE);

        searchEdit = (EditText) mHeaderLayout.findViewById(R.id.txtSearchedit);

        searchClear = (ImageView) mHeaderLayout.findViewById(R.id.search_header_clear);

        listView.addHeaderView(mHeaderLayout);

        outsideFriendsLayout.setOnClickListener(this);

        searchClear.setOnClickListener(this);


        selectAllLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_select_all);
        selectAllImage = (ImageView) mHeaderLayout.findViewById(R.id.im_select_all);
        localText = (TextView) mHeaderLayout.findViewById(R.id.txt_local);

        if (multiSelect) {
            selectAllLayout.setVisibility(View.VISIBLE);
        }
        // setSelectAll flips the flag first, so the branch below reads the new state. Selecting
        // all copies every contact currently loaded, which may be a filtered subset, into both
        // preselected and selectedPeople; deselecting empties both lists.
        selectAllImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectAll(!allSelected);
                if (allSelected) {
                    preselected.clear();
                    selectedPeople.clear();
                    if (contacts != null && preselected != null) {
                        preselected.addAll(contacts);
                    }
                    if (preselected != null && selectedPeople != null) {
                        selectedPeople.addAll(preselected);
                    }
                } else {

                    preselected.clear();
                    selectedPeople.clear();
                }
                contactAdapter.notifyDataSetChanged();
                selectedAdapter.notifyDataSetChanged();
                updateConfirmButton(preselected);
            }
        });
    }


    /**
     * Keeps the allSelected flag and the check image in step.
     */
    public void setSelectAll(boolean allSelected) {
        this.allSelected = allSelected;
        if (allSelected) {
            selectAllImage.setImageResource(R.drawable.common_select_check);
        } else {
            selectAllImage.setImageResource(R.drawable.common_select_uncheck);
        }
    }

    /**
     * The footer holds the invite button. It starts hidden and is hidden again whenever a
     * non-empty batch arrives; nothing in this class makes it visible.
     */
    private void initFooterView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        inviteEmptyLayout = (LinearLayout) inflater.inflate(R.layout.fag_invite_local_contact_search_null, null);

        inviteButton = (TextView) inviteEmptyLayout
                .findViewById(R.id.invite_local_contact_search_null_btn_invite);
        inviteButton.setText(getString(R.string.contact_extfriend_add_rightnow));
        inviteButton.setOnClickListener(this);

        listView.addFooterView(inviteEmptyLayout);

        inviteEmptyLayout.setVisibility(View.GONE);

    }

    /**
     * In multi mode the bottom strip is shown, checkboxes are enabled, and the intent's
     * preselected contacts seed selectedPeople. Single mode hides the strip and clears both
     * selection lists in the adapter.
     */
    private void initData() {
        contacts = new ArrayList<PhonePeople>();
        selectedPeople = new ArrayList<PhonePeople>();
        selectedAdapter = new SelectedPersonAdapter(this, selectedPeople);
        selectedListView.setAdapter(selectedAdapter);
        contactAdapter = new PhoneContactAdapter(this, contacts);
        contactAdapter.setShowAddButton(false);
        if (multiSelect) {
            selectBottomLayout.setVisibility(View.VISIBLE);
            contactAdapter.setShowCheckbox(true);
            contactAdapter.setSelectedList(null);
            if (preselected != null) {
                contactAdapter.setSecondarySelectedList(preselected);
                selectedPeople.addAll(preselected);
            }
        } else {
            selectBottomLayout.setVisibility(View.GONE);
            contactAdapter.setSecondarySelectedList(null);
            contactAdapter.setSelectedList(null);
            contactAdapter.setShowCheckbox(false);
        }

        selectedAdapter.notifyDataSetChanged();

        listView.setAdapter(contactAdapter);
    }

    private void initListener() {
        // Returning false hides the keyboard on any touch without consuming the event, so
        // scrolling and item clicks still work.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                ActivityUtils.hideSoftKeyboard(LocalMobileContactActivty.this);

                return false;
            }
        });
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                if (view != null && view == mHeaderLayout) {
                    return;
                }

                // Converts the list position to a contacts index. With one header, list position 3
                // maps to contacts index 2.
                position -= listView.getHeaderViewsCount();

                if (position < 0) {
                    return;
                }

                PhonePeople people = contacts.get(position);

                if (people == null) return;

                // The search box is emptied without refiltering, so contacts still holds the
                // current filtered list when the tap is toggled.
                if (multiSelect) {
                    // clearing the search box must not trigger a new filter
                    suppressSearch = true;
                    searchEdit.setText("");
                    toggleSelected(people);
                } else {
                    List<PhonePeople> result = new ArrayList<PhonePeople>();
                    result.add(people);
                    Intent data = new Intent();
                    data.putExtra("select_mobile_contact_result", (Serializable) result);
                    setResult(RESULT_OK, data);
                    LocalMobileContactActivty.this.finish();
                }

            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With minCount -1 this never fires; with minCount 2 and one selection it shows
                // the toast and stays on the screen.
                if (selectedPeople.size() < minCount) {
                    SafeToast.showShortToast(LocalMobileContactActivty.this,
                            String.format(getString(R.string.toast_75), minCount));
                    return;
                }

                // The check is skipped when maxCount is negative. With maxCount 5 and 6 selected,
                // it shows the limit toast.
                if (maxCount >= 0 && selectedPeople.size() > maxCount) {
                    SafeToast.showShortToast(LocalMobileContactActivty.this, getString(R.string.contact_choose_members_limit, maxCount));
                    return;
                }

                // A copy is returned, so later changes to selectedPeople do not reach the result
                // list.
                if (multiSelect && selectedPeople != null) {
                    List<PhonePeople> result = new ArrayList<PhonePeople>();
                    result.addAll(selectedPeople);

                    Intent data = new Intent();
                    data.putExtra("select_mobile_contact_result", (Serializable) result);
                    setResult(RESULT_OK, data);
                    LocalMobileContactActivty.this.finish();
                }
            }
        });
        // Tapping a chip in the bottom strip toggles that person, which removes them because they
        // are already selected.
        selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectedPeople != null && selectedPeople.size() > 0) {
                    if (position >= 0) {
                        PhonePeople people = selectedPeople.get(position);
                        toggleSelected(people);
                    }
                }

            }
        });
    }

    private void initPresenter() {
        presenter = new LocalMobileContactPresenter(this);
        presenter.setContactView(this);
        presenter.setContactsSelectable(onlyMobileNumber);
        presenter.onCreate();
    }

    /**
     * Called by the presenter. It shows or hides the select-all row only in multi mode, and does
     * nothing before the header exists.
     */
    @Override
    public void setLoadingVisible(boolean loadVisible) {
        if (selectAllLayout == null) {
            return;
        }
        if (!multiSelect) {
            return;
        }
        selectAllLayout.setVisibility(loadVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * onTextChanged only toggles the clear icon. afterTextChanged sets searching when the trimmed
     * text is non-blank and always passes that text, even "", to the presenter, unless a
     * suppressed clear is pending.
     */
    private void initSearch() {

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                String tmpText = searchEdit.getText().toString();
                if (tmpText != null && tmpText.length() > 0) {
                    searchClear.setVisibility(View.VISIBLE);

                } else {

                    searchClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (suppressSearch) {
                    suppressSearch = false;
                    return;
                }

                String s = editable.toString().trim();
                if (s.length() == 0) {
                    searching = false;
                } else {
                    searching = true;
                }
                presenter.filterContacts(s);
            }
        });
    }

    /**
     * Shared click handler: the invite button hands the search box to the presenter, and the clear
     * icon empties the box, which triggers a refilter through the text watcher.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.invite_local_contact_search_null_btn_invite:
                presenter.onInviteClick(searchEdit);
                break;
            case R.id.search_header_clear:
                searchEdit.setText("");
                break;
        }
    }


    /**
     * Select-all is checked only when the batch size equals the preselected size. This compares
     * counts, not members: 10 contacts and 10 preselected gives a checked box.
     */
    @Override
    public void appendPhonePeople(List<PhonePeople> contents, boolean clean) {
        if (multiSelect && contents != null && !contents.isEmpty() && preselected != null && contents.size() == preselected.size()) {
            setSelectAll(true);
        } else {
            setSelectAll(false);
        }
        // A non-empty batch replaces contacts. An empty batch clears contacts only when clean is
        // true; otherwise the previous rows stay on screen.
        if (contents != null && contents.size() > 0) {
            inviteEmptyLayout.setVisibility(View.GONE);
            if (contacts != null) {
                contacts.clear();
                contacts.addAll(contents);
            }
        } else {
            if (clean && contacts != null) {
                contacts.clear();
            }
        }
        contactAdapter.notifyDataSetChanged();
    }

    /**
     * Adds the person if no entry shares their getNumberFixed() value, otherwise removes every
     * matching entry. Select-all is turned on only when the selection count reaches the loaded
     * contacts count, and turned off on any removal. Afterwards preselected, the confirm label and
     * both adapters are brought back in step.
     */
    private void toggleSelected(PhonePeople people) {
        if (people == null) return;
        if (containsPerson(people, selectedPeople)) {
            if (multiSelect) {
                setSelectAll(false);
            }

            removePerson(people, selectedPeople);
        } else {
            selectedPeople.add(people);
            if (multiSelect && contacts != null && selectedPeople.size() == contacts.size()) {
                setSelectAll(true);
            }
        }

        if (preselected != null && selectedPeople != null) {
            preselected.clear();
            preselected.addAll(selectedPeople);
            contactAdapter.setSecondarySelectedList(preselected);
        }
        updateConfirmButton(selectedPeople);
        contactAdapter.notifyDataSetChanged();
        selectedAdapter.notifyDataSetChanged();
    }


    /**
     * With 3 selected, the button is enabled and shows the size-formatted label. An empty or null
     * list disables it and restores the default text.
     */
    private void updateConfirmButton(List<PhonePeople> selected) {
        if (selected != null && selected.size() > 0) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
            confirmButton.setFocusable(true);
            confirmButton.setText(getString(R.string.personcontactselect_btn_text_with_size, selected.size()));

        } else {
            confirmButton.setEnabled(false);
            confirmButton.setClickable(false);
            confirmButton.setFocusable(false);
            confirmButton.setText(getString(R.string.personcontactselect_default_btnText));
        }
    }

    /**
     * Removes every entry whose getNumberFixed() equals the person's value, not just the first.
     */
    private void removePerson(PhonePeople person, List<PhonePeople> persons) {
        if (person == null || persons == null || persons.isEmpty()) {
            return;
        }

        for (int i = 0; i < persons.size(); i++) {
            if (i < 0) {
                continue;
            }
            if (person.getNumberFixed().equals(persons.get(i).getNumberFixed())) {
                persons.remove(i);
                // Steps back after a removal, so the element shifted into slot i is still checked.
                i--;
            }
        }
    }

    /**
     * Uses the same getNumberFixed() equality as removePerson, so add and remove agree on
     * identity.
     */
    private boolean containsPerson(PhonePeople person, List<PhonePeople> persons) {

        if (person == null || persons == null || persons.isEmpty()) {
            return false;
        }

        for (int i = 0; i < persons.size(); i++) {
            if (person.getNumberFixed().equals(persons.get(i).getNumberFixed())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        // While searching, back clears the query and restores the header views instead of closing
        // the screen. The cleared text still passes through afterTextChanged and refilters with
        // "".
        if (searching) {
            searchClear.setVisibility(View.GONE);
            selectAllImage.setVisibility(View.VISIBLE);
            localText.setVisibility(View.VISIBLE);
            searchEdit.setText("");
            searching = false;
        } else {
            super.onBackPressed();
        }

    }
}
