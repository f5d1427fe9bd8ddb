/*
 * Hosts the reminder screen. A static start method packs the meeting group and member id lists
 * into an Intent, and onCreate inflates the layout and hands control to RemindCallPresenter.
 */
package com.galvonex.meeting.audio.ui.remindCall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.galvonex.meeting.audio.VoiceMeetingResources;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;

import java.util.ArrayList;
import java.util.List;

public class VoiceRemindActivity extends MelveNixFragmentActivity {
    private RemindCallPresenter presenter;

    /**
     * meetingInList is always written, even when it is null. meetingAllList is optional, and when
     * it is null the presenter fetches invitees from the server instead.
     */
    public static void start(Activity activity, XVoiceGroup voiceGroup,
                             ArrayList<String> meetingInList,
                             List<String> meetingAllList) {
        Intent intent = new Intent();
        intent.setClass(activity, VoiceRemindActivity.class);
        intent.putExtra("xcallgroup", voiceGroup);
        intent.putStringArrayListExtra("meetingInList", meetingInList);
        if (meetingAllList != null) {
            // The list is copied into an ArrayList because putStringArrayListExtra accepts only
            // ArrayList, while the parameter may be any List.
            intent.putStringArrayListExtra("meetingAllList", new ArrayList<>(meetingAllList));
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the presenter is built, because initViews looks up its
        // views with findViewById on this activity.
        setContentView(VoiceMeetingResources.Layouts.xt_voice_remind_layout);
        initActionBar(this);
        presenter = new RemindCallPresenter(this);
        presenter.initViews();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTitleBgColorAndStyle(VoiceMeetingResources.Colors.titlebar_common_background, true, true);
        getTitleBar().setTopTextColor(VoiceMeetingResources.Colors.black);
        getTitleBar().setTopTitle(VoiceMeetingResources.Strings.voicemeeting_notin_person);
    }
}
