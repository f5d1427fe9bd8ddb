/*
 * Shows one person's profile as a scrolling list of typed rows, with a title bar that fades in as
 * the header scrolls away and a bottom action bar. onCreate reads the intent into userId, personId
 * and an optional PersonDetail, builds the adapter, bottom bar, view models and presenter, then
 * resolves the person through PersonDetailResolver. The presenter calls back through the
 * PersonInfoPresenter methods, which mostly store rows in fields; refreshView and
 * rebuildItemsForDetail then clear and refill the shared mItems list in a fixed order and notify
 * the adapter. personDetail and personInfo are shared by the click handlers, the bottom bar and
 * the title bar, and most of those code paths check personDetail for null first. Results from the
 * screens this activity launches come back through onActivityResult, keyed by request code, and
 * update single rows or trigger a reload of the name.
 */
package com.galvonex.contact.xtuserinfo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.AppConfig3;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.domain.AssignLeaderInfo;
import com.melvenix.android.model.NumberContextHolder;
import com.melvenix.android.model.TextHolder;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.ContactManager;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.LegacyWebKeys;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.UrlEncoder;
import com.melvenix.android.util.WpsLauncher;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.message.UploadSensitiveRequest;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.emp.storage.prefs.EmpSettings;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.account.login.LoginContact;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.common.util.ThreadPoolUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.UrlUtils;
import com.galvonex.contact.request.GetRevealPhoneNumberRequest;
import com.galvonex.contact.xtuserinfo.model.ApplyReplyItem;
import com.galvonex.contact.xtuserinfo.model.LoadingFooterInfo;
import com.galvonex.contact.xtuserinfo.model.PullBlackItem;
import com.galvonex.contact.xtuserinfo.model.UserInfoDisplayData;
import com.galvonex.contact.xtuserinfo.model.UserInfoExtraData;
import com.galvonex.contact.xtuserinfo.model.UserInfoLeaderData;
import com.galvonex.contact.xtuserinfo.model.UserInfoMedalData;
import com.galvonex.contact.xtuserinfo.model.UserInfoOrgData;
import com.galvonex.contact.xtuserinfo.model.UserInfoPersonData;
import com.galvonex.contact.xtuserinfo.model.XTUserInfoCommonItem;
import com.galvonex.contact.xtuserinfo.userinfoprovider.UserInfoHeaderBinder;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoBlacklistViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoCommonViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoExtPersonApplyReplyViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoExtPersonHeaderViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoLeaderMoreThanOneViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoLoadingFooterViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoMedalViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoOneLeaderViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoOrgInfoViewProvider;
import com.galvonex.ecosystem.request.IsSpaceMainUserRequest;
import com.galvonex.im.ConcernManager;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.secret.SecretPhoneManager;
import com.galvonex.pconline.PcOnlineViewModel;
import com.galvonex.ui.activity.TransparentCardActivity;
import com.galvonex.ui.contract.PersonInfoView;
import com.galvonex.ui.contract2.PersonInfoPresenter;
import com.galvonex.ui.presenter.UserInfoPresenter;
import com.galvonex.userdetail.EditColleagueInfoActivity;
import com.galvonex.userdetail.UserDetailBottomBar;
import com.galvonex.userdetail.model.UserInfoViewModel;
import com.galvonex.userdetail.ui.UserCallDialog;
import com.galvonex.utils.ActivityLauncher;
import com.galvonex.utils.AppListManager;
import com.galvonex.utils.EmptyViewUtils;
import com.galvonex.utils.PersonDetailResolver;
import com.galvonex.utils.UserContactUtils;
import com.galvonex.web.ui.WebLauncher;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yzj.multitype.MultiTypeAdapter;

/**
 * 用户信息详情页
 */
public class XTUserInfoFragmentNewActivity extends SwipeBackActivity implements PersonInfoPresenter {
    /**
     * Extra key that goBack puts in the result intent, carrying needRefreshPrevious back to the
     * caller.
     */
    private static final String PARAM_NEED_REFRESH = "result_back_is_need_refresh_prv_activity";
    /**
     * Request code for the person picker opened by onCrmCompanyMove; onActivityResult handles it
     * under case pickRequestCode and passes the first picked PersonDetail to the presenter.
     */
    private final int pickRequestCode = 101;
    /**
     * App id passed to WebLauncher.openAppUrl when the CRM company row is clicked, together with a
     * redirect built from customerId.
     */
    private String appId = "101091514";
    /**
     * Last clamped header offset seen by onHeaderOffset; the title bar is only recomputed when a
     * new offset differs from this one.
     */
    private int lastOffset;
    /**
     * Header height captured once in setupScrollListener; it is both the clamp range and the
     * divisor for the scroll ratio.
     */
    private int headerHeight;
    /**
     * Starts empty and is replaced by the bundle's "userId", then by realUserId from the resolver
     * when that is non-empty. A value ending in AppConfig.EXT_SUFFIX is handled as an external
     * person by refreshView, rebuildItemsForDetail and the LinkSpace checks.
     */
    private String userId = "";
    /**
     * Copied from PersonInfo in showPersonDetail and used as the record id in the CRM redirect
     * URL.
     */
    private String customerId;
    /**
     * Copied from PersonInfo in showPersonDetail and passed as the org id when the colleague info
     * editor is opened.
     */
    private String orgInfoId;
    /**
     * Passed to the bottom bar through setParams in initUserDetailPresenter and
     * updateUserDetailView.
     */
    private String title;
    /**
     * Filled from the last URI path segment, but a bundle, when present, overwrites it with the
     * LegacyWebKeys.userID value.
     */
    private String personId = "";
    /**
     * Set by setDeletable and forwarded to the bottom bar on every updateUserDetailView.
     */
    private boolean isAdmin = false;
    /**
     * Overwritten by the resolver result and by showPersonDetail.
     */
    private int gender = 0;
    /**
     * Set by the bottom bar's onApplyStateChanged callback and returned to the caller under
     * PARAM_NEED_REFRESH.
     */
    private boolean needRefreshPrevious = false;
    /**
     * When true, goBack sends the recent-contacts broadcast before finishing.
     */
    private boolean needBroadcastRecent = false;
    /**
     * Read from the bundle key "header"; when it is a PersonDetail, initIntentData also uses it as
     * the starting personDetail.
     */
    private HeaderController.Header header;

    /**
     * Context used by callbacks that run inside anonymous classes, such as the LinkSpace resolver
     * and the special attention toasts.
     */
    private Activity hostActivity = this;
    /**
     * Can come from the bundle header, either resolver callback, Me for the viewer's own profile,
     * showPersonDetail or the colleague editor result; nearly every reader checks it for null.
     */
    private PersonDetail personDetail; //用户人员详情
    /**
     * Assigned only through showPersonDetail. The phone reveal callback edits its defaultPhone and
     * login contacts in place.
     */
    private PersonInfo personInfo; //用户额外信息
    /**
     * Read from "extra_group_type", defaulting to 0, and forwarded to the bottom bar.
     */
    private int groupType;
    private boolean isFromScan = false; //是否是扫二维码来

    /**
     * When set, initIntentData resolves the person a second time for the LinkSpace check, and the
     * flag is also passed to the presenter and the bottom bar.
     */
    private boolean isLinkSpaceGroup; //linkSpace组类型
    /**
     * Guard that keeps checkSpaceMainUser to a single request, even though both the intent
     * resolver and loadPersonDetail may call it.
     */
    private boolean spaceMainUserChecked = false;
    /**
     * Latest PC online value for personDetail.id; showStatistics copies it into the header's
     * PersonDetail, so a change only appears when the header is next installed.
     */
    private boolean pcOnline;

    /**
     * Header row for an internal person, installed by showStatistics; refreshView and
     * rebuildItemsForDetail put it at index 0.
     */
    private UserInfoDisplayData selfItem;
    /**
     * Header row for an external person, either supplied by showRelation or created lazily in
     * refreshView from personDetail.
     */
    private UserInfoPersonData extPersonItem;
    /**
     * Stored by showExtraInfo; refreshView inserts it at index 1, directly under the header, for
     * external persons only.
     */
    private ApplyReplyItem applyReplyItem;
    /**
     * Backing list of the adapter, created in initAdapter. Every rebuild clears and refills this
     * same list and then calls notifyDataSetChanged; it is never swapped for a new list.
     */
    private List<Object> mItems = null;
    /**
     * Set by showPage and passed to every showAvatar call.
     */
    private int userLabelType = 0;

    /**
     * Rows from showRecentTags, added for internal persons after the leader rows;
     * setSelectable(true) clears them.
     */
    private List<XTUserInfoCommonItem> contactListItems = new ArrayList<>();
    /**
     * Org rows from showProfiles, added for internal persons directly after the job number row.
     */
    private List<UserInfoOrgData> leaderListItems = new ArrayList<>();
    /**
     * Added after the org rows when non-null; setSelectable(true) resets it.
     */
    private UserInfoLeaderData leaderMoreItem;
    /**
     * Built by showContacts when exactly one assigned leader is returned.
     */
    private UserInfoExtraData oneLeaderItem; //指定单个领导的项目
    /**
     * Built by showContacts when two or more assigned leaders are returned, and carries the expand
     * state.
     */
    private UserInfoLeaderData assignLeaderMoreItem; //指定多个领导的项目
    /**
     * Added between leaderMoreItem and oneLeaderItem when non-null; setSelectable(true) resets it.
     */
    private UserInfoExtraData assignedLeaderItem;
    /**
     * Rows from showFriendTags, added for internal persons after the medal row.
     */
    private List<XTUserInfoCommonItem> cardListItems = new ArrayList<>();
    /**
     * Created up front and refilled by addMedalItem on each rebuild. setSelectable(true) sets it
     * to null, after which addMedalItem returns without adding a medal row.
     */
    private UserInfoMedalData medalItem = new UserInfoMedalData();
    /**
     * Trailing row added last by refreshView while non-null; setEditable(true) sets it to null.
     */
    private LoadingFooterInfo footerItem = new LoadingFooterInfo();
    /**
     * Passed unchanged to every showAvatar call.
     */
    private BitmapDrawable avatarDrawable = null;
    /**
     * Built by setHeader only when the profile is someone else's and isShow is true; refreshView
     * adds it last among the internal rows.
     */
    private PullBlackItem blacklistItem;
    /**
     * Rows from showCompanyTags, used on the external-person page after the group rows.
     */
    private List<XTUserInfoCommonItem> extraItems = new ArrayList<>();
    /**
     * Rows from showGroupTags, used on the external-person page right after the apply-reply row.
     */
    private List<XTUserInfoCommonItem> groupItems = new ArrayList<>();
    /**
     * Rows from showOtherTags, used last on the external-person page, after the card image row.
     */
    private List<XTUserInfoCommonItem> cardItems = new ArrayList<>();
    // --------RecyclerView-----------
    private RecyclerView recyclerView;
    /**
     * Maps each row class to one provider, as registered in initAdapter.
     */
    private MultiTypeAdapter adapter;

    //-----Presenter-----
    private PersonInfoView presenter;

    //-----底部bar-----
    private LinearLayout bottomLayout;
    private TextView noPermissionView; //没有权限的提示View
    /**
     * Bottom action bar; updateUserDetailView rebinds it with the current personDetail and
     * personInfo and decides whether it is visible.
     */
    private UserDetailBottomBar userDetailPresenter;

    // 头部
    private UserInfoHeaderBinder userInfoProvider;
    /**
     * Each provider draws one row class registered in initAdapter; their listeners are attached in
     * bindProviderCallbacks.
     */
    private XTUserInfoCommonViewProvider commonProvider;
    private XTUserInfoOrgInfoViewProvider orgInfoProvider;
    private XTUserInfoOneLeaderViewProvider oneLeaderProvider;
    private XTUserInfoLeaderMoreThanOneViewProvider leaderMoreThanOneProvider;
    private XTUserInfoMedalViewProvider medalProvider;
    private XTUserInfoLoadingFooterViewProvider loadingFooterProvider;
    private XTUserInfoExtPersonHeaderViewProvider extPersonHeaderProvider;
    private XTUserInfoExtPersonApplyReplyViewProvider applyReplyProvider;
    private XTUserInfoBlacklistViewProvider blacklistProvider;

    private boolean isFirstLoad = true;
    private boolean isFirstRefresh = true;
    private boolean isFirstScroll = true;
    /**
     * Set to true by showRelation and to false by showStatistics; while true, the scroll listener
     * leaves the title bar alone.
     */
    private boolean isExtPersonPage = false; //是否是外部联系人页面

    /**
     * Received through showHint; when non-empty, the external page gets a card row whose click
     * opens TransparentCardActivity with this id.
     */
    private String cardImageId; //名片图片id
    /**
     * Received through showNotice; onStationClick appends the job number to it as TgUser.
     */
    private String stationUrl = ""; //岗位主页

    // ------ ViewModel ------
    private UserInfoViewModel userInfoViewModel;
    /**
     * Supplies a map from person id to PC online state; the observer in initViewModel reads it.
     */
    private PcOnlineViewModel pcOnlineViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_xtuserinfo_layout_main);

        // The order matters. initIntentData must run first because the bottom bar, the presenter
        // and the online fetch read userId, personDetail and header. initAdapter must run before
        // initPresenter, since presenter callbacks write into mItems and notify the adapter.
        initIntentData();
        setStopListeningEventsOnPause(false);// 页面进入后台需要继续监听消息
        initActionBar(this); //初始化标题栏
        fullMyStatusBar(); // 设置沉浸
        //初始化视图
        findViews();
        initAdapter();
        //初始化底部栏
        initUserDetailPresenter();
        initViewModel(); //初始化viewModel
        initPresenter();

        TrackUtils.reportEvent("contact_info_open");
        // Registration lets the two @Subscribe methods at the end receive events; onDestroy
        // unregisters.
        EventBus.register(this);
        // Runs after initViewModel because it uses pcOnlineViewModel, and it queries the userId
        // from the intent, before the resolver can replace it.
        fetchPcOnlineStatus();
    }

    /**
     * 初始化viewModel
     */
    private void initViewModel() {
        // Both view models are scoped to this activity, and their observers are tied to its
        // lifecycle.
        userInfoViewModel = ViewModelProviders.of(this).get(UserInfoViewModel.class);
        userInfoViewModel.getPersonInfoData().observe(this, personInfoObserver);

        pcOnlineViewModel = ViewModelProviders.of(this).get(PcOnlineViewModel.class);
        pcOnlineViewModel.getPcOnlineStatus().observe(this, new Observer<Map<String, Boolean>>() {
            @Override
            public void onChanged(Map<String, Boolean> stringBooleanMap) {
                // Updates that arrive before personDetail and selfItem both exist are dropped, not
                // stored.
                if (stringBooleanMap == null || stringBooleanMap.isEmpty() || personDetail == null || selfItem == null) {
                    return;
                }
                Boolean result = stringBooleanMap.get(personDetail.id);
                // A person missing from the map counts as offline.
                pcOnline = result != null ? result : false;
            }
        });
    }

    /**
     * Receives the PersonInfo that the top admin click requests through loadPersonInfo, and closes
     * the loading dialog that click opened.
     */
    private Observer<PersonInfo> personInfoObserver = new Observer<PersonInfo>() {
        @Override
        public void onChanged(PersonInfo info) {
            // Skips dialog and navigation work once the activity is going away.
            if (XTUserInfoFragmentNewActivity.this.isFinishing() || XTUserInfoFragmentNewActivity.this.isDestroyed()) {
                return;
            }
            LoadingDialogHelper.getInstance().dismissLoading();
            if (info != null) {
                // Opens the colleague info editor; its result returns under request code 100.
                openEditColleagueInfo(info, orgInfoId);
            } else {
                Toast.makeText(MelvenixApplication.getContext(), getString(R.string.ext_270), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title starts empty; updateTitleBar fills in the person's name once the header has
        // mostly scrolled away.
        mTitleBar.setTopTitle("");
        mTitleBar.setRightAdminBtnStatus(View.GONE);
        mTitleBar.setRightBtnStatus(View.GONE);
        mTitleBar.setPopUpBtnStatus(View.GONE);
        //显示分享名片按钮
        mTitleBar.setUserInfoShareVisible(true);
        // Shares the profile as a card message: the name, photo and id are taken from the first
        // header row, put into a JSON param and handed to ForwardingSelectActivity.
        mTitleBar.setUserInfoShareClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = "";
                String icon = "";
                String shareId = "";
                // Takes the first UserInfoDisplayData row. If that row has no PersonDetail the
                // share is cancelled, and if there is no such row the three values stay empty
                // strings.
                for (int i = 0; i < mItems.size(); i++) {
                    if (mItems.get(i) instanceof UserInfoDisplayData) {
                        if (mItems.get(i) == null || ((UserInfoDisplayData) mItems.get(i)).getPersonDetail() == null) {
                            return;
                        }
                        title = ((UserInfoDisplayData) mItems.get(i)).getName();
                        icon = ((UserInfoDisplayData) mItems.get(i)).getPhotoUrl();
                        shareId = ((UserInfoDisplayData) mItems.get(i)).getPersonDetail().id;
                        break;
                    }
                }
                Intent intent = new Intent(XTUserInfoFragmentNewActivity.this, ForwardingSelectActivity.class);

                SendMessageItem msgItem = new SendMessageItem();
                msgItem.msgType = 7;
                msgItem.content = "[" + ResourceUtils.getStringById(R.string.user_info_personal_card) + "]";
                msgItem.localPath = title;
                // The same shareId is sent both in the webpageUrl query and as extUserId.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("appName", ResourceUtils.getStringById(R.string.user_info_personal_card));
                    jsonObject.put("title", title);
                    jsonObject.put("webpageUrl", "cloudhub://personinfo?id=" + shareId); //带id参数，打开转发的人的详情页
                    jsonObject.put("thumbUrl", icon);
                    jsonObject.put("customStyle", "3");
                    jsonObject.put("extUserId", shareId);
                    jsonObject.put("unreadMonitor", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                msgItem.param = jsonObject.toString();
                intent.putExtra("ShareMsg", msgItem);
                intent.putExtra("ActionType", 1);
                intent.putExtra("not_finish_itself", true);
                // Request code 666 has no case in onActivityResult, so that result is not acted
                // on.
                startActivityForResult(intent, 666);
                AnalyticsTracker.trackSimple("Contact", "business card_share");
            }
        });

        // The title bar back arrow uses the same goBack path as the hardware back key.
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // The top admin button has three branches, tried in order: an external friend gets the
        // detail state without management, an internal person gets the info editor when the viewer
        // is an admin or the person grants admin rights, and otherwise the management state opens
        // only when the right admin label reads the "more operate" string.
        mTitleBar.setTopAdminClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.reportEvent("contact_memcard_open");
                if (personDetail == null) {
                    return;
                }

                if (personDetail.isExtFriend()) { //如果是外部联系人
                    presenter.showPersonDetailState(personInfo, personDetail, false);
                } else if (!personDetail.isExtPerson() && (Me.get().isAdmin() || personDetail.isAdminRight())) {
                    // Clears both stored tip flags on first use, so the admin tip stays hidden
                    // afterwards.
                    if (AccountHelper.isUserInfoTopAdminClicked() || AccountHelper.isUserInfoTopAdminPartTimeJob()) {
                        mTitleBar.setUserAdminTipStatus(View.GONE);
                        AccountHelper.setUserInfoTopAdminClicked(false);
                        AccountHelper.setUserInfoTopAdminPartTimeJob(false);
                    }
                    // The result arrives in personInfoObserver, which closes this loading dialog
                    // and opens the editor.
                    userInfoViewModel.loadPersonInfo(personDetail.id);
                    LoadingDialogHelper.getInstance().showActivityLoadingWithMessage(XTUserInfoFragmentNewActivity.this, getString(R.string.ext_95), false, false);
                } else if (!TextUtils.isEmpty(mTitleBar.getRightAdmin().getText().toString()) &&
                        mTitleBar.getRightAdmin().getText().toString().equals(getResources().getString(R.string.contact_extperson_more_operate))) {
                    presenter.showPersonDetailState(personInfo, personDetail, true); // 管理
                }
            }
        });

        //初始化导航栏背景颜色
        mTitleBar.setBackgroundResource(R.color.transparent);
        // The bar starts fully transparent over the header; updateTitleBar makes it opaque as the
        // list scrolls.
        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        mTitleBar.setActionBarAlpha(0);
        mTitleBar.setTitleDividelineVisible(View.GONE);

        mTitleBar.setTopSpecialAttentionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSpecialAttention();
            }
        });
    }

    /**
     * State 0 hides the button. It is used when there is no detail, the person is external, the
     * feature is off, or the viewer's own userId matches the person's wbUserId. Otherwise 2 means
     * followed per ConcernManager and 1 means not followed.
     */
    private void updateSpecialAttentionButton() {
        if (personDetail == null || personDetail.isExtPerson() || !AppAdminChecker.isSpecialAttentionEnabled() || TextUtils.equals(Me.get().userId, personDetail.wbUserId)) {
            mTitleBar.setTopSpecialAttentionButton(0);
            return;
        }
        mTitleBar.setTopSpecialAttentionButton(ConcernManager.isFollowedPerson(personDetail.id) ? 2 : 1);
    }

    /**
     * The button switches state before the request completes. onSuccess sets the same state again
     * and shows a toast. onFail writes a debug log and restores the previous state.
     */
    private void toggleSpecialAttention() {
        // The current state decides the direction: a followed button (2) is switched to 1 and
        // removed, otherwise it is switched to 2 and added. personDetail.id is read without a null
        // check, which relies on the button only being visible once a detail is loaded.
        if (mTitleBar.isSpecialAttentionPaid()) {
            mTitleBar.setTopSpecialAttentionButton(1);
            ConcernManager.removeConcernPerson(personDetail.id, new Response.ResponseCallback<String>() {
                @Override
                protected void onSuccess(String item) {
                    mTitleBar.setTopSpecialAttentionButton(1);
                    Toast.makeText(hostActivity, getString(R.string.special_attention_canceled), Toast.LENGTH_SHORT).show();
                }

                @Override
                protected void onFail(NetworkException exception) {
                    Logger2.debug("SpecialAttention", "DelNetworkException");
                    mTitleBar.setTopSpecialAttentionButton(2);
                }
            });
        } else {
            mTitleBar.setTopSpecialAttentionButton(2);
            ConcernManager.addConcernPerson(personDetail.id, new Response.ResponseCallback<String>() {
                @Override
                protected void onSuccess(String item) {
                    mTitleBar.setTopSpecialAttentionButton(2);
                    Toast.makeText(hostActivity, getString(R.string.special_attention_added), Toast.LENGTH_SHORT).show();
                }

                @Override
                protected void onFail(NetworkException exception) {
                    Logger2.debug("SpecialAttention", "AddNetworkException");
                    mTitleBar.setTopSpecialAttentionButton(1);
                }
            });
        }
    }

    private void findViews() {
        recyclerView = findViewById(R.id.user_info_listview);
        bottomLayout = findViewById(R.id.ll_xtuserinfo_bottom);
        noPermissionView = findViewById(R.id.tv_nopermission_view);
        // Scroll tracking is set up through two deferred posts, so it runs after the first layout,
        // when the header row may already exist.
        postScrollInit();
    }

    private void initAdapter() {
        // This list is owned by the adapter from here on; later code only mutates it.
        mItems = new ArrayList<>();
        adapter = new MultiTypeAdapter(mItems);
        adapter.applyGlobalMultiTypePool();

        userInfoProvider = new UserInfoHeaderBinder();
        commonProvider = new XTUserInfoCommonViewProvider(this);
        orgInfoProvider = new XTUserInfoOrgInfoViewProvider(this);
        oneLeaderProvider = new XTUserInfoOneLeaderViewProvider(this);
        leaderMoreThanOneProvider = new XTUserInfoLeaderMoreThanOneViewProvider(this);
        medalProvider = new XTUserInfoMedalViewProvider(this);
        loadingFooterProvider = new XTUserInfoLoadingFooterViewProvider(this);
        extPersonHeaderProvider = new XTUserInfoExtPersonHeaderViewProvider(this);
        applyReplyProvider = new XTUserInfoExtPersonApplyReplyViewProvider(this);
        blacklistProvider = new XTUserInfoBlacklistViewProvider(this);

        // Listeners are attached before the providers are registered with the adapter.
        bindProviderCallbacks();

        userInfoProvider.setContext(this);
        // One provider per class, so every XTUserInfoCommonItem (job number, card, contact and tag
        // rows) is drawn by commonProvider, and both single-leader rows use oneLeaderProvider.
        adapter.register(UserInfoDisplayData.class, userInfoProvider);
        adapter.register(XTUserInfoCommonItem.class, commonProvider);
        adapter.register(UserInfoOrgData.class, orgInfoProvider);
        adapter.register(UserInfoExtraData.class, oneLeaderProvider);
        adapter.register(UserInfoLeaderData.class, leaderMoreThanOneProvider);
        adapter.register(UserInfoMedalData.class, medalProvider);
        adapter.register(LoadingFooterInfo.class, loadingFooterProvider);
        adapter.register(UserInfoPersonData.class, extPersonHeaderProvider);
        adapter.register(ApplyReplyItem.class, applyReplyProvider);
        adapter.register(PullBlackItem.class, blacklistProvider);

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showNotice(String hint) {
        // The presenter's hint here is the station home page URL used by onStationClick.
        stationUrl = hint;
    }

    /**
     * 打开备注编辑界面
     */
    private void openRemarkEditor(String tempRemark) {
        String oldRemark = tempRemark;
        // Starts at index 1 because index 0 holds the header. The remark row is found by comparing
        // its title with the localized remarks string, and its subtitle takes the place of the
        // passed-in remark.
        for (int i = 1; i < mItems.size(); i++) {
            Object obj = mItems.get(i);
            if (obj instanceof XTUserInfoCommonItem) {
                String title = ((XTUserInfoCommonItem) obj).getTitle();
                if (TextUtils.equals(ResourceUtils.getStringById(R.string.user_info_remarks), title)) {
                    oldRemark = ((XTUserInfoCommonItem) obj).getSubtitle();
                    break;
                }
            }
        }
        String id = "";
        // The id comes from the first header row, whose PersonDetail is expected to be non-null
        // here.
        for (int j = 0; j < mItems.size(); j++) {
            if (mItems.get(j) instanceof UserInfoDisplayData) {
                id = ((UserInfoDisplayData) mItems.get(j)).getPersonDetail().id;
                break;
            }
        }
        Intent intent = new Intent();
        intent.setClass(this, XTUserInfoRemarkEditActivity.class);
        // The "not set" placeholder text is mapped to an empty string so the editor opens blank.
        String oldName = "未设置".equals(oldRemark) ? "" : oldRemark;
        intent.putExtra("remarks", oldName);
        intent.putExtra("id", id);
        // The edited remark returns under request code 103 and is written back into the remark
        // row.
        startActivityForResult(intent, 103);
    }

    private void bindProviderCallbacks() {
        commonProvider.setListener(new XTUserInfoCommonViewProvider.CommonItemListener() {
            // Holds the area code from the last reveal so the dial callbacks can prepend it.
            private String phoneArea = ""; // 国际电话号码的区号

            @Override
            public void onItemClick(XTUserInfoCommonViewProvider.CommonItemType itemType) {
                switch (itemType) {
                    case ColleagueCircle:
                        // Prefers the loaded person's wbUserId and falls back to the personId from
                        // the intent.
                        String userId = personId;
                        if (personDetail != null) {
                            userId = personDetail.wbUserId;
                        }
                        WpsLauncher.openUserDynamic(XTUserInfoFragmentNewActivity.this, userId);
                        break;
                    case CrmCompany:
                        TrackUtils.reportKeyValue(getResources().getString(R.string.umenkey_about_crm),
                                getResources().getString(R.string.extpersonInfo_crm_crmCompany), "exfriend_detail_open_CRM");
                        // The inner path is URL-encoded so that it stays a single redirectUrl
                        // value inside the params.
                        String params = "redirectUrl=" + UrlEncoder.encodeURL("/crmlight/vue/redirect.html?appName=customer&routerUrl=/view/"
                                + customerId);
                        WebLauncher.openAppUrl(XTUserInfoFragmentNewActivity.this, appId, params);
                        break;
                    case CardPic:
                        //浏览名片
                        Intent intent = new Intent(getApplicationContext(), TransparentCardActivity.class);
                        intent.putExtra("tag_img_id", cardImageId);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onCrmCompanyMove() {
                // The pick result comes back under pickRequestCode and is handled in
                // onActivityResult.
                ActivityLauncher.openPersonPicker(XTUserInfoFragmentNewActivity.this, Boolean.FALSE, pickRequestCode);
            }

            @Override
            public void onPhoneMaskToggle(boolean isAutoCall) {
                //电话号码点击查看真实号码，发起脱敏详情请求
                GetRevealPhoneNumberRequest request = new GetRevealPhoneNumberRequest(personDetail.id);
                AnalyticsTracker.trackSimple("Contact", "business card_phone_click");
                // On success it stores the area code, decrypts the masked number, patches
                // personInfo, redraws the person info, reports the view and, if asked, offers to
                // dial. On failure it shows the server's error message.
                Consumer<Response<GetRevealPhoneNumberRequest.RevealPhoneResult>> consumer = new Consumer<Response<GetRevealPhoneNumberRequest.RevealPhoneResult>>() {
                    @Override
                    public void accept(Response<GetRevealPhoneNumberRequest.RevealPhoneResult> response) throws Exception {
                        if (response.isSuccess()) {
                            final String maskPhoneNum = response.getResult().getPhoneNum();
                            //解密
                            phoneArea = response.getResult().getPhoneArea();
                            SecretPhoneManager.getInstance().decrypt(maskPhoneNum, new SecretPhoneManager.PhoneDecryptCallback() {
                                @Override
                                public void onResult(final String phoneNumber) {
                                    // Every "P" contact whose value contains "****" gets the
                                    // decrypted number, with the area code stored in uri under key
                                    // "area". personInfo must be non-null here, and defaultPhone
                                    // is replaced as well.
                                    List<LoginContact> loginContacts = personInfo.mLoginContacts;
                                    personInfo.defaultPhone = phoneNumber;
                                    if (!CollectionUtils2.isEmpty(loginContacts)) {
                                        for (LoginContact loginContact : loginContacts) {
                                            if (loginContact != null && TextUtils.equals("P", loginContact.type) && !TextUtils.isEmpty(loginContact.value) && loginContact.value.contains("****")) {
                                                // 含有“****”的手机号码替换为解密后的号码
                                                loginContact.value = phoneNumber;
                                                loginContact.uri = phoneArea;
                                                loginContact.key = "area";
                                            }
                                        }
                                    }
                                    presenter.showPersonInfo(personInfo, 1, false);

                                    //上报被查看的敏感字段，人员编号取PersonInfo的jobNo
                                    uploadSensitiveInfo(personInfo.jobNo, maskPhoneNum);

                                    // The isAutoCall flag from the clicked row decides whether the
                                    // dial dialog follows the reveal.
                                    if (isAutoCall) {
                                        //弹出拨号对话框
                                        String title = getResources().getString(R.string.app_expired_call);
                                        // With an area code, the dialog shows area and number
                                        // separated by spaces but dials them joined; for example
                                        // area +1 and 5550100 dial +15550100.
                                        if (!StringUtils2.isEmpty(phoneArea)) {
                                            UserContactUtils.showUserCallDialog(title + " " + phoneArea + " " + phoneNumber, new UserCallDialog.StrItemClickListener() {
                                                @Override
                                                public void onItemStrClick(String typeStr) {
                                                    com.dornemex.eas.eclite.commons.CommonUtils.dialPhone(XTUserInfoFragmentNewActivity.this, phoneArea + phoneNumber);
                                                }
                                            }, XTUserInfoFragmentNewActivity.this);
                                        } else {
                                            UserContactUtils.showUserCallDialog(title + " " + phoneNumber, new UserCallDialog.StrItemClickListener() {
                                                @Override
                                                public void onItemStrClick(String typeStr) {
                                                    com.dornemex.eas.eclite.commons.CommonUtils.dialPhone(XTUserInfoFragmentNewActivity.this, phoneNumber);
                                                }
                                            }, XTUserInfoFragmentNewActivity.this);
                                        }
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(XTUserInfoFragmentNewActivity.this, response.getError().getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                // Results are observed on the main thread because the consumer updates views and
                // shows toasts.
                NetManager.getInstance().toObservable(request)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(consumer);
            }

            @Override
            public void onRemarksClick(String tempRemark) {
                openRemarkEditor(tempRemark);
            }

            @Override
            public void onStationClick() {
                // The click does nothing unless the station URL, personInfo and its job number are
                // all present.
                if (stationUrl != null && !stationUrl.isEmpty() && personInfo != null && personInfo.jobNo != null) {
                    // For a station URL s and job number A12, the encoded result is s?TgUser=A12.
                    String url = UrlUtils.encode(stationUrl + "?TgUser="
                            + personInfo.jobNo);
                    WebLauncher.openAppUrl(XTUserInfoFragmentNewActivity.this, "100000", url);
                    AnalyticsTracker.trackSimple("Contact", "business card_position_click");
                }
            }
            @Override
            public void onEmailClick(String emailAddress) {
                // Mail opens only when AppListManager.hasAppIdB reports the app; otherwise a toast
                // explains and the click ends.
                if (!AppListManager.hasAppIdB()) {
                    SafeToast.showShortToast(XTUserInfoFragmentNewActivity.this, ResourceUtils.getStringById(R.string.checkin_group_manage_email_empty));
                    return;
                }
                // The part before "@" is the fallback name, for example "a" for a@b, but it is
                // replaced by the header person's name whenever a header row is present.
                String[] emailArr = emailAddress.split("@");
                String name = emailArr[0];
                for (int i = 0; i < mItems.size(); i++) {
                    if (mItems.get(i) instanceof UserInfoDisplayData) {
                        name = ((UserInfoDisplayData) mItems.get(i)).getPersonDetail().name;
                        break;
                    }
                }
                AnalyticsTracker.trackSimple("Contact", "business card_email_click");
                // Both values are encoded before they go into the query string.
                String email = UrlUtils.encode(emailAddress);
                String showName = UrlUtils.encode(name);
                WebLauncher.openAppUrl(XTUserInfoFragmentNewActivity.this, "11009", "/?isNavHidden=true&name=" +
                        showName + "&email=" + email + "#/writemail?writeType=new");
            }
        });

        orgInfoProvider.setOrgInfoListener(new XTUserInfoOrgInfoViewProvider.OrgInfoActionListener() {
        });

        // Both arrows dispatch by leader type, ASSIGN_LEADER to showRelationState and
        // DEFAULT_LEADER to showPersonInfoState, and differ only in the boolean.
        leaderMoreThanOneProvider.setLeaderListener(new XTUserInfoLeaderMoreThanOneViewProvider.LeaderActionListener() {
            @Override
            public void onArrowUpClick(XTUserInfoLeaderMoreThanOneViewProvider.LeaderType leaderType) {
                // The up (collapse) arrow opens the state with false; the expand handler below opens
                // the same state with true (expanded).
                switch (leaderType) {
                    case ASSIGN_LEADER:
                        presenter.showRelationState(personInfo, false);
                        break;
                    case DEFAULT_LEADER:
                        presenter.showPersonInfoState(personInfo, false);
                        break;
                }
            }

            @Override
            public void onArrowDownClick(XTUserInfoLeaderMoreThanOneViewProvider.LeaderType leaderType) {
                switch (leaderType) {
                    case ASSIGN_LEADER:
                        presenter.showRelationState(personInfo, true);
                        break;
                    case DEFAULT_LEADER:
                        presenter.showPersonInfoState(personInfo, true);
                        break;
                }
            }
        });

        // setupScrollListener needs the header view reference; if the header has not been created
        // by then, no scroll listener is installed.
        userInfoProvider.setCallback(new UserInfoHeaderBinder.UserInfoHeaderCallback() {
            @Override
            public void onHeaderCreated(View headerView) {
                // 保存头部View引用，用于滚动计算
                XTUserInfoFragmentNewActivity.this.headerView = headerView;
            }

            @Override
            public void onFollowClick(int followStatus) {
                // Status -1 is ignored, 0 and 1 start a follow, and 2 starts an unfollow.
                switch (followStatus) {
                    case -1:
                        break;
                    case 0:
                    case 1:
                        presenter.showFollowState(personDetail);
                        break;
                    case 2:
                        presenter.showUnfollowState(personDetail);
                        break;
                }
            }
        });

        applyReplyProvider.setListener(new XTUserInfoExtPersonApplyReplyViewProvider.ReplyListener() {
            @Override
            public void onReplySent() {
                // After a reply is sent, the name is reloaded using personInfo's id.
                if (personInfo != null) {
                    presenter.showName(personInfo.id);
                }
            }
        });

        blacklistProvider.setListener(new XTUserInfoBlacklistViewProvider.BlacklistListener() {
        });
    }

    private void uploadSensitiveInfo(final String jobNo, final String phoneNum) {
        //上报被查看的敏感字段
        ExecutorService uploadExecutor = ThreadPoolUtils.newFixedThreadPool(10, "XTUserInfoFragmentNewActivity-%d");
        uploadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                UploadSensitiveRequest request = new UploadSensitiveRequest(null);
                request.setmInquiredUserNo(jobNo);//需要填入被查询人的人员编号（工号）
                request.setmKeyInfo("phoneNumber");//指定上传字段 此处为手机号
                // Runs synchronously on the pool thread, off the main thread.
                Response response = NetManager.getInstance().executeSync(request);
                // A null response, a failed one, or one with a null result is logged as an error.
                if (response == null || !response.isSuccess() || null == response.getResult()) {
                    Logger2.error("UploadSensitiveRequest# error");
                } else {
                    Logger2.debug("UploadSensitiveRequest# result:" + response.getResult().toString());
                }
            }
        });
        uploadExecutor.shutdown();
    }

    private void initIntentData() {
        Bundle bundle = getIntent().getExtras();
        // personId starts empty, so a URI's last path segment is always read when a URI is
        // present.
        if (TextUtils.isEmpty(personId)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                personId = uri.getLastPathSegment();
            }
        }
        // Bundle values override the URI: personId is replaced even when the key is missing.
        if (bundle != null) {
            userId = bundle.getString("userId");
            personId = bundle.getString(LegacyWebKeys.userID);
            groupType = bundle.getInt("extra_group_type", 0);
            header = (HeaderController.Header) bundle.getSerializable("header");
            isFromScan = bundle.getBoolean("isFromScan", false);
            isLinkSpaceGroup = bundle.getBoolean("isLinkSpaceGroup", false);
            if (isLinkSpaceGroup) {
                // LinkSpace profiles are resolved a second time here; only a resolved userId
                // ending in EXT_SUFFIX stores the detail and runs the main-user check.
                new PersonDetailResolver(hostActivity, userId, getIntent(), new PersonDetailResolver.ResolveCallback() {
                    @Override
                    public void onSuccess(PersonDetail personDetail, String userId) {
                        if (TextUtils.isEmpty(userId)) {
                            return;
                        }
                        if (userId.endsWith(AppConfig.EXT_SUFFIX)) {
                            // The log prints the activity's userId field, not the callback's
                            // userId.
                            Logger2.warn("LinkSpace", "userId = " + XTUserInfoFragmentNewActivity.this.userId);
                            if (personDetail != null) {
                                XTUserInfoFragmentNewActivity.this.personDetail = personDetail;
                            }
                            checkSpaceMainUser();
                        }
                    }

                    @Override
                    public void onFail(PersonDetail personDetail) {

                    }
                }).resolvePerson();
            }
        }
        // A header that is a PersonDetail becomes the starting detail, re-read from the bundle.
        if (header != null && header instanceof PersonDetail && bundle != null) {
            personDetail = (PersonDetail) bundle.getSerializable("header");
        }
    }

    /**
     * Link Space
     * 判断是否是空间的主账号
     */
    private void checkSpaceMainUser() {
        if (spaceMainUserChecked) {
            return;
        }
        // The flag is set before the request is sent, so a failed request is not retried.
        spaceMainUserChecked = true;
        // String.replace removes every occurrence of the suffix, not only the trailing one.
        final String extUserId = userId.replace(AppConfig.EXT_SUFFIX, "");
        NetManager.getInstance().enqueue(new IsSpaceMainUserRequest(extUserId, new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object result) {
                handleResult((Boolean) result);
            }

            protected void handleResult(Boolean isSpaceMainUser) {
                // A space main user is sent to a web staff page with the stripped id, and this
                // activity closes with a fade. Anyone else gets a minimal external PersonInfo
                // built from personDetail, which must be non-null, with the bottom bar hidden.
                if (isSpaceMainUser) {
                    String url = "userId=" + userId.replace(AppConfig.EXT_SUFFIX, "") + "&resource=app&target=StaffDetail";
                    WebLauncher.openAppUrl(XTUserInfoFragmentNewActivity.this, "10959", url);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    XTUserInfoFragmentNewActivity.this.finish();
                } else {
                    userDetailPresenter.hideBottomViews();
                    PersonInfo extPersonInfo = new PersonInfo();
                    extPersonInfo.id = personDetail.id;
                    extPersonInfo.oId = personDetail.oid;
                    extPersonInfo.wbUserId = personDetail.wbUserId;
                    extPersonInfo.company_name = personDetail.company_name;
                    // defaultPhone holds a display mark rather than a number.
                    extPersonInfo.defaultPhone = getString(R.string.ext_person_mark);
                    extPersonInfo.remark = "";
                    presenter.showRelation(extPersonInfo, personDetail);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
            }
        }));
    }

    private void initUserDetailPresenter() {
        userDetailPresenter = new UserDetailBottomBar(this);
        // At this point personDetail may only come from the bundle and personInfo is null;
        // updateUserDetailView rebinds the bar once data arrives.
        userDetailPresenter.bind(personDetail, personInfo);
        userDetailPresenter.moveButton.setEnabled(true);
        userDetailPresenter.voipButton.setEnabled(true);
        userDetailPresenter.setParams(userId, header, title, groupType, isFromScan, isAdmin, isLinkSpaceGroup);
        userDetailPresenter.setActionListener(new UserDetailBottomBar.ActionListener() {
            @Override
            public void onContactAdded(PersonDetail personDetail) {
                if (personDetail != null) {
                    presenter.showName(personDetail.id);
                }
            }

            @Override
            public void onApplyStateChanged(boolean isApplying) {
                // Kept so goBack can report it to the caller through PARAM_NEED_REFRESH.
                needRefreshPrevious = isApplying;
            }
        });
    }

    private void initPresenter() {
        presenter = new UserInfoPresenter(this, isLinkSpaceGroup);
        // Registers this activity to receive the presenter's callbacks.
        presenter.setPresenter(this);

        // In restricted mode the header avatar is built from a copy holding only id, photo,
        // status, name and gender, so no other field of the detail reaches it.
        if (AppAdminChecker.isUserInfoRestricted() && personDetail != null) {
            PersonDetail temp = new PersonDetail();
            temp.id = personDetail.id;
            temp.photoUrl = personDetail.photoUrl;
            temp.status = personDetail.status;
            temp.name = personDetail.name;
            temp.gender = personDetail.gender;
            presenter.showAvatar(userId, temp, userLabelType, avatarDrawable);
        } else {
            presenter.showAvatar(userId, personDetail, userLabelType, avatarDrawable);
        }

        // The avatar is drawn first from whatever detail the intent gave; the resolver then
        // supplies the full person.
        loadPersonDetail(userId);
    }

    private void fetchPcOnlineStatus() {
        // The request is a one-element JSON array holding the current userId.
        JSONArray userIds = new JSONArray();
        userIds.put(userId);
        pcOnlineViewModel.setPersons(userIds);
        pcOnlineViewModel.loadPcOnlineStatus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 5 and 11012 reload the name; 100 takes an edited PersonDetail; pickRequestCode
        // takes a picked person; 103 writes back a remark.
        switch (requestCode) {
            case 5:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        presenter.showName(userId);
                    }
                }
                break;
            case 11012:
                if (resultCode == RESULT_OK && data != null) {
                    presenter.showName(userId);
                }
                break;
            case 100:
                if (resultCode == RESULT_OK && data != null) {
                    boolean isChange = false;
                    PersonDetail persondetail = null;
                    // The detail is replaced only when the change flag is true and a result detail
                    // is present.
                    isChange = data.getBooleanExtra(
                            "intent_persondetail_change",
                            false);
                    persondetail = (PersonDetail) data
                            .getSerializableExtra("intent_persondetail_result");
                    if (isChange && persondetail != null) {
                        personDetail = persondetail;
                        //刷新界面
                        presenter.showName(persondetail.id);
                    }
                }
                break;
            case pickRequestCode:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    List<Object> list = new ArrayList<>();
                    // Picked persons are passed through the ContactManager singleton, not the
                    // intent. It is cleared after reading so old picks do not leak into a later
                    // result, and only the first entry, cast to PersonDetail, is used.
                    List objlist = (List) ContactManager.getInstance().getObject();
                    if (objlist != null) {
                        list.addAll(objlist);
                    }
                    ContactManager.getInstance().clear();
                    if (!list.isEmpty()) {
                        PersonDetail PersonDetailListItem = (PersonDetail) list.get(0);
                        presenter.showPersonDetail(personInfo, PersonDetailListItem);
                    }
                }
                break;
            case 103:
                if (resultCode == RESULT_OK && data != null) {
                    boolean flag = false;
                    // Skips index 0, the header row. An empty remark is shown as the ext_210
                    // placeholder, and the adapter is only notified when a remark row was found.
                    for (int i = 1; i < mItems.size(); i++) {
                        Object obj = mItems.get(i);
                        if (obj instanceof XTUserInfoCommonItem) {
                            String title = ((XTUserInfoCommonItem) obj).getTitle();
                            if (TextUtils.equals(ResourceUtils.getStringById(R.string.user_info_remarks), title)) {
                                String newText = "";
                                if ("".equals(data.getStringExtra("remarks"))) {
                                    newText = ResourceUtils.getStringById(R.string.ext_210);
                                } else {
                                    newText = data.getStringExtra("remarks");
                                }
                                ((XTUserInfoCommonItem) obj).setSubtitle(newText);
                                flag = true;
                                break;
                            }
                        }
                    }
                    if (flag) {
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    private void loadPersonDetail(final String id) {
        PersonDetailResolver resolver = new PersonDetailResolver(this, id, getIntent(), new PersonDetailResolver.ResolveCallback() {
            @Override
            public void onSuccess(PersonDetail result, String realUserId) {
                // For the viewer's own profile, Me's detail is used first, but a non-null resolver
                // result still replaces it. The self check uses the userId from before realUserId
                // is applied.
                if (isSelf()) {
                    personDetail = Me.get().getMe();
                }

                if (result != null) {
                    personDetail = result;
                    gender = personDetail.gender; //获取性别
                }
                if (!StringUtils2.isEmpty(realUserId)) {
                    XTUserInfoFragmentNewActivity.this.userId = realUserId;
                }

                // spaceGroup：判断是不是空间的主账号（外部）
                if (isLinkSpaceGroup && userId.endsWith(AppConfig.EXT_SUFFIX)) {
                    Logger2.warn("LinkSpace", "userId = " + userId);
                    checkSpaceMainUser();
                    return;
                }

                // A restricted internal profile only requests the name and hides the bottom bar.
                // Otherwise the skeleton rows are laid out before showName asks the presenter for
                // the full data.
                if (AppAdminChecker.isUserInfoRestricted() && personDetail != null && !personDetail.isExtPerson()) { //内部联系人隐藏底部菜单
                    presenter.showName(userId);
                    bottomLayout.setVisibility(View.GONE);
                } else {//外部联系人显示底部菜单栏
                    bottomLayout.setVisibility(View.VISIBLE);
                    updateUserDetailView();
                    updateAdminButton();
                    presenter.showAvatar(userId, personDetail, userLabelType, avatarDrawable);
                    rebuildItemsForDetail();
                    presenter.showName(userId);
                }

                //设置水印
                if (EmpSettings.getInstance().isWaterMarkEnable() || AppAdminChecker.isCustomWatermark()) {
                    if (personDetail != null && !personDetail.isExtPerson()) {
                        EmptyViewUtils.applyWatermark(XTUserInfoFragmentNewActivity.this, recyclerView, AppAdminChecker.getFirstWatermark(),
                                AppAdminChecker.getSecondWatermark(), ContextCompat.getColor(XTUserInfoFragmentNewActivity.this, R.color.watermark_textcolor_userinfo),
                                ContextCompat.getColor(XTUserInfoFragmentNewActivity.this, R.color.fc6));
                    }
                }

                updateSpecialAttentionButton();
            }

            @Override
            public void onFail(PersonDetail result) {
                // Without a result, the page is built from whatever detail the bundle or Me
                // supplied, possibly none.
                if (isSelf()) {
                    personDetail = Me.get().getMe();
                }

                if (AppAdminChecker.isUserInfoRestricted()) {
                    presenter.showName(userId);
                } else {
                    presenter.showAvatar(userId, personDetail, userLabelType, avatarDrawable);
                    rebuildItemsForDetail();
                    updateUserDetailView();
                    presenter.showName(userId);
                }

                //设置水印
                if (EmpSettings.getInstance().isWaterMarkEnable() || AppAdminChecker.isCustomWatermark()) {
                    if (personDetail != null && !personDetail.isExtPerson()) {
                        EmptyViewUtils.applyWatermark(XTUserInfoFragmentNewActivity.this, recyclerView, AppAdminChecker.getFirstWatermark(),
                                AppAdminChecker.getSecondWatermark(), ContextCompat.getColor(XTUserInfoFragmentNewActivity.this, R.color.watermark_textcolor_userinfo),
                                ContextCompat.getColor(XTUserInfoFragmentNewActivity.this, R.color.fc6));
                    }
                }
            }
        });
        resolver.resolvePerson();
    }

    @Override
    public void showPersonDetail(PersonDetail personDetail, PersonInfo personInfo) {
        // Null arguments keep the current values rather than clearing them. customerId, orgInfoId
        // and gender are copied from PersonInfo for later clicks.
        if (personDetail != null) {
            this.personDetail = personDetail;
        }
        if (personInfo != null) {
            this.personInfo = personInfo;
            this.customerId = personInfo.customerId;
            this.orgInfoId = personInfo.orgInfoId;
            this.gender = personInfo.gender;
        }
        if (this.personDetail != null) {
            presenter.showAvatar(userId, this.personDetail, userLabelType, avatarDrawable);
        }
        updateAdminButton();
        updateUserDetailView();
        updateSpecialAttentionButton();
    }

    private void updateAdminButton() {
        // Every branch leaves both the right admin button and the admin tip hidden; a person the
        // viewer can manage only gains the bg_male_btn background.
        if (UserContactUtils.canManageUser(personDetail)) {
            mTitleBar.setRightAdminBtnStatus(View.GONE);
            if (!AccountHelper.isUserInfoTopAdminClicked() && !AccountHelper.isUserInfoTopAdminPartTimeJob() || personDetail.isExtPerson()) {
                mTitleBar.setUserAdminTipStatus(View.GONE);
            } else {
                mTitleBar.setUserAdminTipStatus(View.GONE);
            }
            mTitleBar.setTopAdminBackground(R.drawable.bg_male_btn);
        } else {
            mTitleBar.setRightAdminBtnStatus(View.GONE);
        }
    }

    @Override
    public void showPage(int userLabelType) {
        // Stores the label type and redraws the avatar with it.
        this.userLabelType = userLabelType;
        presenter.showAvatar(userId, personDetail, userLabelType, avatarDrawable);
    }

    @Override
    public void showStatistics(UserInfoDisplayData selfItem) {
        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        mTitleBar.setTitleDividelineVisible(View.GONE);
        mTitleBar.setTopTitle("");
        isExtPersonPage = false;
        if (selfItem != null) {
            this.selfItem = selfItem;
            // Removes every existing header row of either kind. Stepping i back after a removal
            // keeps the next element from being skipped: for [ext, display, x], index 0 is removed
            // twice and x is kept.
            for (int i = 0; i < mItems.size(); i++) {
                if (i >= 0) {
                    if (mItems.get(i) instanceof UserInfoPersonData || mItems.get(i) instanceof UserInfoDisplayData) {
                        mItems.remove(i);
                        i--;
                    }
                }
            }
            if (this.selfItem.getPersonDetail() != null) {
                // The stored PC online flag is written into the header's detail before it is
                // shown.
                this.selfItem.getPersonDetail().pcOnline = pcOnline;
            }
            mItems.add(0, this.selfItem);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showRecentTags(List<XTUserInfoCommonItem> contactItems) {
        // The rows are only stored here; they appear the next time refreshView rebuilds mItems. A
        // null list keeps the previous rows, and showProfiles, showFriendTags, showCompanyTags,
        // showGroupTags and showOtherTags follow the same pattern.
        if (contactItems != null) {
            contactListItems.clear();
            contactListItems.addAll(contactItems);
        }
    }

    @Override
    public void showProfiles(List<UserInfoOrgData> leaderItems) {
        if (leaderItems != null) {
            leaderListItems.clear();
            leaderListItems.addAll(leaderItems);
        }
    }

    @Override
    public void showFriendTags(List<XTUserInfoCommonItem> contactItems) {
        if (contactItems != null) {
            cardListItems.clear();
            cardListItems.addAll(contactItems);
        }
    }

    @Override
    public void showContacts(List<AssignLeaderInfo> leaderItems, boolean isDefaultLeader, boolean needExpand) {
        // A null or empty list leaves both earlier leader items in place. Otherwise one leader
        // becomes a single row, and two or more become an expandable row whose title visibility
        // follows isDefaultLeader.
        if (leaderItems != null && !leaderItems.isEmpty()) {
            assignLeaderMoreItem = null;
            oneLeaderItem = null;
            if (leaderItems.size() <= 1) {
                oneLeaderItem = new UserInfoExtraData();
                oneLeaderItem.setTitle(getString(R.string.userinfo_assign_leaders));
                oneLeaderItem.setJobTitle(leaderItems.get(0).personName);
                oneLeaderItem.setPhotoUrl(leaderItems.get(0).photoUrl);
                oneLeaderItem.setPersonId(leaderItems.get(0).personId);
            } else {
                assignLeaderMoreItem = new UserInfoLeaderData();
                assignLeaderMoreItem.setLeaderType(XTUserInfoLeaderMoreThanOneViewProvider.LeaderType.ASSIGN_LEADER);
                assignLeaderMoreItem.setLeaderTitle(getString(R.string.userinfo_assign_leaders));
                assignLeaderMoreItem.setLeaderList(leaderItems);
                assignLeaderMoreItem.setShowTitle(isDefaultLeader);
                assignLeaderMoreItem.setExpanded(needExpand);
            }
        }
    }

    @Override
    public void refreshView() {
        // The header slot comes first. With no detail yet, an id ending in EXT_SUFFIX reserves the
        // external header and anything else reserves selfItem.
        mItems.clear();
        if (personDetail == null) {
            //如果是外部联系人，提前预留位置
            if (!StringUtils2.isEmpty(userId) && userId.endsWith(AppConfig.EXT_SUFFIX)) {
                mItems.add(0, extPersonItem);
            } else {
                mItems.add(0, selfItem);
            }
        }
        if (personDetail != null) {
            if (personDetail.isExtPerson()) {
                if (extPersonItem == null) {
                    extPersonItem = new UserInfoPersonData();
                    extPersonItem.setPersonDetail(personDetail);
                }
                mItems.add(0, extPersonItem);
            } else {
                mItems.add(0, selfItem);
            }
        }
        // Internal rows follow in this order: job number, org rows, leaderMoreItem,
        // assignedLeaderItem, oneLeaderItem, assignLeaderMoreItem, contact rows, medal, friend tag
        // rows and blacklist.
        if (personDetail != null && !personDetail.isExtPerson()) {
            addJobNoItem(personInfo);
            if (leaderListItems != null && leaderListItems.size() > 0) {
                mItems.addAll(leaderListItems);
            }
            if (leaderMoreItem != null) {
                mItems.add(leaderMoreItem);
            }
            if (assignedLeaderItem != null) {
                mItems.add(assignedLeaderItem);
            }
            if (oneLeaderItem != null) {
                mItems.add(oneLeaderItem);
            }
            if (assignLeaderMoreItem != null) {
                mItems.add(assignLeaderMoreItem);
            }
            if (contactListItems != null && contactListItems.size() > 0) {
                mItems.addAll(contactListItems);
            }
            // The medal row needs a medal URL and a count other than "0".
            if (personInfo != null && personInfo.medalUrl != null && !TextUtils.equals(personInfo.medalCount, "0")) {
                addMedalItem(personInfo.medalCount, personInfo.medalUrl);
            }
            if (cardItems != null && cardListItems.size() > 0) {
                mItems.addAll(cardListItems);
            }
            if (blacklistItem != null) {
                mItems.add(blacklistItem);
            }
        } else {
            // External rows follow in this order: apply reply at index 1, group rows, company
            // rows, the card image row when cardImageId is set, then other tag rows.
            if (applyReplyItem != null) {
                mItems.add(1, applyReplyItem);
            }
            if (groupItems != null && groupItems.size() > 0) {
                mItems.addAll(groupItems);
            }
            if (extraItems != null && extraItems.size() > 0) {
                mItems.addAll(extraItems);
            }
            if (!StringUtils2.isEmpty(cardImageId)) {
                addCardItem();
            }
            if (cardItems != null && cardItems.size() > 0) {
                mItems.addAll(cardItems);
            }
        }
        // The footer always goes last unless setEditable(true) has removed it.
        if (footerItem != null) {
            mItems.add(footerItem);
        }

        adapter.notifyDataSetChanged();
    }

    private void addJobNoItem(PersonInfo personInfo) {
        // No row is added when there is no job number.
        if (personInfo == null || StringUtils2.isEmpty(personInfo.jobNo)) {
            return;
        }
        XTUserInfoCommonItem jobNoItem = new XTUserInfoCommonItem();
        jobNoItem.setTitle(ResourceUtils.getStringById(R.string.userinof_jobno));
        jobNoItem.setSubtitle(personInfo.jobNo);
        jobNoItem.setShowDivider(true);
        jobNoItem.setMaxLines(R.color.fc1);
        mItems.add(jobNoItem);
    }

    private void addCardItem() {
        XTUserInfoCommonItem cardItem = new XTUserInfoCommonItem();
        cardItem.setTitle(ResourceUtils.getStringById(R.string.touch_card));
        cardItem.setSubtitle(ResourceUtils.getStringById(R.string.click_check_card));
        cardItem.setRightIcon(getResources().getDrawable(R.drawable.dm_btn_tag_pic));
        cardItem.setShowDivider(true);
        cardItem.setMaxLines(R.color.fc2);
        // Typing the row as CardPic makes its click open the card image in the common item
        // listener.
        cardItem.setItemType(XTUserInfoCommonViewProvider.CommonItemType.CardPic);
        mItems.add(cardItem);
    }

    private void addMedalItem(String medalCount, String medalUrl) {
        // Returns once setSelectable(true) has cleared the item. Otherwise the one shared item is
        // refilled on each rebuild, the count is shown with a "×" prefix ("3" becomes "×3"), and
        // the field personInfo's job number is stored as wbUserId.
        if (medalItem == null) {
            return;
        }
        medalItem.setWbUserId(personInfo.jobNo);
        medalItem.setUrl(medalUrl);
        medalItem.setMedalCount("×" + medalCount);
        mItems.add(medalItem);
    }

    @Override
    public void showCompanyTags(List<XTUserInfoCommonItem> contactItems) {
        if (contactItems != null) {
            extraItems.clear();
            extraItems.addAll(contactItems);
        }
    }

    @Override
    public void showHint(String hint) {
        // The presenter's hint here is the business card image id.
        cardImageId = hint;
    }

    @Override
    public void showGroupTags(List<XTUserInfoCommonItem> contactItems) {
        if (contactItems != null) {
            groupItems.clear();
            groupItems.addAll(contactItems);
        }
    }

    @Override
    public void showOtherTags(List<XTUserInfoCommonItem> contactItems) {
        if (contactItems != null) {
            cardItems.clear();
            cardItems.addAll(contactItems);
        }
    }

    @Override
    public void showRelation(UserInfoPersonData extPersonData) {
        // The external header is stored even when the argument is null; the title bar and the list
        // are only changed for non-null data.
        extPersonItem = extPersonData;
        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        mTitleBar.setTitleBackgroundResource(R.color.fc6);
        mTitleBar.setTitleDividelineVisible(View.GONE);
        isExtPersonPage = true;
        if (extPersonData != null) {
            PersonDetail personDetail = extPersonData.getPersonDetail();
            if (personDetail != null && personDetail.isExtPerson()) {
                // The title depends on whether the external person is already a friend.
                if (personDetail.isExtFriend()) {
                    mTitleBar.setTopTitle(R.string.xt_user_info_extperson_titlebar_content);
                } else {
                    mTitleBar.setTopTitle(R.string.contact_xtuserinfo_nofriend_title);
                }
            }
            for (int i = 0; i < mItems.size(); i++) {
                if (i >= 0) {
                    // Header rows of both kinds are removed in the same way as in showStatistics
                    // before the external header goes in at index 0.
                    if (mItems.get(i) instanceof UserInfoPersonData || mItems.get(i) instanceof UserInfoDisplayData) {
                        mItems.remove(i);
                        i--;
                    }
                }
            }
            mItems.add(0, extPersonData);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showExtraInfo(ApplyReplyItem applyReplyItem) {
        this.applyReplyItem = applyReplyItem;
    }

    @Override
    public void setEditable(boolean editable) {
        // true drops the footer from later refreshView calls; false does not bring it back.
        if (editable) {
            footerItem = null;
        }
    }

    @Override
    public void setDeletable(boolean isAdmin) {
        this.isAdmin = isAdmin; //是否是管理员
        // The bottom bar is refreshed so it receives the new admin flag.
        updateUserDetailView();

        if (this.isAdmin) {
            mTitleBar.setRightAdminBtnStatus(View.GONE);
        }
    }

    @Override
    public void setSelectable(boolean isSelectable) {
        // true switches to no-permission mode: internal data is cleared (including the medal
        // item), the bottom bar is hidden and the centered notice is shown. false only restores
        // the visibility of the two views.
        if (isSelectable) {
            contactListItems.clear();
            leaderListItems.clear();
            cardListItems.clear();
            leaderMoreItem = null;
            assignedLeaderItem = null;
            assignLeaderMoreItem = null;
            oneLeaderItem = null;
            medalItem = null;
            bottomLayout.setVisibility(View.GONE);
            noPermissionView.setVisibility(View.VISIBLE);
            adjustEmptyPadding();
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            noPermissionView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setHeader(String header, boolean isShow, boolean blacklist) {
        // The blacklist row is only for someone else's profile when isShow is true; in any other
        // case an old row is dropped.
        if (!isSelf() && isShow) {
            blacklistItem = new PullBlackItem(header, blacklist);
        } else {
            blacklistItem = null;
        }
    }

    @Override
    public void onBackPressed() {
        // goBack sets the result and finishes before the default back handling runs.
        goBack();
        super.onBackPressed();
    }

    private void goBack() {
        if (needBroadcastRecent) {
            sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));
        }
        // A result is only set once a person is loaded; otherwise the caller gets the default
        // result.
        if (personDetail != null) {
            Intent intent = new Intent();
            intent.putExtra(PARAM_NEED_REFRESH, needRefreshPrevious);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * 控制底部菜单栏展示
     */
    private void updateUserDetailView() {
        // The bar is shown and rebound for a loaded person, then hidden again for an internal
        // person whose non-empty eid differs from the viewer's open_eid.
        if (personDetail != null) {
            userDetailPresenter.setBottomVisibility(View.VISIBLE);
            userDetailPresenter.setParams(userId, header, title, groupType, isFromScan, isAdmin, isLinkSpaceGroup);
            userDetailPresenter.bind(personDetail, personInfo);
            if (!StringUtils2.isEmpty(personDetail.eid) && !personDetail.isExtPerson() && !personDetail.eid.equals(Me.get().open_eid)) {
                userDetailPresenter.setBottomVisibility(View.GONE);
            }
        } else {
            userDetailPresenter.setBottomVisibility(View.GONE);
        }
    }

    /**
     * 判断是否是自己
     */
    private boolean isSelf() {
        // Matches either of Me's two ids; a null userId matches neither.
        return Me.get().id.equals(userId) || Me.get().getUserId().equals(userId);
    }

    /**
     * 查看用户属性
     */
    private void openEditColleagueInfo(PersonInfo personInfo, String orgId) {
        Intent intent = new Intent();
        // Passes the current detail, the org id and, when available, the person's org info list;
        // the editor's result returns under code 100.
        intent.setClass(hostActivity, EditColleagueInfoActivity.class);
        intent.putExtra("Colleague_Info_PersonDetail",
                personDetail);
        intent.putExtra("Colleague_info_person_orgId",
                orgId);
        if (personInfo != null) {
            intent.putExtra("Colleague_info_person_orgInfo",
                    (Serializable) personInfo.mPersonOrgInfo);
        }
        startActivityForResult(intent, 100);
    }

    private void postScrollInit() {
        // The decor view post waits for the pending layout work on the main thread, and the
        // handler post defers once more, so that the header view has had a chance to be created
        // and measured.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                handler.post(headerRunnable);
            }
        });
    }

    /**
     * Created during construction on the main thread, so its posts run there.
     */
    private Handler handler = new Handler();
    private Runnable headerRunnable = new Runnable() {
        @Override
        public void run() {
            setupScrollListener();
        }
    };

    /**
     * Set by the header binder's onHeaderCreated callback and compared against the first visible
     * child while scrolling.
     */
    private View headerView;


    private void rebuildItemsForDetail() {
        // Builds the skeleton shown before the presenter data arrives: a header, plus a company
        // name row for external persons (with an "unset" text when the name is empty), and the
        // footer.
        mItems.clear();
        if (personDetail == null) {
            //如果是外部联系人，提前预留位置
            if (!StringUtils2.isEmpty(userId) && userId.endsWith(AppConfig.EXT_SUFFIX)) {
                mItems.add(0, extPersonItem);
            } else {
                mItems.add(0, selfItem);
            }
        } else if (!personDetail.isExtPerson()) {
            mItems.add(0, selfItem);
        } else {
            mItems.add(0, extPersonItem);
            XTUserInfoCommonItem item = new XTUserInfoCommonItem();
            item.setArrowVisible(false);
            item.setTitle(getString(R.string.contact_companyName));
            item.setSubtitle((!StringUtils2.isEmpty(personDetail.company_name) ? personDetail.company_name : getString(R.string.navorg_unsetting)));
            item.setShowDivider(true);
            mItems.add(item);
        }
        mItems.add(footerItem);
        adapter.notifyDataSetChanged();
    }

    private void setupScrollListener() {
        if (headerView == null) {
            return;
        }

        // The height is read once; a header that is resized later keeps the old range.
        headerHeight = headerView.getHeight();

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // While the header is the first visible child, its top (zero or negative) is the
                // offset; once it has scrolled off, the full -headerHeight is used.
                final View child = recyclerView.getChildAt(0);
                if (!isExtPersonPage) {
                    XTUserInfoFragmentNewActivity.this.onHeaderOffset(
                            child == headerView ? child.getTop() : -headerHeight, false);
                }
            }
        });
    }

    private void onHeaderOffset(int scrollY, boolean init) {
        // Clamped to the range [-headerHeight, 0]; with headerHeight 600, a top of -900 becomes
        // -600 and a top of 20 becomes 0.
        scrollY = Math.min(Math.max(scrollY, -headerHeight), 0);
        final int lastOffset = this.lastOffset;
        this.lastOffset = scrollY;
        // Either the init flag or a changed offset triggers an update; the non-short-circuit |
        // evaluates both sides with the same result.
        if (init | lastOffset != scrollY) {
            float offset = -scrollY;
            updateTitleBar(offset / headerHeight, headerHeight, (int) offset);
        }
    }

    private void updateTitleBar(float offset, int range, int scrollY) {
        // The fade range is the header height minus the title bar height, and the linear ratio is
        // capped at 1 and then eased with 0.5(1 - cos(πr)). For example, range 600 and title bar
        // 150 give 450: scrollY 300 gives 0.75 (alpha 191, no title), and scrollY 360 gives about
        // 0.90 (alpha 255, name shown).
        int titleBarHeight = mTitleBar.getHeight();
        float height = range - titleBarHeight;
        float ratio = (float) scrollY / height;
        if (ratio > 1.0F)
            ratio = 1.0F;
        ratio = 0.5F * (1.0F - (float) Math.cos(ratio * Math.PI));

        // Below LAYER_BG_OFFSET (0.7) the bar stays fully transparent with no title.
        if (ratio >= LAYER_BG_OFFSET) {
            mTitleBar.setActionBarBackgroundDrawableId(R.color.fc6);
            mTitleBar.setTitleDividelineVisible(View.GONE); //分割线
            mTitleBar.setActionBarAlpha((int) (ratio * 255));
            if (ratio >= 0.86F) {
                mTitleBar.setActionBarAlpha(255);
                mTitleBar.setTopTitle(personDetail != null ? personDetail.name : "");
                mTitleBar.getTopTitleView().setAlpha(ratio * 255);
            } else {
                mTitleBar.setTopTitle("");
            }
        } else {
            mTitleBar.setBackgroundResource(R.color.transparent);
            mTitleBar.setActionBarAlpha(0);
            mTitleBar.setTitleDividelineVisible(View.GONE); //分割线
            mTitleBar.setTopTitle("");
        }
    }

    // 标题栏背景色透明度开始变化的偏移量
    private static final float LAYER_BG_OFFSET = 0.7F;

    /**
     * 动态调整emptyView的paddingTop值
     */
    private void adjustEmptyPadding() {
        // The views are measured without limits, and a third of the remaining height becomes the
        // top padding. For example, (1920 - 600 - 120) / 3 = 400, which is passed to setPadding
        // as pixels.
        int height = getWindowManager().getDefaultDisplay().getHeight();

        int width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int heigh = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        recyclerView.measure(width, heigh);
        noPermissionView.measure(width, heigh);
        int recycleViewHeight = recyclerView.getMeasuredHeight();
        int emptyViewHeight = noPermissionView.getMeasuredHeight();

        // If the two measured heights together exceed the display height, the padding value is
        // negative.
        int paddingTop = (height - recycleViewHeight - emptyViewHeight) / 3;
        noPermissionView.setPadding(0, paddingTop, 0, 0);
    }

    @com.squareup.otto.Subscribe
    public void onDailUpPhoneEvent(final NumberContextHolder holder) {
        if (holder == null) {
            return;
        }
        String title = getResources().getString(R.string.app_expired_call);
        UserContactUtils.showUserCallDialog(title + " " + holder.getNumber(), new UserCallDialog.StrItemClickListener() {
            @Override
            public void onItemStrClick(String typeStr) {
                com.dornemex.eas.eclite.commons.CommonUtils.dialPhone(holder.getContext(),
                        holder.getNumber());
            }
        }, XTUserInfoFragmentNewActivity.this);
    }

    @com.squareup.otto.Subscribe
    public void onStatusChangeEvent(final TextHolder textholder) {
        // Status change events are passed on to the presenter.
        if (presenter != null) {
            presenter.onStatusChangeEvent(textholder);
        }
    }

    @Override
    public String getScreenName() {
        // The screen name reported for this page is the profile page constant.
        return AppConfig3.PAGE_PROFILE;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the default handling runs; nothing is rebuilt on a configuration change.
        super.onConfigurationChanged(newConfig);
    }
}
