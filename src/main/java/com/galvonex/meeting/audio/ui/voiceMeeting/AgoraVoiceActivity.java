/*
 * Hosts the voice meeting screen: it keeps the screen on, routes volume keys to the music stream,
 * and passes lifecycle, back-press and result events to a VoiceMeetingController. The meeting
 * starts only after microphone permission is granted; a refusal shows a dialog that closes the
 * screen. A Home-key broadcast receiver asks the controller for a delayed exit once the overlay
 * permission check passes. A bus subscriber turns recording and document-share events for this
 * channel into dialogs and share-state updates.
 */
package com.galvonex.meeting.audio.ui.voiceMeeting;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.squareup.otto.Subscribe;
import com.melvenix.android.util.BusUtils;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.audio.AudioPlayerManager;
import com.galvonex.alert.AlertPermission;
import com.galvonex.common.floatwindow.SystemAlertHelper;
import com.galvonex.meeting.audio.VoiceMeetingResources;
import com.galvonex.meeting.audio.helper.FloatTipWindow;
import com.galvonex.meeting.audio.model2.JoinEvent2;
import com.galvonex.meeting.audio.model2.PptStatus;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.unify.AudioMeetingAction;
import com.galvonex.meeting.common.callstate.FeedbackHelper;
import com.galvonex.meeting.common.flow.AbsFlowActivity;
import com.galvonex.meeting.common.helper.MeetingJoinManager;
import com.galvonex.permission.ConfirmDialogUtils;
import com.galvonex.permission.PermissionListener;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.List;

public class AgoraVoiceActivity extends AbsFlowActivity implements PermissionListener {

    /**
     * Registered on the bus at the end of onCreate and unregistered first in onDestroy.
     */
    private AgoraEventHandler eventHandler = new AgoraEventHandler();
    private VoiceMeetingController controller;

    // 监听系统Home按键
    private HomeKeyReceiver homeKeyReceiver;

    /**
     * The close-system-dialogs broadcast carries this extra, and the receiver compares it,
     * ignoring case, with homeKeyValue.
     */
    private final String reasonKey = "reason";
    private final String homeKeyValue = "homekey";

    /**
     * FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity, such as a service or
     * the application context. The meeting is recorded as current after the start request.
     */
    public static void start(Context context, XVoiceGroup xg) {
        Intent intent = new Intent(context, AgoraVoiceActivity.class);
        intent.putExtra("xcallgroup", xg);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        MeetingJoinManager.getInstance().setCurrentMeeting(new AudioMeetingAction(xg));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(VoiceMeetingResources.Layouts.xt_agora_voice_layout);
        AudioPlayerManager.getInstance().requestFocus();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        initActionBar(this);

        // Created before the permission request because onSucceed calls controller.startMeeting.
        controller = new VoiceMeetingController(this);
        controller.onShown();

        /*以下为监听Home键广播*/
        homeKeyReceiver = new HomeKeyReceiver();
        registerReceiver(homeKeyReceiver, new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // Request code 1000 is not checked in onSucceed or onFailed. Granting microphone access
        // starts the meeting.
        checkPermission(1000, this, new String[]{Manifest.permission.RECORD_AUDIO});

        BusUtils.register(eventHandler);
    }

    /**
     * 标题栏初始化
     **/
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(
                VoiceMeetingResources.Colors.titlebar_common_background, true, true);
        getTitleBar().setRightBtnTextColor(VoiceMeetingResources.Colors.voicemeeting_organizer);
        getTitleBar().setLeftBtnText(getString(VoiceMeetingResources.Strings.voicemeeting_hide));
        getTitleBar().setLeftBtnTextColor(VoiceMeetingResources.Colors.voicemeeting_organizer);
        getTitleBar().setTopTextColor(VoiceMeetingResources.Colors.black);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back in the foreground, so the floating tip window is hidden.
        controller.onHidden();
        FloatTipWindow.getInstance().hide();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs only when returning from the stopped state, so the controller can refresh data that
        // may have changed meanwhile.
        controller.onDataChanged();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first keeps bus events from opening dialogs on a screen that is being
        // destroyed.
        BusUtils.unregister(eventHandler);
        super.onDestroy();
        // Gives the volume keys back to the system stream.
        setVolumeControlStream(AudioManager.STREAM_SYSTEM);
        controller.onDestroyView();
        // 解注册HOme键广播
        unregisterReceiver(homeKeyReceiver);
    }

    @Override
    public void stopFlow() {
        controller.stopFlow();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.controller.onAttachedToWindow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded without calling super.
        controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the screen is not finished by default; the controller decides
        // what Back does.
        controller.onBackPressed();
    }

    @Override
    public void onSucceed(int requestCode, List<String> perms) {
        controller.startMeeting();
    }

    @Override
    public void onFailed(int requestCode, List<String> perms) {
        // The dialog's button closes the screen, so the meeting never starts without the
        // microphone.
        ConfirmDialogUtils.showPermissionDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, ResourceUtils.getStringById(VoiceMeetingResources.Strings.no_mic_permission));
    }

    class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && homeKeyValue.equalsIgnoreCase(intent
                    .getStringExtra(reasonKey))) {
                // A Home press leads to an exit only when the overlay permission check passes.
                if (SystemAlertHelper.checkPermission(AgoraVoiceActivity.this, new AlertPermission.AlertCallback())) {//横幅权限
                    controller.exitWithDelay();
                }
            }
        }
    }

    private class AgoraEventHandler {

        @Subscribe
        public void onNewRecordFileEvent(JoinEvent2 joinEvent) {
            // Any JoinEvent2 shows the new-recording dialog; the event's own contents are not
            // read.
            DialogUtils.createThreeButtonDialog(AgoraVoiceActivity.this, "", ResourceUtils.getStringById(VoiceMeetingResources.Strings.meeting_audio_record_new),
                    "", null, ResourceUtils.getStringById(VoiceMeetingResources.Strings.meeting_audio_record_new_submit),
                    null, "", null, true, true);
        }

        @Subscribe
        public void onPPTShareEvent(PptStatus status) {
            // Events for other channels are dropped.
            if (!controller.getChannelId().equals(status.getChannelId())) {
                return;
            }

            // 文档转换转换成功
            if (status.getStatus() == 2) {
                DialogUtils.createDialogWithButtonsForContext(AgoraVoiceActivity.this, "",
                        ResourceUtils.getStringById(VoiceMeetingResources.Strings.ppt_start_share_file),
                        ResourceUtils.getStringById(VoiceMeetingResources.Strings.ppt_later),
                        null, ResourceUtils.getStringById(VoiceMeetingResources.Strings.ppt_share_now),
                        new MyDialogBase.ButtonClickListener() {

                            @Override
                            public void onBtnClick(View v) {
                                controller.shareFileToMeeting();
                            }
                        }, false, false);
                controller.updateShareState(2);
                // 文档转图失败
            } else if (status.getStatus() == 6) {
                // Status 6: conversion failed. The event's message is shown when present,
                // otherwise a default text, and the share state is reset to 0.
                DialogUtils.createDialogNoSecondary(AgoraVoiceActivity.this, "",
                        TextUtils.isEmpty(status.getEventMsg()) ? ResourceUtils
                                .getStringById(VoiceMeetingResources.Strings.ppt_convert_faild) :

                                status.getEventMsg(), ResourceUtils
                                .getStringById(VoiceMeetingResources.Strings.ppt_ok), null, false, false);

                controller.updateShareState(0);
                //有人分享了文件
            } else if (status.getStatus() == 3) {
                String shareuId = status.getShareUserId();
                String name = ResourceUtils.getStringById(VoiceMeetingResources.Strings.ext_56);
                // Status 3: someone shared. Their name comes from the person provider and falls
                // back to a default string when the person is unknown or has an empty name.
                PersonDetail personDetail = FeedbackHelper.getInstance().getPersonProvider().findPerson(shareuId);
                if (personDetail != null && !TextUtils.isEmpty(personDetail.name)) {
                    name = personDetail.name;
                }

                DialogUtils.createDialogWithButtonsForContext(AgoraVoiceActivity.this, "", ResourceUtils.getStringFormatted(VoiceMeetingResources.Strings.ppt_share_success, name),
                        ResourceUtils.getStringById(VoiceMeetingResources.Strings.ppt_later), null, ResourceUtils.getStringById(VoiceMeetingResources.Strings.ppt_show_now),
                        new MyDialogBase.ButtonClickListener() {

                            @Override
                            public void onBtnClick(View v) {
                                controller.openSharedPpt(false);
                            }
                        }, false, false);
                // The sharer's id is stored before the state is set to 4 with the resolved name.
                controller.shareUserId = shareuId;
                controller.updateShareStateWithUser(4, name);
                //有人停止了分享
            } else if (status.getStatus() == 5) {
                // Status 5: sharing stopped, so the state returns to 0. Any other status is
                // ignored.
                controller.updateShareState(0);
            }
        }

    }

}
