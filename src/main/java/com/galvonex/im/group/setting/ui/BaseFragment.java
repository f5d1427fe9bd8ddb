/*
 * Binds and updates the views of a chat settings screen for either a group or a one-to-one chat.
 * The screen is a GroupSettingActivity, and the state comes from a GroupSettingPresenter.
 * bindViews looks up every view through the activity and registers this object as their click
 * listener, and it has to run before refresh. refresh reads the presenter's current Group and
 * shows, hides or fills each section. onClick turns taps into presenter calls, new screens or
 * network requests, and switch changes come back through onSwitchSettingResult, which resets each
 * switch from the Group. robotCount and latestAnnouncement carry state from the refresh paths into
 * the click handling.
 */
package com.galvonex.im.group.setting.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.bumptech.glide.Glide;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.UrlEncoder;
import com.dornemex.eas.eclite.cache.ChatTopCacheItem;
import com.dornemex.eas.eclite.cache.GroupNicknameStore;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.im.ConcernManager;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.avatar.AvatarAuditManager;
import com.galvonex.request.CountAllGroupRobotRequest;
import com.galvonex.request.UpdateGroupHeaderRequest;
import com.galvonex.ui.activity.announcement.AnnouncementDetailActivity;
import com.galvonex.ui.activity.announcement.AnnouncementEntity;
import com.galvonex.ui.activity.announcement.AnnouncementParams;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.helper.PhotoPickHelper;
import com.galvonex.web.miniapp.MiniAppActivity;
import com.galvonex.web.miniapp.MiniAppParams;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.json.JSONObject;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Not an Android Fragment: a plain View.OnClickListener that holds references to the activity's
 * views and manages them. Its constructor and bindViews set it up, and its owner calls refresh and
 * the result methods.
 */
public class BaseFragment implements View.OnClickListener {
    private TextView groupNameText;
    private TextView groupIconText;
    private View groupNameLayout;
    private View qrCodeLayout;

    /**
     * List rows on the settings screen; their left labels are set once in bindViews and their
     * right-hand values are filled in by the refresh methods.
     */
    private CommonListItem  classifyItem;
    private CommonListItem  nicknameItem;
    private CommonListItem  searchItem;
    private View enableCollectView;
    private View enableCollectTipView;
    private View setConcernLayout;
    private SwitchCompat collectSwitch;
    private SwitchCompat concernSwitch;
    private SwitchCompat pushSwitch;
    private SwitchCompat chatBoxSwitch;
    private TextView topText;
    private SwitchCompat topSwitch;
    /**
     * Read-only copy of the push switch; refreshChatBoxState shows it in place of pushSwitch while
     * the chat box is on, and it gets no click listener.
     */
    private SwitchCompat pushSwitchLocked;

    private View logoutView;

    private View announcementLayout;
    private View announcementTitleBar;
    private View latestAnnounView;
    private TextView announTitleText;
    private TextView announContentText;
    private TextView announEmptyText;

    private View nameArrowView, avatarArrowView;
    private View avatarLayout;
    private View adminSettingView;
    private View newViewHistoryView;
    private View newMemberHistoryTipView;
    private ImageView avatarImage;
    /**
     * Created once per instance and reused for every avatar tap, so each tap reconfigures its
     * extra option before showing the dialog.
     */
    PhotoPickHelper avatarPicker;

    private GroupSettingActivity activity;
    private GroupSettingPresenter controller;
    /**
     * Stays null until the cached banner for this group is loaded and not deleted; a tap on the
     * latest-announcement row does nothing while it is null.
     */
    private AnnouncementEntity latestAnnouncement;

    /**
     * -1 means the robot count is not known yet. Only a successful CountAllGroupRobotRequest sets
     * it. A later refreshRobot first redraws with the previous value and then asks for a new one.
     */
    private int robotCount = -1;

    /**
     * Only stores the collaborators and builds the photo picker. No views are looked up here, so
     * the view fields stay null until bindViews runs.
     */
    public BaseFragment(GroupSettingActivity activity, GroupSettingPresenter controller) {
        this.activity = activity;
        this.controller = controller;
        this.avatarPicker = new PhotoPickHelper(activity);
    }

    public void bindViews() {
        // Every lookup goes through activity.findViewById, so this must run after the activity's
        // content view is set, or the calls to setOnClickListener on the results will fail.
        groupNameText = activity.findViewById(R.id.tv_group_name);
        groupIconText = activity.findViewById(R.id.tv_group_icon);

        groupNameLayout = activity.findViewById(R.id.ll_group_name);
        groupNameLayout.setOnClickListener(this);

        qrCodeLayout = activity.findViewById(R.id.ll_groupQRcode);

        classifyItem = activity.findViewById(R.id.group_classify);
        classifyItem.getSingleHolder().setLeftText(activity.getResources().getString(R.string.group_setting_classify));

        nicknameItem = activity.findViewById(R.id.group_nickname);
        nicknameItem.getSingleHolder().setLeftText(activity.getResources().getString(R.string.group_setting_nickname));
        // A width of 0 with weight 1 makes the nickname text take the space left along its
        // LinearLayout row instead of sizing to its own text; the cast requires that row to be a
        // LinearLayout.
        final TextView textView = nicknameItem.getSingleHolder().getRightTextView();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.weight = 1;
        layoutParams.width = 0;
        textView.setLayoutParams(layoutParams);

        qrCodeLayout.setOnClickListener(this);

        searchItem = activity.findViewById(R.id.group_search);
        searchItem.getSingleHolder().setLeftText(activity.getResources().getString(R.string.search_main_hint_array_6));
        searchItem.setOnClickListener(this);
        TextView textSubView = searchItem.findViewById(R.id.left_text);
        textSubView.setTypeface(textSubView.getTypeface(), Typeface.BOLD);//字体地粗体

        pushSwitch = activity.findViewById(R.id.switch_push);
        pushSwitchLocked = activity.findViewById(R.id.switch_push2);
        // Only the real push switch is clickable; the locked copy found just above stays without a
        // listener.
        pushSwitch.setOnClickListener(this);

        chatBoxSwitch = activity.findViewById(R.id.switch_chat_box);
        chatBoxSwitch.setOnClickListener(this);
        enableCollectView = activity.findViewById(R.id.enable_collect);
        enableCollectTipView = activity.findViewById(R.id.enable_collect_tip);
        collectSwitch = activity.findViewById(R.id.switch_collect);
        collectSwitch.setOnClickListener(this);

        setConcernLayout = activity.findViewById(R.id.ll_set_concern);
        concernSwitch = activity.findViewById(R.id.switch_set_concern);
        concernSwitch.setOnClickListener(this);

        topText = activity.findViewById(R.id.tv_top);
        topSwitch = activity.findViewById(R.id.switch_top);
        topSwitch.setOnClickListener(this);

        adminSettingView = activity.findViewById(R.id.group_admin_setting);
        adminSettingView.setOnClickListener(this);

        newViewHistoryView = activity.findViewById(R.id.group_new_view_history);
        newMemberHistoryTipView = activity.findViewById(R.id.tv_group_new_member_view_history_tips);

        classifyItem.setOnClickListener(this);
        nicknameItem.setOnClickListener(this);

        // The clear-records row is not kept in a field, because nothing later changes it; only its
        // clicks matter.
        CommonListItem delGroupRecord = (CommonListItem) activity.findViewById(R.id.delGroupRecord);
        delGroupRecord.getSingleHolder().setLeftText(activity.getResources().getString(R.string.group_setting_clear_record));
        // INVISIBLE rather than GONE keeps the arrow's space, so the label lines up with the other
        // rows.
        delGroupRecord.getSingleHolder().setRightArrowVisibility(View.INVISIBLE);
        delGroupRecord.setOnClickListener(this);

        logoutView = activity.findViewById(R.id.logoutGroup);
        logoutView.setOnClickListener(this);

        announcementLayout = activity.findViewById(R.id.ll_group_announcement);
        announcementTitleBar = announcementLayout.findViewById(R.id.announ_title_bar);
        latestAnnounView = announcementLayout.findViewById(R.id.latest_announ_view);
        announTitleText = announcementLayout.findViewById(R.id.announ_title);
        announContentText = announcementLayout.findViewById(R.id.announ_content);
        announEmptyText = announcementLayout.findViewById(R.id.announ_empty);

        announcementTitleBar.setOnClickListener(this);
        latestAnnounView.setOnClickListener(this);

        //群机器人入口
        View robotLayout = activity.findViewById(R.id.ll_group_robot);
        // The listener is set whether or not the row is shown; refreshRobot decides its
        // visibility, and onClick checks the count and manager status again.
        robotLayout.setOnClickListener(this);

        nameArrowView = activity.findViewById(R.id.iv_group_name_arrow);
        avatarArrowView = activity.findViewById(R.id.iv_group_avatar_arrow);
        avatarImage = activity.findViewById(R.id.iv_group_avatar);
        TextView avatarText = activity.findViewById(R.id.tv_group_avatar);
        // getDimensionPixelSize returns pixels, so the unit has to be COMPLEX_UNIT_PX; the default
        // sp unit would apply font scaling to a value that is already converted.
        avatarText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.common_font_fs4));
        avatarLayout = activity.findViewById(R.id.ll_group_avatar);
        avatarLayout.setOnClickListener(this);
    }

    /**
     * Redraws every section from the presenter's current Group. refreshPush, refreshChatBox and
     * refreshRobot read the Group without checking for null, so the presenter must already hold
     * one. The search label is set last and only for one-to-one chats, replacing the label
     * bindViews gave it.
     */
    public void refresh() {
        refreshGroupName();
        refreshAvatar();
        refreshQrCode();
        refreshClassify();
        refreshNickname();
        refreshCollect();
        refreshConcern();
        refreshAdmin();
        refreshTop();
        refreshPush();
        refreshChatBox();
        refreshLogout();
        refreshAnnouncement();
        refreshRobot();
        refreshNewMemberHistory();
        if (controller.isSingleChat()) {
            searchItem.getSingleHolder().setLeftText(activity.getResources().getString(R.string.search_chat_record_text));
        }
    }

    //是否可以查看历史入群消息
    void refreshNewMemberHistory() {
        // Both the entry and its tip are shown only when the group lets new members see history
        // and the current user is not the manager; a manager, or a null Group, hides both.
        if (isActivityFinishing()) {
            return;
        }
        if (controller.getGroup() != null && controller.getGroup().isNewMemberCanViewHistory() && !controller.getGroup().isGroupManagerIsMe()) {
            newViewHistoryView.setVisibility(View.VISIBLE);
            newMemberHistoryTipView.setVisibility(View.VISIBLE);
        } else {
            newViewHistoryView.setVisibility(View.GONE);
            newMemberHistoryTipView.setVisibility(View.GONE);
        }

    }

    //群机器人
    void refreshRobot() {
            // Only type 2 groups show the robot row. The current robotCount is drawn at once, so a
            // first visit shows a blank count. Then the count is requested. A success stores it
            // and redraws through the views captured here. A failure leaves the row as it was.
            if (isActivityFinishing()) {
                return;
            }
            if (controller.getGroup().groupType == 2) {
                activity.findViewById(R.id.ll_group_robot).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.tv_group_robot_usage_tip).setVisibility(View.VISIBLE);
                final TextView robotCountView = activity.findViewById(R.id.tv_group_robot_num);
                final View robotArrowView = activity.findViewById(R.id.iv_group_robot_arrow);
                updateRobotView(robotCountView, robotArrowView);
                NetManager.getInstance().enqueue(new CountAllGroupRobotRequest(controller.getGroup().groupId, new Response.ResponseCallback<Integer>() {
                    @Override
                    protected void onSuccess(Integer i) {
                        // The value is kept in the field as well, because onClick uses robotCount
                        // to decide whether a tap on the row goes anywhere.
                        robotCount = i;
                        updateRobotView(robotCountView, robotArrowView);
                    }

                    @Override
                    protected void onFail(NetworkException error) {

                    }
                }));
            } else {
                activity.findViewById(R.id.ll_group_robot).setVisibility(View.GONE);
                activity.findViewById(R.id.tv_group_robot_usage_tip).setVisibility(View.GONE);
            }
        }

    /**
     * Three cases: a robotCount of -1 gives empty text and no arrow. A count of 0 shows a manager
     * the not-created text with an arrow, and shows others a different text with no arrow. A count
     * of 3 formats 3 into the count string and shows the arrow. The arrow follows the same rule
     * onClick uses to allow the tap.
     */
    private void updateRobotView(TextView robotCountView, View robotArrowView) {
        if (robotCount < 0) {
            robotCountView.setText("");
            robotArrowView.setVisibility(View.GONE);
        } else if (robotCount == 0) {
            robotCountView.setText(controller.getGroup().isGroupManagerIsMe() ? R.string.group_robot_not_created : R.string.group_robot_manager_havent_created);
            robotArrowView.setVisibility(controller.getGroup().isGroupManagerIsMe() ? View.VISIBLE : View.GONE);
        } else {
            robotCountView.setText(activity.getString(R.string.group_robot_number_of_robots, robotCount));
            robotArrowView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only type 2 groups show the section. It is first reset to the empty state and
     * latestAnnouncement is cleared, so a notice from an earlier refresh can't be opened if the
     * cache now has none.
     */
    protected void refreshAnnouncement() {
        if (isActivityFinishing()) {
            return;
        }
        final boolean canShowAnnouncement = controller.getGroup() != null && controller.getGroup().groupType == 2;
        if (canShowAnnouncement) {
            announcementLayout.setVisibility(View.VISIBLE);
            announTitleText.setVisibility(View.GONE);
            announContentText.setVisibility(View.GONE);
            announEmptyText.setVisibility(View.VISIBLE);
            announEmptyText.setText(R.string.no_announcement);
            latestAnnouncement = null;

            // The cache read runs on the io scheduler and the result is handled on the main
            // thread, because the handler touches views. When the cache returns null, the
            // observable completes without emitting and the empty state stays.
            Observable.create(new ObservableOnSubscribe<ChatBannerBean>() {
                @Override
                public void subscribe(ObservableEmitter<ChatBannerBean> emitter) throws Exception {
                    // This runs on a background thread and reads the presenter's Group from there.
                    ChatBannerBean bannerBean = ChatTopCacheItem.getAnnouncement(controller.getGroup().groupId);
                    if (bannerBean != null) {
                        emitter.onNext(bannerBean);
                    }
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ChatBannerBean>() {
                        @Override
                        public void accept(ChatBannerBean chatBannerBean) throws Exception {
                            // A deleted banner is dropped here, which leaves the empty state from
                            // the reset above.
                            if (!chatBannerBean.isDeleted()) {
                                // parseParam is called before the title and content are read from
                                // the banner.
                                chatBannerBean.parseParam();
                                announTitleText.setVisibility(View.VISIBLE);
                                announContentText.setVisibility(View.VISIBLE);
                                announEmptyText.setVisibility(View.GONE);
                                announTitleText.setText(chatBannerBean.getTitle());
                                announContentText.setText(chatBannerBean.getContent());
                                // The banner's source is the notice; a tap opens its detail.
                                latestAnnouncement = new AnnouncementEntity();
                                latestAnnouncement.setId(chatBannerBean.getSourceId());
                                latestAnnouncement.setTitle(chatBannerBean.getTitle());
                                latestAnnouncement.setContent(chatBannerBean.getContent());
                                // The banner has only a create time, so the same parsed value is
                                // used for both the publish time and the update time.
                                latestAnnouncement.setPublishTime(ResourceUtils.parseTime(chatBannerBean.getCreateTime()));
                                latestAnnouncement.setUpdateTime(ResourceUtils.parseTime(chatBannerBean.getCreateTime()));
                            }
                        }
                    });
        } else {
            announcementLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false when the activity is null, so a null activity does not stop the refresh
     * methods that check this.
     */
    private boolean isActivityFinishing() {
        return activity != null && activity.isFinishing();
    }

    private void refreshLogout() {
        if (isActivityFinishing()) {
            return;
        }
        // Type 2 groups show the leave-group row and other types hide it.
        if (controller.getGroup() != null && controller.getGroup().groupType == 2) {
            logoutView.setVisibility(View.VISIBLE);
        } else {
            logoutView.setVisibility(View.GONE);
        }

        // This check comes second on purpose: a network group hides the row even if the type check
        // above showed it.
        if (controller.getGroup() != null && controller.getGroup().isNetworkGroup()) {
            logoutView.setVisibility(View.GONE);
        }

    }

    /**
     * Sets only the text; the item's visibility is left to refreshClassify.
     */
    public void setClassifyName(String name) {
        classifyItem.getSingleHolder().setRightText(name);
    }

    public void refreshGroupName() {
        // Checks the presenter and Group for null instead of checking whether the activity is
        // finishing. The arrow follows isCanEditGroupName, and the whole row is shown only for
        // type 2 groups.
        if (controller != null && controller.getGroup() != null) {
            groupNameText.setText(controller.getGroup().groupName);

            nameArrowView.setVisibility(controller.getGroup().isCanEditGroupName() ? View.VISIBLE : View.GONE);
            boolean visible = controller.getGroup().isLinkSpaceGroup() ||
                    controller.getGroup().isExtGroup();

            groupNameLayout.setVisibility(controller.getGroup().groupType == 2 ? View.VISIBLE : View.GONE);

        }
    }

    /**
     * Builds the displayed URL from headerUrl, type and tag through Group.getAdjustedAvatarUrl. It
     * is also called after the default avatar is restored, so a new headerUrl on the Group shows
     * up here.
     */
    private void refreshAvatar() {
        if (controller != null && controller.getGroup() != null) {
            final Group group = controller.getGroup();
            avatarArrowView.setVisibility(group.isCanEditGroupName() ? View.VISIBLE : View.GONE);
            String url = Group.getAdjustedAvatarUrl(group.headerUrl, group.groupType, group.tag);
            ImageLoader.loadAvatar(activity, url, avatarImage);

            avatarLayout.setVisibility(controller.getGroup().groupType == 2 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * For type 2 groups the QR row is shown when the user is the manager or when adding members is
     * not limited to managers. A non-manager in a group where only managers may add members does
     * not see it.
     */
    private void refreshQrCode() {
        if (isActivityFinishing()) {
            return;
        }
        //是否显示群qr code
        if (controller.getGroup() != null && controller.getGroup().groupType == 2 &&
                (controller.getGroup().isGroupManagerIsMe() || !controller.getGroup().isOnlyManagerCanAddMember())) {
            qrCodeLayout.setVisibility(View.VISIBLE);
        } else {
            qrCodeLayout.setVisibility(View.GONE);
        }
    }

    private void refreshClassify() {
        if (isActivityFinishing()) {
            return;
        }
        // This branch only ever shows the item; for other types it keeps whatever visibility it
        // already had.
        if (controller.getGroup() != null && controller.getGroup().groupType == 2) {
            classifyItem.setVisibility(View.VISIBLE);
            GroupClassifyEntity classifyEntity = controller.getClassifyEntity();
            // A group with no classify entity shows the no-classify text instead of a name.
            String classifyName = classifyEntity == null ? activity.getString(R.string.no_classify) : classifyEntity.name;
            classifyItem.getSingleHolder().setRightText(classifyName);
        }
    }

    public void refreshNickname() {
        if (isActivityFinishing()) {
            return;
        }
        // Shown only for type 2 groups, and like refreshClassify it never hides the item.
        if (controller.getGroup() != null && controller.getGroup().groupType == 2) {
            nicknameItem.setVisibility(View.VISIBLE);
            Group group = controller.getGroup();
            String nickname = null;
            if (group != null) {
                // The nickname is stored per group and per person. For an ext group the lookup
                // uses the ext id from Me instead of the person id.
                nickname = GroupNicknameStore.getNicknameByGroupIdPersonId(group.groupId,
                        Me.get().getPersonIdOrExtId(group.isExtGroup()));
            }
            // A null or empty stored nickname falls back to the unset text.
            nickname = TextUtils.isEmpty(nickname) ? activity.getString(R.string.group_nickname_unset) : nickname;
            nicknameItem.getSingleHolder().setRightText(nickname);
        }
    }

    private void refreshPush() {
        if (isActivityFinishing()) {
            return;
        }
        // The meaning is inverted: the switch is checked when push is disabled, so an enabled push
        // shows as unchecked.
        pushSwitch.setChecked(!controller.getGroup().isEnablePush());
    }

    private void refreshChatBox() {
        if (isActivityFinishing()) {
            return;
        }
        // The chat box state also decides which of the two push switches is visible, so that logic
        // lives in refreshChatBoxState and is shared with the result callback.
        refreshChatBoxState();
    }

    private void refreshTop() {
        if (isActivityFinishing()) {
            return;
        }
        if (controller != null && controller.getGroup() != null) {
            // Only the label depends on the chat type; the checked state comes straight from
            // isTop.
            topText.setText(controller.getGroup().groupType == 2 ? R.string.chat_setting_session_top : R.string.chat_setting_session_top_single);
            topSwitch.setChecked(controller.getGroup().isTop());
        }
    }

    private void refreshCollect() {
        if (isActivityFinishing()) {
            return;
        }
        // A null Group returns before any visibility change, so the collect views keep their
        // earlier state.
        if (controller.getGroup() == null) {
            return;
        }
        // Only types 1 and 2 show the collect option and its tip; any other type hides both.
        if (controller.getGroup().groupType == 2 || controller.getGroup().groupType == 1) {
            enableCollectView.setVisibility(View.VISIBLE);
            enableCollectTipView.setVisibility(View.VISIBLE);
            collectSwitch.setChecked(controller.getGroup().isCollected());
        } else {
            enableCollectView.setVisibility(View.GONE);
            enableCollectTipView.setVisibility(View.GONE);
        }
    }

    public void refreshConcern() {
        if (isActivityFinishing()) {
            return;
        }
        // When the special-attention feature is off, the row is hidden before the Group is even
        // looked at.
        if (!AppAdminChecker.isSpecialAttentionEnabled()) {
            setConcernLayout.setVisibility(View.GONE);
            return;
        }
        Group group = controller.getGroup();
        // Only type 1 chats that are not ext groups get the concern row. The switch state is read
        // from ConcernManager using the person id from resolveConcernId.
        if (group != null && group.groupType == 1 && !group.isExtGroup()) {
            setConcernLayout.setVisibility(View.VISIBLE);
            concernSwitch.setChecked(ConcernManager.isFollowedPerson(resolveConcernId(group)));
        } else {
            setConcernLayout.setVisibility(View.GONE);
        }
    }

    private void refreshAdmin() {
        if (isActivityFinishing()) {
            return;
        }
        // Admin settings need both a type 2 group and the current user as manager.
        if (controller.getGroup() != null && controller.getGroup().groupType == 2 && controller.getGroup().isGroupManagerIsMe()) {
            adminSettingView.setVisibility(View.VISIBLE);
        } else {
            adminSettingView.setVisibility(View.GONE);
        }
    }

    /**
     * Every registered view comes here and is told apart by id. For the SwitchCompat cases, the
     * switch has already changed its checked state when this runs, so isChecked gives the state
     * after the tap. Push passes that value as it is, while chatbox, favorite and top pass its
     * negation. Each result comes back through onSwitchSettingResult, which resets the switch from
     * the Group.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.announ_title_bar:
                AnalyticsTracker.trackSimple("group chat", "announcement_click");
                // The announcement list is opened by the presenter; 116 is passed through to it
                // unchanged.
                controller.openAnnouncements(116);
                break;
            case R.id.delGroupRecord:
                // Only the analytics label depends on the chat type. The presenter handles the
                // confirmation and reports back through onClearRecordResult.
                if (isSingleChat()) {
                    AnalyticsTracker.trackSimple("chat", "click clear messages");
                } else {
                    AnalyticsTracker.trackSimple("group chat", "clear messages_click");
                }
                controller.confirmClearRecords();
                break;
            case R.id.group_admin_setting:
                controller.openAdminSettings();
                break;
            case R.id.group_classify:
                controller.openClassify(activity, controller.getClassifyEntity());
                break;
            case R.id.group_nickname:
                AnalyticsTracker.trackSimple("group chat", "My alias in group_click");
                controller.startNicknameModify();
                break;
            case R.id.group_search:
                controller.openSearch();
                break;
            case R.id.latest_announ_view:
                // Opens the detail only when a banner was loaded. The manager flag and group id go
                // in AnnouncementParams; a null Group gives false and an empty id. The result goes
                // to the activity, not to this class.
                if (latestAnnouncement != null) {
                    Intent intent = new Intent(activity, AnnouncementDetailActivity.class);
                    intent.putExtra("announcement_detail", latestAnnouncement);

                    AnnouncementParams params = new AnnouncementParams();
                    params.setFlagged(controller.getGroup() != null && controller.getGroup().isGroupManagerIsMe());
                    params.setGroupId(controller.getGroup() != null ? controller.getGroup().groupId : "");
                    params.setNoticeId(latestAnnouncement.getId());
                    intent.putExtra(AnnouncementParams.class.getName(), params);

                    activity.startActivityForResult(intent, 117);
                }
                break;
            case R.id.ll_groupQRcode:
                //统计群二维码
                AnalyticsTracker.trackSimple("group chat", "group QR code_click");
                controller.openQRCode();
                break;
            case R.id.ll_group_avatar:
                // Returning here ends onClick the same way break would; it only guards against a
                // missing presenter or Group.
                if (controller == null || controller.getGroup() == null) {
                    return;
                }
                if (controller.getGroup().isCanEditGroupName()) {
                    AnalyticsTracker.trackSimple("group chat", "Group avatar_click");
                    // A custom avatar adds a picker option to restore the default. Otherwise the
                    // option is cleared, because the picker is reused and would still show an
                    // option set by an earlier tap.
                    if (Group.isCustomAvatar(controller.getGroup().headerUrl)) {
                        avatarPicker.setExtraOption(activity.getString(R.string.restore_default_group_avatar), new Runnable() {
                            @Override
                            public void run() {
                                String groupId = controller.getGroup().groupId;
                                LoadingDialogHelper.getInstance().showActivityLoadingWithMessage(activity, null, true, true);
                                // Restoring sends an empty header path. On success the new
                                // headerUrl from the response is stored on the Group and the
                                // avatar is redrawn through refreshAvatar.
                                NetManager.getInstance().enqueue(new UpdateGroupHeaderRequest(groupId, "", new Response.ResponseCallback() {
                                    @Override
                                    protected void onSuccess(Object o) {
                                        // The response object is cast to JSONObject, so onSuccess
                                        // expects that type from this request.
                                        applyHeaderUrl((JSONObject) o);
                                    }

                                    // The loading dialog is dismissed first, so it closes even
                                    // when the result is null or has no headerUrl. An empty
                                    // headerUrl leaves the Group and the avatar unchanged.
                                    protected void applyHeaderUrl(JSONObject result) {
                                        LoadingDialogHelper.getInstance().dismissLoading();
                                        if (result == null) {
                                            return;
                                        }
                                        String headerUrl = result.optString("headerUrl", "");
                                        if (!TextUtils.isEmpty(headerUrl)) {
                                            controller.getGroup().headerUrl = headerUrl;
                                            refreshAvatar();
                                        }
                                    }

                                    @Override
                                    protected void onFail(NetworkException error) {
                                        // On failure the dialog is closed and the server's error
                                        // message is shown; the Group keeps its old headerUrl.
                                        LoadingDialogHelper.getInstance().dismissLoading();
                                        Toast.makeText(activity, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }));
                            }
                        });
                    } else {
                        avatarPicker.setExtraOption(null, null);
                    }

                    avatarPicker.showPickDialog(new PhotoPickHelper.OnImageReadyListener() {
                        @Override
                        public void onImageReady(final File imageFile) {
                            // The new image goes through three steps in order: a local URL sized
                            // to width 300, an avatar audit, and an upload of the audited path.
                            // The loading dialog opens before the audit and is closed on audit
                            // failure, upload success or upload failure.
                            AnalyticsTracker.trackSimple("group chat", "edit photo_click");
                            String localUrl = ImageFileUtils.getImageUrlWithWidth(
                                    imageFile.getAbsolutePath(), 300);
                            LoadingDialogHelper.getInstance().showActivityLoadingWithMessage(activity, null, true, true);
                            AvatarAuditManager.getInstance().auditAvatar(localUrl, "gavatar", new AvatarAuditManager.AuditCallback() {
                                @Override
                                public void onSuccess(String path) {
                                    // The path returned by the audit is what the header update
                                    // request sends, not the local file.
                                    String groupId = controller.getGroup().groupId;
                                    NetManager.getInstance().enqueue(new UpdateGroupHeaderRequest(groupId, path, new Response.ResponseCallback() {
                                        @Override
                                        protected void onSuccess(Object o) {
                                            applyHeaderUrl((JSONObject) o);
                                        }

                                        protected void applyHeaderUrl(JSONObject result) {
                                            LoadingDialogHelper.getInstance().dismissLoading();
                                            if (result == null) {
                                                return;
                                            }
                                            String headerUrl = result.optString("headerUrl", "");
                                            if (!TextUtils.isEmpty(headerUrl)) {
                                                controller.getGroup().headerUrl = headerUrl;
                                                // The picked local file is drawn straight into the
                                                // avatar view with a center crop and a circle crop,
                                                // without reloading from the returned URL. The new
                                                // headerUrl stored on the Group is used by later
                                                // refreshAvatar calls.
                                                Glide.with(activity)
                                                        .load(imageFile)
                                                        .transform(
                                                                new CenterCrop(),
                                                                new CropCircleTransformation())
                                                        .into(avatarImage);
                                            }
                                        }

                                        @Override
                                        protected void onFail(NetworkException error) {
                                            LoadingDialogHelper.getInstance().dismissLoading();
                                            Toast.makeText(activity, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }));
                                }

                                @Override
                                public void onFail(String errorInfo) {
                                    // An audit failure stops the flow before any request is sent,
                                    // and its message is shown as a toast.
                                    LoadingDialogHelper.getInstance().dismissLoading();
                                    Toast.makeText(activity, errorInfo, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
                break;
            case R.id.ll_group_name:
                // For a one-to-one chat the name row opens the other person's profile. A fake
                // group uses its groupId as the person id. Otherwise the chat must have exactly
                // one participant, or nothing happens. The return keeps one-to-one chats out of
                // group-name editing.
                if (isSingleChat()) {
                    if (controller.getGroup().isFake) {
                        startPersonProfile(controller.getGroup().groupId);
                    } else if (controller.getGroup().paticipantIds != null && controller.getGroup().paticipantIds.size() == 1) {
                        startPersonProfile(controller.getGroup().paticipantIds.get(0));
                    }
                    return;
                }
                // Group names are edited only when the Group allows it; the presenter runs the
                // editing flow.
                if (canEditGroupName()) {
                    AnalyticsTracker.trackSimple("group chat", "edit group info_click");
                    controller.startGroupNameModify();
                }
                break;
            case R.id.ll_group_robot:
                // The tap is blocked when the count is unknown or zero and the user is not the
                // manager. For example, a count of -1 for a non-manager returns here, while a
                // manager always passes.
                if (robotCount <= 0 && controller.getGroup().isGroupManagerIsMe() != true) {
                    return;
                }
                AnalyticsTracker.trackSimple("group chat", "group robot");
                // Only the group name is URL-encoded, because it is free text inside a query
                // parameter. The manager flag is appended as the text true or false.
                String router = "miniapp://imbu/group/robot.html?groupId=" + controller.getGroup().groupId + "&groupName=" +
                        UrlEncoder.encodeURL(controller.getGroup().groupName) + "&groupAdmin=" + controller.getGroup().isGroupManagerIsMe() + "#/";
                MiniAppActivity.start(activity, new MiniAppParams.Builder().setAppId("imbu").setUrl(router));
                break;
            case R.id.logoutGroup:
                AnalyticsTracker.trackSimple("group chat", "leave group_click");
                // The presenter confirms the leave, and its result comes back through
                // onQuitResult.
                controller.confirmQuitGroup();
                break;
            case R.id.switch_chat_box:
                // After the tap, isChecked is the new chat box state and its negation goes to the
                // presenter. The analytics label is picked from the same new state.
                controller.switchSetting(!chatBoxSwitch.isChecked(), "chatbox");
                if (chatBoxSwitch.isChecked()) {
                    AnalyticsTracker.trackWithArgs("group chat", "set chat box", "移入会话盒子");
                } else {
                    AnalyticsTracker.trackWithArgs("group chat", "set chat box", "移除会话盒子");
                }
                break;
            case R.id.switch_collect:
                // The analytics label depends on the chat type and on the state after the tap; the
                // request below is the same for both chat types.
                if (isSingleChat()) {
                    if (collectSwitch.isChecked()) {
                        AnalyticsTracker.trackWithArgs("chat", "set vip", "取消我的关注");
                    } else {
                        AnalyticsTracker.trackWithArgs("chat", "set vip", "设为我的关注");
                    }
                } else {
                    if (collectSwitch.isChecked()) {
                        AnalyticsTracker.trackWithArgs("group chat", "set vip", "取消我的关注");
                    } else {
                        AnalyticsTracker.trackWithArgs("group chat", "set vip", "设为我的关注");
                    }
                }
                controller.switchSetting(!collectSwitch.isChecked(), "favorite");
                break;
            case R.id.switch_push:
                Logger2.writeToChannel("chatsetting", "pro: *SettingLayoutViewGroup* onClick switch_push");
                // The push switch shows do-not-disturb, so its value after the tap is passed
                // without negation, unlike the other switches.
                controller.switchSetting(pushSwitch.isChecked(), "push");
                if (isSingleChat()) {
                    if (pushSwitch.isChecked()) {
                        AnalyticsTracker.trackWithArgs("chat", "set notifications", "取消消息免打扰");
                    } else {
                        AnalyticsTracker.trackWithArgs("chat", "set notifications", "消息免打扰");
                    }
                    break;
                } else {
                    if (pushSwitch.isChecked()) {
                        AnalyticsTracker.trackWithArgs("group chat", "set notifications ", "取消我的关注");
                    } else {
                        AnalyticsTracker.trackWithArgs("group chat", "set notifications ", "设为我的关注");
                    }
                }
                break;
            case R.id.switch_set_concern:
                Group group = controller.getGroup();
                // The same conditions as refreshConcern are checked again, because the tap can
                // arrive after the Group has changed.
                if (group == null || group.groupType != 1 || group.isExtGroup()) {
                    return;
                }
                String id = resolveConcernId(group);
                // A null or empty id means no person could be resolved, so nothing is sent and the
                // switch keeps its toggled state.
                if (TextUtils.isEmpty(id)) {
                    return;
                }
                // The switch has already moved, so its current state is the one the user asked
                // for. Disabling it stops a second tap until AttentionCallback turns it back on.
                final boolean willBeEnabled = concernSwitch.isChecked();
                concernSwitch.setEnabled(false);
                if (willBeEnabled) {
                    ConcernManager.addConcernPerson(id, new AttentionCallback(concernSwitch, true));
                } else {
                    ConcernManager.removeConcernPerson(id, new AttentionCallback(concernSwitch, false));
                }
                break;
            case R.id.switch_top:
                // Only the analytics label depends on chat type and the state after the tap; the
                // presenter then gets the negated value under the top key.
                if (isSingleChat()) {
                    if (topSwitch.isChecked()) {
                        AnalyticsTracker.trackWithArgs("chat", "sticky to top set", "取消置顶");
                    } else {
                        AnalyticsTracker.trackWithArgs("chat", "sticky to top set", "设置置顶");
                    }
                } else {
                    if (topSwitch.isChecked()) {
                        AnalyticsTracker.trackWithArgs("group chat", "sticky to top set", "取消置顶");
                    } else {
                        AnalyticsTracker.trackWithArgs("group chat", "sticky to top set", "设置置顶");
                    }
                }
                controller.switchSetting(!topSwitch.isChecked(), "top");
                break;
            default:
                break;
        }
    }

    /**
     * Shows a toast for either outcome, and reports the clear event only on success.
     */
    public void onClearRecordResult(boolean isOk) {
        if (!isOk) {
            SafeToast.showShortToast(activity, R.string.ext_511);
        } else {
            SafeToast.showShortToast(activity, R.string.ext_510);
            TrackUtils.reportEvent("session_settings_clear");
        }
    }

    public void onQuitResult(boolean isOk, boolean isClearScreen) {
        // On success the event depends on isClearScreen. True reports a quit and calls
        // applyIntent(null) on the presenter, and false reports a different event. A failure shows
        // only a toast.
        if (isOk) {
            SafeToast.showShortToast(activity, R.string.ext_509);
            if (isClearScreen) {
                TrackUtils.reportEvent("session_settings_quit");
                controller.applyIntent(null);
            } else {
                TrackUtils.reportEvent("session_settings_cutdownuser");
            }
        } else {
            SafeToast.showShortToast(activity, R.string.toast_66);
        }
    }

    /**
     * @param isOk isOk
     * @param key  群组key
     *             接口事件回调
     */
    public void onSwitchSettingResult(boolean isOk, String key) {
        // The key must be one of the four keys onClick sends with switchSetting. An empty key is
        // logged and ignored, and an unknown key falls through to the default with no effect.
        if (TextUtils.isEmpty(key)) {
            Logger2.writeToChannel("chatsetting", "error: *SettingLayoutViewGroup* switchSettingCallBack key is null");
            return;
        }

        switch (key) {
            case "push":
                onPushCallback(isOk);
                break;
            case "chatbox":
                onChatBoxCallback(isOk);
                break;
            case "favorite":
                onFavoriteCallback(isOk);
                break;
            case "top":
                onTopCallback(isOk);
                break;
            default:
                break;
        }
    }

    //--------------------------------------------------------------
    //----------------------业务调用区域---------------------------
    //--------------------------------------------------------------
    private boolean canEditGroupName() {
        // The null check lets onClick call this even when the presenter has no Group.
        return controller.getGroup() != null && controller.getGroup().isCanEditGroupName();
    }

    //是否是单人聊天
    private boolean isSingleChat() {
        // Type 1 is treated as a one-to-one chat across the whole class, for labels, analytics and
        // the name-row behavior.
        return controller.getGroup() != null && controller.getGroup().groupType == 1;
    }

    private void startPersonProfile(String personId) {
        // Opens the person detail screen for the given id through the shared intent tool.
        ActivityIntentTools.showPersonDetail(activity,personId);
    }

    //--------------------------------------------------------------
    //----------------------业务回调区域---------------------------
    //--------------------------------------------------------------

    /**
     * 设置我的关注回调
     *
     * @param isOk isOk
     */
    private void onFavoriteCallback(boolean isOk) {
        // The switch is reset from the Group's state whether or not the request worked, so it
        // shows what the presenter stored rather than the user's tap. The toast and trace event
        // depend on that stored state.
        collectSwitch.setChecked(controller.getGroup().isCollected());
        if (isOk) {
            if (controller.getGroup().isCollected()) {
                SafeToast.showShortToast(activity, R.string.setting_succ);
                TrackUtils.traceEvent("session_settings_favorite", "已开启");
            } else {
                SafeToast.showShortToast(activity, R.string.toast_65);
                TrackUtils.traceEvent("session_settings_favorite", "已关闭");
            }
        } else {
            SafeToast.showShortToast(activity, R.string.toast_66);
        }
    }

    /**
     * 设置消息通知回调
     *
     * @param isOk isOk
     */
    private void onPushCallback(boolean isOk) {
        // The same reset is done for push, with the inverted meaning kept: checked is the opposite
        // of isEnablePush.
        Logger2.writeToChannel("chatsetting", "pro: *SettingLayoutViewGroup* switchPushCallBack " + "isSuccess:" + isOk);
        pushSwitch.setChecked(!controller.getGroup().isEnablePush());
        if (isOk) {
            if (controller.getGroup().isEnablePush()) {
                Logger2.writeToChannel("chatsetting", "pro: *SettingLayoutViewGroup* switchPushCallBack " + activity.getString(R.string.ext_512));
                SafeToast.showShortToast(activity, R.string.ext_512);
                TrackUtils.traceEvent("session_settings_alert", "已开启");
            } else {
                Logger2.writeToChannel("chatsetting", "pro: *SettingLayoutViewGroup* switchPushCallBack " + activity.getString(R.string.ext_513));
                SafeToast.showShortToast(activity, R.string.ext_513);
                TrackUtils.traceEvent("session_settings_alert", "已关闭");
            }
        } else {
            Logger2.writeToChannel("chatsetting", "pro: *SettingLayoutViewGroup* switchPushCallBack " + activity.getString(R.string.ext_514));
            SafeToast.showShortToast(activity, R.string.ext_514);
        }
    }

    /**
     * 会话面板回调
     *
     * @param isOk isOk
     */
    private void onChatBoxCallback(boolean isOk) {
        // Goes through refreshChatBoxState, so a change in the chat box also swaps which push
        // switch is shown.
        refreshChatBoxState();
        if (isOk) {
            if (controller.getGroup().isEnableChatBox()) {
                SafeToast.showShortToast(activity, R.string.chat_setting_session_chat_box_tip);
            } else {
                SafeToast.showShortToast(activity, R.string.chat_setting_session_unchat_box_tip);
            }
        } else {
            SafeToast.showShortToast(activity, R.string.toast_66);
        }
    }

    private void refreshChatBoxState() {
        // While the chat box is on, the real push switch is hidden. The locked copy is shown with
        // the same inverted value and cannot be clicked.
        if (controller.getGroup().isEnableChatBox()) {
            chatBoxSwitch.setChecked(true);
            pushSwitch.setChecked(!controller.getGroup().isEnablePush());
            pushSwitch.setVisibility(View.GONE);
            pushSwitchLocked.setChecked(!controller.getGroup().isEnablePush());
            pushSwitchLocked.setClickable(false);
            pushSwitchLocked.setVisibility(View.VISIBLE);
        } else {
            // When the chat box is off, the locked copy is hidden. pushSwitch's checked state is
            // not touched here; refreshPush and the push callback set it.
            chatBoxSwitch.setChecked(false);
            pushSwitch.setVisibility(View.VISIBLE);
            pushSwitchLocked.setVisibility(View.GONE);
        }
    }

    /**
     * 会话置顶回调
     *
     * @param isOk isOk
     */
    private void onTopCallback(boolean isOk) {
        // The switch follows the Group's isTop value before the toast, so a failed request puts it
        // back as stored.
        topSwitch.setChecked(controller.getGroup().isTop());
        if (isOk) {
            if (controller.getGroup().isTop()) {
                SafeToast.showShortToast(activity, R.string.chat_setting_session_top_tip);
            } else {
                SafeToast.showShortToast(activity, R.string.chat_setting_session_untop_tip);
            }
        } else {
            SafeToast.showShortToast(activity, R.string.toast_66);
        }
    }

    public void showGroupIdNull() {
        // Only shows a toast; callers decide what to stop when the group id is missing.
        SafeToast.showShortToast(activity, R.string.group_id_is_null);
    }


    /**
     * Only type 1 chats give an id: a fake group returns its own groupId, and any other returns
     * its first participant. If reading the participant throws, for example on a null or empty
     * list, the id stays null. Every other type also gives null.
     */
    private String resolveConcernId(Group group) {
        String id = null;
        if (group.groupType == 1) {
            if (group.isFake) {
                id = group.groupId;
            } else {
                try {
                    id = group.paticipantIds.get(0);
                } catch (Exception ignore) {
                }
            }
        }
        return id;
    }

    /**
     * Handles the result of adding or removing a special-attention person. The checked field
     * records which action was sent and picks the success text.
     */
    class AttentionCallback extends Response.ResponseCallback<String> {
        SwitchCompat switchView;
        boolean checked;

        public AttentionCallback(SwitchCompat view, boolean isAdding) {
            this.switchView = view;
            this.checked = isAdding;
        }

        @Override
        protected void onSuccess(String object) {
            // Turns the switch back on; its state already matches the tap, so it is not changed.
            switchView.setEnabled(true);
            Toast.makeText(activity, activity.getString(checked ? R.string.special_attention_added : R.string.special_attention_canceled), Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onFail(NetworkException error) {
            switchView.setEnabled(true);
            // Toggling puts the switch back to its state before the tap, because the request
            // failed. The toast uses the application context rather than the activity.
            switchView.toggle();
            Toast.makeText(MelvenixApplication.getContext(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
