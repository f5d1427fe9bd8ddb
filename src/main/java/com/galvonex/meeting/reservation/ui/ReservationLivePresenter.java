/*
 * Drives the reservation live screen. It reads the reservation wrapper from the launching intent,
 * hands it to three view sections, and routes user actions from those sections through a
 * ReservationController, whose results come back to the listener methods here. Creating a
 * reservation shows a cancelable loading dialog. If the user cancels that dialog and the create
 * still succeeds, the new reservation is cancelled again, and withdrawnId keeps that cancellation
 * silent. Once created, the id is cached so a later create request only reshares the link.
 * Starting a live session loads the group, converts it, initialises the SDK and opens the live
 * activity.
 */
package com.galvonex.meeting.reservation.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.ui.viewholder.BaseViewHolder;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.DateUtils2;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.alnedex.im.R;
import com.galvonex.meeting.audio.control.MeetingAudioManager;
import com.galvonex.meeting.av.request.MeetingRequestCallback;
import com.galvonex.meeting.live.busi.ing.home.LiveActivity;
import com.galvonex.meeting.live.request.model.LiveCtoModel;
import com.galvonex.meeting.reservation.VideoGroupConverter;
import com.galvonex.meeting.reservation.request.XVideoGroup;
import com.galvonex.meeting.reservation.request.XVideoReservation;
import com.galvonex.meeting.reservation.request.XVideoReservationWrap;
import com.galvonex.meeting.reservation.request.XVideoStat;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.Date;

public class ReservationLivePresenter extends BaseViewHolder implements ReservationController.ReservationListener {

    /**
     * Host activity, used for dialogs, sharing, starting the live screen and finishing.
     */
    private ReservateLiveActivity activity;
    private ReservationController controller;

    private ShareSection shareSection;
    private GroupSection groupSection;
    private StatSection statSection;

    /**
     * Read once from the intent in the constructor and shared with all three sections; it is null
     * if the extra is absent.
     */
    private XVideoReservationWrap reservationWrap;
    /**
     * Set only after a successful, non-cancelled create; while empty, createReservation sends a
     * new create request.
     */
    private String reservationId;

    /**
     * True once the user dismisses the create loading dialog; reset before each new create
     * request.
     */
    private boolean cancelled;
    /**
     * Id of a reservation being cancelled because its creation was abandoned; onCancelled swallows
     * the matching result and clears this field.
     */
    private String withdrawnId;


    public ReservationLivePresenter(ReservateLiveActivity activity) {
        this.activity = activity;

        Intent intent = activity.getIntent();
        // Expects the wrapper under the xvideoReservation extra; the cast throws if another type
        // is stored there.
        reservationWrap = (XVideoReservationWrap) intent.getSerializableExtra("xvideoReservation");

        controller = new ReservationController(this);
        shareSection = new ShareSection(activity, this, reservationWrap);
        groupSection = new GroupSection(activity, this, reservationWrap);
        statSection = new StatSection(activity, this, reservationWrap);
    }

    @Override
    public void loadData() {
        // Each section builds its own view from the wrapper it received in the constructor.
        shareSection.setupCreateView();
        groupSection.setupCheckView();
        statSection.setupStatusView();
    }

    protected void createReservation(String title, String description, long startTime) {
        // Example: the first call has no id and sends a create. After onCreated stores id R1, a
        // later call skips the network and shares R1 again.
        if (TextUtils.isEmpty(reservationId)) {
            cancelled = false;
            LoadingDialogHelper.getInstance().showCancelableLoading(activity,
                    ResourceUtils.getString(R.string.please_waiting),
                    true, false,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            cancelled = true;
                        }
                    });

            controller.createReservation(title, description, startTime);
        } else {
            shareLink(reservationId, shareSection.buildShareText());
        }
    }

    @Override
    public void onCreated(boolean success, String reservationId, String message) {
        // The loading dialog is dismissed first in every outcome, including the withdrawn case.
        LoadingDialogHelper.getInstance().dismissLoading();
        // The user dismissed the loading dialog, so the freshly created reservation is withdrawn again
        if (cancelled && success) {
            // Recorded before the cancel call so that onCancelled recognises this id and stays
            // silent instead of finishing the activity.
            withdrawnId = reservationId;
            controller.cancelReservation(reservationId);
            return;
        }

        if (success) {
            this.reservationId = reservationId;
            shareLink(reservationId, shareSection.buildShareText());
        } else {
            SafeToast.showShortToast(MelvenixApplication.getContext(), message);
        }
    }

    /**
     * Request code 10002 ties the share result to onActivityResult, which then shows the
     * share-success toast. The link carries the reservation id as a query parameter.
     */
    private void shareLink(String reservationId, String description) {
        ActivityIntentTools.share(
                activity,
                ResourceUtils.getString(R.string.live_share_reservatoin_title),
                ResourceUtils.getString(R.string.share_live_footer),
                ResourceUtils.getString(R.string.live_share_reservatoin_title),
                description,
                "cloudhub://liveReservation?reservationId=" + reservationId,
                ImageFileUtils.getDefaultImageUrl(Me.get().photoUrl),
                10002);
    }

    /**
     * Builds the text from the given reservation's title and its start time formatted as a date,
     * instead of using the share section's text.
     */
    void shareReservation(String reservationId, XVideoReservation reservation) {
        String description = reservation.title + "\n"
                + DateUtils.formatWithPattern(new Date(reservation.startTime), DateUtils2.DATE_FORMAT);
        shareLink(reservationId, description);
    }

    protected void cancelReservation(final String reservationId) {
        // Nothing is sent until the user presses the confirm button; the other button has no
        // listener attached.
        DialogUtils.createDefaultDialog(
                (Context) activity,
                "",
                ResourceUtils.getString(R.string.reservation_sure_to_cancel),
                ResourceUtils.getString(R.string.btn_dialog_cancel),
                (MyDialogBase.ButtonClickListener) null,
                ResourceUtils.getString(R.string.btn_dialog_ok),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        LoadingDialogHelper.getInstance().showLoading(
                                activity,
                                ResourceUtils.getString(R.string.please_waiting),
                                true, false);
                        controller.cancelReservation(reservationId);
                    }
                }
        );
    }

    @Override
    public void onCancelled(boolean success, String reservationId, String error) {
        LoadingDialogHelper.getInstance().dismissLoading();
        // Example: after a withdrawn create of R1, a result for R1 clears withdrawnId and returns
        // with no toast or finish, whatever its success flag. A result for any other id falls
        // through.
        if (withdrawnId != null && TextUtils.equals(withdrawnId, reservationId)) {
            withdrawnId = null;
            return;
        }
        if (success) {
            SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.reservation_has_cancel);
            // A successful cancel requested by the user ends the screen.
            activity.finish();
        } else {
            SafeToast.showShortToast(MelvenixApplication.getContext(), error);
        }
    }

    protected void queryReservation(String reservationId) {
        controller.queryReservation(reservationId);
    }

    @Override
    public void onEarlyStartChecked(boolean success, String reservationId, String error) {
        // A failed sign-up is ignored and shows no message.
        if (success) {
            groupSection.markSignedUp();
        }
    }

    protected void queryStat(String reservationId) {
        controller.queryStat(reservationId);
    }

    @Override
    public void onStatLoaded(boolean success, XVideoStat stat, String error) {
        // A failed stat request is ignored, so the status view keeps what it showed before.
        if (success) {
            statSection.showStat(stat);
        }
    }

    protected void confirmStartEarly(final String reservationId) {
        DialogUtils.createDefaultDialog(
                (Context) activity,
                "",
                ResourceUtils.getString(R.string.reservation_sure_to_start_early),
                ResourceUtils.getString(R.string.btn_dialog_cancel),
                (MyDialogBase.ButtonClickListener) null,
                ResourceUtils.getString(R.string.btn_dialog_ok),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        startLive(reservationId);
                    }
                }
        );
    }

    protected void startLive(String reservationId) {
        // Refuses to start while the audio manager reports being in a channel, and asks the user
        // to close voice first.
        if (MeetingAudioManager.isInChannel()) {
            SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.live_close_voice_first);
            return;
        }

        controller.queryGroup(reservationId);
    }

    @Override
    public void onGroupLoaded(boolean success, XVideoGroup group, String error) {
        // The controller drops a null group only on success, so a failure arrives here with or
        // without a group.
        if (!success || group == null) {
            SafeToast.showShortToast(MelvenixApplication.getContext(), error);
            return;
        }

        // Only a successful, non-null group gets this far. It is converted to the live model, the
        // provider SDK is initialised from its attributes before the live activity starts, and
        // this screen then finishes.
        LiveCtoModel liveData = VideoGroupConverter.convert(group);
        MeetingRequestCallback.initSdk(liveData.getProviderSDKAttrs());
        LiveActivity.startLive(activity, liveData, false);
        activity.finish();
    }

    protected void queryPersonDetail(String personId) {
        controller.queryPersonDetail(personId);
    }

    @Override
    public void onPersonDetail(PersonDetail detail) {
        // Both sections receive the same detail.
        groupSection.showCreator(detail);
        statSection.showCreator(detail);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 10001 finishes this screen when its result returns; 10002 matches the
            // code passed by shareLink.
            case 10001:
                activity.finish();
                break;
            case 10002:
                SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.live_share_succ);
                break;
            default:
                break;
        }
    }
}
