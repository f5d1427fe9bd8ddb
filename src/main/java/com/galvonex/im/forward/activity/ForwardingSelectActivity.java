/*
 * Lets the user pick where to forward or share content: a loader-backed list of recent
 * conversations, plus header rows for the file helper, a new chat, a group list, a search box and
 * an eco group entry. Launch-intent extras, read once in initIntentData, set the flags that decide
 * which header rows appear and what a pick does. A pick can return the group to a router caller,
 * add it to forwardViewModel in select mode, open the group chat when an app id or the light-app
 * flag is set, or open a forward dialog. Results from the search, share-choice and forward screens
 * come back through onActivityResult, keyed by three request codes, and a broadcast receiver lets
 * other screens close this one.
 */
package com.galvonex.im.forward.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.ToggleView;
import com.melvenix.android.ui.view2.LoadingFooter;
import com.melvenix.android.ui.viewmodel.ShareForwardViewModel;
import com.melvenix.android.util.AppSchemeHandler;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.dornemex.eas.eclite.ui.widget.DividerDecorations;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.common.ui.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.ecosystem.data.EcoEntryController;
import com.galvonex.ecosystem.request.IsShowEcoGroupChatRequest;
import com.galvonex.framework.router.CloudRouter;
import com.galvonex.framework.router.RouterCallback;
import com.galvonex.im.chat.entity.MsgContentConstants;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.ForwardDialogFactory;
import com.galvonex.im.forward.ForwardTarget;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.search.SearchConfig;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.forwardingselect.SearchForwardingSelectActivity;
import com.galvonex.utils.AsyncUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements ToggleView only to receive setToggled, which flips isSelectMode. That flag changes
 * how group clicks, the file helper row and the search screen's request code and config behave.
 */
public class ForwardingSelectActivity extends SwipeBackActivity implements ToggleView {
    /**
     * Used for the share-choice dialog and for search in select mode. Its result carries a chosen
     * Group that is added to forwardViewModel.
     */
    private final int REQUEST_SHARE = 1;
    /**
     * Used for search outside select mode. Its result carries a SearchInfo holding either a group
     * or a person.
     */
    private final int REQUEST_SEARCH = 100;
    /**
     * Passed to the forward dialog factory and to forwardViewModel.addGroup, so screens opened
     * from either report back here. The result is bound to the open dialog and handed to the view
     * model.
     */
    private final int REQUEST_FORWARD = 101;
    //轻应用不为空
    private String appId = "";
    //是否来自轻应用
    private boolean fromLightApp = false;
    //是否增加扩展好友,默认关闭
    private boolean showExtFriend = false;
    //是否选择模式，即单选
    private boolean isSelectMode = false;
    /**
     * The intent this activity was started with. initIntentData writes the final ext-friend flag
     * back into it, openGroupSelectList copies it, and returnGroupToCaller reads the router
     * callback id from it.
     */
    private Intent launchIntent;
    //是否显示多选
    private boolean showMultiForwarding = false;
    //是否显示 文件传输助手 布局，默认显示
    private boolean showFileHelperLayout = true;
    //是否显示  发起新对话 布局
    private boolean showCreateChatLayout = true;
    //是否显示 组群 布局
    private boolean showGroupLayout = true;
    //是否点击组群后直接返回
    private boolean clickChooseImmediatelyBack = false;
    /**
     * Created in initForwardPresenter, which runs after initRecyclerView. It is null while the
     * header and list are being built, so the new-chat and group-list handlers null-check it
     * before reading its items.
     */
    private ShareForwardViewModel forwardViewModel;
    /**
     * Points to the dialog from the latest showForwardDialog call. A REQUEST_FORWARD result is
     * bound to that dialog only if it can still be reached and is showing.
     */
    private WeakReference<ForwardDialog> forwardDialogRef;
    /**
     * The "forward_intent" parcelable extra, handed unchanged to the multi-forward screen. It is
     * null when that extra is absent.
     */
    private Intent forwardIntent;
    //保持自己显示
    private boolean notFinishItself;
    /**
     * The launch intent's extras. When they are null, every flag keeps its field default,
     * handleSelectedExtras does nothing and loader results only stop the footer without filling
     * the list.
     */
    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps must run in this order: intent flags are read before the list and header are
        // built, because both read those flags. checkDisabledFeatures runs last, after the
        // receiver is registered, so onDestroy always has a receiver to unregister even when the
        // screen closes at once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_forward);
        fullMyStatusBar();
        initActionBar(this);
        initIntentData();
        initRecyclerView();
        // Only on first creation, so restoring after process death or a configuration change does
        // not reopen the share-choice dialog a second time.
        if (savedInstanceState == null) {
            handleSelectedExtras();
        }
        initForwardPresenter();
        initMultiSelectButton();
        registerShareReceiver();
        checkDisabledFeatures();
    }

    /**
     * Checks the config value with a plain substring test. For example, "foo,personSelectBridge"
     * matches, so the user sees a no-permission toast and the screen finishes right after onCreate
     * set it up.
     */
    private void checkDisabledFeatures() {
        String disableFeatures = FeatureConfigsManager.getInstance().getString("disableFeatures", "");
        if (disableFeatures.contains("personSelectBridge")) {
            SafeToast.showShortToast(this, R.string.no_permission_now);
            finish();
        }

    }

    /**
     * Uses the "title_name" extra as the title when it is non-empty. Otherwise it falls back to
     * the default select-forwarding string.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        String subAppName = getIntent().getStringExtra("title_name");
        if (!TextUtils.isEmpty(subAppName)) {
            mTitleBar.setTopTitle(subAppName);
        } else {
            mTitleBar.setTopTitle(getString(R.string.select_forwarding));
        }
    }

    /**
     * Listens for two share outcomes and a finish request, all handled in shareReceiver. From API
     * 33 the receiver is registered as not exported, so other apps cannot deliver these actions to
     * it.
     */
    private void registerShareReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("light_app_share");
        filter.addAction("light_app_share_cancel");
        filter.addAction("please_finish_yourself");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(shareReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(shareReceiver, filter);
        }
    }

    /**
     * Pairs with the registration in onCreate. Every path through onCreate registers before it can
     * finish, so this unregister always has a receiver to remove.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(shareReceiver);
    }

    /**
     * A reused instance closes when the new intent has cmdFinish set to true. The new intent is
     * not stored with setIntent, so every flag still comes from the first launch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getBooleanExtra("cmdFinish", false)) {
            finish();
        }
    }

    /**
     * Derives every display and behaviour flag from the extras. The presence of an app id then
     * splits the work into an ext-friend path and a light-app path.
     */
    private void initIntentData() {
        launchIntent = getIntent();
        extras = launchIntent.getExtras();

        if (extras != null) {
            // Becomes null when the key is absent. The later isBlank and isEmpty checks treat null
            // the same as an empty id.
            appId = extras.getString("appId");
            boolean blank = StringUtils2.isBlank(appId);
            //默认扩展好友开关，appId为空时默认为true
            showExtFriend = launchIntent.getBooleanExtra("intent_extra_extfriend", blank);
            forwardIntent = launchIntent.getParcelableExtra("forward_intent");
            //保持自己显示
            notFinishItself = launchIntent.getBooleanExtra("not_finish_itself", false);
            showMultiForwarding = launchIntent.getBooleanExtra("is_show_multi_forwarding", true);
            fromLightApp = launchIntent.getBooleanExtra("is_from_light_app", false);
            showFileHelperLayout = launchIntent.getBooleanExtra("is_show_file_helper_layout", true);
            showCreateChatLayout = launchIntent.getBooleanExtra("is_show_create_new_chat_layout", true);
            showGroupLayout = launchIntent.getBooleanExtra("is_show_group_layout", true);
            clickChooseImmediatelyBack = launchIntent.getBooleanExtra("is_click_choose_immediately_back", false);
        }

        // Without an app id, forwarding a group QR code forces ext friends off. The final value is
        // written back into launchIntent so that copies made later for the new-chat, search and
        // group-list screens carry it.
        if (StringUtils2.isBlank(appId)) {
            boolean qrCodeGroup = launchIntent.getBooleanExtra("forward_group_qrcode", false);
            if (qrCodeGroup) {
                showExtFriend = false;
            }
            launchIntent.putExtra("intent_extra_extfriend", showExtFriend);
        } else {
            // With an app id, the is_show_multi_forwarding extra is overridden. Multi-forward
            // shows only when appName equals the personal-card string, for example a shared
            // business card.
            String cardStr = ResourceUtils.getString(R.string.user_info_personal_card);
            String title = launchIntent.getStringExtra("appName");
            if (TextUtils.equals(cardStr, title)) {
                showMultiForwarding = true;
            } else {
                showMultiForwarding = false;
            }

            AppSchemeHandler.handleActivityScheme(this);
        }
    }

    /**
     * The multi-select button appears only when multi-forwarding is on and the account is not in
     * limited mode. A click passes forwardIntent, which may be null, to the multi-forward intent
     * builder.
     */
    private void initMultiSelectButton() {
        if (showMultiForwarding && !AccountHelper.isLimitedMode()) {
            mTitleBar.setRightBtnText(getString(R.string.mutil_select));
            mTitleBar.setTopRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackUtils.reportEvent("msg_forward_more");
                    ActivityIntentTools.buildMultiForwardIntent(ForwardingSelectActivity.this, forwardIntent);
                }
            });
        }
    }

    /**
     * Both share actions close the screen with no result set. "please_finish_yourself" sets
     * RESULT_OK first so the caller sees a success. The isFinishing checks stop a second finish
     * when several broadcasts arrive.
     */
    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case "light_app_share":
                case "light_app_share_cancel":
                    if (!isFinishing()) {
                        finish();
                    }
                    break;
                case "please_finish_yourself":
                    if (!isFinishing()) {
                        ForwardingSelectActivity.this.setResult(RESULT_OK);
                        finish();
                    }
                    break;
            }
        }
    };

    private void initRecyclerView() {
        // The adapter is wrapped so a search/shortcut header and a loading footer can surround the
        // rows. The adapter is given the wrapper so it can reach the outer adapter the
        // RecyclerView actually uses.
        final ForwardOfGroupRecyclerAdapter adapter = new ForwardOfGroupRecyclerAdapter(this);
        RecyclerView view = findViewById(R.id.act_forward_rv);
        view.setLayoutManager(new LinearLayoutManager(this));
        final HeaderAndFooterWrapper wrapper = new HeaderAndFooterWrapper(adapter);
        adapter.setWrappedAdapter(wrapper);
        final LoadingFooter loadingFooter = new LoadingFooter(this);
        wrapper.addFootView(loadingFooter.getView());
        wrapper.addHeaderView(createHeaderView());
        view.setAdapter(wrapper);

        adapter.setOnGroupClickListener(new ForwardOfGroupRecyclerAdapter.OnGroupClickListener() {
            @Override
            public void onGroupClick(Group group) {
                // Checks run in a fixed order. Immediate-return mode wins, then select mode adds
                // the group to the view model, then an app id or light-app launch opens the chat
                // directly, and otherwise a single-target forward dialog opens.
                Logger2.dumpSilently("ForwardingSelectActivity", "initAdapter, forwardRecyclerAdapter, isClickChooseImmediatelyBack = " + clickChooseImmediatelyBack);
                if (clickChooseImmediatelyBack) {
                    returnGroupToCaller(group);
                    return;
                }
                TrackUtils.reportEvent("forward_recentchat");
                AnalyticsTracker.trackEvent("Contact", "business card_share_result", "分享成功");
                if (isSelectMode) {
                    forwardViewModel.addGroup(group, REQUEST_FORWARD);
                } else {
                    if (fromLightApp || !StringUtils2.isBlank(appId)) {
                        ActivityIntentTools.openGroupChat(ForwardingSelectActivity.this, group);
                    } else {
                        List<ForwardTarget> targets = new ArrayList<>();
                        targets.add(group);
                        showForwardDialog(targets);
                    }
                }
            }
        });
        // The footer shows loading until the loader delivers its first cursor, and loadCursor then
        // switches it to the end state.
        loadingFooter.setState(LoadingFooter.State.Loading);
        view.addItemDecoration(DividerDecorations.createListDivider(this, 1, 1));
        // The ext-friend flag has to be set on the helper before initLoader, because
        // onCreateLoader asks this helper for its cursor loader.
        final XTMessageDataHelper messageHelper = new XTMessageDataHelper(this, 6, null);
        messageHelper.setExtFriendEnabled(showExtFriend);
        LoaderManager.getInstance(this).initLoader(0, null, new LoaderManager.LoaderCallbacks() {
            @Override
            public void onLoadFinished(Loader loader, Object data) {
                loadCursor(loader, ((Cursor) data));
            }

            @Override
            public Loader onCreateLoader(int id, Bundle args) {
                return messageHelper.getCursorLoader();
            }

            // When extras are null the footer ends and the groups are never handed to the adapter,
            // so the list stays empty. Otherwise the footer ends and the adapter reads its groups
            // from the cursor.
            public void loadCursor(Loader<Cursor> loader, Cursor cursor) {
                if (extras == null) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                    return;
                }
                if (cursor.getCount() >= 0) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                }
                adapter.loadGroups(cursor);
            }

            @Override
            public void onLoaderReset(Loader loader) {
                // Clears the adapter's groups when the loader resets, so it keeps no data from the
                // old cursor.
                adapter.setGroups(null);
            }
        });
    }

    private View createHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.fag_forwarding_select_header, null);
        LinearLayout filehelperLayout = (LinearLayout) headerView.findViewById(R.id.message_lxr_filehelper_layout);
        if (showFileHelperLayout) {
            filehelperLayout.setVisibility(View.VISIBLE);
            filehelperLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the file helper conversation in the group cache by the single-chat
                    // id made from the fixed file helper id. The result is null when no such chat
                    // is cached yet.
                    Group group = Cache.loadGroup(Cache.getSingleGroupId("XT-0060b6fb-b5e9-4764-a36d-e3be66276586"));
                    // On the app-id or light-app path the chat opens directly. On a cache miss an
                    // in-memory group is built that uses the file helper id as both the group id
                    // and its only participant, so the chat screen has a name, avatar and member
                    // to show.
                    if (fromLightApp || !StringUtils2.isBlank(appId)) {
                        if (group != null) {
                            ActivityIntentTools.openGroupChat(ForwardingSelectActivity.this, group);
                        } else {
                            Group file_helper = new Group();
                            file_helper.groupName = MsgContentConstants.FILE_HELPER_CONTENT;
                            file_helper.headerUrl = "https://static.example/pubacc/public/data/17/06/12/EUQWPSjZ.png";
                            file_helper.paticipantIds.add("XT-0060b6fb-b5e9-4764-a36d-e3be66276586");
                            file_helper.groupId = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
                            PersonDetail detail = new PersonDetail();
                            detail.id = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
                            detail.photoUrl = "https://static.example/pubacc/public/data/17/06/12/EUQWPSjZ.png";
                            detail.name = MsgContentConstants.FILE_HELPER_CONTENT;
                            file_helper.paticipant.add(detail);
                            ActivityIntentTools.openGroupChat(ForwardingSelectActivity.this, file_helper);
                        }
                    } else {
                        // In select mode a cache miss yields a placeholder group flagged isFake,
                        // which is then added to the view model like a real group.
                        if (isSelectMode) {
                            if (group == null) {
                                group = new Group();
                                group.groupId = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
                                group.headerUrl = "https://static.example/pubacc/public/data/17/06/12/EUQWPSjZ.png";
                                group.groupName = MsgContentConstants.FILE_HELPER_CONTENT;
                                group.isFake = true;
                            }
                            forwardViewModel.addGroup(group, REQUEST_FORWARD);
                        } else {
                            // Outside select mode a cache miss forwards to a PersonDetail for the
                            // file helper rather than to a group. The forward dialog accepts both
                            // because each is a ForwardTarget.
                            List<ForwardTarget> targets = new ArrayList<>();
                            if (group == null) {
                                PersonDetail detail = new PersonDetail();
                                detail.id = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
                                detail.photoUrl = "https://static.example/pubacc/public/data/17/06/12/EUQWPSjZ.png";
                                detail.name = MsgContentConstants.FILE_HELPER_CONTENT;
                                targets.add(detail);
                            } else {
                                targets.add(group);
                            }
                            showForwardDialog(targets);

                            TrackUtils.reportEvent("forward_file");
                        }
                    }
                }
            });
        } else {
            filehelperLayout.setVisibility(View.GONE);
        }

        LinearLayout create_new_chat_layout = (LinearLayout) headerView.findViewById(R.id.create_new_chat_layout);
        if (showCreateChatLayout) {
            create_new_chat_layout.setVisibility(View.VISIBLE);
            create_new_chat_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackUtils.reportEvent("forward_newchat");
                    // Copies this activity's intent so the launch extras reach the contact picker,
                    // then overrides the forwarding flags for a single-target new chat.
                    Intent intent = new Intent(getIntent());
                    intent.setClass(ForwardingSelectActivity.this, PersonContactsSelectActivity.class);
                    intent.putExtra("share_to_other", true);
                    intent.putExtra("forward_msg", false);
                    intent.putExtra("is_from_forward", true);
                    intent.putExtra("bundle_search_to_forwarding", false);
                    intent.putExtra("forward_multi_mode", false);
                    intent.putExtra("intent_extra_from_chatting", true);
                    intent.putExtra("intent_is_org_hidden_mode", true);
                    // Items already picked in the view model are passed along only when there is
                    // at least one, so the picker can show them.
                    if (forwardViewModel != null && forwardViewModel.getItems() != null && forwardViewModel.getItems().size() > 0) {
                        intent.putExtra("out_share_object", forwardViewModel.getItems());
                    }

                    PersonContactUIInfo def = new PersonContactUIInfo();
                    def.setShowOrganizationView(true);
                    def.setShowNavOrgActivityRoleTags(true);
                    def.setShowExtraFriendView(showExtFriend);
                    def.setShowGroupView(true);
                    def.setShowFileHelperView(false);
                    // Asks the picker to report back through a business-operation callback rather
                    // than by returning a person list.
                    PersonContactResultBackType resultInfo = new PersonContactResultBackType();
                    resultInfo.setNeedPersonListBack(false);
                    resultInfo.setNeedOperateBusinessBack(true);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("personcontactselect_needresult_type", resultInfo);
                    intent.putExtras(bundle);
                    intent.putExtra("intent_personcontact_select_personcontactuiinfo", def);
                    // ActionType is forwarded only when this screen is meant to stay open. Its
                    // default is 0 when the launch intent has none.
                    if (notFinishItself) {
                        intent.putExtra("ActionType", getIntent().getIntExtra("ActionType", 0));
                    }
                    ActivityIntentTools.startIntentActivity(ForwardingSelectActivity.this, intent);
                }
            });
        } else {
            create_new_chat_layout.setVisibility(View.GONE);
        }
        //群 布局
        LinearLayout group_layout = (LinearLayout) headerView.findViewById(R.id.group_layout);
        // The group row opens the group list only when the is_show_group_layout extra did not turn
        // it off.
        if (showGroupLayout) {
            group_layout.setVisibility(View.VISIBLE);
            group_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGroupSelectList(ForwardingSelectActivity.this);
                }
            });
        } else {
            group_layout.setVisibility(View.GONE);
        }
        View searchHeader = headerView.findViewById(R.id.search_header);
        TextView searchEdit = (TextView) searchHeader.findViewById(R.id.txtSearchedit);
        searchEdit.setHint(R.string.forward_search_hint);
        searchHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchConfig config = new SearchConfig();
                // Uses getIntent() itself, not a copy, so the class change and the extras put
                // below stay on this activity's own intent for later getIntent() reads.
                Intent intent = getIntent();
                intent.setClass(ForwardingSelectActivity.this, SearchForwardingSelectActivity.class);
                intent.putExtra("forward_multi_mode", false);
                intent.putExtra("obtain_group_of_back", clickChooseImmediatelyBack);

                // The search config lists contacts, groups, the file helper and recent chats,
                // limited to 10 results. Ext friends follow showExtFriend, while organisations are
                // left out and the user's own entry is hidden.
                config.setIncludeOrg(false);
                config.setSearchCount(10);
                config.setLimitCount(10);
                config.setSearchContact(true);
                config.setSearchGroup(true);
                config.setShowFileHelper(true);
                config.setShowMultiSelect(true);
                config.setShowRecentChat(true);
                config.setSearchContact(true);
                config.setSearchExtFriend(showExtFriend);
                config.setShowMe(false);
                config.setSearchExtOrg(true);
                config.setShowSearchHeader(true);

                if (AccountHelper.isLimitedMode()) {
                    config.setSearchExtOrg(true);
                }
                // Select mode asks for a single pick and expects a Group back under REQUEST_SHARE.
                // Otherwise multi-choose is enabled and a SearchInfo comes back under
                // REQUEST_SEARCH.
                if (isSelectMode) {
                    config.setSingleSelect(true);
                } else {
                    config.setForwardMultiChoose(true);
                }

                intent.putExtra("search_param", config);
                if (isSelectMode) {
                    startActivityForResult(intent, REQUEST_SHARE);
                } else {
                    startActivityForResult(intent, REQUEST_SEARCH);
                }
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                TrackUtils.reportEvent("search_share_click");
            }
        });
        // The eco entry request is sent while the header is built, and its row's visibility is set
        // later when the response arrives.
        initEcoGroupEntry(headerView);
        return headerView;
    }

    /**
     * A selected group id takes precedence over a selected person id. groupClass is passed only
     * with a person, and when neither id is present nothing opens.
     */
    public void handleSelectedExtras() {
        if (extras == null) {
            return;
        }
        String groupId = extras.getString("selectedGroupId");
        if (!TextUtils.isEmpty(groupId)) {
            openGroupChoice(this, groupId);
        } else {
            String userId = extras.getString("selectedPersonId");
            String groupClass = extras.getString("groupClass");
            if (!TextUtils.isEmpty(userId)) {
                openPersonChoice(this, userId, groupClass);
            }
        }
    }

    /**
     * Puts the id on the activity's own intent and opens the share-choice dialog. finish() then
     * closes this screen behind the dialog, unlike the person path.
     */
    private void openGroupChoice(Activity activity, String id) {
        Intent intent = activity.getIntent();
        intent.putExtra("groupId", id);
        intent.setClass(this, DialogShareChoiceActivity.class);
        activity.startActivityForResult(intent, REQUEST_SHARE);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    /**
     * Like openGroupChoice but for a person, and this screen stays open underneath the dialog.
     */
    private void openPersonChoice(Activity activity, String id, String groupClass) {
        Intent intent = activity.getIntent();
        intent.putExtra("selectedPersonId", id);
        intent.putExtra("groupClass", groupClass);
        intent.setClass(activity, DialogShareChoiceActivity.class);
        activity.startActivityForResult(intent, REQUEST_SHARE);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Builds on a copy of launchIntent, so launch extras such as the ext-friend flag carry over
     * while this activity's intent stays unchanged.
     */
    public void openGroupSelectList(Activity activity) {
        Intent intent = new Intent(launchIntent);
        intent.putExtra("intent_is_from_person_select", true);
        intent.putExtra("appId", appId);
        intent.putExtra("is_from_forward", false);
        intent.putExtra("bundle_search_to_forwarding", true);
        intent.putExtra("forward_multi_mode", false);
        intent.putExtra("forward_msg", true);
        // is_from_forward is put twice on the same key. The later put wins, so the group list sees
        // true.
        intent.putExtra("is_from_forward", true);
        //保持自己显示
        intent.putExtra("not_finish_itself", notFinishItself);
        // ActionType is always 1 on this path, whatever the launch intent held.
        intent.putExtra("ActionType", 1);
        intent.setClass(activity, GroupSelectListActivity.class);
        // Items already picked are passed along only when there is at least one, matching the
        // new-chat row.
        if (forwardViewModel != null && forwardViewModel.getItems() != null && forwardViewModel.getItems().size() > 0) {
            intent.putExtra("out_share_object", forwardViewModel.getItems());
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.dumpSilently("ForwardingSelectActivity", "onActivityResult, requestCode = " + requestCode + ", resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // A missing result intent or any result other than RESULT_OK ends handling for the share
        // and search codes. The forward code checks both conditions together.
        switch (requestCode) {
            case REQUEST_SHARE:
                if (data == null) {
                    return;
                }
                if (resultCode != RESULT_OK) {
                    return;
                }
                // Adds the group chosen in the share-choice dialog, or in a select-mode search, to
                // the view model.
                final Group group = (Group) data.getSerializableExtra("group_selected_choosed");
                if (group != null) {
                    forwardViewModel.addGroup(group, REQUEST_FORWARD);
                }
                break;
            case REQUEST_SEARCH:
                if (data == null) {
                    return;
                }
                if (resultCode != RESULT_OK) {
                    return;
                }
                final SearchInfo searchInfo = (SearchInfo) data.getSerializableExtra("search_info");
                // In immediate-return mode only a group result goes back to the router caller. A
                // person result does nothing here.
                if (clickChooseImmediatelyBack) {
                    if (searchInfo.group != null) {
                        returnGroupToCaller(searchInfo.group);
                    }
                } else {
                    if (searchInfo.group == null) {
                        // With an app id, the chosen person is inserted into the person cache only
                        // if missing, using AsyncUtils. The share-choice dialog then opens with
                        // that user id and an empty group id, and request code 1 equals
                        // REQUEST_SHARE, so its result is handled by the first case.
                        if (!TextUtils.isEmpty(appId)) {
                            AsyncUtils.execute(new ObservableOnSubscribe<PersonDetail>() {
                                @Override
                                public void subscribe(ObservableEmitter<PersonDetail> emitter) throws Exception {
                                    if (PersonCache.getInstance().findByPersonId(searchInfo.person.id) == null) {
                                        PersonCache.getInstance().insertOrUpdateDetail(searchInfo.person, false);
                                    }
                                    emitter.onNext(searchInfo.person);
                                    emitter.onComplete();
                                }
                            }, new Consumer() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    onPersonSelected((PersonDetail) o);
                                }

                                public void onPersonSelected(PersonDetail detail) throws Exception {
                                    Intent intent = getIntent();
                                    intent.putExtra("userId", detail.id);
                                    intent.putExtra("groupId", "");
                                    intent.setClass(ForwardingSelectActivity.this, DialogShareChoiceActivity.class);
                                    startActivityForResult(intent, 1);
                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                }
                            });
                        } else {
                            // Without an app id, the chosen person becomes the only target of a
                            // forward dialog.
                            List<ForwardTarget> targets = new ArrayList<>();
                            targets.add(searchInfo.person);
                            showForwardDialog(targets);
                        }
                    } else {
                        // With an app id a chosen group opens its chat directly. Otherwise it goes
                        // through the forward dialog.
                        if (!TextUtils.isEmpty(appId)) {
                            ActivityIntentTools.openGroupChat(this, searchInfo.group);
                        } else {
                            List<ForwardTarget> targets = new ArrayList<>();
                            // The group is reloaded from the cache by id instead of using the
                            // search copy; on a cache miss the search copy is used.
                            Group cachedGroup = Cache.loadGroup(searchInfo.group.groupId);
                            targets.add(cachedGroup != null ? cachedGroup : searchInfo.group);
                            showForwardDialog(targets);
                        }
                    }
                }
                break;
            case REQUEST_FORWARD:
                if (resultCode == RESULT_OK && data != null) {
                    // The returned data is bound to the forward dialog only while that dialog is
                    // still reachable and showing. It is passed to the view model either way.
                    if (forwardDialogRef != null && forwardDialogRef.get() != null && forwardDialogRef.get().isShowing()) {
                        forwardDialogRef.get().bindShareIntent(data);
                    }
                    if (forwardViewModel != null) {
                        forwardViewModel.handleIntent(data);
                    }
                }
                break;
        }
    }

    /**
     * Hands the group back to whoever opened this screen through the router, using the launch
     * intent's callback id, then closes the screen.
     */
    private void returnGroupToCaller(Group group) {
        String callbackId = launchIntent.getStringExtra("callback_id");
        CloudRouter.returnResult(true, callbackId, group);
        finish();
    }

    private void showForwardDialog(List<ForwardTarget> targets) {
        // The dialog is built from this activity's intent and REQUEST_FORWARD, so screens it opens
        // return to onActivityResult here. It is held weakly, so this field does not stop a
        // dismissed dialog from being collected.
        ForwardDialog dialog = ForwardDialogFactory.createFromIntentSimple(this, targets, getIntent(), REQUEST_FORWARD);
        forwardDialogRef = new WeakReference<>(dialog);
    }

    @Override
    public void setToggled(boolean toggled) {
        isSelectMode = toggled;
    }

    private void initForwardPresenter() {
        // Built from launchIntent with this activity as its view. onGroupLoaded is called once at
        // the end of onCreate.
        forwardViewModel = new ShareForwardPresenter(launchIntent, this);
        forwardViewModel.setView(this);
        forwardViewModel.onGroupLoaded();
    }

    private void initEcoGroupEntry(final View parentView) {
        // Asks the server whether to show the eco group chat entry. On failure nothing happens, so
        // the row keeps the visibility set in the layout.
        IsShowEcoGroupChatRequest isShowEcoGroupChatRequest = new IsShowEcoGroupChatRequest(
                new Response.ResponseCallback<EcoEntryController>() {
                    @Override
                    protected void onSuccess(EcoEntryController data) {
                        handleEcoEntry(data);
                    }

                    protected void handleEcoEntry(EcoEntryController data) {
                        final View inflate = parentView.findViewById(R.id.ll_linkspace_root);
                        // The row is shown only when the response says to, but its click handler
                        // is attached in both cases.
                        inflate.setVisibility(data.isShowGroupChatByNative() ? View.VISIBLE : View.GONE);
                        inflate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the eco screen through the router and waits for a result.
                                // A non-empty list of targets is copied into a new list and sent
                                // to a forward dialog, and a null or empty result shows a toast
                                // instead.
                                CloudRouter.openUrl(ForwardingSelectActivity.this, "cloudhub://eco/main")
                                        .startForResult(new RouterCallback() {
                                            @Override
                                            public void onCallback(boolean status, Object obj) {
                                                List<ForwardTarget> targets = (List<ForwardTarget>) obj;
                                                if (!CollectionUtils2.isEmpty(targets)) {
                                                    ArrayList<ForwardTarget> list = new ArrayList<>(targets);
                                                    showForwardDialog(list);
                                                } else {
                                                    Toast.makeText(ForwardingSelectActivity.this, "", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                            }
                        });
                    }

                    @Override
                    protected void onFail(NetworkException exception) {

                    }
                });
        NetManager.getInstance().enqueue(isShowEcoGroupChatRequest);
    }

}
