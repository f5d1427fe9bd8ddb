/*
 * Drives a contact picker screen through a PersonListCallback view. It loads cached group
 * participants, syncs external friends, runs web searches for people, and turns a tapped person
 * into a call, a friend request or a profile. The type given to the constructor selects the mode:
 * type 3 turns on the cache load and sync in onCreate and is required by doAddExtFriends. A person
 * without an id is first created from its phone number through BatchContactCreator, saved to the
 * local stores, and then routed by the item's own type. The invite, dialog and call paths cast
 * context to Activity, so context must be an Activity.
 */
package com.galvonex.contact.Presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.melvenix.android.dao.PersonCacheDao;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.dao.SecretPersonDataHelper;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.model.PersonItem;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.FreeCallWaitingActivity;
import com.melvenix.android.ui.activity.MobileBindInputActivity;
import com.melvenix.android.ui.view2.InviteSearchHelper;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.InviteResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.dialog.DialogFactory;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.dornemex.emp.storage.prefs.EmpSettings;
import com.alnedex.im.R;
import com.galvonex.account.portal.PortalHelper;
import com.galvonex.contact.callback.PersonListCallback;
import com.galvonex.contact.sync.BatchContactCreator;
import com.galvonex.contact.sync.PersonCacheStore;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CanAddRequestNew;
import com.galvonex.search.SearchConfig;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchRequestParams;
import com.galvonex.search.source.SearchFromWebUtils;
import com.galvonex.search.source.SearchStrategy;
import com.galvonex.search.source.WebSearchStrategy;
import com.galvonex.telephone_rec.TelephoneRecHelper;
import com.galvonex.utils.PersonDetailResolver;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.HookAlertDialog;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * setView must be called before any async work finishes, because most callbacks call view without
 * a null check; only the handler checks for null.
 */
public class ContactSelectPresenter {

    /**
     * Built lazily by initSearchOptions on the first searchPersons call and then reused for later
     * searches.
     */
    private SearchConfig searchOptions;
    /**
     * Created once on the first search with searchOptions and searchCallback, then reset on each
     * new query.
     */
    private SearchStrategy searchEngine;
    private String groupId;
    /**
     * Mode selector. Type 3 uses PersonCacheDao; type 2 uses SecretPersonDataHelper when the org
     * is secret; type 1 and the rest use PersonCache with a true or false flag. The constructor
     * always replaces the default of 2.
     */
    private int type = 2;
    /**
     * When false, loadCachedPersons reads nothing, so cachedPersons stays null and nothing is
     * shown from the cache.
     */
    private boolean loadFromCache = false;
    private boolean showPhoneInvite = false;

    Context context;
    PersonListCallback view;

    private List<PersonDetail> persons;
    /**
     * Written by loadCachedPersons and read by its success callback and by isInCachedPersons; it
     * stays null until a cache load with loadFromCache set has run.
     */
    List<PersonDetail> cachedPersons = null;

    public ContactSelectPresenter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void setView(PersonListCallback view) {
        this.view = view;
    }

    /**
     * Works only in type 3 mode. A person with no id is created from its phone number first, with
     * source tag "MSG", and then goes on to the friend check through item type 2. A person with an
     * id goes straight to checkAndAddFriend.
     */
    public void doAddExtFriends(PersonItem selectedPerson) {
        if (selectedPerson == null) return;
        if (selectedPerson.personDetail == null) return;
        if (type != 3) return;
        if (TextUtils.isEmpty(selectedPerson.personDetail.id)) {
            queryAndAddPerson("MSG", "TXLSHOUQUAN", selectedPerson);
        } else {
            checkAndAddFriend(selectedPerson);
        }
    }


    /**
     * Same split as doAddExtFriends, but with source tag "TEL", and it works in any mode. A person
     * with no id is created first and then routed by item type; a known person gets the free or
     * normal call choice at once.
     */
    public void handleAddPerson(PersonItem personItem) {
        if (personItem == null || personItem.personDetail == null) return;
        if (TextUtils.isEmpty(personItem.personDetail.id)) {
            queryAndAddPerson("TEL", "TXLSHOUQUAN", personItem);
        } else {
            showCallOptions(personItem.personDetail);
        }
    }


    /**
     * Must run before the sync, because the loading flow for type 3 starts here. The cache read
     * and the external friend sync are started one after the other without waiting, so their
     * results can reach the view in either order.
     */
    public void onCreate() {
        persons = new ArrayList<>();
        if (type == 3) {
            loadCachedPersons();
            syncPersons();
        }
    }

    public void setLoadFromCache(boolean loadFromCache) {
        this.loadFromCache = loadFromCache;
    }

    public void setShowPhoneInvite(boolean showPhoneInvite) {
        this.showPhoneInvite = showPhoneInvite;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Checks run in order: an intercepted invite stops the flow; then only an admin, or an org
     * whose invitation setting is "1", may go on. Text in the search box that is a valid phone
     * number opens the phone invite; anything else, or a null field, opens the colleague invite
     * search.
     */
    public void checkAndInvite(EditText myfriend_search) {
        if (ActivityIntentTools.isInviteIntercepted((Activity) context)) {
            return;
        }

        boolean isAdmin = Me.get().isAdmin();
        String invitation = EmpSettings.getInstance().getInvitation();
        if (!isAdmin && !"1".equals(invitation)) {
            ActivityIntentTools.showNoInvitePermission((Activity) context);
            return;
        }
        if (myfriend_search != null && CommonUtils.isValidPhone(myfriend_search.getText().toString())) {
            startInvitePhone(myfriend_search);
        } else {
            ActivityIntentTools.gotoInviteSearch((Activity) context, InviteSearchHelper.SEARCH_TYPE_POSITION_COLLEAGUE);
        }
    }

    /**
     * Without a bound phone, the user is asked to bind one instead of inviting. Otherwise the
     * invite screen gets the approval setting and the typed number as extras.
     */
    private void startInvitePhone(EditText myfriend_search) {
        String bindPhone = AccountHelper.getBindPhone();
        String isInviteApprove = EmpSettings.getInstance().getIsInviteApprove();
        if (TextUtils.isEmpty(bindPhone)) {
            showBindPhoneDialog(context);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, InvitesPhoneNumberActivity.class);
            intent.putExtra("key_isinvitation_approve", isInviteApprove);
            if (myfriend_search != null) {
                intent.putExtra("extra_f_content", myfriend_search.getText()
                        .toString());
            }
            context.startActivity(intent);
        }
    }

    /**
     * 邀请手机时判断手机是否绑定 如果没有绑定弹出对话框闹您进行绑定
     *
     * @param activity
     */
    public void showBindPhoneDialog(final Context activity) {
        // The bind activity starts only from the positive button; the negative button has no
        // listener, so it just closes the dialog.
        String title = activity.getString(R.string.personcontatselect_bindphone_title);
        DialogUtils.createDefaultDialog(
                (Activity) activity, title, activity
                        .getString(R.string.personcontactselect_bindphone), activity
                        .getString(R.string.personcontactselect_bindphone_later),
                null,
                activity.getString(R.string.personcontactselect_bindphone_right_now),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        Intent intent = new Intent(activity, MobileBindInputActivity.class);
                        activity.startActivity(intent);
                    }
                }).show();
    }


    /**
     * Reading happens in run and showing happens in success, so the view is updated only after a
     * read that did not throw. A failed read is silently dropped.
     */
    private void loadCachedPersons() {
        AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback<Object>() {

            @Override
            public void run(Object params) throws AbsException {
                if (loadFromCache) {
                    cachedPersons = Cache.getGroupParticipants(groupId);
                }


            }

            @Override
            public void success(Object result) {
                if (cachedPersons != null) {
                    view.showPersons(cachedPersons);
                }
            }

            @Override
            public void fail(Object result, AbsException e) {

            }
        });
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that creates the presenter.
     * This lets syncPersons report a load start from inside run. Only messages with what 3 are
     * acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                if (view != null) {
                    view.onLoadStart();
                }
                return;
            }

        }
    };

    /**
     * Called only from onCreate in type 3 mode. Success and failure both end with onLoadComplete
     * and setLoadingVisible(true); a failure also shows the exception's message as a toast.
     */
    private void syncPersons() {
        AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback<Object>() {

            @Override
            public void fail(Object result, AbsException e) {
                SafeToast.showShortToast(context, e.getMsg());
                view.onLoadComplete();
                view.setLoadingVisible(true);
            }

            @Override
            public void run(Object params) throws AbsException {
                // Load start is signalled only when no local rows exist yet. This keeps a first
                // sync visible to the user while a refresh over existing data stays quiet.
                if (isCacheEmpty()) {
                    Message message = handler.obtainMessage();
                    message.what = 3;
                    handler.sendMessage(message);
                }
                String extFriendUpdateTime = AccountHelper.getContactExtFriendUpdateTime();
                // A null or empty update time is passed as "", so the sync never receives null.
                if (TextUtils.isEmpty(extFriendUpdateTime)) {
                    PersonCacheStore.getInstance().syncExtFriends("");
                } else {
                    PersonCacheStore.getInstance().syncExtFriends(extFriendUpdateTime);
                }
            }

            @Override
            public void success(Object result) {
                view.onLoadComplete();
                view.setLoadingVisible(true);
            }
        });
    }

    /**
     * Asks the server whether the person's default phone may be added. On success the invite goes
     * on in applyFriend, which then owns dismissing the loading dialog. On failure the dialog is
     * dismissed here first.
     */
    private void requestAddExtFriend(final PersonDetail user) {
        CanAddRequestNew canAddRequest = new CanAddRequestNew(new Response.ResponseCallback<Void>() {

            @Override
            protected void onSuccess(Void data) {
                applyFriend(user);
            }

            @Override
            protected void onFail(NetworkException e) {
                LoadingDialogHelper.getInstance().dismissLoading();
                String error = e.getErrorMessage();
                // Code 1000 shows the permission dialog and falls back to a local string when the
                // server sends a blank message. Code 1001 shows the friend apply dialog. Any other
                // code opens the person's info page.
                if (e.getErrorCode() == 1000) {
                    if (StringUtils2.isBlank(error))
                        error = ResourceUtils.getStringById(R.string.contact_add_extfriend_permission_error);
                    DialogUtils.createDefaultDialog((Activity) context,
                            ResourceUtils.getStringById(R.string.contact_add_extfriend_permission_error_title),
                            error,
                            ResourceUtils.getStringById(R.string.contact_iknow), null, null, null).show();
                } else if (e.getErrorCode() == 1001) {
                    DialogFactory.createFriendApplyDialog((Activity) context,
                            user.id, user.defaultPhone,
                            ResourceUtils.getStringById(R.string.dialog_extfriend_apply_cancel), null,
                            ResourceUtils.getStringById(R.string.dialog_extfriend_apply_send),
                            new MyDialogBase.ButtonClickListener() {
                                @Override
                                public void onBtnClick(View v) {

                                }
                            }, false, false);
                } else {
                    ActivityIntentTools.gotoPersonInfo((Activity) context, user);
                }
            }
        });
        canAddRequest.setAccount(user.defaultPhone);
        NetManager.getInstance().enqueue(canAddRequest);
    }

    /**
     * Sends a single-id invite list. On success the person's extstatus is set to 1 and the person
     * is saved only to PersonCache; on failure the server error, or a generic server error string
     * when it is blank, is shown as a toast.
     */
    private void applyFriend(final PersonDetail user) {
        ArrayList<String> extIds = new ArrayList<>(1);
        extIds.add(user.id);
        PortalHelper.inviteMembers((Activity) context, null, extIds, null, new ResultCallback() {

            @Override
            public void onResult(Object result) {
                handleInviteResult((InviteResult) result);
            }

            public void handleInviteResult(InviteResult result) {
                LoadingDialogHelper.getInstance().dismissLoading();
                if (result.isSuccess()) {
                    // The cast relies on a successful result being an InviteResponse; any other
                    // subclass would throw a ClassCastException here.
                    InviteResponse response = (InviteResponse) result;
                    ActivityIntentTools.showFriendInviteResult(context, response.friendInviteResults);
                    // Marks the person as applied and saves to PersonCache only (false skips
                    // PersonCacheDao).
                    user.extstatus = 1;
                    savePerson(user, false);
                } else {
                    String msg = result.getError();
                    if (StringUtils2.isBlank(msg)) msg = ResourceUtils.getStringById(R.string.contact_error_server);
                    ToastHelper.showToast(context, msg);
                }
            }
        });
    }

    /**
     * When isUpateQuanDao is true, PersonCacheDao is updated as well as PersonCache. Runs in the
     * background, and failures are ignored.
     */
    private void savePerson(final PersonDetail user, final boolean isUpateQuanDao) {
        // A null user is ignored before any task is queued.
        if (user == null) return;
        AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback<Object>() {

            @Override
            public void run(Object params) throws AbsException {
                PersonCache.getInstance().insertOrUpdate2(user);
                if (isUpateQuanDao) {
                    PersonCacheDao.getInstance().update2(user);
                }
            }

            @Override
            public void success(Object result) {

            }

            @Override
            public void fail(Object result, AbsException e) {

            }
        });
    }


    /**
     * 电话call
     *
     * @param user
     */
    private void callPerson(PersonDetail user) {
        // Nothing happens without a default phone. When free calls are enabled the free call is
        // used, and the recent contact is recorded here. Otherwise callNormalPhone dials and
        // records the contact itself.
        if (user != null && !TextUtils.isEmpty(user.defaultPhone)) {
            String phone = user.defaultPhone;
            if (Me.isFreeCallEnable() && !TextUtils.isEmpty(phone)) {
                startFreeCall(user, phone);
                recordRecentContact((Activity) context, user);
            } else {
                callNormalPhone((Activity) context, phone, user);
            }
        }
    }

    /**
     * 发起免费电话
     *
     * @param user  用户信息
     * @param phone 电话号码
     */
    private void startFreeCall(PersonDetail user, String phone) {
        // A missing or empty id still starts the free call, passing "" in place of the id.
        if (user != null && !TextUtils.isEmpty(user.id)) {
            FreeCallWaitingActivity.start((Activity) context, phone, user.id);
        } else {
            FreeCallWaitingActivity.start((Activity) context, phone, "");
        }
    }

    /**
     * Stamps the person's last use time with the current time, then broadcasts
     * "com.dornemex.xt.recent_contacts". The broadcast is sent only when the update succeeded;
     * errors are ignored.
     */
    public void recordRecentContact(final Activity activity, final PersonDetail user) {
        if (user == null) return;
        AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback<String>() {
            @Override
            public void fail(String s, AbsException e) {
                onError(s, e);
            }

            @Override
            public void run(String s) throws AbsException {
                // The time is stamped for user.id even when the id is empty; the s argument is
                // unused, since runAsync is given null.
                updateRecentTime(s);
            }

            @Override
            public void success(String s) {
                sendRecentBroadcast(s);
            }

            public void sendRecentBroadcast(String s) {
                Intent recentContactsChanged = new Intent(
                        "com.dornemex.xt.recent_contacts");
                activity.sendBroadcast(recentContactsChanged);
            }

            public void updateRecentTime(String s) throws AbsException {
                PersonCache.getInstance()
                        .updateLastUseTime(user.id,
                                DateUtils.formatDateTime(new Date()));
            }

            public void onError(String s, AbsException e) {

            }
        });
    }

    /**
     * 普通电话拨号
     *
     * @param activity
     * @param phone
     * @param user
     */
    private void callNormalPhone(Activity activity, String phone, PersonDetail user) {
        // An empty number returns before the call is marked, so no outgoing call is recorded for
        // it.
        if (TextUtils.isEmpty(phone)) {
            return;
        }

        // The outgoing call is marked before CommonUtils.dialPhone starts it.
        TelephoneRecHelper.markOutgoingCall();
        com.dornemex.eas.eclite.commons.CommonUtils.dialPhone(activity, phone);
        recordRecentContact(activity, user);
    }

    public void lookupPerson(String type, String from, PersonItem personItem) {
        queryAndAddPerson(type, from, personItem);
    }

    /**
     * Matching uses List.contains and so depends on PersonDetail.equals. A null person or list
     * returns false instead of throwing.
     */
    public boolean containsPerson(PersonDetail personDetail, List<PersonDetail> users) {
        if (personDetail == null)
            return false;
        if (users == null)
            return false;
        return users.contains(personDetail);
    }

    /**
     * The sort letters source follows the same mode choice as isCacheEmpty: type 3, a secret org
     * with type 2, then type 1, then the rest. Errors are only logged.
     */
    public void loadPersonList() {
        AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            // Set inside run and read in success. It stays null when run throws, and the fail path
            // does not read it.
            String letters;

            @Override
            public void fail(Object result, AbsException e) {
                Logger2.debug("outsidefriendAcivity error==", e.getMessage());
            }

            @Override
            public void run(Object params) throws AbsException {
                if (type == 3) {
                    letters = PersonCacheDao.getInstance().getSortLetters();
                } else if (AppAdminChecker.isSecretOrg() && type == 2) {
                    letters = SecretPersonDataHelper.getInstance().getSortLetters();
                } else if (type == 1) {
                    letters = PersonCache.getInstance().getSortLetters(true);
                } else {
                    letters = PersonCache.getInstance().getSortLetters(false);
                }
            }

            @Override
            public void success(Object result) {
                // Both null and empty letters reach the view as "", so the view never receives
                // null.
                if (!TextUtils.isEmpty(letters))
                    view.showError(letters);
                else
                    view.showError("");
            }
        });
    }

    /**
     * Returns false until the cache load has filled cachedPersons with at least one entry.
     */
    public boolean isInCachedPersons(PersonDetail personDetail) {
        if (personDetail != null && cachedPersons != null && !cachedPersons.isEmpty()) {
            return cachedPersons.contains(personDetail);
        }
        return false;
    }

    /**
     * The first call builds searchOptions; later calls reuse it and start a fresh search from the
     * first page.
     */
    public void searchPersons(String query) {
        if (searchOptions == null) {
            initSearchOptions();
        }
        startSearch(query);
    }

    private void initSearchOptions() {
        searchOptions = new SearchConfig();
        searchOptions.setSearchAll(false);
        searchOptions.setShowMe(false);
        searchOptions.setSearchAll(false);
        searchOptions.setSearchContact(true);
        searchOptions.setContactMultiSearch(true);
        searchOptions.setSearchExtFriend(true);
        // This count also sets the page size of every request in startSearch.
        searchOptions.setSearchCount(50);
        searchOptions.setForwardMultiChoose(true);
    }

    private void startSearch(String query) {
        if (searchEngine == null) {
            searchEngine = new WebSearchStrategy(searchOptions, 120,
                    searchCallback);
        }
        // Paging is reset on each query, so a new keyword starts over instead of going on from the
        // last page.
        searchEngine.resetPage();
        SearchRequestParams params = new SearchRequestParams();
        params.keyword = query;
        params.pageSize = searchOptions.getSearchCount();
        // initSearchOptions turns contact multi-search on, so queries built with those options
        // carry the department limitType.
        if (searchOptions.isContactMultiSearch()) {
            params.putParam("limitType", "department");
        }
        searchEngine.searchByEntity(params);
    }

    private SearchFromWebUtils.SearchResultListener searchCallback = new SearchFromWebUtils.SearchResultListener() {
        @Override
        public void onSearchResult(String query, int currentPage,
                                   List<SearchInfo> dataList, boolean isRefresh, boolean hasMore) {
            // A null list leaves the view unchanged. Entries without a person are skipped, so a
            // page of 10 results with 2 null persons appends 8. Each result is passed to
            // appendPersons with false.
            if (dataList != null) {
                List<PersonDetail> queryPersons = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i++) {
                    PersonDetail person = dataList.get(i).person;
                    if (person != null) {
                        queryPersons.add(person);
                    }
                }
                view.appendPersons(queryPersons, false);
            }
        }

        @Override
        public void onSearchError(int code, String error) {
        }
    };

    /**
     * The type argument shadows the mode field. It is only the tag passed to BatchContactCreator
     * ("TEL" or "MSG"), together with from. The default phone is given twice, as both values of
     * addSingleContact.
     */
    private void queryAndAddPerson(final String type, final String from, final PersonItem personItem) {
        if (personItem == null || personItem.getPersonDetail() == null) {
            return;
        }
        new BatchContactCreator(context, type, from, new BatchContactCreator.BatchCreateCallback() {

            @Override
            public void onContactsCreated(List<PersonInfo> personInfos) {
                if (personInfos == null || personInfos.isEmpty()) {
                    return;
                }
                PersonDetail personSource = personItem.getPersonDetail();
                PersonDetail person = personInfos.get(0).parserToPerson(personSource);
                // parserToPerson builds the record from the server data, so the locally known
                // contact name, its pinyin and its status are copied back from the item before
                // saving.
                person.contactName = personItem.getPersonDetail().contactName;
                person.contactNamePY = personItem.getPersonDetail().contactNamePY;
                person.contactUserStatus = personItem.getPersonDetail().contactUserStatus;
                savePerson(person, true);
                // The item's own type picks the next step: 1 shows the call options, 2 swaps in
                // the new record and checks friendship, and 3 opens the detail page. Any other
                // type stops after the save.
                switch (personItem.getType()) {
                    case 1:
                        showCallOptions(person);
                        break;
                    case 2:
                        personItem.setPersonDetail(person);
                        checkAndAddFriend(personItem);
                        break;
                    case 3:
                        ActivityIntentTools.openPersonDetail((Activity) context, person);
                        break;
                }
            }
        }).addSingleContact(personItem.getPersonDetail().defaultPhone, personItem.getPersonDetail().defaultPhone);
    }


    /**
     * Shows a loading dialog that stays up through the resolve and any add request. It is
     * dismissed here only when the person opens as a known contact.
     */
    private void checkAndAddFriend(final PersonItem personItem) {
        LoadingDialogHelper.getInstance().showLoading(context, "");
        new PersonDetailResolver(context, personItem.personDetail.id, null, new PersonDetailResolver.ResolveCallback() {
            @Override
            public void onSuccess(PersonDetail personDetail, String oId) {
                // A missing record, or an external person who is not yet a friend, leads to the
                // add request. The request is made with the item's original detail, not the
                // resolved one.
                if (personDetail == null || (personDetail.isExtPerson() && !personDetail.isExtFriend())) {
                    requestAddExtFriend(personItem.personDetail);
                } else {
                    LoadingDialogHelper.getInstance().dismissLoading();
                    ActivityIntentTools.gotoPersonInfo((Activity) context, personDetail);
                }

            }

            @Override
            public void onFail(PersonDetail personDetail) {
                requestAddExtFriend(personItem.personDetail);
            }
        }).resolvePerson();
    }


    private void showCallOptions(final PersonDetail user) {

        final AlertDialog.Builder builder = new HookAlertDialog.Builder(context);

        // Item order matters: index 0 is the free call and index 1 is the normal phone call, as
        // the switch below expects.
        final String[] items = new String[]{context
                .getString(R.string.userinfo_free_call), context
                .getString(R.string.userinfo_normal_phone)};

        AlertDialog callOptionsDialog = builder.setTitle(context.getString(R.string.userinfo_please_choose))
                .setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int which) {

                        switch (which) {
                            case 0:
                                // Choosing free call can still dial normally, because callPerson
                                // falls back when free calls are disabled.
                                callPerson(user);
                                break;
                            case 1:
                                callNormalPhone((Activity) context, user.defaultPhone, user);
                                break;
                        }
                    }
                }).create();
        callOptionsDialog.show();
    }

    /**
     * Only type 3, and type 2 in a secret org, have a count to check. Every other mode leaves
     * count at 0 and so reports empty; a count of 0 or below also counts as empty.
     */
    private boolean isCacheEmpty() {
        int count = 0;
        if (type == 3) {
            count = PersonCacheDao.getInstance().count2();
        } else if (AppAdminChecker.isSecretOrg() && type == 2) {
            count = SecretPersonDataHelper.getInstance().getCount();
        }
        return count <= 0;
    }


}
