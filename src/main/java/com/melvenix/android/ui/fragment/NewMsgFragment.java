/*
 * Shows the message tab's list of chat groups and handles taps, long-press menus, title-bar
 * actions and background refreshes for it. XTMessageDataHelper supplies a cursor loader with id 0,
 * and onGroupCursorLoaded hands each cursor to XTGroupCursorAdapter, which fills a YZJListView.
 * Header views (search bar, shortcuts, banner, relation back bar) sit in front of the adapter
 * rows. showType comes from newInstance, the setters or the parent fragment's NewMsgViewModel, and
 * it decides which headers, menus, empty states and background jobs are set up. Menu actions and
 * server replies write groups back through XTMessageDataHelper. The helper and adapter are built
 * in onCreateView before onActivityCreated starts the loader, and each registration is undone in
 * the matching teardown callback.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.squareup.otto.Subscribe;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.AppConfig3;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.DialogCenter;
import com.melvenix.android.dailog.NewMessageMenuPopupWindow;
import com.melvenix.android.dao.CommonAdsCacheDao;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AdPrefs;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.fold.GloabDialogHelp;
import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity;
import com.melvenix.android.foldablescreen.activity.OtherFoldActivity;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUIConfigUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.model.ContactListHolder;
import com.melvenix.android.model.EmptyHolder;
import com.melvenix.android.model.GroupHolder;
import com.melvenix.android.model.GroupIdHolder;
import com.melvenix.android.model.RangeHolder;
import com.melvenix.android.model.extfriend.ExtFriendCountEvent;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.service.CurrentGroupHolder;
import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.ui.activity.NewMsgActivity;
import com.melvenix.android.ui.adapter.ListPositionHelper;
import com.melvenix.android.ui.adapter.XTGroupCursorAdapter;
import com.melvenix.android.ui.homemain.BaseFragmentHomeMainFeature;
import com.melvenix.android.ui.homemain.menu.event.TabChangeEvent;
import com.melvenix.android.ui.homemain.menu.state.MenuVisibilityState;
import com.melvenix.android.ui.itemView.TodoShortcutGroup;
import com.melvenix.android.ui.model.NewMsgViewModel;
import com.melvenix.android.ui.tracker.MsgTracker;
import com.melvenix.android.ui.view2.LoadingFooter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.android.util.ContactManager;
import com.melvenix.android.util.CountDownHelper;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.LoadingUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.dispatch.MessageListener;
import com.dornemex.eas.eclite.dispatch.SendDispatcher;
import com.dornemex.eas.eclite.message.DeleteGroupRequest;
import com.dornemex.eas.eclite.message.DeleteGroupResponse;
import com.dornemex.eas.eclite.message.GroupStateUpdateRequest;
import com.dornemex.eas.eclite.message.MarkReadResponse;
import com.dornemex.eas.eclite.message.SetGroupStatusResponse;
import com.dornemex.eas.eclite.message.SetGroupTopResponse;
import com.dornemex.eas.eclite.message.ToggleGroupFavoriteRequest;
import com.dornemex.eas.eclite.message.ToggleGroupTopRequest;
import com.dornemex.eas.eclite.message.openserver.GroupMsgsRequest;
import com.dornemex.eas.eclite.message.openserver.GroupsResponse;
import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.FileHelper;
import com.dornemex.eas.eclite.ui.widget.DoubleClickListener;
import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AvatarChangeEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchUnReadEvent;
import com.oppo.im.CommUtilsEnv;
import com.oppo.im.autosize.fold.bean.FoldJumpBean;
import com.oppo.im.autosize.fold.bean.OpenChatFgEvent;
import com.qw.curtain.lib.GuideHighlighter;
import com.qw.curtain.lib.GuideManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.simple.SimpleBoundaryDecider;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.analytics.AdAnalytics;
import com.galvonex.common.util.ActivityHelper;
import com.galvonex.common.util.ThreadPoolUtils;
import com.galvonex.config.FeatureConfigsManager;
import com.melvenix.android.ui.activity.InviteColleagueActivity;
import com.galvonex.im.ConcernManager;
import com.galvonex.im.event.EmptyEvent;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.event.ConcernChangeEvent;
import com.galvonex.im.forceTopPub.ForceTopPubLoader;
import com.galvonex.im.group.GroupSourceType;
import com.galvonex.im.group.PersonCacheLoader;
import com.galvonex.im.group.filter.FilterEmptyView;
import com.galvonex.im.group.filter.GroupClassifyChecker;
import com.galvonex.im.group.filter.GroupFilterController;
import com.galvonex.im.group.filter.a.ClassifyChangeEvent;
import com.galvonex.im.group.filter.a.ClassifyState;
import com.galvonex.im.group.filter.a.GroupPosition;
import com.galvonex.im.group.stub.GroupChangedEvent;
import com.galvonex.im.group.view.YZJListView;
import com.galvonex.im.group.view.YZJRelativeLayout;
import com.galvonex.imsdk.util.ConcernExecutor;
import com.galvonex.imsdk.core.ErrorResult;
import com.galvonex.imsdk.request.CreateGroupLaterDealRequest;
import com.galvonex.imsdk.request.DelGroupLaterDealRequest;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.common.banner.MeetingBannerViewModel;
import com.galvonex.meeting.common.widget.MeetingBannerView;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.oppobiz.intelliservice.IntelliServiceUnread;
import com.galvonex.oppobiz.intelliservice.UnreadChangedEvent;
import com.galvonex.permission.ConfirmDialogUtils;
import com.galvonex.permission.PermissionListener;
import com.galvonex.request.SetGroupStatusRequest;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.search.navigation.SearchNavigator;
import com.galvonex.search.support.SearchUtils;
import com.galvonex.todonoticenew.data.TodoNotice;
import com.galvonex.todonoticenew.event.TodoNoticeChangedEvent;
import com.galvonex.ui.activity.DebugShowLongTextActivity;
import com.galvonex.ui.activity.GroupClassifyActivity;
import com.galvonex.ui.activity.focuspush.FocusPushDialogs;
import com.galvonex.ui.activity.focuspush.FocusPushManager;
import com.galvonex.ui.activity.focuspush.FocusPushSettingActivity;
import com.galvonex.ui.activity.focuspush.FocusPushUtils;
import com.galvonex.ui.activity.focuspush.data.BaseFocusPushInfo;
import com.galvonex.ui.activity.focuspush.dialog.MeetingDurationDialog;
import com.galvonex.ui.adapter.PersonDetailUtils;
import com.galvonex.ui.titlebar.TitleBarState;
import com.galvonex.ui.view.PullToShowMsgClassHeader;
import com.galvonex.utils.AdPolicy;
import com.galvonex.utils.ScreenUtils;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.HookAlertDialog;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.WebLauncher;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.DisplayUtil;

/**
 * Implements LoaderCallbacks so the fragment itself is the callback for loader id 0. That loader
 * is started in onActivityCreated or loadRelationGroups and restarted by refresh().
 */
public class NewMsgFragment extends BaseFragmentHomeMainFeature implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Holds only a path that is written to and read back from the saved instance state under
     * "card_image_path". No code here ever assigns it a new value.
     */
    private String cardImagePath;
    /**
     * Backed by the cursor from loader 0. List positions include header views, so most lookups
     * subtract groupListView.getHeaderViewsCount() before calling getItem.
     */
    private XTGroupCursorAdapter groupAdapter;
    /**
     * Exists only when showType is 0 and the account is not in relation mode. Every use is
     * null-checked or sits behind that same condition.
     */
    public GroupFilterController groupFilter;
    public YZJListView groupListView;

    private View networkFailedView;
    /**
     * Created lazily by scheduleFetch and reused for every later fetch delay. cancelFetch cancels
     * it when public-group polling stops.
     */
    private CountDownHelper fetchTimer;
    /**
     * The network id of the company whose groups are shown when showType is 5. It is sent with the
     * relation group request, and openGroup switches to it when it differs from the current
     * network.
     */
    private String mNetworkId;
    /**
     * When true, the next onResume clears it and reruns the background unread recount.
     */
    private boolean needRefresh = false;
    private String publicId = null;
    private Group filterGroup = null;

    private View searchHeader;
    private View searchHeaderRoot;

    /**
     * Selects the list variant. It is public and is set before the view is built, because
     * onCreateView, onActivityCreated and most handlers branch on it.
     */
    public int showType = 0;
    /**
     * Task ids start at -1 until an async job is launched. onDetach passes each of them to
     * cancelTask, and this one is never assigned from code shown here.
     */
    private int publicGroupRequestId = -1;
    private boolean topBarVisible = true;
    /**
     * The list position that the double-tap unread search starts from. onShowRepeat resets it to
     * 0, and each successful search moves it to the row it found.
     */
    private int pos = 0;
    /**
     * Id of the running unread-search task. onShowDoubleClick cancels it before starting a new
     * search, so rapid double taps never leave two searches racing to set pos.
     */
    private int unreadRequestId = -1;
    /**
     * Created in onCreateView with showType and publicId. It must exist before onCreateLoader
     * runs, and it is the single write path for group changes made from this screen.
     */
    private XTMessageDataHelper messageDataHelper = null;
    /**
     * Polls public-account groups for showType 3 and owns the fetching flag. Its isLongClickLocked
     * result gates both tap and long-press handling.
     */
    private PublicGroupFetcher publicGroupFetcher = new PublicGroupFetcher();
    private TodoShortcutGroup quickHeader;
    /**
     * Id of the background bulk update started from handlePublicGroupResponse. onDetach cancels
     * it.
     */
    private int publicGroupListRequestId = -1;
    private View noDataView = null;
    private View noMutilSessionView = null;
    private int adRequestId = -1;
    private int relationRequestId = -1;
    /**
     * The ad lists last read from the ads cache in loadCommonAds. They are kept after the first
     * active ad has been shown.
     */
    private List<CommonAdList> commonAdLists = null;
    private View adBannerItem;
    private ImageView adBannerAvatar;
    private ImageView adBannerClose;
    private LoadingFooter loadingFooter;
    /**
     * A single worker thread, so the three unread recounts in refreshMessageDb run one batch at a
     * time and never overlap, even when cursors arrive quickly.
     */
    private ExecutorService unreadExecutor = ThreadPoolUtils.newSingleThreadPool("NewMsgFragment-unread-%d");
    private FilterEmptyView groupFilterTipHelper;
    private MeetingDurationDialog focusPushDialog;
    private MeetingBannerView meetingBannerView;
    /**
     * Copied from GroupPosition.position in onMarkGroupAsReadEvent. Values 2 and 3 block the
     * adapter refresh on ContactListHolder events and block pull-to-refresh in MsgPullRefreshGate.
     */
    private int workStatus;
    private MeetingBannerViewModel meetingBannerViewModel;

    private MsgTracker msgTracker = new MsgTracker();
    //当前打开的会话
    private Group selectedGroup;
    private FrameLayout frameLayout;
    private RelativeLayout noUnreadLayout;

    //置顶公众号id列表
    private List<String> topPublicIds;

    /**
     * A separate subscriber object registered on the event bus in onCreate and unregistered in
     * onDestroy, next to the fragment itself.
     */
    private BusEventSubscriber busEventHandler = new BusEventSubscriber();

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Delegates to the public onGroupCursorLoaded so the same handling can be called without
        // going through the loader.
        onGroupCursorLoaded(loader, data);
    }

    public void setPublicId(String publicId) {
        // Used by the host before the view is built. onCreateView passes the value to
        // XTMessageDataHelper, so a later change does not reach the existing helper.
        this.publicId = publicId;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setNetworkId(String id) {
        this.mNetworkId = id;
    }

    public void setFilterGroup(Group group) {
        // A group whose id is removed from every public-group batch before it is saved, in
        // handlePublicGroupResponse.
        this.filterGroup = group;
    }

    public void setTopBarVisible(boolean visible) {
        // Read in onTitleBarReady to show or hide the title bar and to apply the immersive height.
        this.topBarVisible = visible;
    }

    @Override
    public boolean onBackPressed() {
        // An open filter popup consumes the back press first. Only when no popup was dismissed
        // does the base class handle back.
        if (groupFilter != null && groupFilter.dismissPopupIfShowing()) {
            return true;
        }
        return super.onBackPressed();
    }


    /**
     * 创建fragment
     */
    public static NewMsgFragment newInstance(int showType) {
        // Sets the field directly instead of using arguments, so the type is not restored by the
        // framework. onCreateView can override it from the parent's NewMsgViewModel.
        NewMsgFragment fragment = new NewMsgFragment();
        fragment.showType = showType;
        return fragment;
    }

    @Override
    public void onDestroyView() {
        // Undoes the getDefault() registration made at the end of onCreateView and clears the
        // PersonCacheLoader queue. It also dismisses the do-not-disturb dialog so it does not
        // outlive the view.
        super.onDestroyView();
        com.melvenix.android.util.EventBus.getDefault().unregister(this);
        PersonCacheLoader.getInstance().clearAll();
        dismissFocusPushDialog();
    }

    private void dismissFocusPushDialog() {
        // Dismisses only a dialog that is still showing, and always drops the reference so
        // onResume's updateFocusPushDialog becomes a no-op afterwards.
        if (focusPushDialog != null && focusPushDialog.isShowing()) {
            focusPushDialog.dismiss();
        }
        focusPushDialog = null;
    }

    private void updateHomeTitle() {

        // Decides which title-bar views the first-run guide highlights, and only when the host is
        // HomeMainFragmentActivity. The highlight array keeps four slots and passes null where a
        // view is absent, such as a missing title holder or quick header.
        if (mActivity != null && mActivity.getPackageName().equals("")) {
            GuideManager.getInstance().setIntValue("intro_1", 10);
            GuideManager.getInstance().setIntValue("intro_2", 10);
        } else if (mActivity != null && mActivity.getPackageName().equals("")) {
            if (getActivity() instanceof HomeMainFragmentActivity) {
                GuideHighlighter.show(getActivity(), titleBar.getArrow(),
                        new View[]{null, null,
                                titleBar.getHomeMainTitleHolder() != null ? titleBar.getHomeMainTitleHolder().getTitleLayout() : null, null});
            }
        } else {
            if (getActivity() instanceof HomeMainFragmentActivity) {
                GuideHighlighter.show(getActivity(), titleBar.getArrow(),
                        new View[]{titleBar.getTitleIcon(), titleBar.getTitleView(),
                                titleBar.getHomeMainTitleHolder() != null ? titleBar.getHomeMainTitleHolder().getTitleLayout() : null,
                                quickHeader != null ? quickHeader.getFlowView() : null});
            }
        }


        // The avatar badge is -1 when the server config changed and 0 otherwise.
        // onVersionUpdateNotify repeats the same rule when a MenuVisibilityState event arrives.
        if (AppConfig.serverChanged) {
            titleBar.getHomeMainTitleHolder().setIconBadge(-1);
        } else {
            titleBar.getHomeMainTitleHolder().setIconBadge(0);
        }
    }

    private void setupTitleClick() {
        if (mActivity != null && mActivity.getPackageName().equals("")) {
            Drawable drawable = mActivity.getResources().getDrawable(R.drawable.btn_scan_normal);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleBar.getHomeMainTitleHolder().getFirstRightText().setCompoundDrawables(drawable, null, null, null);
            titleBar.getHomeMainTitleHolder().setFirstRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CameraFetureBizActivity.startQrScan(mActivity);
                }
            });
            titleBar.getHomeMainTitleHolder().getSecondRightClickTab().setVisibility(View.GONE);
        } else {

            // The first right button opens the "+" popup menu. The button is marked active while
            // the popup shows and reset in onDismiss, so the highlight follows the popup's
            // lifetime whichever way it closes.
            titleBar.getHomeMainTitleHolder().setFirstRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TitleBarState.setActive(titleBar.getHomeMainTitleHolder().getFirstRightText(), true);
                    NewMessageMenuPopupWindow menu = new NewMessageMenuPopupWindow(mActivity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            TitleBarState.setActive(titleBar.getHomeMainTitleHolder().getFirstRightText(), false);
                        }
                    });
                    menu.setMenuListener(new NewMessageMenuPopupWindow.MenuActionListener() {
                        @Override
                        public void onScanClick() {
                            TrackUtils.traceEvent("shortcut_scan_open", "+号打开");
                            TrackUtils.reportEvent("shortcut_scan");
                            AnalyticsTracker.trackSimple("+", " click scan");
                            CameraFetureBizActivity.startQrScan(mActivity);
                        }

                        @Override
                        public void onCreateSessionClick() {
                            ActivityIntentTools.openPersonContactsWithOptions(mActivity, false, true, true, true);
                            AnalyticsTracker.trackSimple("+", "click new group");
                            TrackUtils.reportEvent("shortcut_new_chat");
                        }

                        @Override
                        public void onInviteClick() {
                            TrackUtils.reportEvent("perspace_ext_msg_add");
                            TrackUtils.reportEvent("shortcut_add_friend");
                            Intent intent = new Intent();
                            intent.setClass(mActivity, InviteColleagueActivity.class);
                            startActivity(intent);
                            TrackUtils.reportEvent("me_ptner_open");
                            TrackUtils.reportEvent("exfriend_open");
                        }

                        @Override
                        public void onSendToComputerClick() {
                            FileHelper.trackFileAction(mActivity);
                            TrackUtils.reportEvent("shortcut_file_transfer");
                            AnalyticsTracker.trackSimple("+", " click file transfer");
                        }

                        // When neither the off-work nor the meeting focus state is active, this
                        // opens the duration dialog and keeps it in focusPushDialog. That field is
                        // what lets onResume refresh the dialog and onDestroyView dismiss it. If
                        // either state is already active, the tap turns focus mode off through
                        // toggleFocusPush.
                        @Override
                        public void onNonDisturbClick() {
                            if (!FocusPushUtils.isOffWorkActive() && !FocusPushUtils.isMeetingActive()) {
                                AnalyticsTracker.trackSimple("+", "click do not disturb");
                                TrackUtils.reportEvent("clickmore_mutenotification");
                                focusPushDialog = FocusPushDialogs.showMeetingDurationDialog(mActivity, new MeetingDurationDialog.Listener() {
                                    @Override
                                    public void onSettingClick() {
                                        Intent intent = new Intent(mActivity, FocusPushSettingActivity.class);
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                toggleFocusPush();
                            }
                        }

                    });

                    // A new menu object is built on each click, so this check does not stop
                    // repeated clicks from opening more menus. The dropdown is placed 30 pixels
                    // below the "+" text.
                    if (!menu.isShowing()) {
                        menu.showAsDropDown(titleBar.getHomeMainTitleHolder().getFirstRightText(), 0, 30);
                    }
                }
            });
        }


    }

    /**
     * Asks FocusPushManager to switch the focus state to "none". Success counts only when the
     * returned info also reports "none"; the local state is then cleared and false is broadcast. A
     * reply with any other state shows the failure toast, and a failed call shows the exception's
     * message or nothing when there is no exception.
     */
    public void toggleFocusPush() {
        FocusPushManager.getInstance().switchPushFocusState("none", new FocusPushManager.SwitchCallback() {
            @Override
            public void onResult(boolean success, BaseFocusPushInfo info, NetworkException exception) {
                if (success && info != null) {
                    if (TextUtils.equals("none", info.getState())) {
                        FocusPushUtils.clearState();
                        FocusPushUtils.broadcastStateChange(false);
                    } else {
                        //开启失败
                        SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.ext_270);
                    }
                } else {

                    //开启失败
                    if (exception != null) {
                        SafeToast.showShortToast(MelvenixApplication.getContext(), exception.getErrorMessage());
                    }
                }
            }
        });
    }

    @Override
    protected void onTitleBarReady() {
        // Runs once the base class has a title bar. With topBarVisible, a MATCH_PARENT by 0 layout
        // is passed to setImmersiveHeight before the click handlers, badges and double-tap
        // behaviour are wired.
        TrackUtils.reportEvent("bottombar_msg");
        titleBar.setVisibility(topBarVisible ? View.VISIBLE : View.GONE);
        if (topBarVisible) {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, 0);
            titleBar.setImmersiveHeight(param);
        }
        {
            setupTitleClick();
            refreshTitleState();
            titleBar.getHomeMainTitleHolder().setSecondRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Before opening the home app, the fixed service-desk group is marked read
                    // through the host's home interface, so its badge clears even though no chat
                    // screen is opened.
                    FoldUtils.getHomeMainInter(getActivity()).markUDeskGroupAsRead("XT-oppo-it-udesk");
                    AnalyticsTracker.trackSimple("Chat-application", "chat-service desk_click");
                    WebLauncher.openHomeApp(mActivity);
                }
            });
            // 添加消息双击事件
            final DoubleClickListener doubleClick = new DoubleClickListener();
            // A double tap on the toolbar scrolls the list back to position 0 with no top offset.
            // The null check covers a tap that arrives before the list is inflated.
            doubleClick.setCallback(new DoubleClickListener.Callback2() {
                @Override
                public void doubleClickCallBack() {
                    if (groupListView != null) {
                        groupListView.smoothScrollToPositionFromTop(0, 0);
                    }
                }
            });
            titleBar.getToolbar().setOnTouchListener(doubleClick);
        }
        updateExtFriendOffset();
        titleBar.getHomeMainTitleHolder().setSecondRightIcon(R.drawable.message_api_service);
        updateTitleOffset();
    }

    private void updateTitleOffset() {
        // The badge gets the negated unread count, after a clamp so a negative count becomes 0.
        // For example, 3 unread gives setSecondRightBadge(-3), and -2 is clamped to 0 and gives 0.
        int unreadCount = IntelliServiceUnread.getUnreadNum();
        int showCount = unreadCount;
        if (mActivity != null && mActivity.getPackageName().equals("")) {
            showCount = 0;
        }

        showCount = Math.max(showCount, 0);
        if (mActivity != null && mActivity.getPackageName().equals("")) {
            titleBar.getHomeMainTitleHolder().setSecondRightBadge(0);
        } else {
            titleBar.getHomeMainTitleHolder().setSecondRightBadge(-showCount);
        }
    }

    private void updateExtFriendOffset() {
        // Applies only on the home activity when it has no contact tab, and only while the second
        // right tab is visible. A stored external-friend count above 0 sets badge -1, and 0 or
        // less clears it.
        if (FoldUtils.isHomeActivity(getActivity())
                && !FoldUtils.isHasContactTab(getActivity())) {
            if (titleBar.getHomeMainTitleHolder().getSecondRightClickTab().getVisibility() == View.VISIBLE) {
                int count = AccountHelper.getExtFriendViewExtFriendCount();
                if (count > 0) {
                    if (mActivity != null && mActivity.getPackageName().equals("")) {
                        titleBar.getHomeMainTitleHolder().setSecondRightBadge(0);
                    } else {
                        titleBar.getHomeMainTitleHolder().setSecondRightBadge(-1);
                    }
                } else {
                    titleBar.getHomeMainTitleHolder().setSecondRightBadge(0);
                }
            }
        }
    }

    @Override
    public void onShowRepeat(Activity activity) {
        // Tapping the already-selected tab again resets the unread search to the top and jumps the
        // list to position 0.
        super.onShowRepeat(activity);
        pos = 0;
        ListPositionHelper.setPosition(groupListView, 0);
    }

    @Override
    public void onShowDoubleClick(Activity activity) {
        super.onShowDoubleClick(activity);
        // Cancels any earlier search, then searches past pos for the next group with unread
        // messages, and applies the result in success. The search reads the pos field, not the
        // boxed argument. With unread rows at list positions 4 and 7, repeated double taps move to
        // 4, then 7, then back to 0, because findNextUnreadPosition returns 0 when nothing
        // follows.
        AsyncTaskHelper.getInstance().getTaskManager().cancelTask(unreadRequestId, true);
        unreadRequestId = AsyncTaskHelper.runAsync(Integer.valueOf(pos),
                new AsyncTaskHelper.AsyncCallback<Integer>() {
                    private int resultPosition = -1;

                    @Override
                    public void run(Integer toTop) throws AbsException {
                        this.resultPosition = findNextUnreadPosition(pos);
                    }

                    @Override
                    public void success(Integer toTop) {
                        pos = resultPosition;
                        ListPositionHelper.setPosition(groupListView, pos);
                    }

                    @Override
                    public void fail(Integer result, AbsException ae) {
                    }
                });
    }

    /**
     * 遍历获取下一个有未读消息的群组位置
     */
    private int findNextUnreadPosition(int curPosition) {
        // Walks list positions after curPosition and maps each to an adapter index by subtracting
        // the header count. For example, with 2 headers and curPosition 2, it checks positions 3,
        // 4 and so on, reading adapter items 1, 2 and so on. It returns the first position whose
        // group has unread > 0, and 0 when none is found or the adapter is empty.
        for (int i = curPosition + 1; i < groupAdapter.getCount(); ++i) {
            Group group = (Group) groupAdapter.getItem(i - groupListView.getHeaderViewsCount());
            if (null != group && group.unreadCount > 0) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The meeting banner view model is told about every visibility change. Title and
        // status-bar work happens only when the fragment becomes visible and the title bar exists.
        meetingBannerViewModel.onHiddenChanged(hidden);
        if (!hidden && titleBar != null) {

            DisplayHelper.applyStatusBarColorWithMode(getActivity(), R.color.transparent, true);
            // The filter-driven title and arrow apply only to showType 0 outside relation mode
            // with a filter present. The "allMsgSwitch" entry in the disableFeatures config
            // removes the title click and hides the arrow. Every other case shows an online or
            // offline title based on current connectivity, with no click or arrow.
            if (showType == 0 && !AccountHelper.isRelation() && groupFilter != null) {
                groupFilter.updateTitle();
                groupFilter.bindTitleClickListener();
                if (FeatureConfigsManager.getInstance().getString("disableFeatures", "").contains("allMsgSwitch")) {
                    titleBar.setTitleClickListener(null);
                    titleBar.setArrowVisibility(View.GONE);
                } else {
                    titleBar.setArrowVisibility(View.VISIBLE);
                }
            } else {
                int title = NetworkStateReceiver.isNetworkAvailable() ? R.string.ext_323
                        : R.string.ext_324;
                titleBar.setTitle(mActivity.getString(title));
                titleBar.setTitleClickListener(null);
                titleBar.setArrowVisibility(View.GONE);
            }
        }
        if (!hidden) {
            TrackUtils.reportEvent("perspace_msgTab_click");
            updateNetworkFailedView(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the whole list screen. The values from the parent's NewMsgViewModel must be
        // applied before anything reads showType or publicId below, because the helper, headers
        // and listeners all depend on them.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fag_xtmessage, container, false);
        meetingBannerViewModel = MeetingBannerViewModel.Companion.obtainViewModel(this);

        // When hosted in a parent fragment whose NewMsgViewModel is initialised, all five settings
        // are taken from it. They replace whatever newInstance or the setters supplied.
        if (getParentFragment() != null && NewMsgViewModel.from(getParentFragment()).isInit) {
            this.setShowType(NewMsgViewModel.from(getParentFragment()).showType);
            this.setPublicId(NewMsgViewModel.from(getParentFragment()).publicId);
            this.setFilterGroup(NewMsgViewModel.from(getParentFragment()).group);
            this.setTopBarVisible(NewMsgViewModel.from(getParentFragment()).topBarVisible);
            this.setNetworkId(NewMsgViewModel.from(getParentFragment()).mNetworkId);
        }
        Logger2.d("im-otherFold", "showType = " + showType);

        rootView.findViewById(R.id.button_add_group_to_class)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For showType 0 with an employee account other than "0", every group in
                        // the adapter is turned into a person detail and left in ContactManager
                        // for the picker to read. The picker starts with request code 998, and
                        // onActivityResult clears ContactManager for that code before any result
                        // check.
                        if (showType == 0 && !TextUtils.equals(AppAdminChecker.getEmpAccount(), "0")) {
                            Intent intent = new Intent(getActivity(), GroupSelectListActivity.class);
                            intent.putExtra("filter_group_choose", true);
                            intent.putExtra("intent_extra_extfriend", true);
                            List details = new ArrayList<>();
                            for (int i = 0; i < groupAdapter.getCount(); i++) {
                                Group group = (Group) groupAdapter.getItem(i);
                                if (group != null) {
                                    details.add(PersonDetailUtils.getPersonDetail(group));
                                }
                            }
                            ContactManager.getInstance().setObject(details);
                            getActivity().startActivityForResult(intent, 998);
                        }
                    }
                });

        String netId = AccountHelper.getNetworkId();
        String relationNetId = AccountHelper.getRelationNetworkId();
        // In showType 0, when the current network equals the stored relation network, both
        // relation flags are reset. Every later AccountHelper.isRelation() check in this method
        // then sees false.
        if (showType == 0 && TextUtils.equals(netId, relationNetId)) {
            AccountHelper.setChgRelation(false);
            AccountHelper.setRelation(false);
        }

        initTitleBar2(rootView);

        groupListView = rootView.findViewById(R.id.list_group);

        if (showType == 0) {
            // showType 0 leaves 104 dp of bottom padding under the list.
            groupListView.setPadding(0, 0, 0, DensityUtils.dip2px(getContext(), 104.0F));
        }
        if (showType == 0 && titleBar != null) {
            titleBar.setVisibility(View.VISIBLE);
        }
        // showType 8 puts a pull-down view in front of the list as its first header. When the
        // do-not-disturb hint is still pending, that header is pulled up by 104 dp and a touch
        // mask covers the list until the first touch.
        if (showType == 8) {
            View view = inflater.inflate(R.layout.pull_down_behind_view, null);
            groupListView.addHeaderView(view, null, false);
            YZJRelativeLayout yzjRelativeLayout = (YZJRelativeLayout) view.findViewById(R.id.yzj_layout);//获取setYZJRelativeLayout中的参数
            groupListView.setYZJRelativeLayout(yzjRelativeLayout);
            if (AppPrefs.isShowDoNotDisturbGroupHint()) {//显示隐藏遮罩层
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) yzjRelativeLayout.getLayoutParams();
                layoutParams.topMargin = DisplayUtil.dp2px(getContext(), -104.0F);
                yzjRelativeLayout.setLayoutParams(layoutParams);
                View touchView = rootView.findViewById(R.id.list_group_touch_mask);
                touchView.setVisibility(View.VISIBLE);
                // Any touch hides the mask and consumes the event, but only ACTION_DOWN clears the
                // stored hint flag and restores the header. This means the hint is persisted as
                // seen on the first press.
                touchView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        view.setVisibility(View.GONE);
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            AppPrefs.setShowDoNotDisturbGroupHint(false);
                            groupListView.restoreHeader();//恢复UI
                        }
                        return true;
                    }
                });
            }
        }
        // The pull-down wiring applies only to showType 0 outside relation mode.
        // MsgPullRefreshGate decides when a pull may start, and the "msgPullRefresh" entry in
        // disableFeatures turns pulling off.
        if (showType == 0 && !AccountHelper.isRelation()) {
            groupListView.setYZJRelativeLayout(null);
            SmartRefreshLayout refreshLayout = rootView.findViewById(R.id.refresh_layout);
            refreshLayout.setScrollBoundaryDecider(new MsgPullRefreshGate());
            if (FeatureConfigsManager.getInstance().getString("disableFeatures", "").contains("msgPullRefresh")) {
                refreshLayout.setEnableRefresh(false);//是否启用下拉功能
            } else {
                refreshLayout.setEnableRefresh(true);//是否启用下拉功能
            }

            // The refresh finishes at once as successful, because the pull gesture here is used
            // for the header's release action, not for reloading data.
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout layout) {
                    layout.finishRefresh(0, true);
                }
            });
            PullToShowMsgClassHeader pullDownHeader = rootView.findViewById(R.id.refresh_header);
            pullDownHeader.setRunOnReleased(new Runnable() {
                @Override
                public void run() {
                    // Conditions are checked again at release time, since relation mode can change
                    // after setup. The popup opens only when this fragment is the selected
                    // fragment of the home activity.
                    if (showType == 0 && !AccountHelper.isRelation()) {
                        TrackUtils.reportEvent("Pulldown_Group");
                        if (FoldUtils.isHomeActivity(getActivity()) && FoldUtils.getSelectedFragment(getActivity()) != null
                                && FoldUtils.getSelectedFragment(getActivity()).get() == NewMsgFragment.this) {
                            groupFilter.showFilterPopup();
                        }
                    }
                }
            });

            // The search header is added to the list only when "search" is not disabled. Its click
            // listener is attached either way, and it opens search with a fade transition.
            searchHeader = inflater.inflate(R.layout.common_search_static_header_new_msg_fragment, null);
            searchHeaderRoot = searchHeader.findViewById(R.id.rl_search_root);
            final TextView searchEditTv = (TextView) searchHeader.findViewById(R.id.txtSearchedit);
            searchEditTv.setHint(R.string.search_common_hint);
            if (!FeatureConfigsManager.getInstance().getString("disableFeatures", "").contains("search")) {
                groupListView.addHeaderView(searchHeader, null, false);
            }
            searchHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackUtils.reportSearchNewOpen("1");
                    SearchNavigator.openSearchMain(mActivity, true, false);
                    mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    TrackUtils.reportEvent("perspace_search_click");
                }
            });

            groupListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (mActivity == null || mActivity.isFinishing()) {
                        return;
                    }
                    // Flinging locks PersonCacheLoader so no person data loads mid-fling. Reaching
                    // idle unlocks it and queues the visible single chats. A touch scroll leaves
                    // the lock as it was.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        PersonCacheLoader.getInstance().unLock();
                        lockVisibleGroups();
                    } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                        PersonCacheLoader.getInstance().lock();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }

        // The banner holds networkFailedView, which is looked up near the end of this method. It
        // becomes a list header on the home activity and is otherwise added to frameLayout with
        // addView(banner, 100, 0).
        frameLayout = rootView.findViewById(R.id.frame_layout);
        View banner = inflater.inflate(R.layout.new_msg_banner, null);
        if (FoldUtils.isHomeActivity(getActivity())) {
            groupListView.addHeaderView(banner, null, false);
        } else {
            frameLayout.addView(banner, 100, 0);
        }

        noUnreadLayout = rootView.findViewById(R.id.relation_no_unread_msg);

        // Registered here and unregistered in onDetach. Only the net-state and connect-success
        // actions are acted on by networkReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dornemex.xt.tab_group_list_ref");
        filter.addAction("com.dornemex.xt.net_state");
        filter.addAction("com.dornemex.network.connect.success");
        mActivity.registerReceiver(networkReceiver, filter);

        // The helper must exist before groupFilter, the loader callbacks and every menu action,
        // which all write through it.
        messageDataHelper = new XTMessageDataHelper(mActivity, showType, publicId);
        messageDataHelper.setPublicId(publicId);
        if (showType == 0 && !AccountHelper.isRelation()) {
            // The filter controller is built only for showType 0 outside relation mode. It
            // refreshes group counts, loads classifies, shows its popup when needed and binds the
            // title click.
            groupFilter = new GroupFilterController(this, messageDataHelper);
            groupFilter.refreshGroupCount(false);
            groupFilter.loadClassifiesAndShowPopup();
            groupFilter.bindTitleClickListener();
        }

        groupAdapter = new XTGroupCursorAdapter(mActivity);
        // Unread badges are turned off only for showType 2.
        if (showType == 2) {
            groupAdapter.setShowBadges(false);
        } else {
            groupAdapter.setShowBadges(true);
        }

        noDataView = rootView.findViewById(R.id.nodate_view);
        noMutilSessionView = rootView.findViewById(R.id.nodate_mutilsession_view);
        noDataView.setVisibility(View.GONE);
        noMutilSessionView.setVisibility(View.GONE);

        // Outside showType 1, relation mode adds a header that names the relation company. Tapping
        // it switches back when a stored relation network exists and differs from the current one,
        // then clears relation mode and finishes the host.
        if (AccountHelper.isRelation()
                && showType != 1) {
            View topView = inflater.inflate(R.layout.relation_top_quick_back_layout, null);
            TextView backToCompany = (TextView) topView
                    .findViewById(R.id.back_to_company);
            backToCompany.setText(String.format(mActivity.getString(R.string.ext_325),
                    AccountHelper.getRelationNetworkName()));
            topView.findViewById(R.id.back_layout).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mActivity != null) {
                                TrackUtils.reportEvent("session_relation_changeteam");
                            }
                            String networkId = AccountHelper.getNetworkId();
                            String relationNetWorkId = AccountHelper.getRelationNetworkId();
                            if (relationNetWorkId != null
                                    && !relationNetWorkId
                                    .equals(networkId)) {
                                ActivityIntentTools.switchCompany(mActivity, relationNetWorkId);
                                AccountHelper.setRelation(false);
                                TrackUtils.reportEvent("band_switch_open");
                                FoldUtils.finishSelf();
                            }
                        }
                    });
            if (!FeatureConfigsManager.getInstance().getString("disableFeatures", "").contains("search")) {
                groupListView.addHeaderView(topView, null, false);
            }
        }

        if (showType == 0 && !AccountHelper.isRelation()) {
            quickHeader = TodoShortcutGroup.create(getActivity());
            if (!FeatureConfigsManager.getInstance().getString("disableFeatures", "").contains("msgQuick")) {
                groupListView.addHeaderView(quickHeader.getRootView(), null, false);
            }
            loadCommonAds(quickHeader.getRootView());
        }

        loadingFooter = new LoadingFooter(mActivity);

        // The footer is added after all headers and the adapter is set last. Positions past the
        // adapter count therefore point at the footer, which the long-press handlers reject.
        groupListView.addFooterView(loadingFooter.getView(), null, false);
        groupListView.setAdapter(groupAdapter);
        // Installs the type-3 long-press listener. The general listener below never covers
        // showType 3, so neither replaces the other.
        setupLongClickForType3();

        // The general long-press menu applies to showTypes 0, 1, 8, 9 and 10, and to 2 only
        // outside relation mode.
        if (0 == showType
                || 1 == showType
                || 8 == showType
                || 10 == showType
                || 9 == showType
                || (2 == showType && !AccountHelper
                .isRelation())) {
            groupListView
                    .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                        @Override
                        public boolean onItemLongClick(AdapterView<?> arg0,
                                                       View arg1, int pos, long arg3) {
                            if (publicGroupFetcher.isLongClickLocked()) {
                                return false;
                            }

                            // Positions are list positions, so the header count is subtracted. An
                            // index at or past the adapter count lands on the footer and is not
                            // handled.
                            if (pos - groupListView.getHeaderViewsCount() >= groupAdapter
                                    .getCount()) {
                                return false;
                            }

                            final Group group = (Group) groupAdapter.getItem(pos - groupListView.getHeaderViewsCount());
                            final List<String> menus = new ArrayList<String>();

                            if (group != null) {
                                // showType 2 has a single action behind a confirmation dialog,
                                // which calls clearGroupStatusBit. Every other type builds a label
                                // menu for the group.
                                if (2 == showType) {
                                    DialogUtils.createDialogWithButtonsForContext(mActivity, "",
                                            mActivity.getString(R.string.ext_326),
                                            mActivity.getString(R.string.cancel),
                                            (MyDialogBase.ButtonClickListener) null,
                                            mActivity.getString(R.string.sure),
                                            new MyDialogBase.ButtonClickListener() {

                                                @Override
                                                public void onBtnClick(View view) {
                                                    clearGroupStatusBit(group);
                                                }
                                            },
                                            true, false);
                                } else {
                                    // In showType 0, a long press on the first row when its group
                                    // is stuck first is consumed without showing a menu.
                                    if (pos - groupListView.getHeaderViewsCount() == 0 && showType == 0
                                            && group.isStickFirst()) {
                                        return true;
                                    }
                                    // Groups in topPublicIds only offer mark-read. With no unread,
                                    // the press is not handled and no menu shows.
                                    if (topPublicIds != null && topPublicIds.contains(group.groupId)) {
                                        if (group.unreadCount <= 0) {
                                            return false;
                                        }
                                        menus.add(getString(R.string.grouplist_menu_read));
                                    } else if (group.isInventGroup()) {
                                        menus.add(getString(group.isTop() ?
                                                R.string.grouplist_menu_canceltop : (group.groupType != 2
                                                ? R.string.grouplist_menu_settop_single : R.string.grouplist_menu_settop)));
                                    } else {
                                        if (group.unreadCount > 0) {
                                            menus.add(getString(R.string.grouplist_menu_read));
                                        }

                                        menus.add(getString(group.isTop() ?
                                                R.string.grouplist_menu_canceltop : (group.groupType != 2
                                                ? R.string.grouplist_menu_settop_single : R.string.grouplist_menu_settop)));

                                        if (group.groupType == 2) {
                                            menus.add(getString(R.string.grouplist_menu_set_filter));
                                        }

                                        // The mark-later entry appears only for groupTypes 1 to 4
                                        // with non-empty params. A params value whose "laterDeal"
                                        // is 1 shows the processed label, and any other value or a
                                        // missing key shows mark-later. Params that fail to parse
                                        // add neither entry.
                                        if (!TextUtils.isEmpty(group.params) && getActivity() != null && !getActivity().getPackageName().equals("null")
                                                && (group.groupType == 2
                                                || group.groupType == 1
                                                || group.groupType == 3
                                                || group.groupType == 4)) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(group.params);
                                                int laterType = jsonObject.optInt("laterDeal");
                                                if (laterType == 1) {
                                                    menus.add(getString(R.string.todo_later_processed_text));
                                                } else {
                                                    menus.add(getString(R.string.grouplist_menu_mark_later));
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        //特别关注
                                        if (AppAdminChecker.isSpecialAttentionEnabled() && group.groupType == 1 && !group.isExtGroup()) {
                                            int resId = ConcernManager.isFollowedGroup(group.groupId) ? R.string.grouplist_menu_cancel_special_concern : R.string.grouplist_menu_set_special_concern;
                                            menus.add(getString(resId));
                                        }

                                        // Employee account "2" replaces the delete entry with
                                        // cancel-import. Both labels are matched in the handler
                                        // below.
                                        menus.add(TextUtils.equals(AppAdminChecker.getEmpAccount(), "2") ? getString(R.string.grouplist_menu_cancle_import) : getString(R.string.grouplist_menu_delete_single));

                                        if (group.groupType == 2 || group.groupType == 1) {
                                            if (group.isEnableChatBox()) {
                                                menus.add(getString(R.string.grouplist_menu_move_out_of_chat_box));
                                            } else {
                                                menus.add(getString(R.string.grouplist_menu_move_to_chat_box));
                                            }
                                        }
                                    }

                                    // Invented groups are titled from
                                    // GroupSourceType.fromKey(groupId) instead of their stored
                                    // name.
                                    String title = group.groupName;
                                    if (group.isInventGroup()) {
                                        GroupSourceType type = GroupSourceType.fromKey(group.groupId);
                                        title = getString(type.getTitleResId());
                                    }
                                    // The dialog is handed to GloabDialogHelp, and on dismiss
                                    // every dialog that helper tracks is hidden.
                                    DialogCenter center = new DialogCenter(mActivity);
                                    center.setOnDismissListener((dialog) -> GloabDialogHelp.getInstance().hideAllDialog());
                                    GloabDialogHelp.getInstance().setA1(center);
                                    center.showWithTitle(title, menus, new DialogCenter.OnOkListener() {
                                        @Override
                                        public void ok(int i) {
                                            // Actions are chosen by comparing the picked label
                                            // with resource strings. A new menu entry therefore
                                            // needs a matching branch here, or a click on it does
                                            // nothing.
                                            final String menu = menus.get(i);
                                            if (menu.equals(getString(R.string.grouplist_menu_settop))
                                                    || menu.equals(getString(R.string.grouplist_menu_settop_single))
                                                    || menu.equals(getString(R.string.grouplist_menu_canceltop))) {
                                                if (group.isChatBoxInventGroup()) {
                                                    AnalyticsTracker
                                                            .trackWithArgs("session_type", "chat_box", menu);
                                                } else {
                                                    AnalyticsTracker
                                                            .trackWithArgs("Session shortcuts", "click sticky to top", menu);
                                                }
                                                // The new status is read before group.setTop()
                                                // changes the group: a top group sends 0 and any
                                                // other sends 1. The local row is updated at once,
                                                // and only non-invented groups send the request to
                                                // the server.
                                                final int status = group.isTop() ? 0 : 1;

                                                TrackUtils.reportEvent(group.isTop() ? "session_top_cancel" : "session_top_set");
                                                ToggleGroupTopRequest request = new ToggleGroupTopRequest();
                                                request.setGroupId(group.groupId);
                                                request.setStatus(status);
                                                group.setTop();
                                                messageDataHelper.updateGroup(group);
                                                if (!group.isInventGroup()) {
                                                    EcliteRequestSender.executeWithCallback(
                                                            request,
                                                            new SetGroupTopResponse(),
                                                            new ResultCallback() {
                                                                @Override
                                                                public void onResult(Object result) {
                                                                    InviteResult res = (InviteResult) result;
                                                                    handleResult(res);
                                                                }

                                                                void handleResult(InviteResult res) {
                                                                }
                                                            });
                                                }
                                            } else if (menu.equals(getString(R.string.grouplist_menu_delete))
                                                    || menu.equals(getString(R.string.grouplist_menu_delete_single))) {
                                                AnalyticsTracker.trackWithArgs("Session shortcuts", "click delete", menu);
                                                TrackUtils.reportEvent("session_del");
                                                if (group != null) {
                                                    // The row is deleted locally first. External groups
                                                    // are also deleted from a type-4 helper, the first
                                                    // participant's last-use time is cleared, and recent
                                                    // contacts are broadcast before the server delete is
                                                    // sent.
                                                    messageDataHelper.deleteGroup(group);
                                                    if (group.isExtGroup()) {
                                                        XTMessageDataHelper helper = new XTMessageDataHelper(mActivity, 4, null);
                                                        helper.deleteGroup(group);
                                                    }
                                                    if (group.paticipant != null && group.paticipant.size() > 0) {
                                                        PersonCache.getInstance().clearLastUseTime(group.paticipant.get(0).id);
                                                    }
                                                    sendRecentContactsBroadcast();
                                                    DeleteGroupRequest request = new DeleteGroupRequest();
                                                    request.setGroupId(group.groupId);
                                                    EcliteRequestSender.executeWithCallback(request,
                                                            new DeleteGroupResponse(),
                                                            new ResultCallback() {
                                                                @Override
                                                                public void onResult(Object result) {
                                                                    InviteResult r = (InviteResult) result;
                                                                    handleResult(r);
                                                                }

                                                                void handleResult(InviteResult r) {
                                                                }
                                                            });
                                                    // On a fold screen home activity, deleting the group
                                                    // that is currently open opens the adapter's first
                                                    // item in its place. Any other deletion leaves the
                                                    // selection alone.
                                                    if (FoldJumpUtils.isFoldScreen() && (mActivity instanceof FoldHomeMainActivity)) {
                                                        Group nextGroup = (Group) groupAdapter.getItem(0);
                                                        //只有删除的当前正在显示的会话才重新选中
                                                        if (selectedGroup != null && nextGroup != null && selectedGroup.groupId.equals(group.groupId)) {
                                                            openGroup(nextGroup);
                                                        }
                                                    }
                                                }
                                            } else if (menu.equals(getString(R.string.grouplist_menu_read))) {
                                                markGroupAsRead(group);
                                            } else if (menu.equals(getString(R.string.grouplist_menu_cancle_import))) {
                                                // Cancel-import sends status 0 for the "favorite"
                                                // key. On success the server's status is written
                                                // into the group and saved. On failure a toast shows
                                                // only while the activity is alive.
                                                SetGroupStatusRequest request = new SetGroupStatusRequest(null);
                                                request.setParams(group.groupId, "favorite", 0);
                                                NetManager.getInstance().executeRx(request)
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(new Consumer<Response<SetGroupStatusRequest.GroupStatusResult>>() {
                                                            @Override
                                                            public void accept(Response<SetGroupStatusRequest.GroupStatusResult> response) throws Exception {
                                                                if (response.isSuccess() && response.getResult() != null) {
                                                                    group.status = response.getResult().status;
                                                                    new XTMessageDataHelper(MelvenixApplication.getContext()).updateGroup(group);
                                                                } else {
                                                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                                                        SafeToast.showShortToast(getActivity(), getString(R.string.cancle_import_group_failed));
                                                                    }
                                                                }
                                                            }
                                                        });
                                            } else if (menu.equals(getString(R.string.grouplist_menu_set_filter))) {
                                                AnalyticsTracker.trackWithArgs("Session shortcuts", "click set groupings", menu);
                                                GroupClassifyActivity.startWithClassifyId(getActivity(), group.classifyId, group.groupId, 114);
                                            } else if (menu.equals("源码")) {
                                                String text = group.toString2();
                                                startActivity(DebugShowLongTextActivity.newIntent(getActivity(), text));
                                            } else if (menu.equals(getString(R.string.grouplist_menu_set_special_concern))
                                                    || menu.equals(getString(R.string.grouplist_menu_cancel_special_concern))) {
                                                // The loading dialog appears only if the work takes
                                                // longer than 400 ms. Participant ids are read on a
                                                // background pool, and the first participant is
                                                // followed or unfollowed.
                                                final boolean isConcern = menu.equals(getString(R.string.grouplist_menu_set_special_concern));
                                                LoadingDialogHelper.getInstance().showActivityLoadingDelayed(getActivity(), "", true, true, 400L);
                                                ConcernExecutor.getGeneralThreadPool().execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        List<String> participantsStrict = new ArrayList<>(XTMessageDataHelper.getParticipantIds(group.groupId));
                                                        if (participantsStrict != null && participantsStrict.size() > 0) {
                                                            Response.ResponseCallback<String> rsp = new Response.ResponseCallback<String>() {
                                                                @Override
                                                                protected void onSuccess(String data) {
                                                                    LoadingDialogHelper.getInstance().dismissLoading();
                                                                }

                                                                @Override
                                                                protected void onFail(NetworkException error) {
                                                                    LoadingDialogHelper.getInstance().dismissLoading();
                                                                    Toast.makeText(MelvenixApplication.getContext(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                                                }
                                                            };
                                                            if (isConcern) {
                                                                //开启特别关注
                                                                ConcernManager.addConcernPerson(participantsStrict.get(0), rsp);
                                                            } else {
                                                                //取消特别关注
                                                                ConcernManager.removeConcernPerson(participantsStrict.get(0), rsp);
                                                            }

                                                        } else {
                                                            // With no participants no request is made, so the
                                                            // loading dialog is dismissed from the main looper
                                                            // here instead of by a callback.
                                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    LoadingDialogHelper.getInstance().dismissLoading();
                                                                }
                                                            });
                                                        }
                                                    }
                                                });
                                            } else if (menu.equals(getString(R.string.grouplist_menu_mark_later))) {
                                                // After a successful server call, "laterDeal" is set
                                                // to 1 in the stored params and the group is saved.
                                                // Groups with empty params get no local update,
                                                // because there is no JSON to change.
                                                CreateGroupLaterDealRequest request = new CreateGroupLaterDealRequest(null);
                                                request.setGroupId(group.groupId);
                                                NetManager.getInstance().executeRx(request)
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(new Consumer<Response<String>>() {
                                                            @Override
                                                            public void accept(Response<String> response) throws Exception {
                                                                if (response.isSuccess() && response.getResult() != null) {
                                                                    //更新数据库
                                                                    if (!TextUtils.isEmpty(group.params)) {
                                                                        JSONObject jsonObject = new JSONObject(group.params);
                                                                        jsonObject.put("laterDeal", 1);
                                                                        group.params = jsonObject.toString();
                                                                        new XTMessageDataHelper(MelvenixApplication.getContext()).updateGroup(group);
                                                                    }
                                                                } else {
                                                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                                                        SafeToast.showShortToast(getActivity(), getString(R.string.request_no_network));
                                                                    }
                                                                }
                                                            }
                                                        });
                                                AnalyticsTracker.trackWithArgs("Session shortcuts", "click later", menu);

                                            } else if (menu.equals(getString(R.string.todo_later_processed_text))) {
                                                // Mirror of mark-later: on success "laterDeal" is
                                                // set to 0 in the params JSON, and failures show the
                                                // no-network toast.
                                                DelGroupLaterDealRequest request = new DelGroupLaterDealRequest(null);
                                                request.setGroupId(group.groupId);
                                                NetManager.getInstance().executeRx(request)
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(new Consumer<Response<String>>() {
                                                            @Override
                                                            public void accept(Response<String> response) throws Exception {
                                                                if (response.isSuccess() && response.getResult() != null) {
                                                                    //更新数据库
                                                                    if (!TextUtils.isEmpty(group.params)) {
                                                                        JSONObject jsonObject = new JSONObject(group.params);
                                                                        jsonObject.put("laterDeal", 0);
                                                                        group.params = jsonObject.toString();
                                                                        new XTMessageDataHelper(MelvenixApplication.getContext()).updateGroup(group);
                                                                    }
                                                                } else {
                                                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                                                        SafeToast.showShortToast(getActivity(), getString(R.string.request_no_network));
                                                                    }
                                                                }
                                                            }
                                                        });
                                                AnalyticsTracker.trackWithArgs("Session shortcuts", "click later", menu);
                                            } else if (menu.equals(getString(R.string.grouplist_menu_move_to_chat_box)) || menu.equals(getString(R.string.grouplist_menu_move_out_of_chat_box))) {
                                                AnalyticsTracker.trackWithArgs("Session shortcuts", "click chat box", menu);
                                                // Requests the opposite of the current chat-box
                                                // state: 1 to move the group in, 0 to move it out,
                                                // using the long timeout. The server's status is
                                                // saved only when the activity is alive and the
                                                // reply succeeded.
                                                final boolean enable = !group.isEnableChatBox();
                                                int status = enable ? 1 : 0;
                                                SetGroupStatusRequest request = new SetGroupStatusRequest(null);
                                                request.setTimeMaster(Request.TimeMaster.LONG);
                                                request.setParams(group.groupId, "chatbox", status);
                                                NetManager.getInstance().executeRx(request)
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(new Consumer<Response<SetGroupStatusRequest.GroupStatusResult>>() {
                                                            @Override
                                                            public void accept(Response<SetGroupStatusRequest.GroupStatusResult> response) throws Exception {
                                                                if (getActivity() != null && !getActivity().isFinishing() && response.isSuccess() && group != null) {
                                                                    group.status = response.getResult().status;
                                                                    messageDataHelper.updateGroup(group);
                                                                }
                                                            }
                                                        });
                                            }
                                        }
                                    });
                                }
                            }
                            return true;
                        }
                    });
        }

        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                //快速点击两次，会重复打开聊天界面
                if (FoldUIConfigUtils.isFoldPhone(getActivity())) {
                    if (ActivityHelper.isActivityHidden(getActivity())) {
                        ActivityHelper.clearActivityHidden(getActivity());
                    }
                    if (DisplayHelper.isFoldDuplicateClick()) {
                        SafeToast.showShortToast(getActivity(), R.string.toast_click_fast);
                        return;
                    }
                } else {
                    if (DisplayHelper.isDuplicateClick())
                        return;
                }

                if (publicGroupFetcher.isLongClickLocked()) {
                    return;
                }

                // The header count is subtracted to get the adapter index. selectedGroup is set
                // before openGroup so save, restore and delete handling can see the open group.
                final Group group = (Group) groupAdapter.getItem(pos
                        - groupListView.getHeaderViewsCount());
                if (group == null) {
                    return;
                }
                selectedGroup = group;
                openGroup(group);
            }
        });

        // The banner has been inflated by this point, so the offline view can be found and shown
        // or hidden at once. refresh() restarts loader 0, but only for showType 0.
        networkFailedView = banner.findViewById(R.id.quick_network_failed);
        updateNetworkFailedView(0);
        refresh();
        meetingBannerView = rootView.findViewById(R.id.fag_msg_banner_meeting);
        meetingBannerView.register();
        // The second registration on the app's EventBus, undone in onDestroyView. The register
        // call in onCreate is undone in onDestroy.
        com.melvenix.android.util.EventBus.getDefault().register(this);
        updateHomeTitle();
        return rootView;
    }

    private void openGroup(Group group) {
        // Routes a tapped group, checking in order: the service-desk channel, then two fixed group
        // ids chosen by CommUtilsEnv.isPrd, then showType 5, then relation groups, then invented
        // groups, and finally ordinary chats. The first match wins.
        if (SearchUtils.isUdeskChannel(group.groupId)) {
            markGroupAsRead(group);
            AnalyticsTracker.trackSimple("Chat-application", "chat-service desk_click");
            WebLauncher.openHomeApp(mActivity);
        } else if ((group.groupId.contains("73573969-da89-4eea-b3a7-29c7747b9c48") && CommUtilsEnv.isPrd)
                || (group.groupId.contains("1bd6c876-fdc8-49a4-be67-5a36399336db") && !CommUtilsEnv.isPrd)) {
            // These ids are marked read and lead to the mail tab. On the home activity the tab
            // switches in place. A NewMsgActivity, or a parent FoldNewMsgFragmentContainer,
            // finishes its activity and posts TabChangeEvent.
            markGroupAsRead(group);
            Activity activity = getActivity();
            if (FoldUtils.isHomeActivity(activity)) {
                FoldUtils.changeEmailTab(activity);
            } else if (activity instanceof NewMsgActivity) {
                activity.finish();
                com.melvenix.android.util.EventBus.getDefault().post(new TabChangeEvent());

            } else if (getParentFragment() != null && getParentFragment() instanceof FoldNewMsgFragmentContainer) {
                activity.finish();
                com.melvenix.android.util.EventBus.getDefault().post(new TabChangeEvent());
            }
        } else if (showType == 5) {
            if (mActivity != null) {
                TrackUtils.reportEvent("session_relation_openchat");
            }
            if (messageDataHelper != null) {
                // Clears the unread count locally and replaces the preview text, then switches
                // company when the row's network differs. The current network is stored first as
                // the relation network so the back header can return to it.
                group.unreadCount = 0;
                group.lastMsgContent = getString(R.string.no_unread_message);
                messageDataHelper.updateGroup(group);
            }

            String networkId = AccountHelper.getNetworkId();
            if (mNetworkId != null && !mNetworkId.equals(networkId)) {
                AccountHelper.setRelationNetworkId(networkId);
                AccountHelper.setRelationNetworkName(Me.get()
                        .getCurrentCompanyName());
                AccountHelper.setChgRelation(true);
                ActivityIntentTools.switchCompany(mActivity, mNetworkId);
                TrackUtils.reportEvent("band_switch_open");
                FoldUtils.finishSelf();
            }
        } else if (group.isRelationGroup()) {
            if (mActivity != null) {
                TrackUtils.reportEvent("session_relation");
            }
            if (messageDataHelper != null) {
                group.unreadCount = 0;
                group.lastMsgContent = getString(R.string.no_unread_message);
                messageDataHelper.updateGroup(group);
            }
            // Relation groups open another message list with showType 5 for that group's name and
            // id.
            ActivityIntentTools.openNewMsgWithGroup(mActivity,
                    5,
                    group.groupName, group.groupId);
        } else if (group.isInventGroup()) {
            // An invented group opens a list whose type is the priority of its GroupSourceType.
            ActivityIntentTools.openNewMsg(mActivity, GroupSourceType.fromKey(group.groupId).getPriority());
        } else {
            if (!TextUtils.isEmpty(group.groupId) && group.groupId.endsWith("XT-10000")) {
                TrackUtils.reportEvent("session_cloudteam_open");
            }
            // Fold activities highlight the row before opening the chat next to the list. Other
            // hosts open the chat directly.
            if (FoldJumpUtils.isAFoldActivity(mActivity)) {
                groupAdapter.setSelectedGroupId(group.groupId);
                Logger2.i("setSelectedGroupId:" + group.groupId);
                groupAdapter.notifyDataSetChanged();
                ActivityIntentTools.openChat(mActivity, group, messageDataHelper, publicId, showType);
            } else {
                ActivityIntentTools.openChatDirect(mActivity, group, messageDataHelper, publicId, showType);
            }
            trackGroupOpen(group);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tracking and the meeting banner start only once the view exists. Disabled features are
        // applied last so they override earlier title setup.
        msgTracker.bind(view, showType);
        meetingBannerViewModel.start();
        applyDisableFeatures();
    }

    private void applyDisableFeatures() {
        if (mActivity != null && mActivity.getPackageName().equals("")) {
            titleBar.getHomeMainTitleHolder().getSecondRightClickTab().setVisibility(View.INVISIBLE);
            titleBar.getHomeMainTitleHolder().getTitleLayout().setClickable(false);
        }
        if (FeatureConfigsManager.getInstance().getString("disableFeatures", "").contains("allMsgSwitch")) {
            titleBar.setTitleClickListener(null);
            titleBar.setArrowVisibility(View.GONE);
        }
        if (FeatureConfigsManager.getInstance().getString("disableFeatures", "").contains("allMsgSwitch")) {
            titleBar.setTitleClickListener(null);
            titleBar.setArrowVisibility(View.GONE);
        }
    }

    private void markGroupAsRead(final Group group) {
        // The event is reported even when nothing is unread. A count of exactly 0 sends no
        // request, while any other value, negative included, does. Relation groups get the
        // no-unread preview text before the reply arrives.
        TrackUtils.reportEvent("session_mark_read");
        if (group.unreadCount == 0) {
            return;
        }
        if (group.isRelationGroup()) {
            group.lastMsgContent = getString(R.string.no_unread_message);
        }
        GroupStateUpdateRequest request = new GroupStateUpdateRequest();
        request.setGroupId(group.groupId);
        EcliteRequestSender.executeWithCallback(request, new MarkReadResponse(), new ResultCallback() {
            @Override
            public void onResult(Object result) {
                InviteResult r = (InviteResult) result;
                handleResult(r);
            }

            void handleResult(InviteResult r) {
                // Changes are applied only while the fragment still has an activity. On success
                // the local count, the message cache and the shortcut badges (through RangeHolder)
                // are all reset, and on failure the server's error is shown.
                if (mActivity != null) {
                    if (r.isOk()) {
                        group.unreadCount = 0;
                        messageDataHelper.updateGroup(group);
                        MsgCacheItem.markAllAsRead(group.groupId);
                        EventBus.post(new RangeHolder());
                    } else {
                        SafeToast.showShortToast(MelvenixApplication.getContext(), r.getError());
                    }
                }
            }
        });
    }


    /**
     * 小红点刷新
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onVersionUpdateNotify(MenuVisibilityState update) {

        // Reapplies the avatar badge rule from updateHomeTitle when a MenuVisibilityState event
        // arrives.
        Logger2.d("NewMsgFragment#onVersionUpdateNotify 显示头像小红点");
        if (AppConfig.serverChanged) {
            titleBar.getHomeMainTitleHolder().setIconBadge(-1);
        } else {
            titleBar.getHomeMainTitleHolder().setIconBadge(0);
        }
    }

    private void lockVisibleGroups() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // Visible list positions from first to last index the adapter directly. Single chats
        // (groupType 1) not yet cached are queued so their person data loads once scrolling stops.
        int i = groupListView.getFirstVisiblePosition();
        while (i <= groupListView.getLastVisiblePosition()) {
            Group group = (Group) groupAdapter.getItem(i);
            if (group != null && group.groupType == 1) {
                if (!PersonCacheLoader.getInstance().isCached(group.groupId)) {
                    PersonCacheLoader.getInstance().add(group.groupId);
                }
            }
            i++;
        }
    }

    private void setupLongClickForType3() {
        // For showType 3 the only long-press action deletes the public group's messages. The same
        // lock and footer checks as the general menu apply.
        if (3 == showType) {
            groupListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                               int pos, long arg3) {
                    if (publicGroupFetcher.isLongClickLocked()) {
                        return false;
                    }

                    if (pos - groupListView.getHeaderViewsCount() >= groupAdapter
                            .getCount()) {
                        return false;
                    }

                    final Group group = (Group) groupAdapter.getItem(pos
                            - groupListView.getHeaderViewsCount());

                    final String[] items = new String[]{getString(R.string.public_account_delete_message)};
                    if (group != null) {
                        AlertDialog.Builder builder = new HookAlertDialog.Builder(mActivity);
                        builder.setItems(items,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        if (items[which]
                                                .equals(getString(R.string.public_account_delete_message))) {
                                            if (group != null) {
                                                messageDataHelper.deletePublicGroupMessages(group);
                                            }
                                        }
                                    }
                                });
                        AlertDialog dialog = builder.create();
                        dialog.show();

                    }

                    return true;
                }
            });
        }
    }

    private void trackGroupOpen(Group group) {
        if (group == null) {
            return;
        }

        // Public accounts are traced by name, with an extra event for groupType 8. Every other
        // group reports one display event.
        if (group.isPublicAccount()) {
            TrackUtils.traceEvent("msg_pubacc", group.groupName);
            if (group.groupType == 8) {
                //待办
                TrackUtils.reportEvent("msg_public_todo");
            }
        } else {
            TrackUtils.reportEvent("msg_display");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        meetingBannerViewModel.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A list hidden by an empty state is shown again on resume. The next cursor decides
        // whether it hides again.
        if (groupListView.getVisibility() != View.VISIBLE) {
            groupListView.setVisibility(View.VISIBLE);
        }
        meetingBannerViewModel.onResume();
        updateFocusPushDialog();

        // needRefresh is cleared before the recount is queued, so one resume runs one recount.
        if (needRefresh) {
            needRefresh = false;
            refreshMessageDb();
        }
        updateNetworkFailedView(0);
        refreshTitleState();
        msgTracker.onResume();
    }

    private void updateFocusPushDialog() {
        if (focusPushDialog != null && focusPushDialog.isShowing()) {
            focusPushDialog.updateStatus();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the saved selection and highlights it on fold activities. This needs
        // groupAdapter, which onCreateView has already built.
        if (savedInstanceState != null) {
            cardImagePath = savedInstanceState.getString("card_image_path");
            Group select = (Group) savedInstanceState.getSerializable("current_group");
            if (select != null && groupAdapter != null) {
                //恢复历史选择的群组
                selectedGroup = select;
                if (mActivity != null && FoldJumpUtils.isAFoldActivity(mActivity)) {
                    groupAdapter.setSelectedGroupId(select.groupId);
                }
            }
        }
        // showType 5 loads relation groups from the server first, and that method starts the
        // loader itself. Every other type starts loader 0 here, marks the footer as loading, and
        // starts polling (type 3) or loads top public ids (type 0).
        if (showType == 5) {
            loadRelationGroups();
        } else {
            getLoaderManager().initLoader(0, null, this);
            loadingFooter.setState(LoadingFooter.State.Loading);
            startFetchIfType3(showType);
            loadTopPublicIds();
        }
    }

    private void loadTopPublicIds() {
        if (0 != showType) {
            return;
        }

        // The callback ignores a null list and a finished activity. Otherwise it replaces
        // topPublicIds, which the long-press menu reads.
        ForceTopPubLoader.loadUnexpiredGroupIds(new ForceTopPubLoader.GroupIdsCallback() {
            @Override
            public void onGroupIds(List<String> publicGroupTopList) {
                if (publicGroupTopList == null) {
                    return;
                }
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                topPublicIds = publicGroupTopList;
            }

        });
    }

    private void loadRelationGroups() {
        // The request for mNetworkId runs in the async job, and its reply is saved in success. An
        // empty reply hides the list frame and shows the no-unread layout. Failures are ignored.
        relationRequestId = AsyncTaskHelper.runAsync(pos, new AsyncTaskHelper.AsyncCallback<Integer>() {
            GroupsResponse response = new GroupsResponse();

            @Override
            public void run(Integer position) throws AbsException {
                GroupMsgsRequest request = new GroupMsgsRequest();
                request.networkId = mNetworkId;
                NetClient.send(request, response);
            }

            @Override
            public void fail(Integer position, AbsException ae) {
            }

            @Override
            public void success(Integer position) {
                if (response.isOk()) {
                    messageDataHelper.saveGroupSummaries(response.groups);
                    if (response.groups.size() <= 0) {
                        noUnreadLayout.setVisibility(View.VISIBLE);
                        frameLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        // The loader starts at once without waiting for the request. The cursor shows stored rows
        // first, and saved summaries arrive in later loads.
        getLoaderManager().initLoader(0, null, this);
        loadingFooter.setState(LoadingFooter.State.Loading);
    }

    @Override
    public void onDetach() {
        // Cancels every tracked async job and stops polling before leaving. Unregistering is
        // wrapped in a try block, so an exception thrown there is only printed.
        AsyncTaskHelper.getInstance().getTaskManager().cancelTask(publicGroupListRequestId, true);
        AsyncTaskHelper.getInstance().getTaskManager().cancelTask(publicGroupRequestId, true);
        AsyncTaskHelper.getInstance().getTaskManager().cancelTask(unreadRequestId, true);
        AsyncTaskHelper.getInstance().getTaskManager().cancelTask(relationRequestId, true);
        publicGroupFetcher.stopPublicGroupFetch();
        try {
            mActivity.unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetach();
    }


	/* Cursor callbacks */

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Runs after onCreateView, which builds messageDataHelper, because the loader is first
        // started in onActivityCreated or refresh().
        return messageDataHelper.getCursorLoader();
    }

    private void updateNetworkFailedView(int delay) {

        // A delay of 0 updates visibility at once. Any other delay posts the check to run later on
        // networkFailedView, and connectivity is read only when it runs.
        if (delay == 0) {
            // 这种情况下,直接显示,不需要开Handler
            if (networkFailedView != null) {
                networkFailedView.setVisibility(NetworkStateReceiver
                        .isNetworkAvailable() ? View.GONE : View.VISIBLE);
            }
        } else {
            if (networkFailedView != null) {
                networkFailedView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        networkFailedView
                                .setVisibility(NetworkStateReceiver
                                        .isNetworkAvailable() ? View.GONE
                                        : View.VISIBLE);
                    }
                }, delay);
            }
        }
    }

    private void refreshTitleState() {
        if (titleBar != null) {
            // Same title rule as onHiddenChanged but without the status bar. The non-filter branch
            // sets the title by resource id and leaves any existing title click listener attached.
            if (showType == 0 && !AccountHelper.isRelation()) {
                if (groupFilter != null) {
                    groupFilter.updateTitle();
                }
                if (FeatureConfigsManager.getInstance().getString("disableFeatures", "").contains("allMsgSwitch")) {
                    titleBar.setTitleClickListener(null);
                    titleBar.setArrowVisibility(View.GONE);
                } else {
                    titleBar.setArrowVisibility(View.VISIBLE);
                }
            } else {

                int title = NetworkStateReceiver.isNetworkAvailable() ? R.string.ext_323
                        : R.string.ext_324;
                titleBar.setTitle(title);
                titleBar.setArrowVisibility(View.GONE);
            }
        }
    }

    private void updateMutilSessionView(int count) {
        // Only showType 2 has this empty view: shown at count 0 or below, hidden otherwise.
        if (2 != showType) {
            return;
        }
        if (count > 0) {
            noMutilSessionView.setVisibility(View.GONE);
        } else {
            noMutilSessionView.setVisibility(View.VISIBLE);
        }
    }

    public void onGroupCursorLoaded(Loader<Cursor> loader, Cursor data) {

        // A null cursor only ends the footer, shows the type-3 and multi-session empty views, and
        // returns. The adapter keeps its previous cursor in that case.
        if (data == null) {
            if (3 == showType) {
                noDataView.setVisibility(View.VISIBLE);
            }
            loadingFooter.setState(LoadingFooter.State.TheEnd);
            updateMutilSessionView(0);
            return;
        }

        // For an empty cursor, showType 3 shows its no-data view, and types 0 and 1 end the
        // footer. Visibility is then reset to shown, so the checks below can hide things again for
        // this cursor.
        if (data.getCount() == 0 && 3 == showType) {
            noDataView.setVisibility(View.VISIBLE);
        } else if (data.getCount() == 0
                && (0 == showType || 1 == showType)) {

            loadingFooter.setState(LoadingFooter.State.TheEnd);
        }
        groupListView.setVisibility(View.VISIBLE);
        if (quickHeader != null && quickHeader.getHeadView() != null) {
            quickHeader.getHeadView().setVisibility(View.VISIBLE);
        }
        if (searchHeaderRoot != null) {
            searchHeaderRoot.setVisibility(View.VISIBLE);
        }

        // Passing null makes updateTodoNotice fall back to the cached notice, which keeps the
        // shortcut badges in step with each cursor.
        updateTodoNotice((TodoNotice) null);
        // For showType 0 with an employee account other than "0", an empty cursor hides the list,
        // shortcut and search headers and shows the filter tip. showType 10 shows its own empty
        // reason, and every other type hides any tip.
        if (showType == 0 && !TextUtils.equals(AppAdminChecker.getEmpAccount(), "0")) {
            if (groupFilterTipHelper == null) {
                groupFilterTipHelper = new FilterEmptyView(this);
            }
            groupFilterTipHelper.setVisible(false);
            if (data.getCount() == 0) {
                groupListView.setVisibility(View.GONE);
                if (quickHeader != null && quickHeader.getHeadView() != null) {
                    quickHeader.getHeadView().setVisibility(View.GONE);
                }
                if (searchHeaderRoot != null) {
                    searchHeaderRoot.setVisibility(View.GONE);
                }
                groupFilterTipHelper.setVisible(true);
            } else {
                groupFilterTipHelper.setVisible(false);
            }
        } else if (10 == showType) {
            if (groupFilterTipHelper == null) {
                groupFilterTipHelper = new FilterEmptyView(this);
            }
            groupFilterTipHelper.setVisibleWithReason(false, 10);
            if (data.getCount() == 0) {
                groupListView.setVisibility(View.GONE);
                groupFilterTipHelper.setVisibleWithReason(true, 10);
            }
        } else {
            if (groupFilterTipHelper != null) {
                groupFilterTipHelper.setVisible(false);
            }
        }

        if (mActivity != null && mActivity.getPackageName().equals("")) {
            if (groupFilterTipHelper == null) {
                groupFilterTipHelper = new FilterEmptyView(this);
            }
            groupFilterTipHelper.setVisible(false);
            if (data.getCount() == 0) {
                groupListView.setVisibility(View.GONE);
                if (quickHeader != null && quickHeader.getHeadView() != null) {
                    quickHeader.getHeadView().setVisibility(View.GONE);
                }
                if (searchHeaderRoot != null) {
                    searchHeaderRoot.setVisibility(View.GONE);
                }
                groupFilterTipHelper.setVisibleWithReason(true, 0);
            }
        }
        View view = null;
        if (getView() != null) {
            view = getView().findViewById(R.id.button_add_group_to_class);
        }
        if (view != null) {
            // The add-to-class button shows only when the classify check fails and the cursor has
            // rows.
            view.setVisibility(GroupClassifyChecker.isValidClassify() || data.getCount() <= 0 ? View.GONE : View.VISIBLE);
        }
        updateMutilSessionView(data.getCount());

        // A non-empty cursor hides the type-3 no-data view and ends the footer. showType 2 always
        // ends the footer.
        if (data.getCount() > 0) {
            if (3 == showType) {
                noDataView.setVisibility(View.GONE);
            }
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        }

        if (showType == 2) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        }

        // The new cursor goes to the adapter before the background recount is queued.
        groupAdapter.changeCursor(data);
        refreshMessageDb();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor so the adapter does not keep one the loader has released.
        groupAdapter.changeCursor(null);
    }

    private void refreshMessageDb() {
        // Only showType 0 recounts. The three refreshes run on the single unread thread, and any
        // exception is printed so the thread keeps serving later tasks.
        if (showType == 0) {
            unreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        messageDataHelper.refreshUnreadCount();
                        messageDataHelper.refreshInventUnreadCount();
                        messageDataHelper.refreshChatBoxUnreadCount();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void updateTodoNotice(TodoNotice todoNotice) {
        // A notice, or the cached one when null is passed, updates the shortcut header and posts
        // RangeHolder. A null argument with no cached notice changes neither.
        if (ActivityUtils.isActivityFinished(mActivity)) {
            return;
        }
        if (showType == 0 && !AccountHelper.isRelation()) {
            if (todoNotice == null) {
                TodoNotice cachedNotice = AppAdminChecker.getTodoNotice();
                if (cachedNotice != null) {
                    updateTodoNotice(cachedNotice);
                }
            } else {
                EventBus.post(new RangeHolder());
                if (quickHeader != null) {
                    quickHeader.setTodoNotice(todoNotice);
                    quickHeader.updateBadges(todoNotice);
                }
            }

            //如果未读消息为0并且没有公众号 则展示空状态
            if (TextUtils.equals(AppAdminChecker.getEmpAccount(), "1") && null != todoNotice && todoNotice.getUnReadCount() <= 0 && groupFilterTipHelper != null) {
                if (null != groupAdapter && 0 == groupAdapter.getCount()) {
                    groupFilterTipHelper.setVisible(true);
                } else {
                    groupFilterTipHelper.setVisible(false);
                }
            }
        }
    }

    private void sendRecentContactsBroadcast() {
        // Only showType 0 announces recent-contact changes after a delete.
        if (showType != 0) {
            return;
        }
        Intent intent = new Intent("com.dornemex.xt.recent_contacts");
        mActivity.sendBroadcast(intent);
    }

    private void scheduleFetch(long delay) {
        // Each polling round waits delay milliseconds, then reads the publicId's last fetch time
        // from Cache on a background job and passes it to CurrentGroupHolder.updateGroupFetchTime.
        // The outcome is ignored here; public-group replies come back through the dispatcher
        // listener.
        Logger2.i("NewMsgFragment", "scheduled fetch in " + delay
                + " milli seconds");
        if (fetchTimer == null) {
            fetchTimer = new CountDownHelper();
        }
        fetchTimer.startCountDown(delay,
                new CountDownHelper.CountDownListener() {
                    @Override
                    public void onFinish2() {
                        AsyncTaskHelper
                                .runAsync(null, new AsyncTaskHelper.AsyncCallback<Object>() {

                                    @Override
                                    public void run(Object arg) throws AbsException {
                                        String time = Cache.getGroupLastFetchTime(publicId);
                                        CurrentGroupHolder.getInstance().updateGroupFetchTime(publicId, time);
                                    }

                                    @Override
                                    public void fail(Object result, AbsException exception) {
                                    }

                                    @Override
                                    public void success(Object arg) {
                                    }
                                });
                    }

                    @Override
                    public void onTick2(long milliSeconds) {
                    }
                });
    }

    private void startFetchIfType3(int type) {
        if (type == 3) {
            // The first poll waits 100 ms. Network-state changes restart polling with a 15000 ms
            // delay.
            publicGroupFetcher.startPublicGroupFetch(100L);
        }
    }

    // 获取公共事务数据
    class PublicGroupFetcher {
        /**
         * fetching guards against starting a second polling loop, and responses are dropped while
         * it is false. started is never read in this class, and locked backs isLongClickLocked.
         */
        private AtomicBoolean fetching = new AtomicBoolean(false);
        private AtomicBoolean started = new AtomicBoolean(false);
        private AtomicBoolean locked = new AtomicBoolean(false);

        /**
         * Registered with SendDispatcher while polling. getType returns 7, the value that
         * identifies this listener to the dispatcher, and replies arriving after
         * stopPublicGroupFetch are ignored.
         */
        private MessageListener publicGroupCallback = new MessageListener() {
            @Override
            public void onResponse(InviteResult result) {
                if (!fetching.get()) {
                    return;
                }
                handlePublicGroupResponse(result);
            }

            @Override
            public int getType() {
                return 7;
            }
        };

        void stopPublicGroupFetch() {
            // Clearing the flag first makes any reply still in flight a no-op. For showType 3 the
            // listener is removed and the timer cancelled.
            fetching.set(false);
            if (3 == showType) {
                cancelFetch();
            }
        }

        private boolean isLongClickLocked() {
            return locked.get();
        }

        void startPublicGroupFetch(long timeout) {
            // Only showType 3 polls, and only while the network is available. A call while already
            // fetching returns without scheduling a second round.
            if (3 != showType) {
                return;
            }

            Logger2.i("NewMsgFragment",
                    "startFetcherPublicGroupList");
            try {
                if (NetworkStateReceiver.isNetworkAvailable()) {
                    if (fetching.get()) {
                        return;
                    }
                    fetching.set(true);
                    SendDispatcher.addListener(publicGroupCallback);
                    scheduleFetch(timeout);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        void cancelFetch() {
            SendDispatcher.removeListener(publicGroupCallback);
            if (fetchTimer != null) {
                fetchTimer.cancelTimer();
            }
        }
    }

    private void handlePublicGroupResponse(InviteResult result) {
        Logger2.i(
                "NewMsgFragment",
                "doPublicGroupListResponse");

        // Runs for each public-group reply while polling is active. The footer ends first. A
        // failed reply schedules the next poll in 15000 ms.
        if (ActivityUtils.isActivityFinished(mActivity)) {
            return;
        }

        markTheEnd();

        final GroupListResponse response = (GroupListResponse) result;
        if (!response.isOk()) {
            Logger2.d(
                    "NewMsgFragment",
                    "轮询消息PublicGroupLis失败，原因："
                            + response.getError());
            scheduleFetch(15000L);
            return;
        }

        // A good reply while the offline view is showing broadcasts connect-success.
        // networkReceiver then debounces it and hides the view.
        if (networkFailedView != null
                && networkFailedView.getVisibility() != View.GONE) {
            mActivity.sendBroadcast(new Intent(
                    "com.dornemex.network.connect.success"));
        }

        final List<Group> groups = response.getGroups();

        // Non-empty batches are saved in the background, and the next poll is scheduled after that
        // job succeeds or fails. An empty batch only schedules the next poll.
        if (groups != null && groups.size() > 0) {
            publicGroupListRequestId = AsyncTaskHelper.runAsync(groups,
                    new AsyncTaskHelper.AsyncCallback<List<Group>>() {

                        @Override
                        public void run(List<Group> arg) throws AbsException {
                            Logger2.i("NewMsgFragment",
                                    "doPublicGroupListResponse"
                                    + "开始bulkUpdate");

                            if (filterGroup != null && filterGroup.groupId != null) {
                                // Walks backwards so removing the filtered group does not shift
                                // the items still to be checked. Each copy with filterGroup's id
                                // is dropped.
                                for (int i = arg.size() - 1; i >= 0; --i) {
                                    Group group = arg.get(i);
                                    if (group != null
                                            && filterGroup.groupId
                                            .equals(group.groupId)) {
                                        Logger2.i(
                                                "NewMsgFragment",
                                                "doPublicGroupListResponse"
                                                        + "开始去除错误的");
                                        arg.remove(i);
                                    }
                                }
                            }
                            messageDataHelper.bulkUpdate(arg);
                            Logger2.i("NewMsgFragment",
                                    "doPublicGroupListResponse"
                                    + "完成bulkUpdate");

                            // The server's update time is saved only when present. It becomes the
                            // fetch time the next scheduleFetch round reads.
                            if (!StringUtils2.isEmpty(response.getUpdateTime())) {
                                Cache.saveGroupLastFetchTime(publicId, response.getUpdateTime());
                            }
                        }

                        @Override
                        public void fail(List<Group> result, AbsException ae) {
                            Logger2.i(
                                    "NewMsgFragment",
                                    "doPublicGroupListResponse"
                                    + "完成bulkUpdate " + ae.getMsg());
                            scheduleFetch(15000L);
                        }

                        @Override
                        public void success(List<Group> obj) {
                            // A finished activity stops the chain here, because no next round is
                            // scheduled.
                            if (ActivityUtils
                                    .isActivityFinished(mActivity)) {
                                return;
                            }
                            scheduleFetch(15000L);
                        }
                    });
        } else {
            scheduleFetch(15000L);
        }
    }

    private void markTheEnd() {
        // Posting through groupListView applies the footer state on that view's UI thread,
        // whatever thread the reply came on.
        groupListView.post(new Runnable() {
            @Override
            public void run() {
                loadingFooter.setState(LoadingFooter.State.TheEnd);
            }
        });
    }

    private void showCommonAd(final CommonAd ad, View banner) {
        // Ads without a picture URL, and any showType other than 0, are skipped.
        if (ad == null || "".equals(ad.pictureUrl)) {
            return;

        }
        if (showType != 0) {
            return;
        }

        // The banner views are looked up and sized only when quickHeader exists. The item starts
        // hidden and is shown below once the ad is bound.
        if (quickHeader != null) {
            adBannerItem = banner.findViewById(R.id.ad_banner_item);
            adBannerAvatar = (ImageView) banner.findViewById(R.id.ad_banner_avatar);
            adBannerClose = (ImageView) banner.findViewById(R.id.ad_banner_close);
            ScreenUtils.fitWidthByRatio(mActivity, banner.findViewById(R.id.ad_layout), 4, 15);
            adBannerItem.setVisibility(View.GONE);
        }

        if (!ad.canClose) {
            // 如果不能关闭.
            adBannerClose.setVisibility(View.GONE);
        }

        adBannerItem.setVisibility(View.VISIBLE);
        String pictureUrl = ad.pictureUrl;
        ImageLoader.loadImage(getContext(), pictureUrl, adBannerAvatar, 0);
        AdAnalytics.reportShow(ad.key, "message");

        // Closing hides the banner. closeType 1 also stores a flag under the ad's key in AdPrefs.
        adBannerClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackUtils.traceEvent("session_ad", "close");
                adBannerItem.setVisibility(View.GONE);
                /* 处理广告关闭 */
                if (1 == ad.closeType) {
                    AdPrefs.putFlag(ad.key, true);
                }
            }
        });
        // Opening goes through the scheme handler with the ad's detail URL and title, then reports
        // the click twice, through LightAppLauncher and AdAnalytics.
        adBannerItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackUtils.traceEvent("session_ad", "open");
                AppSchemeHandler.openSchemeWithMessageSimple(
                        mActivity, ad.detailUrl, null, null, ad.title, null);
                LightAppLauncher.reportAdClick(ad);
                AdAnalytics.reportClick(ad.key, "message");
            }
        });
    }

    private void loadCommonAds(final View adView) {
        if (showType != 0) {
            return;
        }

        // A network fetch for the "message" module is started, and the job below reads whatever
        // the ads cache already holds. Ads delivered later by that fetch are not shown by this
        // call.
        LoadingUtils.fetchAds("message");
        adRequestId = AsyncTaskHelper.runAsync(null,
                new AsyncTaskHelper.AsyncCallback<String>() {

                    private List<CommonAdList> list;

                    @Override
                    public void run(String id) throws AbsException {
                        list = CommonAdsCacheDao.getInstance().getAds(
                                "message");
                    }

                    @Override
                    public void fail(String result, AbsException ae) {
                    }

                    @Override
                    public void success(String id) {
                        if (ActivityUtils.isActivityFinished(mActivity)) {
                            return;
                        } else {
                            commonAdLists = list;
                            if (commonAdLists == null
                                    || commonAdLists.isEmpty()) {
                                return;
                            }
                            Exception exception = null;
                            try {
                                List<CommonAd> ads = CommonAdList
                                        .getCommonAdsByModule(commonAdLists,
                                                "message");
                                // Only the first ad that AdPolicy reports active is shown. An
                                // exception while picking one is caught and logged.
                                if (ads != null && ads.size() > 0) {
                                    for (int i = 0; i < ads.size(); i++) {
                                        CommonAd ad = ads.get(i);
                                        if (AdPolicy.isAdActive(ad)) {
                                            showCommonAd(ad, adView);
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                exception = e;
                            }
                            if (exception != null) {
                                Logger2.d("CommonAd", "CommonAd 报错了", exception);
                            }
                        }
                    }
                });

    }

    @Subscribe
    public void onExtFriendCountEvent(ExtFriendCountEvent event) {
        // External-friend count changes rerun the title badge rule.
        updateExtFriendOffset();
    }

    @Subscribe
    public void onUnSelectListEvent(EmptyHolder event) {
        if (groupAdapter != null) {
            // An empty id clears the row highlight.
            groupAdapter.setSelectedGroupId("");
            groupAdapter.notifyDataSetChanged();
        }

    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenChatFgEvent(OpenChatFgEvent event) {
        if (groupAdapter != null) {
            // Skipped on FoldHomeMainActivity once OtherFoldActivity is inited. A clearTop event
            // first brings the host activity back to the top with CLEAR_TOP and SINGLE_TOP.
            if (OtherFoldActivity.inited && getActivity() instanceof FoldHomeMainActivity) {
                return;
            }
            if (event.clearTop && getActivity() != null) {
                Intent intent = new Intent(getActivity(), getActivity().getClass());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
            Bundle bundle = event.bundle;
            String groupId = bundle.getString("groupId");

            // With no groupId in the bundle, the single-chat group id is looked up from "userId".
            // The row is highlighted, and the list scrolls to each matching adapter index on the
            // next frame.
            if (TextUtils.isEmpty(groupId)) {
                String personId = bundle.getString("userId");
                groupId = XTMessageDataHelper.getSingleGroupId(personId);
            }
            if (groupId != null) {
                groupAdapter.setSelectedGroupId(groupId);
                groupAdapter.notifyDataSetChanged();
                for (int i = 0; i < groupAdapter.getCount(); i++) {
                    Group group = (Group) groupAdapter.getItem(i);
                    if (group != null && group.groupId.equals(groupId)) {
                        try {
                            final int targetPosition = i;
                            groupListView.post(new Runnable() {
                                @Override
                                public void run() {
                                    groupListView.smoothScrollToPositionFromTop(targetPosition, 0);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                groupAdapter.setSelectedGroupId("");
                groupAdapter.notifyDataSetChanged();
            }
            // The chat is always opened as a ChatFragment in the fold layout, tagged for this
            // activity, even when no group id was found.
            FoldJumpUtils.startAFoldActivity(getActivity(), event.bundle, new FoldJumpBean(ChatFragment.class, ChatFragment.class.getSimpleName()).setAdd(true).setFoldTag(FoldJumpUtils.getActivityFoldTag(mActivity)));
        }
    }

    @Subscribe
    public void onUpdateGroupEvent(GroupHolder event) {
        Group group = event.getGroup();
        // Only fold activities follow the group from the event, so the highlight matches the chat
        // shown beside the list.
        if (getActivity() != null && FoldJumpUtils.isAFoldActivity(getActivity())) {
            if (group != null && groupAdapter != null) {
                selectedGroup = group;
                groupAdapter.setSelectedGroupId(group.groupId);
            }
        }
    }

    @Subscribe
    public void onDeleteGroupEvent(GroupIdHolder event) {
        // Runs only on fold screens, and not on FoldHomeMainActivity once OtherFoldActivity is
        // inited. It scans from the top for the first group that is neither invented nor the
        // deleted one; for example, invented, deleted, X opens X.
        if (FoldJumpUtils.isFoldScreen()) {
            if (OtherFoldActivity.inited && (mActivity instanceof FoldHomeMainActivity)) {
                return;
            }
            if (groupAdapter.getCount() == 0) {
                return;
            }
            Group group = (Group) groupAdapter.getItem(0);
            for (int i = 0; i < groupAdapter.getCount(); i++) {
                group = (Group) groupAdapter.getItem(i);
                if (group.isInventGroup() || group.groupId.equals(event.groupId)) {
                    continue;
                } else {
                    break;
                }
            }
            if (group != null) {
                openGroup(group);
            }
        }
    }

    @Subscribe
    public void onTodoNoticeChangedEvent(TodoNoticeChangedEvent event) {
        // The notice from the event updates the header and badges through updateTodoNotice.
        updateTodoNotice(event.getTodoNotice());
        if (isTodoNoticeActivityTop()) {
        }
    }

    @SuppressWarnings("deprecation")
    private boolean isTodoNoticeActivityTop() {
        // Reads the top activity of the first running task through the deprecated
        // getRunningTasks(1) call and checks its class name.
        ActivityManager am = (ActivityManager) getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am
                .getRunningTasks(1);
        String top = runningTaskInfos.get(0).topActivity.getClassName();
        return top.contains("com.galvonex.todonoticenew.TodoNoticeActivity");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The open group is saved as a Serializable so onActivityCreated can restore the highlight
        // after recreation.
        outState.putString("card_image_path", cardImagePath);
        outState.putSerializable("current_group", selectedGroup);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ContactManager is cleared for code 998 before the result-code check, so cancelling the
        // picker also frees the details stored by the add-to-class button.
        if (requestCode == 998) {
            ContactManager.getInstance().clear();
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Code 999 switches the filter to the classify id returned in "tag_classifyid". A
            // result with no intent does nothing.
            case 999:
                if (data == null) {
                    return;
                }
                String classifyId = data.getStringExtra("tag_classifyid");
                groupFilter.switchClassify(classifyId);
                break;
            case 102:
                String imagePath = cardImagePath;
                break;
        }
    }

    /**
     * 翻转群组状态位
     */
    private void clearGroupStatusBit(final Group group) {
        // Sends status 0 for the group while a progress dialog shows. On success the bit with
        // value 8 in the local status is flipped with XOR; a status of 9, for example, becomes 1.
        // The group is then saved.
        if (group == null) {
            return;
        }

        final ToggleGroupFavoriteRequest request = new ToggleGroupFavoriteRequest();
        request.setGroupId(group.groupId);
        request.setStatus(0);
        EcliteRequestSender.executeWithDialog(mActivity, request,
                new SetGroupStatusResponse(), new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        InviteResult r = (InviteResult) result;
                        handleResult(r);
                    }

                    void handleResult(InviteResult r) {
                        if (r.isSuccess()) {
                            group.status ^= 8; //设置为相反的值
                            new XTMessageDataHelper(mActivity).updateGroupStatus(group);
                        } else {
                            //失败
                            SafeToast.showShortToast(mActivity, getString(R.string.toast_27));
                        }
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the fragment and busEventHandler on the app's EventBus. onDestroy undoes both,
        // and the timezone listener feeds onTimezoneChange.
        EventBus.register(this);
        EventBus.register(busEventHandler);
        listenForTimezoneChange();
        msgTracker.start(getContext(), showType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // meetingBannerView is registered in onCreateView, so this assumes the view was created.
        EventBus.unregister(this);
        if (groupFilter != null) {
            groupFilter.releasePopup();
        }
        EventBus.unregister(busEventHandler);
        meetingBannerView.unregister();
        msgTracker.stop(getContext(), showType);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ConfirmDialogUtils.handleResult(requestCode, permissions, grantResults, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {

            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {

            }
        });
    }

    @Subscribe
    public void onUserWorkStatusEvent(ContactListHolder event) {
        // A contact-list change redraws rows unless workStatus is 2 or 3.
        if (groupAdapter != null && !isUserWorkStatusBusy()) {
            groupAdapter.notifyDataSetChanged();
        }
    }

    private boolean isUserWorkStatusBusy() {
        return workStatus == 2 || workStatus == 3;
    }

    public void refresh() {
        // Restarts loader 0 so a fresh cursor is queried. Only showType 0 with a live activity
        // restarts.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (showType != 0) {
            return;
        }
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onTimezoneChange() {
        super.onTimezoneChange();
        // Redraws rows so times shown in them follow the new timezone.
        if (groupAdapter != null) {
            groupAdapter.notifyDataSetChanged();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onConcernChangeEvent(ConcernChangeEvent event) {
        // Employee account "6" reloads the cursor when a concern changes, and every other account
        // only redraws the rows.
        if ("6".equals(AppAdminChecker.getEmpAccount())) {
            refresh();
        } else {
            groupAdapter.notifyDataSetChanged();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivingStatusChangeEvent(ErrorResult res) {
        // Refreshes the title only when AppAdminChecker reports the feature blocked.
        if (AppAdminChecker.isFeatureBlocked()) {
            refreshTitleState();
        }
    }

    @Override
    public String getScreenName() {
        return AppConfig3.PAGE_CHAT;
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action;
            action = intent == null ? "" : intent.getAction();

            // Both actions are debounced: a pending message of the same kind is removed and a new
            // one sent 1000 ms later. A burst of broadcasts therefore triggers one update.
            if ("com.dornemex.xt.net_state".equals(action)) {
                // 网络状态切换
                netStateHandler.removeMessages(0);
                netStateHandler.sendEmptyMessageDelayed(0, 1000L);
            } else if ("com.dornemex.network.connect.success".equals(action)) {
                // 网络连接成功
                netStateHandler.removeMessages(1);
                netStateHandler.sendEmptyMessageDelayed(1, 1000L);
            }
        }
    };

    /**
     * Created with a Callback but no Looper, so it runs on the looper of the thread that
     * constructs the fragment. what 0 also starts polling with a 15000 ms delay when online and
     * stops it when offline.
     */
    private Handler netStateHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                updateNetworkFailedView(0);
                refreshTitleState();
                if (NetworkStateReceiver.isNetworkAvailable()) {
                    publicGroupFetcher.startPublicGroupFetch(15000L);
                } else {
                    publicGroupFetcher.stopPublicGroupFetch();
                }
            } else if (msg.what == 1) {
                refreshTitleState();
                updateNetworkFailedView(0);
            }
            return true;
        }
    });

    private class BusEventSubscriber {

        @Subscribe
        public void reInitLoader(GroupChangedEvent event) {
            // A group change reloads the force-top public ids, unless the activity is gone.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            loadTopPublicIds();
        }

        @Subscribe
        //改变当前分组类型
        public void onClassifyTypeChangeEvent(ClassifyChangeEvent event) {
            if (groupFilter != null) {
                groupFilter.onClassifyTypeChangeEvent(event);
            }
        }

        @Subscribe
        //刷新当前分组的群聊数量
        public void onGroupClassifyChangeEvent(ClassifyState state) {
            if (groupFilter != null) {
                groupFilter.refreshGroupCount(state.selected);
            }
        }

        @Subscribe
        public void onMarkGroupAsReadEvent(GroupPosition position) {
            // Acts only while this fragment's activity is the application's current activity. The
            // event's position becomes workStatus, and a value of 5 marks the event's group read.
            Activity activity = ((MelvenixApplication) MelvenixApplication.getContext()).getCurrentActivity();
            boolean visible = getActivity() != null && getActivity() == activity;
            if (visible) {
                NewMsgFragment.this.workStatus = position.position;
                if (workStatus == 5) {
                    markGroupAsRead(position.group);
                }
            }
        }

        @Subscribe
        public void onEvent(final WorkBenchUnReadEvent event) {
            // Badges update only while the activity is alive and not destroyed; isDestroyed is
            // checked only above API 17. The update is posted to the UI thread.
            if (getActivity() != null && !getActivity().isFinishing() &&
                    (Build.VERSION.SDK_INT <= 17 || !getActivity().isDestroyed())) {
                if (event != null && titleBar.getTitleIcon() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateBadge(event.mUnReadCount);
                        }
                    });
                }
            }
        }

        @Subscribe
        public void onEvent(AvatarChangeEvent event) {
            // Reloads the title avatar from the current user's photo URL with the size parameter
            // 180, falling back to the default people image.
            String url = ImageLoader.appendSpecParam(Me.get().photoUrl, 180);
            ImageLoader.loadImageCenterOptional(getActivity(), url,
                    titleBar.getTitleIcon(), R.drawable.common_img_people, false);
        }

        @Subscribe
        public void onEvent(EmptyEvent event) {
            // An EmptyEvent reloads the cursor through refresh().
            refresh();
        }

        @Subscribe
        public void updateIntelliService(UnreadChangedEvent event) {
            // Intelligent-service unread changes update the title badge while the activity is
            // alive.
            if (getActivity() == null || getActivity().isFinishing()) return;
            if (mActivity != null && mActivity.getPackageName().equals("")) return;
            updateTitleOffset();
        }
    }

    /**
     * Refresh gate for the pull-down header: a pull may start only when the base decider allows it
     * and workStatus is neither 2 nor 3.
     */
    public class MsgPullRefreshGate extends SimpleBoundaryDecider {

        @Override
        public boolean canRefresh(View content) {
            if (super.canRefresh(content)) {
                return !isUserWorkStatusBusy();
            }
            return false;
        }
    }

}
