/*
 * Drives the screen that reminds meeting members who have not joined yet, by in-app message or by
 * phone call. The constructor reads the group and id lists from the Intent. initViews then loads
 * the people into the shared persons list and requests which ids were already reminded for each
 * channel. Each async callback recomputes msgNotified and phoneNotified, so the flags settle
 * correctly whichever reply arrives last. Clicks use those flags to block repeat reminders, and
 * they cap sending at 100 people.
 */
package com.galvonex.meeting.audio.ui.remindCall;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.common.AppContext;
import com.galvonex.common.FileExtConfig;
import com.galvonex.meeting.audio.VoiceMeetingResources;
import com.galvonex.meeting.audio.callback.AudioConfig;
import com.galvonex.meeting.audio.model.PersonLoader;
import com.galvonex.meeting.audio.remind.RemindAdapter;
import com.galvonex.meeting.audio.request.AudioMeetingApi;
import com.galvonex.meeting.audio.request.model.InviteeIdsModel;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.common.request.StringResponseCallback;
import com.galvonex.meeting.common.request.ToastResponseCallback;
import com.galvonex.networksdk.network.Response.ResponseCallback;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.List;

public class RemindCallPresenter implements View.OnClickListener {
    private XVoiceGroup voiceGroup;
    private VoiceRemindActivity activity;
    private List<String> meetingInIds;
    private List<String> meetingAllIds;
    private RecyclerView recyclerView;
    private RemindAdapter adapter;
    private List<PersonDetail> persons;
    private PersonLoader personLoader;
    private boolean msgNotified = false;
    private boolean phoneNotified = false;
    private List<String> notifiedMsgIds;
    private List<String> notifiedPhoneIds;


    /**
     * The extra keys must match those written by VoiceRemindActivity.start. meetingAllIds is null
     * when the caller passed no full list, because start only writes that extra when it is
     * non-null.
     */
    public RemindCallPresenter(VoiceRemindActivity voiceRemindActivity) {
        activity = voiceRemindActivity;
        voiceGroup = (XVoiceGroup) activity.getIntent().getSerializableExtra("xcallgroup");
        meetingInIds = activity.getIntent().getStringArrayListExtra("meetingInList");
        meetingAllIds = activity.getIntent().getStringArrayListExtra("meetingAllList");
        persons = new ArrayList<>();
        // The adapter holds this same list instance, so addPersons only has to append and notify
        // for the rows to show.
        adapter = new RemindAdapter(activity, persons);
        personLoader = new PersonLoader();
    }

    //<editor-fold desc="initViews">

    public void initViews() {
        recyclerView = activity.findViewById(VoiceMeetingResources.Ids.person_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        //设置分割线
        HorizontalDividerItemDecoration decoration =
                new HorizontalDividerItemDecoration.Builder(activity).colorResId(VoiceMeetingResources.Colors.dividing_line)
                        .sizeResId(VoiceMeetingResources.Dimens.common_bg_frame_line)
                        .marginResId(AudioConfig.getInstance().getConfig().getMarginStart(), AudioConfig.getInstance().getConfig().getMarginEnd())
                        .build();
        recyclerView.addItemDecoration(decoration);

        activity.findViewById(VoiceMeetingResources.Ids.tv_msg_invite).setOnClickListener(this);
        activity.findViewById(VoiceMeetingResources.Ids.tv_phone_invite).setOnClickListener(this);

        // Without a full member list, the invitee ids are fetched first and then passed to
        // personLoader. With a full list, people are loaded directly from the two id lists.
        if (meetingAllIds == null) {
            AudioMeetingApi.getInvitees(voiceGroup.channelId, inviteeCallback);
        } else {
            personLoader.load(meetingInIds, meetingAllIds, personCallback);
        }
        // These two requests run alongside the person load. Their callbacks store the returned ids
        // and update the flags independently of the order in which replies arrive.
        AudioMeetingApi.listReminds(voiceGroup.channelId, msgStatusCallback);
        AudioMeetingApi.listPhoneReminds(voiceGroup.channelId, phoneStatusCallback);


        TextView tvPhone = activity.findViewById(VoiceMeetingResources.Ids.tv_phone_invite);
        TextView tvMessage = activity.findViewById(VoiceMeetingResources.Ids.tv_msg_invite);
        View lineView = activity.findViewById(VoiceMeetingResources.Ids.tv_invite_divider);
        // Phone on and message on shows both buttons with the divider between them. Phone only
        // shows just the phone button. Message only shows just the message button. With both off,
        // the whole invite area is hidden.
        if (AudioConfig.getInstance().getFlags().isPhoneEnabled()) {
            tvPhone.setVisibility(View.VISIBLE);
            if (AudioConfig.getInstance().getFlags().isMsgEnabled()) {
                lineView.setVisibility(View.VISIBLE);
                tvMessage.setVisibility(View.VISIBLE);
            } else {
                lineView.setVisibility(View.GONE);
                tvMessage.setVisibility(View.GONE);
            }
        } else {
            //未开通手机通知
            if (AudioConfig.getInstance().getFlags().isMsgEnabled()) {
                //开通短信通知
                tvPhone.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                tvMessage.setVisibility(View.VISIBLE);
            } else {
                //未开通短信通知,隐藏邀请通知
                activity.findViewById(VoiceMeetingResources.Ids.voice_invite_ly).setVisibility(View.GONE);
            }
        }
    }

    //</editor-fold>

    //<editor-fold desc="callback">
    private ResponseCallback<InviteeIdsModel> inviteeCallback = new ToastResponseCallback<InviteeIdsModel>() {

        @Override
        protected void onSuccess(InviteeIdsModel inviteeIdsModel) {
            handleInvitees(inviteeIdsModel);
        }

        protected void handleInvitees(InviteeIdsModel inviteeIdsModel) {
            // super.onSuccess is ToastResponseCallback's own success handling; it is called here
            // because the overridden onSuccess never calls it.
            super.onSuccess(inviteeIdsModel);
            // The fetched user ids take the place that meetingAllIds fills in the other branch of
            // initViews.
            personLoader.load(meetingInIds, inviteeIdsModel.getUserIds(), personCallback);
        }
    };

    private PersonLoader.ResultCallback<ArrayList<PersonDetail>> personCallback = new PersonLoader.ResultCallback<ArrayList<PersonDetail>>() {
        @Override
        public void onResult(boolean success, ArrayList<PersonDetail> invitees, String errorMsg) {
            handleResult(success, invitees, errorMsg);
        }

        // success and errorMsg are ignored. A failed load passes straight through, and addPersons
        // returns early when invitees is null, but both flags are still recomputed.
        void handleResult(boolean success, ArrayList<PersonDetail> invitees, String errorMsg) {
            addPersons(invitees);
            updateMsgState();
            updatePhoneState();
        }
    };

    private ResponseCallback<List<String>> msgStatusCallback = new ToastResponseCallback<List<String>>() {
        @Override
        protected void onSuccess(List<String> strings) {
            super.onSuccess(strings);
            notifiedMsgIds = strings;
            updateMsgState();
        }
    };

    private ResponseCallback<List<String>> phoneStatusCallback = new ToastResponseCallback<List<String>>() {
        @Override
        protected void onSuccess(List<String> strings) {
            super.onSuccess(strings);
            notifiedPhoneIds = strings;
            updatePhoneState();
        }
    };
    //</editor-fold>

    //<editor-fold desc="refresh">

    /**
     * 未入会成员全部已通知了<P></P>
     *
     * @see #notifiedMsgIds
     */
    private void updateMsgState() {
        msgNotified = isAllNotified(notifiedMsgIds);
    }

    private void updatePhoneState() {
        phoneNotified = isAllNotified(notifiedPhoneIds);
    }

    /**
     * An empty persons list counts as all notified. A missing or empty id list, or one shorter
     * than persons, counts as not notified without scanning. For example, 3 persons and 2 ids
     * gives false.
     */
    private boolean isAllNotified(List<String> notifiedIds) {
        if (persons == null || persons.isEmpty()) {
            return true;
        }
        if (notifiedIds == null || notifiedIds.isEmpty()) {
            return false;
        }
        if (notifiedIds.size() < persons.size()) {
            return false;
        }
        for (PersonDetail person : persons) {
            // A person counts as notified when any one of three forms appears in the list:
            // wbUserId with FileExtConfig.extSuffix appended, id, or the bare wbUserId.
            if (!notifiedIds.contains(person.wbUserId + FileExtConfig.extSuffix)
                    && !notifiedIds.contains(person.id)
                    && !notifiedIds.contains(person.wbUserId)) {
                return false;
            }
        }
        return true;
    }

    private void addPersons(List<PersonDetail> people) {
        if (people == null) {
            return;
        }
        persons.addAll(people);
        // The adapter shares persons, so a full refresh after appending is enough to display the
        // new rows.
        adapter.notifyDataSetChanged();
    }
    //</editor-fold>

    //<editor-fold desc="click">
    @Override
    public void onClick(View v) {
        // Above 100 people, neither reminder is sent. The error dialog's text depends on which
        // button was clicked.
        if (persons.size() > 100) {
            showNotifyError(VoiceMeetingResources.Ids.tv_msg_invite == v.getId());
            return;
        }
        if (VoiceMeetingResources.Ids.tv_msg_invite == v.getId()) {
            // msgNotified is set to true only inside the success callback, so a failed request
            // leaves the button usable for another attempt.
            if (msgNotified) {
                SafeToast.showShortToast(AppContext.getApplication(), VoiceMeetingResources.Strings.voicemeeting_cannot_repeat_notify_msg);
            } else {
                AudioMeetingApi.remindMeeting(voiceGroup.channelId, new StringResponseCallback() {
                    @Override
                    protected void onSuccess(String message) {
                        super.onSuccess(message);
                        msgNotified = true;
                        SafeToast.showShortToast(AppContext.getApplication(), VoiceMeetingResources.Strings.voicemeeting_has_send_msg);
                    }
                });
            }
            // The event is reported on every message-button click, whether the reminder was sent
            // or refused as a repeat.
            TrackUtils.reportEvent("voice_msg_notification");
        } else {
            if (phoneNotified) {
                SafeToast.showShortToast(AppContext.getApplication(), VoiceMeetingResources.Strings.voicemeeting_cannot_repeat_notify_phone);
            } else {
                showPhoneConfirmDialog();
            }
            TrackUtils.reportEvent("voice_phone_notification");
        }
    }

    private void showNotifyError(boolean msgNotification) {
        int str = msgNotification ? VoiceMeetingResources.Strings.voicemeeting_msg_notify_error : VoiceMeetingResources.Strings.voicemeeting_phone_notify_error;
        DialogUtils.createSimpleActivityDialog(activity,
                "",
                ResourceUtils.getStringById(str),
                ResourceUtils.getStringById(VoiceMeetingResources.Strings.audio_i_know_im),
                null);
    }

    private void showPhoneConfirmDialog() {
        // The prompt shows how many people will be called: all persons if no phone status has
        // arrived yet, otherwise persons minus already-called ids. For example, 10 people and 4
        // called ids gives 6.
        int phoneNumTip;
        if (notifiedPhoneIds == null) {
            phoneNumTip = persons.size();
        } else {
            phoneNumTip = persons.size() - notifiedPhoneIds.size();
        }
        String msg = ResourceUtils.getStringFormatted(VoiceMeetingResources.Strings.voicemeeting_phone_tip_xx, phoneNumTip);
        // The cancel button has no listener, so the call reminder is sent only after the confirm
        // button is pressed.
        DialogUtils.createDefaultDialog((Context) activity,
                "",
                msg,
                ResourceUtils.getStringById(VoiceMeetingResources.Strings.btn_dialog_cancel),
                (MyDialogBase.ButtonClickListener) null,
                ResourceUtils.getStringById(VoiceMeetingResources.Strings.btn_dialog_ok),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        AudioMeetingApi.remindPhone(voiceGroup.channelId, new StringResponseCallback() {
                            @Override
                            protected void onSuccess(String message) {
                                super.onSuccess(message);
                                // As with messages, repeat phone reminders are blocked only after
                                // the server reports success.
                                phoneNotified = true;
                                SafeToast.showShortToast(AppContext.getApplication(), VoiceMeetingResources.Strings.voicemeeting_has_send_phone);
                            }
                        });
                    }
                });
    }

    //</editor-fold>
}
