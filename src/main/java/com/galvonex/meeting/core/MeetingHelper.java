package com.galvonex.meeting.core;

import android.content.Context;

import com.galvonex.meeting.adapter.DefaultMeetingNavigator;
import com.galvonex.meeting.audio.callback.AudioConfig;
import com.galvonex.meeting.common.callstate.FeedbackHelper;
import com.galvonex.meeting.adapter.MeetingShareAdapter;
import com.galvonex.meeting.permission.AudioFlagsImpl;
import com.galvonex.meeting.permission.AudioLogPathImpl;
import com.galvonex.meeting.permission.AudioPermissionImpl;
import com.galvonex.meeting.permission.AudioRecordPluginImpl;
import com.galvonex.meeting.permission.AudioSettingsImpl;
import com.galvonex.meeting.permission.FileSelectorImpl;
import com.galvonex.meeting.permission.GroupMemberCountLoader;
import com.galvonex.meeting.permission.MeetingAppInfoImpl;
import com.galvonex.meeting.permission.PermissionCheckerImpl;
import com.galvonex.meeting.permission.PersonDetailNavigator;
import com.galvonex.meeting.permission.PersonDetailProvider;
import com.galvonex.meeting.permission.PersonPickerImpl;
import com.galvonex.meeting.permission.PersonSelectorImpl;
import com.galvonex.meeting.permission.ReservationCheckImpl;
import com.galvonex.meeting.permission.ToggleImpl;
import com.galvonex.meeting.facade.MeetingFacade;

public class MeetingHelper {

    /**
     * Hands the app's provider implementations to MeetingFacade. Every call builds new instances
     * of all of them.
     */
    public static void init(Context context) {
        MeetingFacade.setupMeeting(context, new PersonSelectorImpl(),
                new PersonDetailProvider(), new ReservationCheckImpl(),
                new GroupMemberCountLoader(), new ToggleImpl(),
                new PersonDetailNavigator(), new MeetingAppInfoImpl(),
                new MeetingShareAdapter(), new DefaultMeetingNavigator(),
                new FileSelectorImpl(), new PermissionCheckerImpl());
        // the meeting module's person picker opens the app's own
        FeedbackHelper.getInstance().setPersonPicker(new PersonPickerImpl());
        // The voice meeting's providers; creating AudioConfig also registers its handlers.
        AudioPermissionImpl audioPermission = new AudioPermissionImpl();
        AudioConfig.getInstance().setLogPathProvider(new AudioLogPathImpl())
                .setPluginHelper(new AudioRecordPluginImpl())
                .setConfig(new AudioSettingsImpl())
                .setFlags(new AudioFlagsImpl())
                .setPermissionConfig(audioPermission)
                .setTextConfig(audioPermission);
    }
}
