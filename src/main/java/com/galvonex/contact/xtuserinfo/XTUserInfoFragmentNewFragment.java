/*
 * Shows one person's profile as a RecyclerView of typed rows, plus a title bar that fades in as
 * the header row scrolls away and a bottom action bar. onViewCreated reads the arguments, builds
 * the views and the MultiTypeAdapter, then creates a UserInfoPresenter and resolves the person.
 * The presenter calls back into the show/set methods, which mostly fill cached section lists and
 * fields; refreshView then rebuilds the shared mItems list from those caches in a fixed order and
 * notifies the adapter. Results from launched activities and Otto bus events mostly re-trigger
 * presenter.showName to reload, while toggles such as special attention and phone reveal update
 * rows in place.
 */
package com.galvonex.contact.xtuserinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.domain.AssignLeaderInfo;
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity;
import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity;
import com.melvenix.android.foldablescreen.activity.OtherFoldActivity;
import com.melvenix.android.model.NumberContextHolder;
import com.melvenix.android.model.TextHolder;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.view2.TitleBar;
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
import com.dornemex.xuntong.lightapp.runtime.sa.utils.UrlUtils;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.common.util.ThreadPoolUtils;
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
 * The fragment is registered with the presenter through setPresenter(this), so the presenter
 * drives rendering by calling the interface methods below. Most of them only cache data, and
 * mItems changes on screen only when refreshView, refreshItemsForPerson, showStatistics or
 * showRelation run.
 */
public class XTUserInfoFragmentNewFragment extends KDBaseFragment implements PersonInfoPresenter {


    protected TitleBar mTitleBar;
    private RecyclerView userInfoList;
    private LinearLayout bottomLayout;
    private TextView noPermissionView;
    private PersonDetail personDetail;
    /**
     * Starts empty, so the isEmpty and endsWith checks work before any argument is read.
     * initIntentData replaces it with the "userId" argument, which may be null when that key is
     * missing, and a successful person resolve can replace it again with the resolved id.
     */
    private String userId = "";
    /**
     * Filled first from the last path segment of the activity's intent URI and then replaced by
     * the argument value when arguments exist. It is only read as the fallback open id for the
     * colleague-circle row.
     */
    private String targetId = "";
    private PersonInfo personInfo;
    private String customerId;
    /**
     * App id passed to WebLauncher when the CRM company row is tapped; the target page is chosen
     * by the redirectUrl parameter built from customerId.
     */
    private String crmAppId="101091514";
    private String orgInfoId;
    private HeaderController.Header header;
    private String title;
    private boolean adminMode;
    /**
     * Set only by showPage and forwarded unchanged to every presenter.showAvatar call.
     */
    private int displayMode;
    private UserDetailBottomBar personHeaderView;
    private int groupType;
    private int gender = 0;

    private boolean fromScan;

    //标记是否是关联空间群
    private boolean linkSpaceGroup;

    /**
     * Read only in goBack, where true sends a broadcast before the activity finishes.
     */
    private boolean notifyRecentContacts = false;

    /**
     * Request code for the person picker; onActivityResult case 101 reads the picked people from
     * ContactManager.
     */
    private final int defaultRequestCode = 101;

    private BitmapDrawable avatarDrawable = null;

    /**
     * Section caches filled by the presenter callbacks. refreshView copies them into mItems in a
     * fixed order, so replacing a cache has no visible effect until the next rebuild.
     */
    private List<XTUserInfoCommonItem> basicInfoItems = new ArrayList<>();
    private List<UserInfoOrgData> orgItems = new ArrayList<>();
    private List<XTUserInfoCommonItem> extraInfoItems = new ArrayList<>();
    private UserInfoMedalData medalItem = new UserInfoMedalData();
    private LoadingFooterInfo loadingFooterItem = new LoadingFooterInfo();
    private UserInfoLeaderData defaultLeaderListItem;
    private UserInfoExtraData defaultLeaderItem;
    private UserInfoLeaderData assignLeaderListItem;
    private UserInfoExtraData assignLeaderItem;
    private ApplyReplyItem applyReplyItem;

    private boolean flagShowInfo = true;
    private boolean flagShowActions = true;
    private boolean flagShowExtras = true;
    /**
     * Set by the bottom bar's apply-state callback and returned to the previous screen in goBack
     * under "result_back_is_need_refresh_prv_activity".
     */
    private boolean needRefreshPrev = false;

    private PersonInfoView presenter;
    private View headerItemView;
    private UserInfoHeaderBinder userInfoProvider;
    private MultiTypeAdapter adapter;
    private XTUserInfoCommonViewProvider commonProvider;
    private XTUserInfoOrgInfoViewProvider orgInfoProvider;
    private XTUserInfoOneLeaderViewProvider oneLeaderProvider;
    private XTUserInfoLeaderMoreThanOneViewProvider leaderMoreThanOneProvider;
    private XTUserInfoMedalViewProvider medalProvider;
    private XTUserInfoLoadingFooterViewProvider loadingFooterProvider;
    private XTUserInfoExtPersonHeaderViewProvider extPersonHeaderProvider;
    private XTUserInfoExtPersonApplyReplyViewProvider extPersonApplyReplyProvider;
    private XTUserInfoBlacklistViewProvider blacklistProvider;
    /**
     * Captured once when the scroll listener is installed; it is the range over which the title
     * bar fades.
     */
    private int headerHeight;
    /**
     * Last applied header offset, kept in [-headerHeight, 0], so scroll events that do not move
     * the header can be skipped.
     */
    private int scrollOffset;
    private List<XTUserInfoCommonItem> sideItems = new ArrayList<>();
    private List<XTUserInfoCommonItem> contactItems = new ArrayList<>();
    private List<XTUserInfoCommonItem> cardItems = new ArrayList<>();
    private PullBlackItem blacklistItem;
    /**
     * The same list instance is handed to the adapter, so every add, remove or clear here must be
     * followed by a notify call for the RecyclerView to match. It stays null until initAdapter
     * runs.
     */
    private List<Object> mItems = null;
    private UserInfoDisplayData selfItem;
    private UserInfoPersonData extPersonItem;
    private String cardImageId;
    /**
     * True after showRelation and false after showStatistics. The scroll listener skips the title
     * fade while this is true, leaving the external-person title in place.
     */
    private boolean isExtPersonPage = false;
    /**
     * Empty until the presenter calls showNotice; the station row does nothing until then.
     */
    private String stationUrl = "";

    private PcOnlineViewModel pcOnlineViewModel;

    public XTUserInfoFragmentNewFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.act_xtuserinfo_layout_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The order matters. The arguments must be read before the header bar binds personDetail,
        // userInfoList must exist before initAdapter sets the adapter, and observeViewModels must
        // assign pcOnlineViewModel before loadPersonOnline uses it. The presenter is created in
        // loadPersonData, so callbacks that use it work only after that point.
        initIntentData();
        initTitleBar(view);
        initActionBar(view.findViewById(R.id.root_view));
        initViews(view);
        initAdapter();
        initHeaderView(view);
        observeViewModels();
        loadPersonData();
        TrackUtils.reportEvent("contact_info_open");
        // Registers the Otto @Subscribe methods at the end of this class; onDestroy unregisters
        // them.
        EventBus.register(this);
        loadPersonOnline();
    }

    /**
     * The online-status request takes a JSON array of ids, here holding only userId. The answer
     * arrives through the observer set up in observeViewModels.
     */
    private void loadPersonOnline() {
        final JSONArray jsonArray = new JSONArray();
        jsonArray.put(userId);
        pcOnlineViewModel.setPersons(jsonArray);
        pcOnlineViewModel.loadPcOnlineStatus();
    }

    /**
     * Both ViewModels are scoped to this fragment, and their LiveData is observed with the
     * fragment's view lifecycle as owner, so the observers follow the fragment's view.
     */
    private void observeViewModels() {
        userInfoViewModel = ViewModelProviders.of(this).get(UserInfoViewModel.class);
        userInfoViewModel.getPersonInfoData().observe(getViewLifecycleOwner(), personInfoObserver);
        pcOnlineViewModel = ViewModelProviders.of(this).get(PcOnlineViewModel.class);
        pcOnlineViewModel.getPcOnlineStatus().observe(getViewLifecycleOwner(), new Observer<Map<String, Boolean>>() {
            @Override
            public void onChanged(Map<String, Boolean> stringBooleanMap) {
                // The map is looked up by personDetail.id, not userId, and a missing entry counts
                // as offline. The value is only stored in pcOnline, and showStatistics copies it
                // into the header's PersonDetail the next time it runs.
                if (stringBooleanMap == null || stringBooleanMap.isEmpty()) return;
                if (personDetail == null) return;
                if (selfItem == null) return;
                Boolean isPcOnline = stringBooleanMap.get(personDetail.id);
                pcOnline = isPcOnline == null ? false : isPcOnline;

            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

    /**
     * The inset listener is installed only when the theme resolves a positive action-bar size. It
     * pads the root view by the top system inset so the content starts below the status bar, and
     * it returns the insets unconsumed.
     */
    private void initActionBar(View view) {
        final TypedValue value = new TypedValue();
        int height = 0;
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            height = TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());
        }
        if (height > 0) {
            ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    Logger2.debug("onApplyWindowInsets#height:" + insets.getSystemWindowInsetTop());
                    v.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                    return insets;
                }
            });
        }
    }

    /**
     * The bar starts fully transparent with an empty title. applyTitleAlpha later gives it a
     * background and the person's name as the header scrolls out.
     */
    private void initTitleBar(View rootView) {
        mTitleBar = rootView.findViewById(R.id.titlebar);
        mTitleBar.setBtnStyleDark(true);
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setTopTitle("");
        mTitleBar.setRightAdminBtnStatus(View.GONE);
        mTitleBar.setRightBtnStatus(View.GONE);
        mTitleBar.setPopUpBtnStatus(View.GONE);
        mTitleBar.setUserInfoShareVisible(true);
        mTitleBar.setUserInfoShareClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing takes name, photo and id from the first header row in mItems. If that
                // row or its PersonDetail is null the share is cancelled; if no header row exists
                // the card is sent with empty strings.
                String username = "";
                String icon = "";
                String userId = "";
                for (int i = 0; i < mItems.size(); i++) {
                    if (mItems.get(i) instanceof UserInfoDisplayData) {
                        if (mItems.get(i) != null && ((UserInfoDisplayData) mItems.get(i)).getPersonDetail() != null) {
                            username = ((UserInfoDisplayData) mItems.get(i)).getName();
                            icon = ((UserInfoDisplayData) mItems.get(i)).getPhotoUrl();
                            userId = ((UserInfoDisplayData) mItems.get(i)).getPersonDetail().id;
                        } else {
                            return;
                        }
                        break;
                    }
                }

                Intent intent = new Intent(getActivity(), ForwardingSelectActivity.class);
                SendMessageItem item = new SendMessageItem();
                item.msgType = 7;
                item.content = "[" + ResourceUtils.getStringById(R.string.user_info_personal_card) + "]";
                item.localPath = username;

                // The card payload carries a deep link ending in "?id=" plus the found id, the
                // photo as thumbnail and the same id as extUserId, all serialised into item.param.
                JSONObject jo = new JSONObject();
                try {
                    jo.put("appName", ResourceUtils.getStringById(R.string.user_info_personal_card));
                    jo.put("title", username);
                    jo.put("webpageUrl", "cloudhub://personinfo?id=" + userId);
                    jo.put("thumbUrl", icon);// 缩略图的图片地址
                    jo.put("customStyle", "3");// 显示样式
                    jo.put("extUserId", userId);
                    jo.put("unreadMonitor", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                item.param = jo.toString();
                intent.putExtra("ShareMsg", item);
                intent.putExtra("ActionType", 1);
                intent.putExtra("not_finish_itself", true);
                // Started from the activity, so the result goes to the activity, and the
                // onActivityResult below has no case for 666.
                getActivity().startActivityForResult(intent, 666);

                AnalyticsTracker.trackSimple("Contact", "business card_share");
            }
        });
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        mTitleBar.setTopAdminClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackUtils.reportEvent("contact_memcard_open");
                // Three outcomes. An external friend gets the presenter's detail state. For an
                // internal person viewed by an admin or with admin rights, the tip flags are
                // cleared and the full PersonInfo is loaded; personInfoObserver then opens the
                // colleague editor. Otherwise, only when the right admin label equals the "more
                // operate" text, the detail state opens with true.
                if (personDetail == null) return;
                if (personDetail.isExtFriend()) {
                    presenter.showPersonDetailState(personInfo, personDetail, false);
                } else if (!personDetail.isExtPerson() && (Me.get().isAdmin() || personDetail.isAdminRight())) {
                    if (AccountHelper.isUserInfoTopAdminClicked() || AccountHelper.isUserInfoTopAdminPartTimeJob()) {
                        mTitleBar.setUserAdminTipStatus(View.GONE);
                        AccountHelper.setUserInfoTopAdminClicked(false);
                        AccountHelper.setUserInfoTopAdminPartTimeJob(false);
                    }
                    userInfoViewModel.loadPersonInfo(personDetail.id);
                    // Dismissed in afterGetPersonInfo once the view model delivers a value.
                    LoadingDialogHelper.getInstance().showActivityLoadingWithMessage(getActivity(), getString(R.string.ext_95), false, false);
                } else if (!TextUtils.isEmpty(mTitleBar.getRightAdmin().getText().toString()) && mTitleBar.getRightAdmin().getText().toString().equals(getResources().getString(R.string.contact_extperson_more_operate))) {
                    presenter.showPersonDetailState(personInfo, personDetail, true);
                }

            }
        });

        mTitleBar.setBackgroundResource(R.color.transparent);
        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        mTitleBar.setActionBarAlpha(0);//0-255
        mTitleBar.setTitleDividelineVisible(View.GONE);
        mTitleBar.setTopSpecialAttentionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSpecialAttention();
            }
        });
    }

    // 0: hidden, 1: not followed, 2: followed
    private void updateSpecialAttentionButton() {
        // The button is hidden for unknown or external people, when the feature is off, and when
        // the viewed wbUserId is the current user's own.
        if (personDetail == null || personDetail.isExtPerson()) {
            mTitleBar.setTopSpecialAttentionButton(0);
            return;
        }

        if (!AppAdminChecker.isSpecialAttentionEnabled() || TextUtils.equals(Me.get().userId, personDetail.wbUserId)) {
            mTitleBar.setTopSpecialAttentionButton(0);
            return;
        }

        mTitleBar.setTopSpecialAttentionButton(ConcernManager.isFollowedPerson(personDetail.id)
                ? 2
                : 1);
    }

    /**
     * The current state is read from the title bar, not from ConcernManager, so the button and the
     * request follow what the user saw. The button is only shown after personDetail is known (see
     * updateSpecialAttentionButton), which the personDetail.id read below relies on.
     */
    private void toggleSpecialAttention() {
        //true:已关注
        if (mTitleBar.isSpecialAttentionPaid()) {
            // The button flips before the request (optimistic update). onFail restores the
            // previous state.
            mTitleBar.setTopSpecialAttentionButton(1);
            ConcernManager.removeConcernPerson(personDetail.id,
                    new Response.ResponseCallback<String>() {
                        @Override
                        protected void onSuccess(String s) {
                            // Re-sets the state already set before the request, so a late success
                            // still leaves the button matching the server.
                            mTitleBar.setTopSpecialAttentionButton(1);
                            Toast.makeText(getActivity(),
                                    getString(R.string.special_attention_canceled), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        protected void onFail(NetworkException error) {
                            Logger2.debug("SpecialAttention", "DelNetworkException");
                            mTitleBar.setTopSpecialAttentionButton(2);
                        }
                    });
        } else {
            mTitleBar.setTopSpecialAttentionButton(2);
            ConcernManager.addConcernPerson(personDetail.id,
                    new Response.ResponseCallback<String>() {
                        @Override
                        protected void onSuccess(String s) {
                            mTitleBar.setTopSpecialAttentionButton(2);
                            Toast.makeText(getActivity(),
                                    getString(R.string.special_attention_added), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        protected void onFail(NetworkException error) {
                            Logger2.debug("SpecialAttention", "AddNetworkException");
                            mTitleBar.setTopSpecialAttentionButton(1);
                        }
                    });
        }
    }


    /**
     * The scroll listener needs the measured header row, so it is installed later through
     * postScrollSetup, not here.
     */
    private void initViews(View rootView) {
        userInfoList = rootView.findViewById(R.id.user_info_listview);
        bottomLayout = rootView.findViewById(R.id.ll_xtuserinfo_bottom);
        noPermissionView = rootView.findViewById(R.id.tv_nopermission_view);
        postScrollSetup();
    }

    /**
     * Each row model class is bound to exactly one provider. UserInfoExtraData renders a single
     * leader and UserInfoLeaderData a leader list, so showContacts chooses between the two by
     * count. Callbacks are bound before the adapter is attached, so rows are never drawn without
     * listeners.
     */
    private void initAdapter() {
        mItems = new ArrayList<>();
        adapter = new MultiTypeAdapter(mItems);
        adapter.applyGlobalMultiTypePool();
        userInfoProvider = new UserInfoHeaderBinder();
        commonProvider = new XTUserInfoCommonViewProvider(getActivity());
        orgInfoProvider = new XTUserInfoOrgInfoViewProvider(getActivity());
        oneLeaderProvider = new XTUserInfoOneLeaderViewProvider(getActivity());
        leaderMoreThanOneProvider = new XTUserInfoLeaderMoreThanOneViewProvider(getActivity());
        medalProvider = new XTUserInfoMedalViewProvider(getActivity());
        loadingFooterProvider = new XTUserInfoLoadingFooterViewProvider(getActivity());
        extPersonHeaderProvider = new XTUserInfoExtPersonHeaderViewProvider(getActivity());
        extPersonApplyReplyProvider = new XTUserInfoExtPersonApplyReplyViewProvider(getActivity());
        blacklistProvider = new XTUserInfoBlacklistViewProvider(getActivity());

        bindProviderCallbacks();
        userInfoProvider.setContext(getActivity());

        adapter.register(UserInfoDisplayData.class, userInfoProvider);
        adapter.register(XTUserInfoCommonItem.class, commonProvider);
        adapter.register(UserInfoOrgData.class, orgInfoProvider);
        adapter.register(UserInfoExtraData.class, oneLeaderProvider);
        adapter.register(UserInfoLeaderData.class, leaderMoreThanOneProvider);
        adapter.register(UserInfoMedalData.class, medalProvider);
        adapter.register(LoadingFooterInfo.class, loadingFooterProvider);
        adapter.register(UserInfoPersonData.class, extPersonHeaderProvider);
        adapter.register(ApplyReplyItem.class, extPersonApplyReplyProvider);
        adapter.register(PullBlackItem.class, blacklistProvider);

        userInfoList.setAdapter(adapter);

    }

    @Override
    public void showNotice(String stationUrl) {
        this.stationUrl = stationUrl;
    }

    /**
     * The remarks argument is replaced by the subtitle of the first row titled with the remarks
     * label; the search starts at index 1, after the header. The placeholder text "未设置" is sent as
     * an empty string. The edited value comes back in onActivityResult case 103.
     */
    private void editRemarks(String remarks) {
        for (int i = 1; i < mItems.size(); i++) {
            if (mItems.get(i) instanceof XTUserInfoCommonItem && TextUtils.equals(ResourceUtils.getStringById(R.string.user_info_remarks), ((XTUserInfoCommonItem) mItems.get(i)).getTitle())) {
                remarks = ((XTUserInfoCommonItem) mItems.get(i)).getSubtitle();
                break;
            }
        }
        String id = "";
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i) instanceof UserInfoDisplayData) {
                id = ((UserInfoDisplayData) mItems.get(i)).getPersonDetail().id;
                break;
            }
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), XTUserInfoRemarkEditActivity.class);
        intent.putExtra("remarks", "未设置".equals(remarks) ? "" : remarks);
        intent.putExtra("id", id);
        startActivityForResult(intent, 103);
    }


    private void bindProviderCallbacks() {
        // 设置回调
        commonProvider.setListener(new XTUserInfoCommonViewProvider.CommonItemListener() {
            // Held in the listener so the dial callbacks, which run after the response, can read
            // the area returned by the latest reveal request.
            private String phoneArea = "";

            @Override
            public void onItemClick(XTUserInfoCommonViewProvider.CommonItemType type) {
                switch (type) {
                    case ColleagueCircle:
                        // Prefers the resolved person's wbUserId; targetId is used only while
                        // personDetail is still null.
                        String wbOpenId = targetId;
                        if (personDetail != null) {
                            wbOpenId = personDetail.wbUserId;
                        }
                        WpsLauncher.openUserDynamic(getActivity(), wbOpenId);
                        break;
                    case CrmCompany:
                        TrackUtils.reportKeyValue(
                                getResources().getString(R.string.umenkey_about_crm),
                                getResources().getString(R.string.extpersonInfo_crm_crmCompany),
                                "exfriend_detail_open_CRM");
                        // customerId comes from showPersonDetail. For customerId "42" the route
                        // ends in /view/42, and the whole relative URL is URL-encoded into a
                        // single redirectUrl parameter.
                        String redirectUrl="/crmlight/vue/redirect.html?appName=customer&routerUrl=/view/"+customerId;
                        String paramString = "redirectUrl=" + UrlEncoder.encodeURL(redirectUrl);
                        WebLauncher.openAppUrl(getActivity(), crmAppId, paramString);
                        break;
                    case CardPic:
                        // cardImageId is the value last passed to showHint.
                        Intent intent = new Intent(getActivity().getApplicationContext(), TransparentCardActivity.class);
                        intent.putExtra("tag_img_id", cardImageId);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onCrmCompanyMove() {
                // Opens the person picker with request code 101; the chosen person is read back
                // from ContactManager in onActivityResult.
                ActivityLauncher.openPersonPicker(getActivity(), false, defaultRequestCode);
            }

            // Reveal flow: the server returns the phone number in encrypted form with its area,
            // SecretPhoneManager decrypts it, the masked login contacts are rewritten, the profile
            // is re-rendered and the lookup is reported. When showDialog is true, a call dialog
            // follows.
            @Override
            public void onPhoneMaskToggle(final boolean showDialog) {
                //隐藏真实手机号的情况
                GetRevealPhoneNumberRequest getRevealPhoneNumberRequest = new GetRevealPhoneNumberRequest(
                        personDetail.id);
                AnalyticsTracker.trackSimple("Contact", "business card_phone_click");
                Consumer<Response<GetRevealPhoneNumberRequest.RevealPhoneResult>> consumer = new Consumer<Response<GetRevealPhoneNumberRequest.RevealPhoneResult>>() {
                    @Override
                    public void accept(Response<GetRevealPhoneNumberRequest.RevealPhoneResult> responseWrapper) throws Exception {
                        // On failure only the server's error message is shown; the masked values
                        // stay.
                        if (responseWrapper.isSuccess()) {
                            final String cipherText = responseWrapper.getResult().getPhoneNum();
                            phoneArea = responseWrapper.getResult().getPhoneArea();
                            SecretPhoneManager.getInstance().decrypt(cipherText,
                                    new SecretPhoneManager.PhoneDecryptCallback() {
                                        @Override
                                        public void onResult(final String plainText) {
                                            // Only type "P" contacts whose value contains "****"
                                            // are overwritten. They receive the plain number, the
                                            // area in uri and "area" in key, so showPersonInfo
                                            // renders them unmasked.
                                            List<LoginContact> contacts = personInfo.mLoginContacts;
                                            personInfo.defaultPhone = plainText;
                                            if (!CollectionUtils2.isEmpty(contacts)) {
                                                for (LoginContact contact : contacts) {
                                                    if (contact != null && TextUtils.equals("P",
                                                            contact.type) && !TextUtils.isEmpty(contact.value) && contact.value.contains("****")) {
                                                        contact.value = plainText;
                                                        contact.uri = phoneArea;
                                                        contact.key = "area";
                                                    }
                                                }
                                            }
                                            presenter.showPersonInfo(personInfo, 1, false);
                                            // Reports that the number was viewed, keyed by the
                                            // person's jobNo, on a background thread.
                                            uploadPhoneSensitive(personInfo.jobNo, cipherText);
                                            if (showDialog) {
                                                String title = getResources().getString(R.string.app_expired_call);
                                                // With an area the dialled string is the area joined
                                                // to the number with no separator, for example "+1"
                                                // and "5550100" give "+15550100"; without one the
                                                // number alone is dialled.
                                                if (!StringUtils2.isEmpty(phoneArea)) {
                                                    UserContactUtils.showUserCallDialog(title + " " + phoneArea + " " + plainText, new UserCallDialog.StrItemClickListener() {
                                                        @Override
                                                        public void onItemStrClick(String string) {
                                                            com.dornemex.eas.eclite.commons.CommonUtils.dialPhone(getActivity(), phoneArea + plainText);
                                                        }
                                                    }, getActivity());
                                                } else {
                                                    UserContactUtils.showUserCallDialog(title + " " + plainText, new UserCallDialog.StrItemClickListener() {
                                                        @Override
                                                        public void onItemStrClick(String string) {
                                                            com.dornemex.eas.eclite.commons.CommonUtils.dialPhone(getActivity(), plainText);
                                                        }
                                                    }, getActivity());
                                                }
                                            }


                                        }
                                    });
                        } else {
                            Toast.makeText(getActivity(), responseWrapper.getError().getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                // The response is observed on the Android main thread because the consumer shows
                // toasts and touches views.
                NetManager.getInstance()
                        .executeRx(getRevealPhoneNumberRequest)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(consumer);
            }

            @Override
            public void onRemarksClick(String remarks) {
                editRemarks(remarks);
            }

            @Override
            public void onStationClick() {
                // Needs a station URL from showNotice and a jobNo. The TgUser query is appended
                // and the whole string is encoded, then passed as parameters for app "100000".
                if (null != stationUrl && !stationUrl.isEmpty() && null != personInfo && null != personInfo.jobNo) {
                    String paraStr = stationUrl + "?TgUser=" + personInfo.jobNo;
                    String urlEnc = UrlUtils.encode(paraStr);
                    WebLauncher.openAppUrl(getActivity(), "100000", urlEnc);
                    AnalyticsTracker.trackSimple("Contact", "business card_position_click");
                }
            }

            @Override
            public void onEmailClick(final String content) {
                if (!AppListManager.hasAppIdB()) {
                    SafeToast.showShortToast(getActivity(), ResourceUtils.getStringById(R.string.checkin_group_manage_email_empty));
                    return;
                }
                String[] result = content.split("@");
                String name = result[0];
                for (int i1 = 0; i1 < mItems.size(); i1++) {
                    if (mItems.get(i1) instanceof UserInfoDisplayData) {
                        name = ((UserInfoDisplayData) mItems.get(i1)).getPersonDetail().name;
                        break;
                    }
                }
                String email = content;
                AnalyticsTracker.trackSimple("Contact", "business card_email_click");
                email = UrlUtils.encode(email);
                name = UrlUtils.encode(name);
                String paraStr = "/?isNavHidden=true&name=" + name + "&email=" + email + "#/writemail?writeType=new";
                WebLauncher.openAppUrl(getActivity(), "11009", paraStr);
            }
        });

        // Empty listener: every callback keeps the interface's default body.
        orgInfoProvider.setOrgInfoListener(new XTUserInfoOrgInfoViewProvider.OrgInfoActionListener() {});

        leaderMoreThanOneProvider.setLeaderListener(new XTUserInfoLeaderMoreThanOneViewProvider.LeaderActionListener() {
            @Override
            public void onArrowUpClick(XTUserInfoLeaderMoreThanOneViewProvider.LeaderType leaderType) {
                switch (leaderType) {
                    case DEFAULT_LEADER:
                        presenter.showPersonInfoState(personInfo, false);
                        break;
                    case ASSIGN_LEADER:
                        presenter.showRelationState(personInfo, false);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onArrowDownClick(XTUserInfoLeaderMoreThanOneViewProvider.LeaderType leaderType) {
                switch (leaderType) {
                    case DEFAULT_LEADER:
                        presenter.showPersonInfoState(personInfo, true);
                        break;
                    case ASSIGN_LEADER:
                        presenter.showRelationState(personInfo, true);
                        break;
                    default:
                        break;
                }
            }
        });

        userInfoProvider.setCallback(new UserInfoHeaderBinder.UserInfoHeaderCallback() {
            @Override
            public void onHeaderCreated(View headerView) {
                headerItemView = headerView;
            }

            @Override
            public void onFollowClick(int state) {
                // States 0 and 1 both lead to the unfollow state and 2 to the follow state; any
                // other value is ignored.
                switch (state) {
                    case 0:
                    case 1:
                        presenter.showUnfollowState(personDetail);
                        break;
                    case 2:
                        presenter.showFollowState(personDetail);
                        break;
                    default:
                        break;
                }
            }
        });

        extPersonApplyReplyProvider.setListener(new XTUserInfoExtPersonApplyReplyViewProvider.ReplyListener() {
            @Override
            public void onReplySent() {
                // Reloading through showName refreshes the page after a reply to an external
                // contact request.
                if (personInfo != null) {
                    presenter.showName(personInfo.id);
                }
            }
        });

        blacklistProvider.setListener(new XTUserInfoBlacklistViewProvider.BlacklistListener() {});
    }

    /**
     * 上报手机号查看记录
     */
    private void uploadPhoneSensitive(final String jobNo, final String data) {
        ExecutorService pool = ThreadPoolUtils.newFixedThreadPool(10, "XTUserInfoFragmentNewActivity-%d");
        pool.submit(new Runnable() {
                    @Override
                    public void run() {
                        UploadSensitiveRequest request = new UploadSensitiveRequest(null);
                        request.setmInquiredUserNo(jobNo);
                        request.setmKeyInfo("phoneNumber");
                        Response response = NetManager.getInstance().executeSync(request);
                        if (response != null && response.isSuccess()
                                && response.getResult() != null) {
                            Logger2.debug("UploadSensitiveRequest# result:" + response.getResult().toString());
                        } else {
                            Logger2.error("UploadSensitiveRequest# error");
                        }
                    }
                });
        pool.shutdown();
    }

    private void initIntentData() {
        // The URI segment is read only while targetId is empty. When arguments exist their value
        // replaces it, and Bundle.getString returns null for a missing key. For linked-space
        // groups an external id, one ending in EXT_SUFFIX, is redirected as soon as it resolves.
        Bundle arguments = getArguments();
        if (TextUtils.isEmpty(targetId)) {
            Uri data = getActivity().getIntent().getData();
            if (data != null) {
                targetId = data.getLastPathSegment();
            }
        }
        if (arguments != null) {
            userId = arguments.getString("userId");
            targetId = arguments.getString(LegacyWebKeys.userID);
            groupType = arguments.getInt("extra_group_type", 0);
            header = (HeaderController.Header) arguments.getSerializable("header");
            fromScan = arguments.getBoolean("isFromScan", false);
            linkSpaceGroup = arguments.getBoolean("isLinkSpaceGroup", false);
            if (linkSpaceGroup) {
                new PersonDetailResolver(getActivity(), userId, getActivity().getIntent(), new PersonDetailResolver.ResolveCallback() {
                    @Override
                    public void onSuccess(PersonDetail personDetail, String resolvedUserId) {
                        if (TextUtils.isEmpty(resolvedUserId)) {
                            return;
                        }
                        if (resolvedUserId.endsWith(AppConfig.EXT_SUFFIX)) {
                            Logger2.warn("LinkSpace", "userId = " + XTUserInfoFragmentNewFragment.this.userId);
                            redirectSpaceMainUser();
                        }
                    }

                    @Override
                    public void onFail(PersonDetail personDetail) {}
                }).resolvePerson();
            }
        }
        // personDetail is seeded only when the "header" argument is itself a PersonDetail;
        // otherwise it stays null until the resolver or presenter fills it.
        if (header != null && header instanceof PersonDetail && arguments != null) {
            personDetail = (PersonDetail) arguments.getSerializable("header");
        }
    }

    /**
     * Resolves the person from the id and intent, then draws the first view. On success the
     * resolved detail and id replace the current ones; for self, Me is used unless the resolver
     * returned a detail.
     */
    private void loadIntentPerson(final String userId) {
        new PersonDetailResolver(getActivity(), userId, getActivity().getIntent(), new PersonDetailResolver.ResolveCallback() {
            @Override
            public void onSuccess(PersonDetail personDetail, String userId) {
                if (isSelf()) {
                    XTUserInfoFragmentNewFragment.this.personDetail = Me.get().getMe();
                }
                if (personDetail != null) {
                    XTUserInfoFragmentNewFragment.this.personDetail = personDetail;
                    gender = XTUserInfoFragmentNewFragment.this.personDetail.gender;
                }
                if (!StringUtils2.isEmpty(userId)) {
                    XTUserInfoFragmentNewFragment.this.userId = userId;
                }
                // For a linked-space group an external id stops the normal render and hands off to
                // redirectSpaceMainUser.
                if (linkSpaceGroup && XTUserInfoFragmentNewFragment.this.userId.endsWith(AppConfig.EXT_SUFFIX)) {
                    Logger2.warn("LinkSpace", "userId = " + XTUserInfoFragmentNewFragment.this.userId);
                    redirectSpaceMainUser();
                    return;
                }
                // In a secret org an internal person gets only the name load and no bottom bar;
                // everyone else gets header, admin entry, avatar, placeholder rows and then the
                // full load through showName.
                if (AppAdminChecker.isSecretOrg() && XTUserInfoFragmentNewFragment.this.personDetail != null && !XTUserInfoFragmentNewFragment.this.personDetail.isExtPerson()) {
                    presenter.showName(XTUserInfoFragmentNewFragment.this.userId);
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                    updateHeader();
                    updateAdminEntry();
                    presenter.showAvatar(XTUserInfoFragmentNewFragment.this.userId, XTUserInfoFragmentNewFragment.this.personDetail, displayMode, avatarDrawable);
                    // Puts the header, a loading footer and, for external people, a company row on
                    // screen until the presenter's data arrives.
                    refreshItemsForPerson();
                    presenter.showName(XTUserInfoFragmentNewFragment.this.userId);
                }
                // 在人员详情界面展示水印
                if ((EmpSettings.getInstance().isWaterMarkEnable() || AppAdminChecker.isCustomWatermark())
                        && XTUserInfoFragmentNewFragment.this.personDetail != null
                        && !XTUserInfoFragmentNewFragment.this.personDetail.isExtPerson()) {
                    EmptyViewUtils.applyWatermark(getActivity(), userInfoList,
                            AppAdminChecker.getFirstWatermark(),
                            AppAdminChecker.getSecondWatermark(),
                            ContextCompat.getColor(getActivity(), R.color.watermark_textcolor),
                            ContextCompat.getColor(getActivity(), R.color.fc6));
                }
                updateSpecialAttentionButton();
            }

            @Override
            public void onFail(PersonDetail personDetail) {
                // On failure the render is the same without the bottom-bar visibility change, the
                // admin entry and the special-attention update.
                if (isSelf()) {
                    XTUserInfoFragmentNewFragment.this.personDetail = Me.get().getMe();
                }

                if (AppAdminChecker.isSecretOrg()) {
                    presenter.showName(XTUserInfoFragmentNewFragment.this.userId);
                } else {
                    presenter.showAvatar(XTUserInfoFragmentNewFragment.this.userId, XTUserInfoFragmentNewFragment.this.personDetail, displayMode, avatarDrawable);
                    refreshItemsForPerson();
                    updateHeader();
                    presenter.showName(XTUserInfoFragmentNewFragment.this.userId);
                }
                // 在人员详情界面展示水印
                if ((EmpSettings.getInstance().isWaterMarkEnable() || AppAdminChecker.isCustomWatermark())
                        && XTUserInfoFragmentNewFragment.this.personDetail != null
                        && !XTUserInfoFragmentNewFragment.this.personDetail.isExtPerson()) {
                    EmptyViewUtils.applyWatermark(getActivity(), userInfoList,
                            AppAdminChecker.getFirstWatermark(),
                            AppAdminChecker.getSecondWatermark(),
                            ContextCompat.getColor(getActivity(), R.color.watermark_textcolor),
                            ContextCompat.getColor(getActivity(), R.color.fc6));
                }
            }
        }).resolvePerson();
    }

    /**
     * Removes EXT_SUFFIX from userId and asks the server whether the rest is a space main user. On
     * true it opens the staff-detail web app with a fade and finishes this activity. On false it
     * hides the bottom actions and shows a reduced external relation built from personDetail. A
     * failed request changes nothing.
     */
    private void redirectSpaceMainUser() {
        String uid = XTUserInfoFragmentNewFragment.this.userId.replace(AppConfig.EXT_SUFFIX, "");
        NetManager.getInstance().enqueue(new IsSpaceMainUserRequest(uid, new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object o) {
                handleSpaceMainUserResult((Boolean) o);
            }

            @Override
            protected void onFail(NetworkException e) {
            }

            protected void handleSpaceMainUserResult(Boolean isSpaceMainUser) {
                if (isSpaceMainUser) {
                    String params = "userId=" + XTUserInfoFragmentNewFragment.this.userId.replace(AppConfig.EXT_SUFFIX, "") + "&resource=app&target=StaffDetail";
                    // 前往空间主账户详情

                    WebLauncher.openAppUrl(getActivity(), "10959", params);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    getActivity().finish();
                } else {
                    // The reduced PersonInfo copies only ids, company and wbUserId; the phone
                    // shows the external-person mark and the remark is empty.
                    personHeaderView.hideBottomViews();
                    PersonInfo personInfo = new PersonInfo();
                    personInfo.id = personDetail.id;
                    personInfo.oId = personDetail.oid;
                    personInfo.wbUserId = personDetail.wbUserId;
                    personInfo.company_name = personDetail.company_name;
                    personInfo.defaultPhone = getString(R.string.ext_person_mark);
                    personInfo.remark = "";
                    presenter.showRelation(personInfo, personDetail);
                }
            }
        }));
    }

    /**
     * Bound here with whatever personDetail the arguments gave and with personInfo still null;
     * updateHeader binds again once real data arrives.
     */
    private void initHeaderView(View rootView) {
        personHeaderView = new UserDetailBottomBar(getActivity(), rootView);
        personHeaderView.bind(personDetail, personInfo);
        personHeaderView.moveButton.setEnabled(true);
        personHeaderView.voipButton.setEnabled(true);
        personHeaderView.setParams(userId, header, title, groupType, fromScan, adminMode, linkSpaceGroup);
        personHeaderView.setActionListener(new UserDetailBottomBar.ActionListener() {
            @Override
            public void onContactAdded(PersonDetail personDetail) {
                if (personDetail != null) {
                    presenter.showName(personDetail.id);
                }
            }

            @Override
            public void onApplyStateChanged(boolean needRefresh) {
                // Stored for goBack, which hands it to the previous screen.
                needRefreshPrev = needRefresh;
            }
        });
    }

    private UserInfoViewModel userInfoViewModel;
    /**
     * Receives the PersonInfo requested by the top admin click. A finishing or destroyed activity
     * is ignored; otherwise the loading dialog closes and either the colleague editor opens or a
     * failure toast appears for a null value.
     */
    private Observer<PersonInfo> personInfoObserver = new Observer<PersonInfo>() {
        @Override
        public void onChanged(PersonInfo personInfo) {
            afterGetPersonInfo(personInfo);
        }

        private void afterGetPersonInfo(PersonInfo personInfo) {
            if (getActivity().isFinishing() || getActivity().isDestroyed()) {
                return;
            }
            LoadingDialogHelper.getInstance().dismissLoading();
            if (personInfo != null) {
                openEditColleague(personInfo, orgInfoId);
            } else {
                Toast.makeText(MelvenixApplication.getContext(), getString(R.string.ext_270), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * The presenter is created here, so nothing may call it before onViewCreated reaches this
     * step. In a secret org the first avatar is drawn from a copy holding only id, photo, status,
     * name and gender, so no other field reaches the avatar presenter.
     */
    private void loadPersonData() {
        this.presenter = new UserInfoPresenter(getActivity(), linkSpaceGroup);
        this.presenter.setPresenter(this);
        if (AppAdminChecker.isSecretOrg() && personDetail != null) {
            final PersonDetail detail = new PersonDetail();
            detail.id = personDetail.id;
            detail.photoUrl = personDetail.photoUrl;
            detail.status = personDetail.status;
            detail.name = personDetail.name;
            detail.gender = personDetail.gender;
            presenter.showAvatar(userId, detail, displayMode, avatarDrawable);
        } else {
            presenter.showAvatar(userId, personDetail, displayMode, avatarDrawable);
        }

        loadIntentPerson(userId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Cases 5 and 11012 only reload the person through showName when a result came back.
            case 5:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    presenter.showName(userId);
                }
                break;
            // The editor reports whether anything changed; only then is the new detail adopted and
            // the page reloaded for its id.
            case 100: // 编辑联系人 Code
                if (resultCode == Activity.RESULT_OK && data != null) {
                    boolean personDetailChanged = data.getBooleanExtra("intent_persondetail_change", false);
                    PersonDetail newDetail = (PersonDetail) data.getSerializableExtra("intent_persondetail_result");
                    if (personDetailChanged && newDetail != null) {
                        this.personDetail = newDetail;
                        presenter.showName(newDetail.id);
                    }
                }
                break;
            case 101:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    List<PersonDetail> returnDetails = new ArrayList<>();
                    // The picker hands its selection over through the ContactManager singleton,
                    // which is cleared right after reading so an old selection is not reused. Only
                    // the first picked person is passed on.
                    Object obj = ContactManager.getInstance().getObject();
                    if (null != obj) {
                        returnDetails.addAll((List<PersonDetail>) obj);
                    }
                    ContactManager.getInstance().clear();
                    //更新页面
                    if (!returnDetails.isEmpty()) {
                        PersonDetail p = returnDetails.get(0);
                        presenter.showPersonDetail(personInfo, p);
                    }
                }
                break;
            case 103://编辑备注
                // The first remarks row after the header gets the new text; an empty result shows
                // the placeholder string instead. The row is changed in place, so a full rebuild
                // is not needed.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    for (int i = 1; i < mItems.size(); i++) {
                        if (mItems.get(i) instanceof XTUserInfoCommonItem && TextUtils.equals(ResourceUtils.getStringById(R.string.user_info_remarks), ((XTUserInfoCommonItem) mItems.get(i)).getTitle())) {
                            ((XTUserInfoCommonItem) mItems.get(i)).setSubtitle("".equals(data.getStringExtra("remarks")) ? ResourceUtils.getStringById(R.string.ext_210) : data.getStringExtra("remarks"));
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                break;
            case 11012:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    presenter.showName(userId);
                }
                break;
            default:
                break;
        }

    }

    // ================ 实现外部调用接口 ==================

    @Override
    public void showPersonDetail(PersonDetail personDetail, PersonInfo personInfo) {
        // Null arguments keep the current values. customerId and orgInfoId feed the CRM row and
        // the colleague editor. The admin entry, bottom bar and attention button are then
        // refreshed for the new person.
        if (personDetail != null) {
            this.personDetail = personDetail;
        }
        if (personInfo != null) {
            this.personInfo = personInfo;
            this.customerId = personInfo.customerId;
            this.orgInfoId = personInfo.orgInfoId;
            gender = personInfo.gender;
        }
        if (personDetail != null) {
            presenter.showAvatar(userId, personDetail, displayMode, avatarDrawable);
        }
        updateAdminEntry();
        updateHeader();
        updateSpecialAttentionButton();
    }

    @Override
    public void showPage(int displayMode) {
        // Stores the mode for later avatar calls and redraws the avatar with it.
        this.displayMode = displayMode;
        presenter.showAvatar(userId, personDetail, displayMode, avatarDrawable);
    }

    @Override
    public void showStatistics(UserInfoDisplayData value) {
        // Switches to the internal-person page: a transparent bar, no title, and the scroll fade
        // enabled again.
        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        mTitleBar.setTitleDividelineVisible(View.GONE);
        mTitleBar.setTopTitle("");
        isExtPersonPage = false;
        if (value != null) {
            selfItem = value;
            // Removes every existing header row of either kind; i-- re-checks the index after each
            // removal. For example [Display, Common, Person, Footer] becomes [Common, Footer]
            // before the new header goes in at 0.
            for (int i = 0; i < mItems.size(); i++) {
                if (i >= 0) {
                    if (mItems.get(i) instanceof UserInfoPersonData || mItems.get(i) instanceof UserInfoDisplayData) {
                        mItems.remove(i);
                        i--;
                    }
                }
            }
            if (selfItem.getPersonDetail() != null) {
                // Applies the last online status the observer stored, so the header shows it even
                // when the status arrived first.
                selfItem.getPersonDetail().pcOnline = pcOnline;
            }
            mItems.add(0, selfItem);
            adapter.notifyDataSetChanged();
        }
    }

    private boolean pcOnline;

    @Override
    public void showRecentTags(List<XTUserInfoCommonItem> recentItems) {
        // A null list keeps the previous rows; any other list replaces the whole cache. The same
        // rule holds for the other tag and profile setters.
        if (recentItems != null) {
            basicInfoItems.clear();
            basicInfoItems.addAll(recentItems);
        }
    }

    @Override
    public void showProfiles(List<UserInfoOrgData> profiles) {
        if (profiles != null) {
            orgItems.clear();
            orgItems.addAll(profiles);
        }
    }

    @Override
    public void showFriendTags(List<XTUserInfoCommonItem> friendItems) {
        if (friendItems != null) {
            extraInfoItems.clear();
            extraInfoItems.addAll(friendItems);
        }
    }

    @Override
    public void showContacts(List<AssignLeaderInfo> assignLeaderInfos, boolean isNeedAddTitle, boolean isNeedAddDivider) {
        // Nothing changes for an empty list or a detached fragment, since getString below needs
        // the fragment attached.
        if (assignLeaderInfos == null || assignLeaderInfos.isEmpty() || !isAdded()) {
            Logger2.error("XTUserInfoFragmentNewFragment#refreshAssignLeaderView isAdded false");
            return;
        }
        // Both slots are reset so exactly one of them is filled. With 3 leaders the list row is
        // used, with the title and expanded flags taken from the two booleans; with 1 leader a
        // single row holds that leader's name, photo and id.
        assignLeaderListItem = null;
        assignLeaderItem = null;

        // 判断是一个还是多个指定上级，需要显示不同的view
        if (assignLeaderInfos.size() > 1) {
            assignLeaderListItem = new UserInfoLeaderData();
            assignLeaderListItem.setLeaderType(XTUserInfoLeaderMoreThanOneViewProvider.LeaderType.ASSIGN_LEADER);
            assignLeaderListItem.setLeaderTitle(getString(R.string.userinfo_assign_leaders));
            assignLeaderListItem.setLeaderList(assignLeaderInfos);
            assignLeaderListItem.setShowTitle(isNeedAddTitle);
            assignLeaderListItem.setExpanded(isNeedAddDivider);
        } else {
            assignLeaderItem = new UserInfoExtraData();
            assignLeaderItem.setTitle(getString(R.string.userinfo_assign_leaders));
            AssignLeaderInfo assignleaderInfo = assignLeaderInfos.get(0);
            assignLeaderItem.setJobTitle(assignleaderInfo.personName);
            assignLeaderItem.setPhotoUrl(assignleaderInfo.photoUrl);
            assignLeaderItem.setPersonId(assignleaderInfo.personId);
        }
        onEmptyAction();
    }

    private void onEmptyAction() {
    }

    @Override
    public void refreshView() {
        // Rebuilds the whole list. Slot 0 holds the external header for external people, or for an
        // unknown person whose id ends in EXT_SUFFIX; otherwise it holds the internal header.
        mItems.clear();

        if (personDetail == null) {
            if (!StringUtils2.isEmpty(userId) && userId.endsWith(AppConfig.EXT_SUFFIX)) {
                mItems.add(0, extPersonItem);
            } else {
                mItems.add(0, selfItem);
            }
        }

        if (personDetail != null) {
            if (personDetail.isExtPerson()) {
                // 已加好友的外部人员 || 未加好友的外部人员
                mItems.add(0, extPersonItem);
            } else {
                mItems.add(0, selfItem);
            }
        }

        // Internal order: job number, organisations, default leaders, assigned leaders, basic
        // info, medal, extra info, blacklist row.
        if (personDetail != null && !personDetail.isExtPerson()) {
            addJobNoItem(personInfo);
            if (orgItems != null && orgItems.size() > 0) {
                mItems.addAll(orgItems);
            }
            if (defaultLeaderListItem != null) {
                mItems.add(defaultLeaderListItem);
            }
            if (defaultLeaderItem != null) {
                mItems.add(defaultLeaderItem);
            }
            if (assignLeaderItem != null) {
                mItems.add(assignLeaderItem);
            }
            if (assignLeaderListItem != null) {
                mItems.add(assignLeaderListItem);
            }
            if (basicInfoItems != null && basicInfoItems.size() > 0) {
                mItems.addAll(basicInfoItems);
            }
            // The medal row is skipped when the count is the string "0", there is no medal URL,
            // or the medal item has been cleared.
            if (medalItem != null && personInfo != null && personInfo.medalUrl != null && !TextUtils.equals(personInfo.medalCount, "0")) {
                addMedalItem(personInfo.medalCount, personInfo.medalUrl);
            }
            if (cardItems != null && extraInfoItems.size() > 0) {
                mItems.addAll(extraInfoItems);
            }


            if (blacklistItem != null) {
                mItems.add(blacklistItem);
            }
        } else {
            // External order: the apply-reply row right after the header at index 1, then company
            // tags (contactItems), group tags (sideItems), the card-picture row and other tags
            // (cardItems).
            if (applyReplyItem != null) {
                mItems.add(1, applyReplyItem);
            }
            if (contactItems != null && contactItems.size() > 0) {
                mItems.addAll(contactItems);
            }
            if (sideItems != null && sideItems.size() > 0) {
                mItems.addAll(sideItems);
            }
            if (!StringUtils2.isEmpty(cardImageId)) {
                addCardItem();
            }
            if (cardItems != null && cardItems.size() > 0) {
                mItems.addAll(cardItems);
            }
        }
        // The footer is added last unless setEditable(true) has set it to null.
        if (loadingFooterItem != null) {
            mItems.add(loadingFooterItem);
        }
        adapter.notifyDataSetChanged();
    }

    private void addJobNoItem(PersonInfo info) {
        // No job-number row without PersonInfo or with an empty jobNo.
        if (info == null || StringUtils2.isEmpty(info.jobNo)) {
            return;
        }
        XTUserInfoCommonItem jobNoItem = new XTUserInfoCommonItem();
        jobNoItem.setTitle(ResourceUtils.getStringById(R.string.userinof_jobno));
        jobNoItem.setSubtitle(info.jobNo);
        jobNoItem.setShowDivider(true);
        jobNoItem.setMaxLines(R.color.fc1);
        mItems.add(jobNoItem);
    }

    /**
     * Marked CardPic, so the common provider's click opens the card image named by cardImageId.
     */
    private void addCardItem() {
        XTUserInfoCommonItem cardItem = new XTUserInfoCommonItem();
        cardItem.setTitle(ResourceUtils.getStringById(R.string.touch_card));
        cardItem.setSubtitle(ResourceUtils.getStringById(R.string.click_check_card));
        cardItem.setRightIcon(getResources().getDrawable(R.drawable.dm_btn_tag_pic));
        cardItem.setShowDivider(true);
        cardItem.setMaxLines(R.color.fc2);
        cardItem.setItemType(XTUserInfoCommonViewProvider.CommonItemType.CardPic);
        mItems.add(cardItem);
    }

    /**
     * Fills and re-adds the single shared medal item; a count of "3" is shown as "×3". The caller
     * checks that medalItem is not null, because setSelectable(true) sets it to null.
     */
    private void addMedalItem(String num, String url) {
        medalItem.setWbUserId(personInfo.jobNo);
        medalItem.setUrl(url);
        medalItem.setMedalCount("×" + num);
        mItems.add(medalItem);
    }

    @Override
    public void showGroupTags(List<XTUserInfoCommonItem> commonItems) {
        if (commonItems != null) {
            sideItems.clear();
            sideItems.addAll(commonItems);
        }

    }

    @Override
    public void showHint(String hint) {
        // The value is kept as the card image id; a non-empty value adds the card-picture row to
        // the external layout.
        cardImageId = hint;
    }

    @Override
    public void showCompanyTags(List<XTUserInfoCommonItem> commonItems) {
        if (commonItems != null) {
            contactItems.clear();
            contactItems.addAll(commonItems);
        }

    }

    @Override
    public void showOtherTags(List<XTUserInfoCommonItem> commonItems) {
        if (commonItems != null) {
            cardItems.clear();
            cardItems.addAll(commonItems);
        }
    }

    @Override
    public void showRelation(UserInfoPersonData personData) {
        // Switches to the external-person page: the title shows the friend or non-friend text, the
        // scroll fade is off, and the header row is replaced as in showStatistics.
        extPersonItem = personData;
        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        mTitleBar.setTitleBackgroundResource(R.color.fc6);
        mTitleBar.setTitleDividelineVisible(View.GONE);
        isExtPersonPage = true;
        if (personData != null) {
            PersonDetail personDetail = personData.getPersonDetail();
            if (personDetail != null && personDetail.isExtPerson()) {
                if (personDetail.isExtFriend()) {
                    mTitleBar.setTopTitle(R.string.xt_user_info_extperson_titlebar_content);
                } else {
                    mTitleBar.setTopTitle(R.string.contact_xtuserinfo_nofriend_title);
                }
            }
            for (int i = 0; i < mItems.size(); i++) {
                if (i >= 0) {
                    if (mItems.get(i) instanceof UserInfoPersonData || mItems.get(i) instanceof UserInfoDisplayData) {
                        mItems.remove(i);
                        i--;
                    }
                }
            }
            mItems.add(0, personData);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showExtraInfo(ApplyReplyItem applyData) {
        applyReplyItem = applyData;
    }

    @Override
    public void setEditable(boolean isEditable) {
        if (isEditable) {
            // Once true, the footer is gone for good, because no shown code assigns
            // loadingFooterItem again.
            loadingFooterItem = null;
        }
    }

    @Override
    public void setDeletable(boolean adminMode) {
        // Passed to the bottom bar through updateHeader.
        this.adminMode = adminMode;
        updateHeader();
        if (this.adminMode) {
            mTitleBar.setRightAdminBtnStatus(View.GONE);
        }
    }

    @Override
    public void setSelectable(boolean isSelected) {
        // True means the viewer may not see this profile. The internal sections and the medal item
        // are dropped, the bottom bar is hidden and the no-permission text is placed. False only
        // restores visibility; the dropped data stays dropped until the presenter fills it again.
        if (isSelected) {
            basicInfoItems.clear();
            orgItems.clear();
            extraInfoItems.clear();
            defaultLeaderListItem = null;
            defaultLeaderItem = null;
            assignLeaderListItem = null;
            assignLeaderItem = null;
            medalItem = null;
            bottomLayout.setVisibility(View.GONE);
            noPermissionView.setVisibility(View.VISIBLE);
            layoutEmptyView();
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            noPermissionView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setHeader(String name, boolean isBlack, boolean isInBlank) {
        // A blacklist row exists only for someone else and only when isBlack is true; isInBlank is
        // passed to the row as its state.
        if (!isSelf() && isBlack) {
            blacklistItem = new PullBlackItem(name, isInBlank);
        } else {
            blacklistItem = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        // goBack may already have finished the activity or reset the fold pane before super runs.
        goBack();
        return super.onBackPressed();
    }

    private void goBack() {
        // On foldable layouts the profile is a pane of the host activity, so the pane is reset to
        // its empty state instead of finishing.
        if ((getActivity() instanceof FoldHomeMainActivity) || (getActivity() instanceof OtherFoldActivity)) {
            BaseFoldActivity foldActivity = (BaseFoldActivity) getActivity();
            foldActivity.resetRightFragment(null, true, foldActivity.getResources().getString(R.string.nodata_temporary));
            return;
        }
        if (notifyRecentContacts) {
            getActivity().sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));
        }
        // 判断是否需要更新前一个页面的内容
        if (personDetail != null) {
            Intent intent = new Intent();
            intent.putExtra("result_back_is_need_refresh_prv_activity", needRefreshPrev);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
        getActivity().finish();
    }

    private void updateHeader() {
        // The bottom bar is rebound with the latest state, and hidden for an internal person whose
        // eid differs from the viewer's open_eid.
        if (personDetail != null) {

            personHeaderView.setBottomVisibility(View.VISIBLE);
            personHeaderView.setParams(userId, header, title, groupType, fromScan, adminMode, linkSpaceGroup);
            personHeaderView.bind(personDetail, personInfo);
            if (!StringUtils2.isEmpty(personDetail.eid) && !personDetail.isExtPerson() && !personDetail.eid.equals(Me.get().open_eid)) {
                personHeaderView.setBottomVisibility(View.GONE);
            }
        } else {
            personHeaderView.setBottomVisibility(View.GONE);
        }
    }

    private void updateAdminEntry() {
        // In every branch the admin button and the admin tip end hidden; for a person the viewer
        // may manage, the admin button background is also set.
        if (UserContactUtils.canManageUser(personDetail)) {
            mTitleBar.setRightAdminBtnStatus(View.GONE);
            if (AccountHelper.isUserInfoTopAdminClicked() || AccountHelper.isUserInfoTopAdminPartTimeJob()) {
                if (personDetail.isExtPerson()) {
                    mTitleBar.setUserAdminTipStatus(View.GONE);
                } else {
                    mTitleBar.setUserAdminTipStatus(View.GONE);
                }
            } else {
                mTitleBar.setUserAdminTipStatus(View.GONE);
            }
            mTitleBar.setTopAdminBackground(R.drawable.bg_male_btn);
        } else {
            mTitleBar.setRightAdminBtnStatus(View.GONE);
        }
    }

    private boolean isSelf() {
        // True when userId matches either of the current user's ids; a null userId gives false.
        return Me.get().id.equals(userId) || Me.get().getUserId().equals(userId);
    }

    /**
     * The editor's result arrives in onActivityResult case 100.
     */
    private void openEditColleague(PersonInfo info, String orgInfoId) {
        Intent i = new Intent();
        i.setClass(getActivity(), EditColleagueInfoActivity.class);
        i.putExtra("Colleague_Info_PersonDetail", personDetail);
        i.putExtra("Colleague_info_person_orgId", orgInfoId);
        if (info != null) {
            i.putExtra("Colleague_info_person_orgInfo", (Serializable) info.mPersonOrgInfo);
        }
        startActivityForResult(i, 100);
    }

    /**
     * Bound to the looper of the thread that constructs the fragment.
     */
    private Handler uiHandler = new Handler();

    /**
     * The decor-view post runs after the window is laid out, and the second post waits one more
     * loop so the header row can be bound and measured. If it still is not, setScrollListener
     * returns and no fade listener is installed.
     */
    private void postScrollSetup() {
        getActivity().getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                uiHandler.post(scrollRunnable);
            }
        });
    }

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            setScrollListener();
        }
    };

    private void refreshItemsForPerson() {
        // Placeholder list shown before the presenter's data arrives: the header row, a company
        // row for external people, and the footer.
        mItems.clear();
        if (personDetail == null) {
            if (!StringUtils2.isEmpty(userId) && userId.endsWith(AppConfig.EXT_SUFFIX)) {
                mItems.add(0, extPersonItem);
            } else {
                mItems.add(0, selfItem);
            }
        } else if (!personDetail.isExtPerson()) {
            mItems.add(0, selfItem);
        } else {
            // 已加好友的外部人员 || 未加好友的外部人员
            mItems.add(0, extPersonItem);
            // 基本信息只有公司信息
            XTUserInfoCommonItem companyItem = new XTUserInfoCommonItem();
            companyItem.setArrowVisible(false);
            companyItem.setTitle(getString(R.string.contact_companyName));
            companyItem.setSubtitle(!StringUtils2.isEmpty(personDetail.company_name) ? personDetail.company_name : getString(R.string.navorg_unsetting));
            companyItem.setShowDivider(true);
            mItems.add(companyItem);
        }
        mItems.add(loadingFooterItem);
        adapter.notifyDataSetChanged();
    }

    private void setScrollListener() {
        if (headerItemView == null) {
            return;
        }
        headerHeight = headerItemView.getHeight();
        userInfoList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                View firstItemChild = recyclerView.getChildAt(0);
                if(!isExtPersonPage) {
                    // While the header row is the first child its top (0 or negative) is the
                    // offset; once it has scrolled off, the full -headerHeight is used, which
                    // means fully faded in.
                    applyHeaderOffset(firstItemChild == headerItemView ? firstItemChild.getTop() : -headerHeight, false);
                }
            }
        });
    }

    private void applyHeaderOffset(int offset, boolean override) {
        // 滑动范围在 [-height, 0]
        offset = Math.max(offset, -headerHeight);
        offset = Math.min(offset, 0);
        int oldScrollOffset = scrollOffset;
        scrollOffset = offset;
        // 不是强制重绘，且滑动没有变化时
        if (!override & oldScrollOffset == scrollOffset) {
            return;
        }
        int value = -offset;
        applyTitleAlpha(value / (float) headerHeight, headerHeight, value);
    }

    // Fades the title bar in as the header scrolls out of view
    private void applyTitleAlpha(float scale, int height, int value) {
        TitleBar titleBar = mTitleBar;
        final float raw = value / (float) (height - titleBar.getHeight());
        float alpha = raw > 1 ? 1 : raw;
        alpha = 1 - (float) Math.cos(alpha * Math.PI);
        alpha *= 0.5F;
        if (alpha >= 0.7F) {//这个位置是自定义渐变过程的百分比位置
            mTitleBar.setActionBarBackgroundDrawableId(R.color.fc6);
            mTitleBar.setTitleDividelineVisible(View.GONE);
            mTitleBar.setActionBarAlpha((int) (alpha * 255));
            // Above 0.86 the bar is fully opaque and shows the person's name; between 0.7 and 0.86
            // the background fades without a title.
            if (alpha >= 0.86F) {
                mTitleBar.setActionBarAlpha(255);
                mTitleBar.setTopTitle(personDetail != null ? personDetail.name : "");
                mTitleBar.getTopTitleView().setAlpha(alpha * 255);
            } else {
                mTitleBar.setTopTitle("");
            }
        } else {
            mTitleBar.setBackgroundResource(R.color.transparent);
            mTitleBar.setActionBarAlpha(0);
            mTitleBar.setTitleDividelineVisible(View.GONE);//隐藏分割线
            mTitleBar.setTopTitle("");
        }
    }

    /**
     * The top padding is a third of the space left over. For example, (1920 - 400 - 80) / 3 = 480,
     * which is set as padding in pixels.
     */
    private void layoutEmptyView() {
        WindowManager wm = getActivity().getWindowManager();
        // Full display height in pixels; measuring with UNSPECIFIED specs below gives each view's
        // natural content height for the formula.
        int height = wm.getDefaultDisplay().getHeight();
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        userInfoList.measure(widthMeasureSpec, heightMeasureSpec);
        noPermissionView.measure(widthMeasureSpec, heightMeasureSpec);
        int top = (height - userInfoList.getMeasuredHeight() - noPermissionView.getMeasuredHeight()) / 3;
        noPermissionView.setPadding(0, top, 0, 0);
    }

    @com.squareup.otto.Subscribe
    public void onDailUpPhoneEvent(final NumberContextHolder holder) {
        if (holder == null) {
            return;
        }
        String title = getResources().getString(R.string.app_expired_call);
        UserContactUtils.showUserCallDialog(title + " " + holder.getNumber(), new UserCallDialog.StrItemClickListener() {
            @Override
            public void onItemStrClick(String string) {
                com.dornemex.eas.eclite.commons.CommonUtils.dialPhone(holder.getContext(), holder.getNumber());
            }
        }, getActivity());

    }

    @com.squareup.otto.Subscribe
    public void onStatusChangeEvent(TextHolder holder) {
        if (null != presenter) {
            presenter.onStatusChangeEvent(holder);
        }
    }


}
