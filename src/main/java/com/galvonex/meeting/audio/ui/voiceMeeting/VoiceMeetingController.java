/*
 * Runs the screen for a voice meeting with several people. It joins the activity, a
 * MeetingPresenter and three view pieces: the member panel, the bottom control panel and the top
 * view group, all built from the XVoiceGroup in the launching intent. The presenter reports join
 * results, member changes, volumes, mute changes and host-mode changes through the ViewCallback
 * methods. The controller turns these into view updates and short tips on the top view. User
 * actions from the panels come back as invite, share, mute, leave and end calls, which go to the
 * presenter or to AudioMeetingApi. File sharing is tracked through shareUserId and shareFileId and
 * shown as numeric states on the top view, and each exit path ends in either finishActivity or the
 * delayed finish in exitWithDelay.
 */
package com.galvonex.meeting.audio.ui.voiceMeeting;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.audio.AudioPlayerManager;
import com.galvonex.common.AppContext;
import com.galvonex.common.floatwindow.SystemAlertHelper;
import com.galvonex.alert.AlertPermission;
import com.galvonex.meeting.audio.R;
import com.galvonex.meeting.audio.model.MemberInfo;
import com.galvonex.meeting.audio.model.MemberState;
import com.galvonex.meeting.audio.model2.MediaEvent;
import com.galvonex.meeting.audio.model2.ShowMeetingEvent;
import com.galvonex.meeting.audio.helper.FloatTipWindow;
import com.galvonex.meeting.audio.helper.VoiceLifecycleCallback;
import com.galvonex.meeting.audio.home.status.RemotePersonStatus;
import com.galvonex.meeting.audio.model.AgoraModel;
import com.galvonex.meeting.audio.model.MeetingPresenter;
import com.galvonex.meeting.audio.request.AudioMeetingApi;
import com.galvonex.meeting.audio.request.bean.PPTInfoBean;
import com.galvonex.meeting.audio.request.model.AudioEndCtoModel;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.ui.sharePPT.SharePPTActivity;
import com.galvonex.meeting.common.callstate.FeedbackHelper;
import com.galvonex.meeting.common.flow.FlowStopListener;
import com.galvonex.meeting.common.helper.MeetingJoinManager;
import com.galvonex.meeting.common.request.StringResponseCallback;
import com.galvonex.meeting.common.request.ToastResponseCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 多人语音的Controller，包含model以及view的控制
 */
public class VoiceMeetingController extends VoiceLifecycleCallback implements MeetingPresenter.ViewCallback, FlowStopListener {

    /**
     * Overwritten each time PPT info is loaded. It is compared with the current user to choose
     * between the sharer's dialogs and the viewers' dialogs in onShareButtonClick.
     */
    public String shareUserId; // 从服务器返回的最新usrId
    /**
     * Changes only in applyHostMode. onMemberVoiceChanged mutes other members only while this is
     * true and the current user is the creator.
     */
    private boolean hostMode = false; // 主持人模式
    /**
     * When true, the next onHidden calls exitMeeting and then clears the flag, so one request
     * leads to one exit.
     */
    private boolean pendingExit = false; // 下次 onHidden 时退出
    /**
     * Asks for the overlay permission in confirmExit. It receives the result in onActivityResult
     * when the request code equals its REQUEST_CODE.
     */
    private SystemAlertHelper systemAlertHelper = new SystemAlertHelper(); // 悬浮显示问题

    private AgoraVoiceActivity activity;
    private MeetingPresenter audioModel;
    /**
     * May be null. The constructor then skips the PPT load, startMeeting does nothing and onShown
     * shows the end dialog. isCreator, getChannelId, onHidden and finishActivity also accept null.
     */
    private XVoiceGroup voiceGroup;
    private VoiceMeetingMemberPanel memberAdapter;
    private ControlPanelView controlPanel;
    private AgoraTopViewGroup topView; //　顶部显示模块
    /**
     * Display name put into tip and dialog strings. It starts as the meeting label and is set
     * again in onShown and reloadMeetingState.
     */
    private String meetingTypeName;
    /**
     * Set from the file picker result (request 1012). It is sent when converting a shared file,
     * cancelling one, or fetching its PPT info.
     */
    private String shareFileId;  // 分享文件Id
    /**
     * Acts as a latch. Once isLargeMeeting() sees three or more expected members it stays true, so
     * the layout never goes back to call mode.
     */
    private boolean isLargeMeeting = false;  // 是否已为多人会议
    // 延迟取消消息
    private Runnable clearTipRunnable = new Runnable() {
        @Override
        public void run() {
            topView.updateTimerHint("");
        }
    };

    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that builds the controller.
     */
    private Handler mHandler;

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Builds the presenter and all three view pieces before any null check, so they exist even
     * without a group. Only the first PPT lookup is skipped when the group is null.
     */
    public VoiceMeetingController(AgoraVoiceActivity activity) {
        mHandler = new Handler();

        this.activity = activity;
        // 后台过来的群组信息
        voiceGroup = (XVoiceGroup) activity.getIntent().getSerializableExtra("xcallgroup");
        // 多人语音的描述
        meetingTypeName = ResourceUtils.getString(R.string.voicetype_meeting);
        // The controller passes itself as the presenter's ViewCallback, so presenter events arrive
        // at the overrides below.
        audioModel = new MeetingPresenter(voiceGroup, this);
        // 成员列表
        memberAdapter = new VoiceMeetingMemberPanel(this.activity, this, voiceGroup);
        // 底部控制
        controlPanel = new ControlPanelView(this.activity, this, voiceGroup);
        // 顶部显示控制
        topView = new AgoraTopViewGroup(this.activity, this, voiceGroup);
        // Maps the top view's dialog type to an action. Type 1 cancels the current file conversion
        // and sets share state 0 on a true result. Type 2 asks for confirmation, then shares the
        // picked file. Type 3 opens the shared PPT in share mode and type 4 opens it for viewing.
        // Any other value does nothing.
        topView.setPptShareListener(new AgoraTopViewGroup.PptShareListener() {
            @Override
            public void onPptShareClicked(int dialogType) {
                if (dialogType == 1) {
                    // 取消文件的共享
                    AudioMeetingApi.cancelConvert(voiceGroup.channelId, shareFileId, new Response.ResponseCallback() {
                        @Override
                        protected void onSuccess(Object data) {
                            handleResult((Boolean) data);
                        }

                        // The response is cast to Boolean. A false result leaves the share state
                        // unchanged.
                        protected void handleResult(Boolean bool) {
                            if (bool) {
                                updateShareState(0);
                            }
                        }

                        @Override
                        protected void onFail(NetworkException exception) {
                            // A failure only shows the server's error message as a toast; the
                            // share state stays as it was.
                            SafeToast.showShortToast(AppContext.getApplication(), exception.getErrorMessage());
                        }
                    });
                } else if (dialogType == 2) {
                    // Confirming calls shareFileToMeeting, which uses the shareFileId from the
                    // last picker result. The cancel button has no listener.
                    DialogUtils.createDialogWithButtonsForContext(VoiceMeetingController.this.activity, "",
                            ResourceUtils.getString(R.string.ppt_start_share_file),
                            ResourceUtils.getString(R.string.ppt_cancel),
                            null,
                            ResourceUtils.getString(R.string.ppt_share_now),
                            new MyDialogBase.ButtonClickListener() {
                                @Override
                                public void onBtnClick(View v) {
                                    shareFileToMeeting();
                                }
                            }, false, false);
                } else if (dialogType == 3) {
                    openSharedPpt(true);
                } else if (dialogType == 4) {
                    openSharedPpt(false);
                }
            }
        });

        // Without a group there is no file to load; onShown then shows the end dialog.
        if (voiceGroup == null) {
            return;
        }
        // 首次加载文件信息，关键是打开文件
        audioModel.getPptInfoByPptId(voiceGroup.channelId, new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object data) {
                handlePptInfo((PPTInfoBean) data);
            }

            protected void handlePptInfo(PPTInfoBean pptBean) {
                shareUserId = pptBean.shareUserId;
                // If the current user is the sharer, only state 3 is set and no dialog appears.
                // Otherwise the viewer is asked whether to open the file, and state 4 is set with
                // the sharer's name.
                if (Me.get().isCurrentMe(shareUserId)) {
                    // 本人
                    updateShareState(3);
                } else {
                    // 其它人的
                    String shareUserName = ResourceUtils.getString(R.string.ext_56);
                    // Falls back to the ext_56 string when the local person lookup returns null or
                    // an empty name.
                    PersonDetail personDetail = FeedbackHelper.getInstance().getPersonProvider().getPersonLocal(shareUserId);
                    if (personDetail != null && !TextUtils.isEmpty(personDetail.name)) {
                        shareUserName = personDetail.name;
                    }
                    //弹MessageBox
                    DialogUtils.createDialogWithButtonsForContext(VoiceMeetingController.this.activity, "",
                            ResourceUtils.formatString(R.string.ppt_share_success, shareUserName),
                            ResourceUtils.getString(R.string.ppt_later),
                            null,
                            ResourceUtils.getString(R.string.ppt_show_now),
                            new MyDialogBase.ButtonClickListener() {
                                @Override
                                public void onBtnClick(View v) {
                                    openSharedPpt(false);
                                }
                            }, false, false);
                    // Runs right after the dialog is created, so the top view shows the sharer
                    // even if the viewer picks the later button.
                    updateShareStateWithUser(4, shareUserName);
                }
            }

            // A failed first lookup is ignored: no share state is set and nothing is shown.
            @Override
            protected void onFail(NetworkException exception) {
            }
        });
    }
    // 启动会议
    public void startMeeting() {
        // Does nothing without a group. init runs before inviteAndLoad is called for the group's
        // channel.
        if (voiceGroup != null) {
            audioModel.init();
            audioModel.inviteAndLoad(voiceGroup.channelId);
        }
    }
    /**
     * 刷新判断逻辑
     */
    @Override
    public void onShown() {
        if (voiceGroup != null) {
            // 判断会议类型
            meetingTypeName = ResourceUtils.getString(isLargeMeeting() ? R.string.voicetype_meeting : R.string.voicetype_call);
            refreshLayoutMode();
        } else {
            // meetingTypeName here is still the meeting label set in the constructor, because a
            // null group never reaches the branch above.
            showEndDialog(ResourceUtils.formatString(R.string.voicemeeting_xx_has_finish, meetingTypeName));
        }
    }

    @Override
    public void onHidden() {
        // Like onShown, a missing group is expected here; there is then no duration to show.
        if (voiceGroup != null) {
            // Hands the group's duration to the top view each time the screen is hidden.
            topView.setDuration(voiceGroup.duration);
        }
        if (pendingExit) {
            // Exits first and then clears the flag, so one pending request leads to one delayed
            // exit.
            exitMeeting();
            pendingExit = false;
        }
    }

    @Override
    public void onDataChanged() {
        audioModel.notifyOutTime();
    }

    @Override
    public void onDestroyView() {
        // Releases the presenter, then resets the top timer and dismisses the control-panel tip.
        audioModel.release();
        topView.resetTimer();
        controlPanel.dismissTip();
    }

    // 当前会议　会议类型，true，是多人会议，false,是多人通话
    private boolean isLargeMeeting() {
        // Returns early once latched, so a later drop in expected members does not switch back.
        // For example, counts 2, then 3, then 2 give false, true, true.
        if (isLargeMeeting) {
            return true;
        }
        isLargeMeeting = (memberAdapter.getExpectedMemberCount() >= 3);
        return isLargeMeeting;
    }
    // 当与window关联后，创建者显示会议信息
    public void onAttachedToWindow() {
        // Only the creator gets the record tip check.
        if (isCreator()) {
            topView.checkShowRecordTip();
        }
    }
    // 显示模式的判断
    private void refreshLayoutMode() {
        // All three view pieces are set up for the same mode. Once the latch is set, each
        // isLargeMeeting call returns at once.
        memberAdapter.initViews(isLargeMeeting());
        controlPanel.setupViews(isLargeMeeting());
        topView.updateTitleBar(isLargeMeeting());
    }

    // 有人讲话通知，就要控制该用户的静音问题
    protected void onMemberVoiceChanged(String userNumber, boolean hasVoice) {
        // 自己的状态直接在本地完成
        if (Me.get().isCurrentMe(userNumber)) {
            controlPanel.resetSelfVoice();
        } else {
            // Only the creator in host mode mutes or unmutes other members, passing hasVoice
            // straight to setRemoteMute.
            if (isCreator() && hostMode) {
                audioModel.setRemoteMute(userNumber, hasVoice);
            }
        }
    }
    // 活动室发信息notice 通知
    void inviteByMessage() {
        // Stops repeats by storing the last notified channel in prefs under MSG_INVITE_VOICE; a
        // second request for the same channel only shows a toast. The key is written only on
        // success, so a failed request can be retried.
        if (voiceGroup.channelId.equals(AppPrefs.getInstance().getStringValue("MSG_INVITE_VOICE"))) {
            SafeToast.showShortToast(AppContext.getApplication(), R.string.voicemeeting_cannot_repeat_notify_msg_person);
        } else {
            AudioMeetingApi.remindMeeting(voiceGroup.channelId, new StringResponseCallback() {
                @Override
                protected void onSuccess(String data) {
                    super.onSuccess(data);
                    AppPrefs.getInstance().putString("MSG_INVITE_VOICE", voiceGroup.channelId);
                    SafeToast.showShortToast(AppContext.getApplication(), R.string.voicemeeting_has_send_msg);
                }
            });
        }
    }
    // 电话连接
    void inviteByPhone() {
        // Works like inviteByMessage but with its own PHONE_INVITE_VOICE key, so message reminders
        // and phone reminders are tracked separately.
        if (voiceGroup.channelId.equals(AppPrefs.getInstance().getStringValue("PHONE_INVITE_VOICE"))) {
            SafeToast.showShortToast(AppContext.getApplication(), R.string.voicemeeting_cannot_repeat_notify_phone_person);
        } else {
            AudioMeetingApi.remindPhone(voiceGroup.channelId, new StringResponseCallback() {
                @Override
                protected void onSuccess(String data) {
                    super.onSuccess(data);
                    AppPrefs.getInstance().putString("PHONE_INVITE_VOICE", voiceGroup.channelId);
                    SafeToast.showShortToast(AppContext.getApplication(), R.string.voicemeeting_has_send_phone);
                }
            });
        }
    }
    // 进入会议成功
    protected boolean isAudioEnabled() {
        // True once the presenter reports that it is in the meeting.
        return audioModel.isInMeeting();
    }
    // 自我人员判断
    public boolean isCreator() {
        // False when there is no group, so every creator-only path is skipped then.
        return voiceGroup != null && Me.get().isCurrentMe(voiceGroup.callCreator);
    }
    // 返回ID
    public String getChannelId() {
        // Returns an empty string instead of null when the group or its channel id is missing.
        if (voiceGroup != null && voiceGroup.channelId != null) {
            return voiceGroup.channelId;
        } else {
            return "";
        }
    }

    // 重新加载会议信息
    private void reloadMeetingState() {
        // Runs when the meeting first latches into large mode. It switches the label, title, speak
        // layout and invite text without rebuilding the member views.
        meetingTypeName = ResourceUtils.getString(R.string.voicetype_meeting);
        topView.updateTitleForMode(isCreator());
        controlPanel.showHostSpeakLayout();
        memberAdapter.resetInviteText();
    }
    // 文件点击分享
    protected void onShareButtonClick() {
        // If a file is being shared, the sharer is asked to stop it, the creator is asked to stop
        // another member's share, and anyone else only sees who is sharing. If nothing is shared,
        // a new share starts through the file picker.
        if (topView.isPptSharing()) {
            if (Me.get().isCurrentMe(shareUserId)) {
                // 本人结束分享
                DialogUtils.createDialogWithButtonsForContext(activity, "",
                        ResourceUtils.getString(R.string.ppt_end_share),
                        ResourceUtils.getString(R.string.ppt_cancel),
                        null,
                        ResourceUtils.getString(R.string.ppt_end_sharing),
                        new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                // On success the share state goes back to 0. On failure only a
                                // toast is shown and the state is kept.
                                audioModel.stopPptShare(voiceGroup.channelId, new Response.ResponseCallback<Void>() {
                                    @Override
                                    protected void onSuccess(Void data) {
                                        updateShareState(0);
                                    }

                                    @Override
                                    protected void onFail(NetworkException exception) {
                                        SafeToast.showShortToast(AppContext.getApplication(), exception.getErrorMessage());
                                    }
                                });
                            }
                        }, false, false);
            } else if (isCreator()){
                // 主持人结束他人分享
                // get share user name
                String shareUserName = ResourceUtils.getString(R.string.ext_56);
                PersonDetail personDetail = FeedbackHelper.getInstance().getPersonProvider().getPersonLocal(shareUserId);
                if (personDetail != null && !TextUtils.isEmpty(personDetail.name)) {
                    shareUserName = personDetail.name;
                }
                //弹MessageBox
                DialogUtils.createDialogWithButtonsForContext(activity, "",
                        ResourceUtils.formatString(R.string.ppt_end_other_share, shareUserName),
                        ResourceUtils.getString(R.string.ppt_ok),
                        null,
                        ResourceUtils.getString(R.string.ppt_end_other_sharing),
                        new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                // Sends the same stop request as the sharer's own branch, which
                                // lets the creator end another member's share.
                                audioModel.stopPptShare(voiceGroup.channelId, new Response.ResponseCallback<Void>() {
                                    @Override
                                    protected void onSuccess(Void data) {
                                        updateShareState(0);
                                    }

                                    @Override
                                    protected void onFail(NetworkException exception) {
                                        SafeToast.showShortToast(AppContext.getApplication(), exception.getErrorMessage());
                                    }
                                });
                            }
                        }, false, false);
            } else {
                // get share user name
                String shareUserName = ResourceUtils.getString(R.string.ext_56);
                // Members who are not the creator cannot stop another member's share. They only
                // get a one-button notice naming the sharer.
                PersonDetail personDetail = FeedbackHelper.getInstance().getPersonProvider().getPersonLocal(shareUserId);
                if (personDetail != null && !TextUtils.isEmpty(personDetail.name)) {
                    shareUserName = personDetail.name;
                }
                //弹MessageBox
                DialogUtils.createDialogNoSecondary(activity, "",
                        ResourceUtils.formatString(R.string.ppt_end_other_share, shareUserName),
                        ResourceUtils.getString(R.string.ppt_ok), null, false, false);
            }
        }
        //没有在共享文件
        else { //begin share file
            //进行是否支持文件的版本检查
            if (!isCreator() && voiceGroup.appClientVersion != null && voiceGroup.appClientVersion.contains("/")) {
                // Members who are not the creator are blocked when appClientVersion splits on "/"
                // into exactly two parts and the second part is 10.3.5. For example, "x/10.3.5"
                // shows the incompatible dialog, while "x/10.3.6" or "a/b/10.3.5" passes.
                String[] s = voiceGroup.appClientVersion.split("/");
                if (s.length == 2 && "10.3.5".equals(s[1])) {
                    DialogUtils.createDialogNoSecondary(activity,
                            "",
                            ResourceUtils.getString(R.string.ppt_incompatible),
                            ResourceUtils.getString(R.string.ppt_ok),
                            null,
                            false,
                            false);
                    // Returning here means the file picker is not launched. Otherwise the picker
                    // starts with request code 1012, whose result onActivityResult handles.
                    return;
                }
            }
            //选择文件进行分享
            FeedbackHelper.getInstance().getLaunchProvider().launch(activity, ResourceUtils.getString(R.string.share_file_tile), 1012);
        }
    }
    // 分享文件到会议，刷新界面
    protected void shareFileToMeeting() {
        // Fetches PPT info for shareFileId, opens SharePPTActivity as the sharer and sets state 3.
        // shareUserId is taken from the response.
        audioModel.getPptInfo(voiceGroup.channelId, shareFileId, new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object data) {
                handlePptInfo((PPTInfoBean) data);
            }

            protected void handlePptInfo(PPTInfoBean pptBean) {
                shareUserId = pptBean.shareUserId;
                // Both flags are true here, while openSharedPpt always passes false as the last
                // one.
                SharePPTActivity.start(activity, voiceGroup.channelId, pptBean, true, true);
                updateShareState(3);
            }

            @Override
            protected void onFail(NetworkException exception) {
                SafeToast.showShortToast(AppContext.getApplication(), exception.getErrorMessage());
            }
        });
    }
    // 打开文件查看
    protected void openSharedPpt(final boolean forShare) {
        // Looks up the channel's current PPT rather than a given file id, so it opens whatever is
        // shared now. forShare is passed through to SharePPTActivity.
        audioModel.getPptInfoByPptId(voiceGroup.channelId, new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object data) {
                handlePptInfo((PPTInfoBean) data);
            }

            protected void handlePptInfo(PPTInfoBean pptBean) {
                shareUserId = pptBean.shareUserId;
                SharePPTActivity.start(activity, voiceGroup.channelId, pptBean, forShare, false);
            }

            @Override
            protected void onFail(NetworkException exception) {
                SafeToast.showShortToast(AppContext.getApplication(), exception.getErrorMessage());
            }
        });
    }
    // 暂停讲话
    protected void pauseMeeting() {
        // Only calls the presenter's toggleHandUpAction; no view changes here.
        audioModel.toggleHandUpAction();
    }
    // 非主持人有发言权
    @Override
    public void setHostState(boolean enabled) {
        // Whether hand-up is allowed follows the enabled flag.
        controlPanel.setHandupAllowed(enabled);
    }
    // 恢复讲话
    protected void resumeMeeting() {
        // Only calls the presenter's toggleMuteAction.
        audioModel.toggleMuteAction();
    }
    // 外部要求静音 或者 取消静音
    @Override
    public void setMuteState(boolean isMute, boolean isMuteOwnByForceMute) {
        // Hand-up is allowed exactly when not muted. The tip is skipped when isMuteOwnByForceMute
        // is set, so only the other case announces that the host opened or closed the mic.
        controlPanel.setHandupAllowed(!isMute);
        if (!isMuteOwnByForceMute) {
            if (isMute) {
                showTipRes(R.string.voicemeeting_host_close_your_mic);
            } else {
                showTipRes(R.string.voicemeeting_host_open_your_mic);
            }
        }
    }
    // 关闭会议
    protected void closeMeetingAudio() {
        // Only calls toggleHostStateAction; no view changes here.
        audioModel.toggleHostStateAction();
    }
    // 举手恢复正常
    @Override
    public void setHandUpState(boolean isUp) {
        // Only a raised hand marks the provider account as STATUS_HANDUP in the member panel. A
        // lowered hand updates the control panel alone.
        controlPanel.setHandupActive(isUp);
        if (isUp) {
            memberAdapter.updateMemberStatus(voiceGroup.getProviderAccountAttrs().getAccount(),
                    RemotePersonStatus.STATUS_HANDUP);
        }
    }
    // 入会加入状态处理
    @Override
    public void notifyJoinStatus(AgoraModel.JoinStatus status) {
        // Statuses other than success and failure show no tip.
        switch (status) {
            case STATUS_JOIN_SUCCESS:
                showTip(ResourceUtils.formatString(R.string.voicemeeting_join_xx_success, meetingTypeName));
                // When the creator joins alone (member count 1), the sticky waiting tip replaces
                // the join tip at once. showTipMessage cancels the pending clear, so the waiting
                // tip stays.
                if (isCreator() && 1 == (memberAdapter.getMemberCount())) {
                    showTipResSticky(R.string.voicemeeting_waiting_others, false); // 等待其它人员
                }
                break;
            case STATUS_JOIN_FAILED:
                showTip(ResourceUtils.formatString(R.string.voicemeeting_join_xx_failed, meetingTypeName));
                break;
        }
    }
    // 初始化会议人员信息
    @Override
    public void updatePersonList(List<MemberInfo> members, List<RemotePersonStatus> statuses) {
        // Replaces the panel's members and their statuses with the given lists.
        memberAdapter.setMembers(members, statuses);
    }

    @Override
    public void updatePersonStatusWithFlag(MemberInfo member, boolean join, RemotePersonStatus status) {
        if (join) {
            // A join adds only accounts not already present, so a repeated join event shows the
            // tip again but adds no second row. A leave removes the member by account.
            showTip(ResourceUtils.formatString(R.string.voicemeeting_xx_join_xx, member.personDetail.name, meetingTypeName));
            // 防止重复添加，如果重复则不添加
            if (!memberAdapter.containsMember(member.account)) {
                memberAdapter.addMember(member.account, new MemberState(member, status));
            }
        } else {
            showTip(ResourceUtils.formatString(R.string.voicemeeting_xx_leave_xx, member.personDetail.name, meetingTypeName));
            memberAdapter.removeMember(member.account);
        }
        // Both branches refresh the list and then check the large-meeting latch again.
        memberAdapter.notifyDataSetChanged();
        refreshIfNeeded();
    }
    // 语音通话
    @Override
    public void updateVolumes(List<MediaEvent.UserVolume> users) {
        // Forwards the volume list to the member panel.
        memberAdapter.updateVolumes(users);
    }
    // 人员状态通知
    @Override
    public void updatePersonStatus(MemberInfo member, RemotePersonStatus status) {
        // Every status update reaches the panel, but tips go only to the creator. A hand-up shows
        // a two-second request tip; any other status clears the hint at once with a sticky empty
        // message.
        memberAdapter.updateMemberStatus(member.account, status);
        if (isCreator()) {
            if (RemotePersonStatus.STATUS_HANDUP == status) {
                showTip(ResourceUtils.formatString(R.string.voicemeeting_xx_request_speak, member.personDetail.name));
            } else {
                showTipMessage("", false);
            }
        }
    }
    // 人员的移除通知
    @Override
    public void updateInvitees(List<String> accounts) {
        // Hands the invitee accounts to the panel, then checks the large-meeting latch again.
        memberAdapter.setRemindAccounts(accounts);
        refreshIfNeeded();
    }
    // 人员简单刷新
    private void refreshIfNeeded() {
        // Skips the check once latched, so reloadMeetingState runs at most once. For example,
        // going from 2 to 3 expected members causes one reload, and a later 4 does nothing.
        if (isLargeMeeting) {
            return;
        }
        if (isLargeMeeting()) {
            reloadMeetingState();
        }
    }
    // 邀请选中的人员
    public void inviteSelectedPersons(List<PersonDetail> details) {
        // A null or empty list does nothing. Each person's wbUserId goes into one invite call, and
        // the success toast appears right away without waiting for the server.
        if (details != null && details.size() > 0) {
            List<String> names = new ArrayList<>();
            for (PersonDetail detail : details) {
                names.add(detail.wbUserId);
            }
            audioModel.invite(voiceGroup.channelId, names);
            SafeToast.showShortToast(AppContext.getApplication(), R.string.select_voice_participant_success);
        }
    }

    protected void leaveMeetingAudio() {
        // Only calls the presenter's toggleHostMode.
        audioModel.toggleHostMode();
    }
    // 会议状态处理：被踢出、会议关闭、主持人模式切换
    @Override
    public void notifyMeetingStatus(AgoraModel.MeetingStatus status, Object... args) {
        // Kicks and a creator close all lead to the end dialog; the creator-closed case expects
        // args[0] to be a String name. The host-speak and free-speak statuses switch the mode, and
        // other statuses are ignored.
        switch (status) {
            case STATUS_OUTTIME_KICKED:
                showEndDialog(ResourceUtils.formatString(R.string.voicemeeting_already_leave_xx, meetingTypeName));
                break;
            case STATUS_NETWORK_KICKED:
                showEndDialog(ResourceUtils.formatString(R.string.voicemeeting_leave_by_network, meetingTypeName));
                break;
            case STATUS_LOGOUT_KICKED:
                showEndDialog(ResourceUtils.getString(R.string.voicemeeting_login_other));
                break;
            case STATUS_CREATOR_CLOSED:
                showEndDialog(ResourceUtils.formatString(R.string.voicemeeting_creator_xx_close_xx, (String) args[0], meetingTypeName));
                break;
            case STATUS_HOST_SPEAK:
                applyHostMode(true);
                break;
            case STATUS_FREE_SPEAK:
                applyHostMode(false);
                break;
        }
    }
    // 是否主持人模式
    private void applyHostMode(boolean isHost) {
        // The tip appears only when the mode really changes, but all three view pieces are updated
        // on every call. Repeated events therefore keep the views in step without repeating the
        // tip.
        if (this.hostMode != isHost) {
            showTip(ResourceUtils.getString(isHost ? R.string.voicemeeting_host_open_host_mode : R.string.voicemeeting_host_close_host_mode));
        }
        this.hostMode = isHost;
        controlPanel.setHostSpeakOn(this.hostMode);
        topView.setHostMode(this.hostMode);
        memberAdapter.setHostMode(this.hostMode);
    }
    // 会议人数通知
    @Override
    public void setVolumeLevel(int count) {
        // The value is the network quality of what is received; 3 or worse turns the poor-network
        // warning on.
        if (count >= 3) {
            topView.setPoolNetwork(true);
        } else {
            topView.setPoolNetwork(false);
        }
    }
    // 显示提示
    private void showTip(String str) {
        // The tip clears itself after two seconds.
        showTipMessage(str, true);
    }
    // 显示提示
    private void showTipRes(int strId) {
        showTipMessage(ResourceUtils.getString(strId), true);
    }
    // 显示提示，可选是否自动消失
    private void showTipResSticky(int id, boolean isDisappear) {
        // Passing false keeps the message until the next tip replaces it.
        showTipMessage(ResourceUtils.getString(id), isDisappear);
    }
    // 顶部提示
    private void showTipMessage(String str, boolean isDisappear) {
        // Removing the pending clear first gives each new message a full 2000 ms. For example,
        // tips at 0 ms and 1500 ms keep the second one visible until 3500 ms.
        getHandler().removeCallbacks(clearTipRunnable);
        topView.updateTimerHint(str);
        // 2秒后消失
        if (isDisappear) {
            getHandler().postDelayed(clearTipRunnable, 2000);
        }
    }
    // 延时退出
    public void exitWithDelay() {
        // After 300 ms it shows the floating tip window with the group and the elapsed seconds,
        // then finishes the activity. Unlike finishActivity, no result is set here.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FloatTipWindow.getInstance().show(voiceGroup, topView.getDurationSec(), true);
                activity.finish();
            }
        }, 300);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the more menu if it is open. The exit flow starts only when nothing
        // was hidden.
        if (!controlPanel.hideMoreMenu()) {
            confirmExit();
        }
    }

    //按钮 退出
    protected void confirmExit() {
        //判断是否可以显示悬浮窗
        systemAlertHelper.requestPermission(activity, new AlertPermission.AlertCallback() {
            @Override
            public void onSuccess(boolean dismissed, boolean cancelChosen) {
                // The exit runs whenever the permission request reports success, whatever the
                // dismissed and cancelChosen flags are.
                super.onSuccess(dismissed, cancelChosen);
                exitMeeting();
            }
        });
    }

    // 离开会议
    protected void exitMeeting() {
        // Every exit goes through the 300 ms delay.
        exitWithDelay();
    }

    // 离开对话框
    protected void showLeaveDialog() {
        // The creator can only close the meeting. A member who is not the creator and is the only
        // one present may leave or close it. Everyone else can only leave.
        if (isCreator()) {
            DialogUtils.createDefaultDialog(activity, "", ResourceUtils.formatString(R.string.voicemeeting_close_xx_tip, meetingTypeName),
                    ResourceUtils.getString(R.string.btn_dialog_cancel), null,
                    ResourceUtils.getString(R.string.btn_dialog_ok), new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            endMeeting();
                        }
                    });
        } else if (1 == (memberAdapter.getMemberCount())) {
            DialogUtils.createDefaultThreeButtonDialog(activity, "", ResourceUtils.formatString(R.string.voicemeeting_whether_leave_or_close_xx, meetingTypeName),
                    ResourceUtils.getString(R.string.btn_dialog_cancel), null,
                    ResourceUtils.getString(R.string.voicemeeting_leave), new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            leaveMeeting();
                        }
                    },
                    ResourceUtils.getString(R.string.voicemeeting_close), new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            endMeeting();
                        }
                    });
        } else {
            DialogUtils.createDefaultDialog(activity, "",
                    ResourceUtils.formatString(R.string.voicemeeting_whether_leave_xx, meetingTypeName),
                    ResourceUtils.getString(R.string.btn_dialog_cancel), null,
                    ResourceUtils.getString(R.string.voicemeeting_leave), new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            leaveMeeting();
                        }
                    });
        }
    }

    // 显示结束对话框，活动室终止
    private void showEndDialog(String msg) {
        // Posts ShowMeetingEvent before the dialog opens. The OK button finishes with a full reset
        // and releases the audio player.
        EventBus.post(new ShowMeetingEvent());
        DialogUtils.createSimpleActivityDialog(activity,
                ResourceUtils.getString(R.string.voicemeeting_tip),
                msg,
                ResourceUtils.getString(R.string.btn_dialog_ok),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        finishActivity(true);
                        AudioPlayerManager.getInstance().release();
                    }
                });
    }

    //终止会议
    private void endMeeting() {
        // The end request is sent, then the activity finishes and the player is released at once,
        // without waiting for the reply.
        audioModel.endMeeting(new ToastResponseCallback() {
            @Override
            protected void onSuccess(Object data) {
                handleEndModel((AudioEndCtoModel) data);
            }

            protected void handleEndModel(AudioEndCtoModel model) {
                // Calls the parent onSuccess first so its default handling still runs. A non-empty
                // short-hand URL in the reply is then opened as a web page with its title.
                super.onSuccess(model);
                if (model != null && !TextUtils.isEmpty(model.getShortHandUrl())) {
                    FeedbackHelper.getInstance().getNavigator().openWebPage(activity, model.getShortHandUrl(),
                            model.getShortHandTitle());
                }
            }
        });
        finishActivity(true);
        AudioPlayerManager.getInstance().release();
    }
    //离开会议
    private void leaveMeeting() {
        // Leaving keeps the current meeting in MeetingJoinManager, because finishActivity(false)
        // skips the reset.
        audioModel.stopMeetingRequest();
        finishActivity(false);
        AudioPlayerManager.getInstance().release();
    }

    //停止会议
    @Override
    public void stopFlow() {
        // A creator who stops the flow ends the meeting for everyone; other members only leave.
        if (isCreator()) {
            endMeeting();
        } else {
            leaveMeeting();
        }
    }
    // 结束页面，all 为 true 时重置当前会议状态
    private void finishActivity(boolean all) {
        // Always returns RESULT_OK. Only when all is true does it reset the current meeting, add
        // mCallStatus 0 and set the group status to 0.
        Intent intent = new Intent();
        if (all) { // 终止的
            MeetingJoinManager.getInstance().resetCurrentMeeting();
            intent.putExtra("mCallStatus", 0);
            if (voiceGroup != null) {
                voiceGroup.status = 0;
            }
        }
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    // 共享文件状态，只含状态不含名字
    public void updateShareState(int state) {
        // Sets the state with an empty name. The states set through here are 0, 1 and 3; state 4
        // goes through updateShareStateWithUser.
        topView.setPptState(state, "");
    }

    // 共享文件状态
    public void updateShareStateWithUser(int state, String name) {
        topView.setPptState(state, name);
    }

    // 选取文件共享
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The overlay permission result is handled first and returns early, whatever its result
        // code.
        if (requestCode == SystemAlertHelper.REQUEST_CODE) {
            systemAlertHelper.onActivityResult(requestCode);
            return;
        }
        // Only RESULT_OK results are handled. Code 1005 just shows a toast, and 1012 is the file
        // picked from onShareButtonClick.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1005:
                    SafeToast.showShortToast(AppContext.getApplication(), R.string.live_share_succ);
                    break;
                case 1012:
                    // The file id is read with the launch provider's key and stored for later
                    // cancel and share calls. A successful convert sets state 1; a failure shows
                    // the error as a toast.
                    shareFileId = data.getStringExtra(FeedbackHelper.getInstance().getLaunchProvider().getShareFileIdKey());
                    // 分享文件的绑定
                    AudioMeetingApi.convertShareFile(voiceGroup.channelId, shareFileId, "", new Response.ResponseCallback() {
                        @Override
                        protected void onSuccess(Object data) {
                            handleResult((Boolean) data);
                        }

                        protected void handleResult(Boolean bool) {
                            updateShareState(1);
                        }

                        @Override
                        protected void onFail(NetworkException exception) {
                            SafeToast.showShortToast(AppContext.getApplication(), exception.getErrorMessage());
                        }
                    });
                    break;
            }

        }
    }
}
