/*
 * Shows the user's contacts in an indexed list and lets the caller either pick people or look one
 * person up. There are three data sources, chosen by the intent flag isExtFriend and the
 * secret-organisation check. External friends and ordinary organisations load a content-provider
 * cursor through the LoaderManager, and the search box filters it. Secret organisations get their
 * rows from the presenter through appendPersons and searchPersons. Picks go into selectedPersons,
 * which the three adapters share. The result leaves either through the ContactManager singleton
 * (select mode) or as a serialized list extra. onCreate must read the intent first, because every
 * later init step branches on those flags.
 */
package com.galvonex.contact;

import android.view.ViewGroup;
import com.melvenix.android.ui.fragment.OutSideFriendsActivity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.dailog.TipPopupWindow;
import com.melvenix.android.dao.MelvenixProvider;
import com.melvenix.android.dao.YZJkdweiboProvider;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.model.PersonItem;
import com.melvenix.android.model.RangeHolder;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.IndexablePersonAdapter;
import com.melvenix.android.ui.adapter.PersonSelectedAdapter;
import com.melvenix.android.ui.view2.HorizontalListView;
import com.melvenix.android.ui.view2.IndexableListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.ContactManager;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.alnedex.im.R;
import com.galvonex.contact.Presenter.ContactSelectPresenter;
import com.galvonex.contact.adapters.PersonChooseCursorAdapter;
import com.galvonex.contact.callback.PersonListCallback;
import com.galvonex.contact.personselected.bottombar.PersonSelectBottomBar;
import com.galvonex.contact.request.CheckMobileVisibleRangeByTokenRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.ui.common.CommonListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes three roles: click listener for the header and bottom buttons, raw loader callback for the
 * contact cursor, and PersonListCallback for results pushed by ContactSelectPresenter.
 */
public class CloudHubContactActivity extends SwipeBackActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks, PersonListCallback {

    Intent mIntent;
    /**
     * Request code for OutSideFriendsActivity; onActivityResult matches it as the literal case 1.
     */
    private final int requestCode = 1;
    private boolean isExtFriend = false;//是否从外部联系人按钮点过来的.
    private boolean isSelectMode = false;//是否是选择模式
    private boolean isMulti = true;//是否是多选模式
    private boolean isShowBottomBtnWhenEmpty = false;//选中人员为空时是否显示底部按钮
    private boolean isShowMyself = false;//是否显示自己

    LinearLayout mHeaderLayout;
    LinearLayout outsideFriendsLayout;
    LinearLayout mobileInputLayout;

    /**
     * Filled only by appendPersons. It is read by listAdapter and by row clicks whenever the
     * secret-organisation branch is active.
     */
    List<PersonDetail> contactList;
    /**
     * The same instance is handed to cursorAdapter, selectedAdapter and listAdapter, and it is
     * never reassigned. So add, remove and clear here show up in every adapter once it is
     * notified.
     */
    private List<PersonDetail> selectedPersons;

    private RelativeLayout bottomLayout;

    private HorizontalListView selectedListView;
    PersonChooseCursorAdapter cursorAdapter;
    private PersonSelectedAdapter selectedAdapter;
    IndexablePersonAdapter listAdapter;

    ContactSelectPresenter presenter;
    private TextView confirmBtn;
    EditText searchEdit;
    TextView searchBtn;
    ImageView searchClearBtn;
    TextView emptyView;
    private View permissionView;
    /**
     * Rebuilt on every filter query. It holds three LIKE patterns for the person queries, while
     * filterArgs holds four for the external-contact query.
     */
    String[] selectionArgs;
    String[] filterArgs;
    IndexableListView contactListView;


    /**
     * Read from the intent extra intent_extra_groupid and handed to the presenter before
     * presenter.onCreate runs.
     */
    private String groupId;
    //底部按钮的文案
    private String bottomBtnText;

    /**
     * The loader callbacks are implemented raw, so the result arrives as Object and is cast to the
     * Cursor that onCreateLoader's CursorLoader produces.
     */
    @Override
    public void onLoadFinished(Loader loader, Object cursor) {
        onCursorLoaded(loader, (Cursor) cursor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cloudhub_contact_main);
        // Must run first, because the list, header, bottom bar, adapters, presenter and loader all
        // branch on the flags it sets.
        initIntentData();
        initActionBar(this);
        initListView();
        // The header must be added to contactListView before initData calls setAdapter; older
        // Android versions reject addHeaderView after an adapter is set.
        initHeaderView();
        initBottomBar();
        initData();
        // Needs cursorAdapter, so it must come after initData.
        setupSearch();
        initPresenter();
        // Loader id 0. onCreateLoader picks the query from the flags, and onCursorLoaded receives
        // each delivery.
        getLoaderManager().initLoader(0, null, this);
        // Subscribes doAddExtFriends to PersonItem events; onDestroy unregisters it.
        EventBus.register(this);
    }

    /**
     * The title text depends on isExtFriend. The left button goes through finishSelf, so that in
     * select mode the selection still goes back to the caller.
     */
    protected void initTitleBar() {
        super.initTitleBar();
        if (isExtFriend) {//从外部联系人选择时，显示外部联系人信息
            mTitleBar.setTopTitle(R.string.extfriend_mobile_contact);
        } else {
            mTitleBar.setTopTitle(R.string.contact_yzj_contact);
        }
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSelf();
            }
        });
    }

    /**
     * finishSelf sets the result and calls finish before super runs, so the select-mode result is
     * already in place when the activity closes.
     */
    public void onBackPressed() {
        finishSelf();
        super.onBackPressed();
    }

    /**
     * Leaving without confirming still hands the current selection back through the ContactManager
     * singleton, but with intent_is_confirm_to_end false. The confirm paths set it true, so the
     * caller can tell the two apart. Outside select mode no result is set.
     */
    private void finishSelf() {
        if (isSelectMode) {
            Intent intent = new Intent();
            ContactManager.getInstance().setObject(selectedPersons);
            intent.putExtra("intent_is_confirm_to_end", false);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Both lists are created even when there is no intent, so later code never sees null lists.
     * Without extras, isMulti stays true and every other flag stays false.
     */
    private void initIntentData() {
        mIntent = getIntent();
        contactList = new ArrayList<>();
        selectedPersons = new ArrayList<>();
        if (mIntent != null) {
            isExtFriend = mIntent.getBooleanExtra("intent_from_extfriend_activity", false);
            isSelectMode = mIntent.getBooleanExtra("intent_is_selected_model", false);
            isMulti = mIntent.getBooleanExtra("intent_is_multi", true);
            isShowBottomBtnWhenEmpty = mIntent.getBooleanExtra("is_show_bottom_btn_selected_empty", false);
            isShowMyself = mIntent.getBooleanExtra("intent_is_show_myself", false);
            groupId = mIntent.getStringExtra("intent_extra_groupid");
            if (isExtFriend) {
                // When opened from external friends, a fresh RangeHolder is posted on the event
                // bus before any view is built.
                EventBus.post(new RangeHolder());
            }
            if (isSelectMode) {
                // The caller's preselection travels through the ContactManager singleton, not the
                // intent. The singleton is cleared only after a non-null list is copied, so a
                // later screen does not pick up the same list.
                List<PersonDetail> personDetails = (List<PersonDetail>) ContactManager.getInstance().getObject();
                if (personDetails != null) {
                    selectedPersons.addAll(personDetails);
                    ContactManager.getInstance().clear();
                }
            }
            bottomBtnText = mIntent.getStringExtra("intent_personcontact_bottom_text");
            if (TextUtils.isEmpty(bottomBtnText)) {
                bottomBtnText = ResourceUtils.getStringById(R.string.personcontactselect_default_btnText);
            }
        }
    }

    /**
     * Sets up the main list: no dividers, fast scroll, and a row click that selects, opens a
     * detail, or checks phone visibility and returns a single person.
     */
    private void initListView() {
        contactListView = (IndexableListView) findViewById(R.id.lv_cloudhub_all);
        permissionView = findViewById(R.id.invite_local_contact_permission);
        emptyView = (TextView)findViewById(R.id.tv_empty_data);
        contactListView.setDivider(null);
        contactListView.setDividerHeight(0);
        contactListView.setFastScrollEnabled(true);
        contactListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ActivityUtils.hideSoftKeyboard(CloudHubContactActivity.this);
                // Returning false hides the keyboard without consuming the event, so scrolling and
                // clicks still work.
                return false;
            }
        });
        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view == mHeaderLayout) {
                    return;
                }
                // Header rows count as positions. With one header, a tap at position 3 becomes
                // data index 2; a header tap gives a negative index and is ignored.
                position -= contactListView.getHeaderViewsCount();
                if (position < 0) {
                    return;
                }
                PersonDetail person = null;
                // Must match the adapter choice in initData: secret organisations show
                // contactList, every other case shows the cursor adapter.
                if (!isExtFriend && AppAdminChecker.isSecretOrg()) {
                    person = contactList.get(position);
                } else {
                    person = (PersonDetail) cursorAdapter.getItem(position);
                }
                if (person == null) {
                    return;
                }
                // In external select mode, people the presenter already holds in its cache cannot
                // be toggled.
                if (isExtFriend && isSelectMode && presenter.isInCachedPersons(person)) {
                    //外部联系人，禁止选中已经选择的人员
                    return;
                }
                person.contactUserStatus = "ACTIVE";
                if (isExtFriend) {
                    if (isSelectMode) {
                        toggleSelect(person);
                    } else {
                        // People with a real id open their detail page. An empty id, or one ending
                        // in _yzjend as built by addPhoneContact, is looked up through the
                        // presenter with a PersonItem of type 3 that carries the adjusted
                        // position.
                        if (!TextUtils.isEmpty(person.id) && !person.id.endsWith("_yzjend")) {
                            ActivityIntentTools.openPersonDetail(CloudHubContactActivity.this, person);
                        } else {
                            PersonItem personItem = new PersonItem();
                            personItem.setPosition(position);
                            personItem.setPersonDetail(person);
                            personItem.setType(3);
                            presenter.lookupPerson("EXTDETAIL", "TXLSHOUQUAN", personItem);
                        }
                    }
                } else {
                    // When isHidePhoneUserCall is true, the tapped person is returned right away
                    // and no server check is made.
                    if (AppAdminChecker.isHidePhoneUserCall()) {
                        List<PersonDetail> persons = new ArrayList<>();
                        persons.add(person);
                        returnSelectedResult(persons);
                        return;
                    }
                    final PersonDetail finalPerson = person;
                    // Asynchronous check of whether this person's mobile number may be shown. Only
                    // a true answer returns the person and closes the screen; false or a network
                    // failure shows a toast and leaves the screen open.
                    CheckMobileVisibleRangeByTokenRequest request = new CheckMobileVisibleRangeByTokenRequest(new Response.ResponseCallback<Boolean>() {
                        @Override
                        protected void onSuccess(Boolean data) {
                            handleVisible(data);
                        }

                        protected void handleVisible(Boolean visible) {
                            if (visible) {
                                List<PersonDetail> persons = new ArrayList<>();
                                persons.add(finalPerson);
                                returnSelectedResult(persons);
                            } else {
                                SafeToast.showShortToast(CloudHubContactActivity.this, ResourceUtils.getStringById(R.string.contact_cloudhub_empty_hide_phone_error));
                            }
                        }

                        @Override
                        protected void onFail(NetworkException exception) {
                            SafeToast.showShortToast(CloudHubContactActivity.this, exception.getErrorMessage());
                        }
                    });
                    request.setCheckedPersonIds(person.id);
                    NetManager.getInstance().enqueue(request);
                }
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * The header holds the search box, the outside-friends entry and the mobile-input entry. It is
     * inflated without a parent because the list view attaches it as a header.
     */
    private void initHeaderView() {
        mHeaderLayout = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cloudhub_contact_headerview, null);
        outsideFriendsLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_to_outside_friends);
        mobileInputLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_to_mobile_input);
        searchBtn = (TextView) mHeaderLayout.findViewById(R.id.searchBtn);
        searchBtn.setVisibility(View.GONE);
        searchEdit = (EditText) mHeaderLayout.findViewById(R.id.txtSearchedit);
        searchEdit.setHint(R.string.contact_extfriend_mobile_contact_search_hint);
        searchClearBtn = (ImageView) mHeaderLayout.findViewById(R.id.search_header_clear);

        if (isExtFriend) {//从外部联系人点过来，隐藏掉外部联系人按钮
            outsideFriendsLayout.setVisibility(View.GONE);
        }
        // Manual phone entry only makes sense when picking, so the entry shows only in select
        // mode; its click opens InvitesPhoneNumberActivity.
        if (isSelectMode) {
            mobileInputLayout.setVisibility(View.VISIBLE);
        } else {
            mobileInputLayout.setVisibility(View.GONE);
        }

        contactListView.addHeaderView(mHeaderLayout);
        outsideFriendsLayout.setOnClickListener(this);
        searchClearBtn.setOnClickListener(this);
        mobileInputLayout.setOnClickListener(this);
    }

    /**
     * The classic bottom bar is a strip of selected people plus a confirm button. It is visible
     * only in select mode, and initDetailBottom may swap it for the newer bar.
     */
    private void initBottomBar() {
        confirmBtn = (TextView) findViewById(R.id.confirm_btn);
        selectedListView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        bottomLayout = (RelativeLayout) findViewById(R.id.person_select_bottom_layout);
        if (isSelectMode) {
            bottomLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_select_persons).setVisibility(View.VISIBLE);

        } else {
            bottomLayout.setVisibility(View.GONE);
            findViewById(R.id.bottom_select_persons).setVisibility(View.GONE);
        }
        selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap in the selected strip goes through toggleSelect. In multi mode that
                // removes the person again; in single mode it re-selects the same person.
                if (position < 0) {
                    return;
                }
                PersonDetail person = selectedPersons.get(position);
                if (person == null) {
                    return;
                }
                toggleSelect(person);
            }
        });
        confirmBtn.setOnClickListener(this);
        initDetailBottom();
    }

    /**
     * Created with the activity but used only when isNewContactSelectedStyle and select mode are
     * both true, in initDetailBottom and updateConfirmButton.
     */
    PersonSelectBottomBar bottomBarHelper = new PersonSelectBottomBar();

    private void initDetailBottom(){
        // The new style hides the classic layout and fills layout_detail_bottom. Its confirm
        // action follows the same ContactManager path as confirm_btn, with
        // intent_is_confirm_to_end true.
        if(AppAdminChecker.isNewContactSelectedStyle() && isSelectMode){
            findViewById(R.id.person_select_bottom_layout).setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.layout_detail_bottom)).setVisibility(View.VISIBLE);
            final View bottomBarView = bottomBarHelper.createView(new PersonSelectBottomBar.Listener() {
                @Override
                public void onConfirmClick() {
                    Intent intent = new Intent();
                    ContactManager.getInstance().setObject(selectedPersons);
                    intent.putExtra("intent_is_confirm_to_end", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onCountClick() {
                    bottomBarHelper.openSelectedPage(CloudHubContactActivity.this);
                }
            });
            ((RelativeLayout) findViewById(R.id.layout_detail_bottom)).addView(bottomBarView);
        }
    }

    /**
     * All three adapters get the shared lists. The cursor adapter shows section headers, and in
     * external mode it shows phone numbers as well.
     */
    private void initData() {
        cursorAdapter = new PersonChooseCursorAdapter(this, contactList, selectedPersons, null);
        selectedAdapter = new PersonSelectedAdapter(this, selectedPersons);
        listAdapter = new IndexablePersonAdapter(this, contactList, selectedPersons, null);
        cursorAdapter.setShowSectionHeader(true);
        cursorAdapter.setExtMode(true);
        listAdapter.setShowSections(false);
        if (isExtFriend) {
            cursorAdapter.setShowPhoneMode(true);
        }
        if (isSelectMode) {
            cursorAdapter.setExtMode(false);
            listAdapter.setSelectMode(false);
        } else {
            cursorAdapter.setExtMode(true);
            listAdapter.setSelectMode(true);
        }
        //外部联系人和非涉密组织，用cursorAdapter，涉密组织用listAdapter
        if (!isExtFriend && AppAdminChecker.isSecretOrg()) {
            contactListView.setAdapter(listAdapter);
        } else {
            contactListView.setAdapter(cursorAdapter);
        }
        selectedListView.setAdapter(selectedAdapter);
        // Sets the button state from any preselection copied in initIntentData.
        updateConfirmButton();
    }

    /**
     * The presenter type is chosen by isExtFriend. Cache loading follows select mode, and the
     * phone-invite option follows isShowMyself. All setters must run before presenter.onCreate.
     */
    private void initPresenter() {
        if (isExtFriend) {
            presenter = new ContactSelectPresenter(this, 3);
        } else {
            presenter = new ContactSelectPresenter(this, 2);
        }
        presenter.setLoadFromCache(isSelectMode);
        presenter.setShowPhoneInvite(isShowMyself);
        presenter.setView(this);
        presenter.setGroupId(groupId);

        presenter.onCreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

    /**
     * Replaces the whole list rather than adding to it, and hasMore is not read. Only listAdapter
     * is notified, because this is the secret-organisation path. Null or empty data shows the
     * empty view.
     */
    @Override
    public void appendPersons(List<PersonDetail> data, boolean hasMore) {
        if (data != null && !data.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            contactList.clear();
            contactList.addAll(data);
            listAdapter.notifyDataSetChanged();
        } else {
            showEmptyView();
        }
    }

    @Override
    public void onLoadStart() {
        LoadingDialogHelper.getInstance().showLoading(this, "");
    }

    @Override
    public void onLoadComplete() {
        if (LoadingDialogHelper.getInstance().isShowing()) {
            LoadingDialogHelper.getInstance().dismissLoading();
        }
    }

    /**
     * Shows the list and hides the permission and empty views.
     */
    @Override
    public void setLoadingVisible(boolean visible) {
        contactListView.setVisibility(View.VISIBLE);
        permissionView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * The message becomes the cursor adapter's section letters, and the fast scroller is re-synced
     * with them. The scroller can be null, hence the check; an empty or null message clears the
     * letters.
     */
    @Override
    public void showError(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            cursorAdapter.setSectionLetters(msg);
            if (contactListView.getmScroller() != null) {
                contactListView.getmScroller().setSections((String[]) cursorAdapter.getSections());
            }
            cursorAdapter.notifyDataSetChanged();
        } else {
            cursorAdapter.setSectionLetters("");
            if (contactListView.getmScroller() != null) {
                contactListView.getmScroller().setSections((String[]) cursorAdapter.getSections());
            }
            cursorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The presenter supplies the list the cursor adapter uses to mark selected rows.
     */
    @Override
    public void showPersons(List<PersonDetail> data) {
        if (cursorAdapter != null) {
            cursorAdapter.setSelectedPersons(data);
            cursorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The filter provider runs the LIKE queries. Each term is wrapped in percent signs, so typing
     * li gives %li%. An empty term gives %%, which matches every row that has any of the searched
     * columns set.
     */
    private void setupSearch() {
        cursorAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence charSequence) {
                selectionArgs = new String[]{"%" + charSequence.toString() + "%", "" + "%" + charSequence.toString() + "%", "%" + charSequence.toString() + "%"};
                filterArgs = new String[]{"%" + charSequence.toString() + "%", "" + "%" + charSequence.toString() + "%", "%" + charSequence.toString() + "%", "%" + charSequence.toString() + "%"};
                // Each branch repeats the where clause and sort order of onCreateLoader with the
                // search condition added, so filtered rows keep the same letter order as the
                // unfiltered list.
                if (isExtFriend) {
                    return getContentResolver().query(MelvenixProvider.contactPersonUri, null,
                            "ctFlag=1 and contactUserStatus ='ACTIVE' and (contactName like ? or name like ? or defaultPhone like ? or pinyin like ?)", filterArgs
                            , "sortLetterSort ASC,pinyin ASC");
                } else if (AppAdminChecker.isSecretOrg()) {
                    return getContentResolver().query(YZJkdweiboProvider.SECRET_PERSON_URI, null, "(name like ? or defaultPhone like ? or pinyin like ?)"
                            , selectionArgs, "sortLetterSort ASC,pinyin ASC");
                } else {
                    return getContentResolver().query(YZJkdweiboProvider.PERSON_URI, null,
                            "personId != 'XT-10000' and ((status)&1)==1 and sychFlag=1 and personId not like 'EXT_%' and personId not like 'XT_%' and (name like ? or defaultPhone like ? or pinyin like ?)"
                            , selectionArgs, "sortLetterSort ASC,pinyin ASC");
                }
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The clear button is shown only while the box has text.
                String searchKey = searchEdit.getText().toString();
                if (searchKey != null && searchKey.length() > 0) {
                    searchClearBtn.setVisibility(View.VISIBLE);
                } else {
                    searchClearBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Cursor-backed modes filter the adapter through the provider above. The secret
                // organisation has no cursor, so an empty term shows the empty view, and anything
                // else asks the presenter, which answers through appendPersons.
                String s = editable.toString().trim();
                if (isExtFriend || !AppAdminChecker.isSecretOrg()) {
                    if (cursorAdapter != null) {
                        cursorAdapter.getFilter().filter(s);
                    }
                } else {
                    //涉密组织
                    if (TextUtils.isEmpty(s)) {
                        showEmptyView();
                    } else {
                        presenter.searchPersons(s);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }
        });
    }


    /**
     * Confirm hands selectedPersons through ContactManager with intent_is_confirm_to_end true.
     * Clear empties the box, which triggers afterTextChanged and so re-filters.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_header_clear:
                searchEdit.setText("");
                break;
            case R.id.invite_local_contact_search_null_btn_invite:
                presenter.checkAndInvite(searchEdit);
                break;
            case R.id.confirm_btn:
                Intent intent = new Intent();
                ContactManager.getInstance().setObject(selectedPersons);
                intent.putExtra("intent_is_confirm_to_end", true);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.ll_to_outside_friends:
                Intent outsideFriendsIntent = new Intent(this, OutSideFriendsActivity.class);
                startActivityForResult(outsideFriendsIntent, requestCode);
                break;
            case R.id.ll_to_mobile_input:
                openPhoneInvite();
                break;
            default:
                break;
        }
    }

    /**
     * Code 1 is the outside-friends picker: its list is returned straight to this screen's caller.
     * Code 30 is phone entry: its name and phone are added to the selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (RESULT_OK == resultCode && data != null) {
                    List<PersonDetail> persons = (List<PersonDetail>) data.getSerializableExtra("goto_extrafriend_contact_result");
                    if (data == null) {
                        return;
                    }
                    returnSelectedResult(persons);
                }
                break;
            case 30:
                if (data == null) {
                    return;
                }
                if (RESULT_OK == resultCode) {
                    addPhoneContact(data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles PersonItem events from the event bus. Type 2 adds external friends and type 1 adds a
     * person; other types, including the type 3 items built for lookups here, are ignored.
     */
    @com.squareup.otto.Subscribe
    public void doAddExtFriends(PersonItem personItem) {
        if (presenter == null || personItem == null) {
            return;
        }
        if (personItem.getType() == 2) {
            presenter.doAddExtFriends(personItem);
        } else if (personItem.getType() == 1) {
            presenter.handleAddPerson(personItem);
        }
    }


    //返回选中的人员
    private void returnSelectedResult(List<PersonDetail> persons) {
        if (persons == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("select_cloudhub_contact_result", (Serializable) persons);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * People whose isShowInSelectViewBottm is false cannot be picked. In multi mode the presenter
     * decides whether the person is already selected: absent means add, present means remove.
     * Single mode replaces the whole selection. Every adapter is then notified, and the button
     * count is refreshed.
     */
    private void toggleSelect(PersonDetail person) {
        if (person == null || !person.isShowInSelectViewBottm) {
            return;
        }
        if (isMulti) {
            boolean contains = !presenter.containsPerson(person, selectedPersons);
            if (contains) {
                selectedPersons.add(person);
            } else {
                int index = selectedPersons.indexOf(person);
                if (index >= 0) {
                    selectedPersons.remove(person);
                }
            }
        } else {
            selectedPersons.clear();
            selectedPersons.add(person);
        }
        selectedAdapter.notifyDataSetChanged();
        cursorAdapter.notifyDataSetChanged();
        listAdapter.notifyDataSetChanged();
        updateConfirmButton();
    }

    /**
     * With nothing selected, the button is disabled and shows the plain text; with three selected
     * it reads the text followed by (3). isShowBottomBtnWhenEmpty keeps the button enabled even at
     * zero.
     */
    private void updateConfirmButton() {
        if (selectedPersons == null || selectedPersons.size() <= 0) {
            confirmBtn.setEnabled(false);
            confirmBtn.setClickable(false);
            confirmBtn.setText(bottomBtnText);
        } else {
            confirmBtn.setEnabled(true);
            confirmBtn.setClickable(true);
            confirmBtn.setText(bottomBtnText + "(" + selectedPersons.size() + ")");
        }
        if(isShowBottomBtnWhenEmpty){//不考虑数字
            confirmBtn.setEnabled(true);
            confirmBtn.setEnabled(true);
            confirmBtn.setClickable(true);
        }

        /**
         * 新的列表样式底部
         */
        if(isSelectMode && AppAdminChecker.isNewContactSelectedStyle()){
            bottomBarHelper.updateSelection(selectedPersons,isShowBottomBtnWhenEmpty,bottomBtnText);
        }
    }

    private TipPopupWindow tipPopup;
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
        }
    };
    private Runnable showTipRunnable = new Runnable() {

        @Override
        public void run() {
            showFreeCallTip();
        }
    };

    /**
     * Clears the stored tip flag first, so the tip is not offered again. It anchors on the avatar
     * of visible child 1, which is the first contact row below the header only while the list is
     * scrolled to the top. It needs a non-empty cursor.
     */
    private void showFreeCallTip() {
        AccountHelper.setContactExtPersonFreeCallTip(false);
        initTipPopup(R.layout.tip_contact_extperson_freecall, R.id.layout_add_deptmanager_dialog);
        tipPopup.getTextView().setText(getResources().getString(R.string.contact_extperson_free_call_tips));

        if (!tipPopup.isShowing() && cursorAdapter.getCursor() != null && cursorAdapter.getCursor().getCount() > 0) {
            if (contactListView.getChildAt(1) != null) {
                View itemView = contactListView.getChildAt(1).findViewById(R.id.common_list_item);
                if (itemView != null) {
                    CommonListItem commonListItem = (CommonListItem) itemView;
                    ImageView imageView = commonListItem.getContactInfoHolder().getAvatarView();
                    if (imageView != null) {
                        tipPopup.showAsDropDown(imageView, CommonUtils.dip2px(this, 0),
                                CommonUtils.dip2px(this, 0));
                    }
                }
            }
        }

    }

    /**
     * Builds a wrap-content popup from the given layout and view id with a transparent background;
     * a new popup is created on every call.
     */
    private void initTipPopup(int layoutId, int id) {
        tipPopup = new TipPopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                R.style.adminlocation_popupwindow_anim, layoutId, id);
        //点击空白区域 不关闭popupwindow
        tipPopup.setFocusable(false);
        //设置背景透明
        tipPopup.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));

    }

    /**
     * Request code 30 is matched in onActivityResult. The extra tells the invite screen to return
     * a name and phone instead of inviting.
     */
    public void openPhoneInvite() {
        Intent phoneIntent = new Intent();
        phoneIntent.setClass(this, InvitesPhoneNumberActivity.class);
        phoneIntent.putExtra("intent_is_from_mobilecontactselector", true);
        startActivityForResult(phoneIntent, 30);
    }

    //根据返回的姓名和手机号添加选中人员
    private void addPhoneContact(Intent data) {
        String name = data.getStringExtra("result_name_back");
        String phone = data.getStringExtra("result_phone_back");
        PersonDetail detail = new PersonDetail();
        detail.defaultPhone = phone;
        detail.name = StringUtils2.isEmpty(name) ? phone : name;
        detail.contactName = StringUtils2.isEmpty(name) ? phone : name;
        String id = TextUtils.isEmpty(name) ? (phone + "") : (name + "");
        detail.id = detail.defaultPhone + id.hashCode() + "_yzjend";
        toggleSelect(detail);
    }

    /**
     * External friends read the active external contacts, and ordinary organisations read synced
     * people minus the excluded id patterns. Both sort by sort letter, then pinyin. A secret
     * organisation has no cursor: it shows the empty view and returns null, and its list comes
     * from the presenter.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (isExtFriend) {
            return new CursorLoader(this, MelvenixProvider.contactPersonUri, null, "ctFlag=1 and contactUserStatus ='ACTIVE'", null,
                    "sortLetterSort ASC,pinyin ASC");
        } else {
            if (AppAdminChecker.isSecretOrg()) {
                showEmptyView();
                return null;
            } else {
                return new CursorLoader(this, YZJkdweiboProvider.PERSON_URI, null,
                        "personId != 'XT-10000' and ((status)&1)==1 and sychFlag=1 and personId not like 'EXT_%' and personId not like 'XT_%'", null,
                        "sortLetterSort ASC,pinyin ASC");
            }
        }
    }

    /**
     * changeCursor closes the previous cursor. Every delivery, including reloads when the
     * provider's data changes, also asks the presenter to reload its list. The outside-friends
     * entry appears only for the non-external list and only when it has rows.
     */
    public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
        cursorAdapter.changeCursor(data);

        if(presenter != null) {
            presenter.loadPersonList();
        }

        if (data != null && data.getCount() > 0) {
            emptyView.setVisibility(View.GONE);
            if (isExtFriend) {
                outsideFriendsLayout.setVisibility(View.GONE);
            } else {
                outsideFriendsLayout.setVisibility(View.VISIBLE);
            }
        } else {
            showEmptyView();
        }
        cursorAdapter.notifyDataSetChanged();
    }

    /**
     * Drops and closes the cursor so the adapter holds no reference to data the loader is
     * releasing.
     */
    @Override
    public void onLoaderReset(Loader loader) {
        cursorAdapter.changeCursor(null);
    }


    /**
     * Pushes the empty text 110dp down, below the header area. External mode never shows it; the
     * other modes pick the secret or default message.
     */
    private void showEmptyView() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
        params.setMargins(0, CommonUtils.dip2px(this, 110), 0, 0);
        if (!isExtFriend) {
            emptyView.setVisibility(View.VISIBLE);
            if (AppAdminChecker.isSecretOrg()) {
                emptyView.setText(R.string.contact_cloudhub_empty_secret);
            } else {
                emptyView.setText(R.string.contact_cloudhub_empty_default);
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }
        emptyView.setLayoutParams(params);
    }
}
