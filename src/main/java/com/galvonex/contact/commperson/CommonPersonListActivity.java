/*
 * Shows a list of people that can be browsed or picked from, and hands the picked people back to
 * the calling screen. Launch options come from intent extras, and any earlier selection is read
 * from the ContactManager holder. If some cached people have no name yet, the rest of setup waits
 * until a PersonCacheChangedEvent shows that all of them are in PersonCache. A
 * CommonPersonContract presenter loads and searches the data and calls showPersons and setLoading
 * back on this view. Taps on rows, the selected strip or select-all go through togglePerson and
 * updateBottomBar, and finishWithResult puts the selection back into ContactManager.
 */
package com.galvonex.contact.commperson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.model.PersonItem;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.IndexablePersonAdapter;
import com.melvenix.android.ui.adapter.PersonSelectedAdapter;
import com.melvenix.android.ui.view2.HorizontalListView;
import com.melvenix.android.ui.view2.IndexableListView;
import com.melvenix.android.util.ContactManager;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.contact.commperson.persondatas.PersonInitData;
import com.galvonex.contact.personselected.bottombar.PersonSelectBottomBar;
import com.galvonex.contact.sync.PersonLoader;
import com.galvonex.contact.sync.PersonSelectChecker;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.im.group.event.PersonCacheChangedEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * displayPersons and selectedPersons are the same list objects the adapters were built with, so
 * every change clears or fills them in place; giving either field a new list would leave the
 * adapters showing stale rows.
 */
public class CommonPersonListActivity extends SwipeBackActivity implements CommonPersonContract.View2 {
    /**
     * Read from the intent, with -1 if absent; the value 2 switches on the mode where the selected
     * people themselves are the data (count title, delete and right-hand actions).
     */
    private int listType;
    private boolean selectMode;
    private boolean isShowMe;
    private boolean multiSelect = true;
    private boolean showSelectAllFlag = true;
    private boolean showSelectAll = true;
    /**
     * -1 when the caller gives no limit; it is passed on to PersonSelectChecker on each tap that
     * would add someone.
     */
    private int maxSelectCount = -1;
    /**
     * Passed to the presenter's loadData; in list type 2 it is replaced by a wrapper around
     * selectedPersons.
     */
    private PersonInitData initData;
    private String bottomButtonText;
    private boolean showEmptyBottomButton = false;

    private CommonPersonContract.Presenter presenter;

    private IndexableListView personListView;
    private HorizontalListView selectedPersonList;
    private LinearLayout selectAllLayout;
    private ImageView selectAllIcon;
    private EditText searchEdit;
    ImageView searchClearIcon;
    private LinearLayout searchRoot;
    private TextView emptyView;
    private TextView confirmButton;
    private IndexablePersonAdapter personAdapter;
    private PersonSelectedAdapter selectedPersonAdapter;
    private TextView searchButton;
    RelativeLayout bottomSelectLayout;
    private TextView selectAllTitle;

    /**
     * Rows currently shown, replaced by showPersons after each load or search.
     */
    private List<PersonDetail> displayPersons;
    /**
     * Current selection, filled from ContactManager at start and written back there on finish.
     */
    private List<PersonDetail> selectedPersons;
    private List<String> noNamePersonIds;
    private List<String> allPersonIds;
    /**
     * True from the moment a load of nameless people is started until onSyncPersonEvent finds
     * every id in the cache; while true, no listeners or presenter exist yet.
     */
    private boolean syncingPersons;

    private String groupId;
    private boolean showDivider = false;

    /**
     * Set-up order matters: initIntentData must run before initViews, which reads the flags and
     * fills the lists, and initViews may set syncingPersons, which defers the listener and
     * presenter steps to onSyncPersonEvent.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contact_commonpersons);
        initIntentData();
        initActionBar(this);
        initViews();
        if (!syncingPersons) {
            initListener();
            initPresenter();
            setupByListType(listType);
        }

        // Registered even while syncing, because the sync result arrives as an event. Sync
        // results come on greenrobot's bus, taps on persons on the Otto bus.
        EventBus.register(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.unregister(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * The list type 2 title shows the number of selected people, using "0" when the list is null
     * or empty, and showPersons later overwrites it with the number of shown rows.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        if (listType == 2) {
            if (selectedPersons != null && !selectedPersons.isEmpty()) {
                String title = String.format(getResources().getString(R.string.personcontact_select_common_view_title), "" + selectedPersons.size());
                mTitleBar.setTopTitle(title);
            } else {
                String title = String.format(getResources().getString(R.string.personcontact_select_common_view_title), "0");
                mTitleBar.setTopTitle(title);
            }
        } else {
            mTitleBar.setTopTitle(R.string.contact_linkspace_partners);
        }
        // The top-left button leaves like the back key: not confirmed, but the selection is still
        // handed back.
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(false);
            }
        });
    }

    /**
     * Builds the shared lists and adapters and reads every launch option; with no intent, the
     * field defaults stay, for example multiSelect true and maxSelectCount -1.
     */
    private void initIntentData() {
        selectedPersons = new ArrayList<PersonDetail>();
        displayPersons = new ArrayList<PersonDetail>();
        personAdapter = new IndexablePersonAdapter(CommonPersonListActivity.this, displayPersons, selectedPersons);
        selectedPersonAdapter = new PersonSelectedAdapter(this, selectedPersons);
        if (getIntent() != null) {
            selectMode = getIntent().getBooleanExtra("intent_is_select_model", false);
            isShowMe = getIntent().getBooleanExtra("intent_is_showme", false);
            multiSelect = getIntent().getBooleanExtra("intent_is_multi", true);
            showSelectAll = getIntent().getBooleanExtra("intent_is_show_selectAll", true);
            showEmptyBottomButton = getIntent().getBooleanExtra("is_show_bottom_btn_selected_empty", false);
            bottomButtonText = getIntent().getStringExtra("intent_personcontact_bottom_text");
            maxSelectCount = getIntent().getIntExtra("intent_maxselect_person_count", -1);
            listType = getIntent().getIntExtra("intent_commonperson_list_type", -1);
            // A missing or empty button label falls back to the default resource string, so
            // updateBottomBar always has text to show.
            if (TextUtils.isEmpty(bottomButtonText)) {
                bottomButtonText = ResourceUtils.getString(R.string.personcontactselect_default_btnText);
            }
            initData = (PersonInitData) getIntent().getSerializableExtra("intent_from_data");
            groupId = getIntent().getStringExtra("intent_extra_groupid");
            showDivider = getIntent().getBooleanExtra("intetn_is_show_divider_listview", false);
        }
    }

    /**
     * Binds the views, sets which bars are visible for the mode, then takes over any selection
     * left in ContactManager; it may return early, and then onSyncPersonEvent finishes the
     * remaining steps.
     */
    private void initViews() {
        personListView = (IndexableListView) findViewById(R.id.contact_common_persons_lv);
        searchRoot = (LinearLayout) findViewById(R.id.search_root);
        searchButton = (TextView) findViewById(R.id.searchBtn);
        searchButton.setVisibility(View.GONE);
        searchEdit = (EditText) findViewById(R.id.txtSearchedit);
        searchClearIcon = (ImageView) findViewById(R.id.search_header_clear);
        emptyView = (TextView) findViewById(R.id.tv_empty_data);
        selectAllIcon = (ImageView) findViewById(R.id.iv_selectAll);
        selectAllTitle = (TextView) findViewById(R.id.tv_selectall_title);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        personAdapter = new IndexablePersonAdapter(CommonPersonListActivity.this, displayPersons, selectedPersons);
        if (selectMode) {
            personAdapter.setSelectMode(false);
        } else {
            personAdapter.setSelectMode(true);
        }
        personAdapter.setShowFooter(false);
        personListView.setFastScrollEnabled(true);
        personListView.setDivider(null);
        personListView.setDividerHeight(0);
        personListView.setAdapter(personAdapter);

        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        bottomSelectLayout = (RelativeLayout) findViewById(R.id.bottom_select_persons);
        selectedPersonList = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        selectAllLayout = (LinearLayout) findViewById(R.id.ll_select_all);
        selectedPersonAdapter = new PersonSelectedAdapter(this, selectedPersons);
        selectedPersonList.setAdapter(selectedPersonAdapter);

        if (selectMode) {
            bottomSelectLayout.setVisibility(View.VISIBLE);
            if (multiSelect) {
                if (showSelectAll) {
                    selectAllLayout.setVisibility(View.VISIBLE);
                } else {
                    selectAllLayout.setVisibility(View.GONE);
                }
            } else {
                selectAllLayout.setVisibility(View.GONE);
            }
        } else {
            searchRoot.setVisibility(View.GONE);
            selectAllLayout.setVisibility(View.GONE);
            bottomSelectLayout.setVisibility(View.GONE);
        }

        // ContactManager is the same holder that finishWithResult writes to, so a selection handed
        // out earlier comes back here when the list is opened again.
        List<PersonDetail> cachePersons = (List<PersonDetail>) ContactManager.getInstance().getObject();
        if(cachePersons != null && cachePersons.size() > 0) {
            // For example, with three cached people where only the second has no name,
            // noNamePersonIds is [id2] and allPersonIds is [id1, id2, id3]; only id2 is loaded,
            // and all three are looked up again afterwards.
            noNamePersonIds = new ArrayList<>();
            allPersonIds = new ArrayList<>();
            for(PersonDetail person : cachePersons) {
                if(TextUtils.isEmpty(person.name)) {
                    noNamePersonIds.add(person.id);
                }
                allPersonIds.add(person.id);
            }

            // 有未加载姓名的人员时，先同步人员信息，完成后在 onSyncPersonEvent 中继续初始化
            if(!noNamePersonIds.isEmpty()) {
                syncingPersons = true;
                LoadingDialogHelper.getInstance().showLoading(this, "");
                PersonLoader.getInstance().loadPersonsDefault(noNamePersonIds);
                return;
            }

            // Only reached when every cached person has a name; the holder is then emptied so the
            // same selection is not picked up a second time.
            selectedPersons.clear();
            selectedPersons.addAll(cachePersons);
            ContactManager.getInstance().clear();
        }

        // In list type 2 the presenter is given the selection itself as its data, so the page
        // lists exactly the selected people.
        if (listType == 2) {
            initData = new PersonInitData();
            initData.setObject(selectedPersons);
            personAdapter.setShowDelete(true);
            personAdapter.setSelectMode(true);
            personAdapter.setShowRightAction(true);
        }

        initSelectedBar();
        updateBottomBar();
        setShowDivider(showDivider);

    }

    /**
     * Runs on every cache change, but does anything only while a sync is pending, so later cache
     * events do not rebuild the page.
     */
    @Subscribe
    public void onSyncPersonEvent(PersonCacheChangedEvent event) {
        if(syncingPersons) {
            List<PersonDetail> persons = PersonCache.getInstance().queryDetailsByPersonIds(allPersonIds, false, true);
            // The page waits until the cache returns at least as many people as there were ids; a
            // smaller result leaves the loading dialog up until a later event.
            if(persons.size() >= allPersonIds.size()) {
                syncingPersons = false;
                selectedPersons.clear();
                selectedPersons.addAll(persons);
                ContactManager.getInstance().clear();
                // Repeats the steps initViews skipped by returning early, then the listener,
                // presenter and list-type steps that onCreate skipped, in the same order.
                if (listType == 2) {
                    initData = new PersonInitData();
                    initData.setObject(selectedPersons);
                    personAdapter.setShowDelete(true);
                    personAdapter.setSelectMode(true);
                    personAdapter.setShowRightAction(true);
                }

                initSelectedBar();
                updateBottomBar();
                setShowDivider(showDivider);

                LoadingDialogHelper.getInstance().dismissLoading();
                initListener();
                initPresenter();
                setupByListType(listType);
            }
        }
    }

    /**
     * Built when the activity is created, but only attached to the layout by initSelectedBar when
     * the new picker bottom bar is on.
     */
    PersonSelectBottomBar selectedBar = new PersonSelectBottomBar();
    private void initSelectedBar() {
        // With the new bottom bar on in select mode, the older bottom layout is hidden and this
        // bar is added instead; its confirm gives the same result as the confirm button.
        if (AppAdminChecker.isNewPersonSelectEnabled() && selectMode) {
        findViewById(R.id.person_select_bottom_layout).setVisibility(View.GONE);
        ((RelativeLayout) findViewById(R.id.layout_detail_bottom)).setVisibility(View.VISIBLE);
        View pBar=selectedBar.createView(new PersonSelectBottomBar.Listener() {
            @Override
            public void onConfirmClick() {
                finishWithResult(true);
            }
            @Override
            public void onCountClick() {
                selectedBar.openSelectedPage(CommonPersonListActivity.this);
            }
        });
        ((RelativeLayout) findViewById(R.id.layout_detail_bottom)).addView(pBar);
    }}

    /**
     * Hooks up the search box, both lists, the confirm button and select-all; it needs the views
     * from initViews and is called only after any sync has finished.
     */
    private void initListener() {
        searchClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the TextWatcher, which searches again with an empty
                // keyword and shows select-all again where it is allowed.
                searchEdit.setText("");
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = searchEdit.getText().toString();
                // While a keyword is entered select-all is hidden; it comes back only if both
                // multi-select and showSelectAll are on.
                if (text != null && text.length() > 0) {
                    searchClearIcon.setVisibility(View.VISIBLE);
                    selectAllLayout.setVisibility(View.GONE);
                } else {
                    searchClearIcon.setVisibility(View.GONE);
                    if (multiSelect && showSelectAll) {
                        selectAllLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Leading and trailing spaces are trimmed, so a query of only spaces searches with
                // an empty string.
                String keywords = s.toString().trim();
                presenter.search(keywords);
            }
        });

        personListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions include list headers, so they are subtracted to get the index into
                // displayPersons; a tap on a header gives a negative index and is ignored.
                int index = position - personListView.getHeaderViewsCount();
                if (index >= 0 && displayPersons != null && !displayPersons.isEmpty()) {
                    if (selectMode) {
                        // Rows whose isShowInSelectViewBottm flag is false are shown but cannot be
                        // picked.
                        if (!displayPersons.get(index).isShowInSelectViewBottm) {
                            return;
                        }
                        // Taps that would add a person are refused once the maximum count is
                        // reached. Deselecting is still allowed at the limit.
                        if(!selectedPersons.contains(displayPersons.get(index)) && PersonSelectChecker.getInstance().isOverMaxCount(CommonPersonListActivity.this, maxSelectCount, selectedPersons)) return;
                        togglePerson(displayPersons.get(index));
                    } else {
                        // Outside select mode, a tap opens the person's detail page, passing the
                        // id as the "userId" extra.
                        Intent intent = new Intent();
                        intent.setClass(CommonPersonListActivity.this, XTUserInfoFragmentNewActivity.class);

                        intent.putExtra("userId", displayPersons.get(index).id);
                        startActivity(intent);
                    }
                }
            }
        });

        selectedPersonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectedPersons != null && selectedPersons.size() > 0) {
                    // The strip's adapter is built on selectedPersons, so a position maps straight
                    // to a selected person; in multi-select, toggling removes that person.
                    PersonDetail tempPerson = selectedPersons.get(position);
                    if (tempPerson != null) {
                        togglePerson(tempPerson);
                    }
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(true);
            }
        });

        selectAllIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (displayPersons != null && !displayPersons.isEmpty()) {
                    // The icon is set to checked before the loop; togglePerson only sets it back
                    // to unchecked when it removes someone, and this loop only adds.
                    selectAllIcon.setImageResource(R.drawable.common_select_check);
                    // Each visible selectable person not yet selected is toggled, so anyone
                    // already selected stays selected.
                    for (int i = 0; i < displayPersons.size(); i++) {
                        if (displayPersons.get(i).isShowInSelectViewBottm && !selectedPersons.contains(displayPersons.get(i))) {
                            togglePerson(displayPersons.get(i));
                        }
                    }
                }
            }
        });
    }

    /**
     * Divider display is done through the adapter's footer flag.
     */
    private void setShowDivider(boolean showDivider) {
        if(showDivider) {
            personAdapter.setShowFooter(true);
        } else {
            personAdapter.setShowFooter(false);
        }
    }

    /**
     * The presenter gets its loader type from listType and its cache key from groupId; loadData
     * may hand results back through showPersons and setLoading.
     */
    private void initPresenter() {
        presenter = new PersonPresenter();
        presenter.setContext(this);
        presenter.setView(this);
        presenter.setLoaderType(listType);
        presenter.setCacheKey(groupId);
        presenter.loadData(initData);
    }

    /**
     * The presenter calls this with results, first with the current user removed when isShowMe is
     * off. An empty search result clears the rows; a null non-search result only shows the message
     * and leaves the old rows, while an empty non-search list clears the rows and hides the
     * message.
     */
    @Override
    public void showPersons(List<PersonDetail> list, boolean isSearch) {
        List<PersonDetail> persons = filterMePerson(list);
        if (isSearch) {
            // An empty search shows the empty message and clears the previous rows.
            if (persons == null || persons.isEmpty()) {
                emptyView.setText(ResourceUtils.getString(R.string.contact_role_search_empty));
                emptyView.setVisibility(View.VISIBLE);
                displayPersons.clear();
                personAdapter.notifyDataSetChanged();
            } else {
                emptyView.setVisibility(View.GONE);
                displayPersons.clear();
                displayPersons.addAll(persons);
                personAdapter.notifyDataSetChanged();
            }
        } else {
            if (persons == null) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(ResourceUtils.getString(R.string.contact_dept_group_search_empty_tips));
            } else {
                emptyView.setVisibility(View.GONE);
                displayPersons.clear();
                displayPersons.addAll(persons);
                personAdapter.notifyDataSetChanged();
            }
        }

        // The select-all icon is only changed when both lists have people; it is checked when
        // every shown row is already selected.
        if (selectMode) {
            if (selectedPersons != null && !selectedPersons.isEmpty()
                    && displayPersons != null && !displayPersons.isEmpty()) {
                if (selectedPersons.containsAll(displayPersons)) {
                    selectAllIcon.setImageResource(R.drawable.common_select_check);
                } else {
                    selectAllIcon.setImageResource(R.drawable.common_select_uncheck);
                }
            }
        }

        // Unlike initTitleBar, this title counts the shown rows, which in list type 2 are the
        // loaded selected people.
        if (listType == 2) {
            if (displayPersons != null && !displayPersons.isEmpty()) {
                String title = String.format(getResources().getString(R.string.personcontact_select_common_view_title), "" + displayPersons.size());
                mTitleBar.setTopTitle(title);
            } else {
                String title = String.format(getResources().getString(R.string.personcontact_select_common_view_title), "0");
                mTitleBar.setTopTitle(title);
            }
        }
    }

    /**
     * Presenter callback that shows or dismisses the shared loading dialog.
     */
    @Override
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            LoadingDialogHelper.getInstance().showLoading(this, "");
        } else {
            LoadingDialogHelper.getInstance().dismissLoading();
        }
    }

    /**
     * Back does not simply close the page; it returns through finishWithResult with confirm set to
     * false.
     */
    @Override
    public void onBackPressed() {
        finishWithResult(false);
    }

    /**
     * Every way out of the page returns RESULT_OK; the caller tells a confirm from a cancel only
     * by the intent_is_confirm_to_end extra.
     */
    private void finishWithResult(boolean isConfirmToEnd) {
        Intent i = new Intent();

        // The live selectedPersons list is handed over, so the caller reads the selection from
        // ContactManager rather than from the intent.
        ContactManager.getInstance().setObject(selectedPersons);
        i.putExtra("intent_is_confirm_to_end", isConfirmToEnd);
        setResult(Activity.RESULT_OK, i);
        super.finish();
    }

    /**
     * Enables the confirm button only when something is selected and adds the count to its label;
     * for example, label "OK" with two selected shows "OK(2)", and with none it shows "OK" and is
     * disabled.
     */
    private void updateBottomBar() {
        if (selectedPersons != null && selectedPersons.size() > 0) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
            confirmButton.setText(bottomButtonText + "(" + selectedPersons.size() + ")");
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setClickable(false);
            confirmButton.setText(bottomButtonText);
        }

        // This lets the confirm button be pressed even with nothing selected.
        if (showEmptyBottomButton) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
        }
        // The new bottom bar gets the same selection, empty-button flag and label, but only in
        // select mode with that bar turned on.
        if (selectMode && AppAdminChecker.isNewPersonSelectEnabled())
            selectedBar.updateSelection(
                    selectedPersons, showEmptyBottomButton, bottomButtonText);
        selectedPersonAdapter.notifyDataSetChanged();
    }

    private void setupByListType(int listType) {
    }


    /**
     * When the current user is to be hidden, returns a new list without the person whose id Me
     * reports as current; a null or empty input, or isShowMe on, returns the input unchanged.
     */
    private List<PersonDetail> filterMePerson(List<PersonDetail> persons) {
        if (persons != null && !persons.isEmpty()) {
            if (!isShowMe) {
                List<PersonDetail> people = new ArrayList<PersonDetail>();
                for (int i = 0; i < persons.size(); i++) {
                    PersonDetail p = persons.get(i);
                    if (!Me.get().isCurrentMe(p.id)) {
                        people.add(p);
                    }
                }

                return people;
            }
        }
        return persons;
    }

    /**
     * Matching uses contains and remove, so it follows PersonDetail equality. In single-select,
     * the list is cleared and refilled with the tapped person, so tapping the only selected person
     * keeps them selected instead of removing them.
     */
    private void togglePerson(PersonDetail detail) {
        if (detail != null && displayPersons != null) {
            if (multiSelect) {
                if (selectedPersons.contains(detail)) {
                    selectedPersons.remove(detail);
                    // Any removal means not everyone is selected, so the select-all icon is set
                    // back to unchecked.
                    selectAllIcon.setImageResource(R.drawable.common_select_uncheck);
                } else {
                    selectedPersons.add(detail);
                }
            } else {
                selectedPersons.clear();
                selectedPersons.add(detail); //单选一定要加一个
            }
        }
        // The list and bottom bar are refreshed even if detail or displayPersons was null and
        // nothing changed.
        personAdapter.notifyDataSetChanged();
        updateBottomBar();
    }

    /**
     * Otto event sent when a person is deleted from the list; the presenter drops it from its data
     * and the toggle takes it out of the selection. It is ignored until the presenter exists,
     * which includes the time while a sync is pending.
     */
    @com.squareup.otto.Subscribe
    public void doDeleteSelectedPersons(PersonItem perItem) {
        if (presenter != null && perItem != null) {
            presenter.removePerson(perItem);
            togglePerson(perItem.getPersonDetail());
        }
    }



}
