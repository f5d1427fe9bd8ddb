/*
 * Shows the status screen for a reservation that is neither not-started nor close to start, such
 * as one that has ended, been cancelled or passed its start time. setupStatusView inflates the
 * status ViewStub, fills in the title and start time, requests the creator's details and wires the
 * bottom button. updateStatus then picks the image, text and layout from the status and from
 * whether the current user is the creator. The presenter later feeds showCreator and, for ended
 * reservations, showStat. The single bottom button starts the live for the creator, or opens a
 * chat with the creator for anyone else.
 */
package com.galvonex.meeting.reservation.ui;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.DateUtils2;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.alnedex.im.R;
import com.galvonex.meeting.reservation.request.XVideoReservationWrap;
import com.galvonex.meeting.reservation.request.XVideoStat;

import java.util.Date;

public class StatSection implements View.OnClickListener {
    private ReservateLiveActivity activity;
    private ReservationLivePresenter controller;
    private XVideoReservationWrap reservation;

    /**
     * This is the complement of the upcoming check in the detail section: true for any non-null
     * reservation whose status is not one of the two pre-start states.
     */
    private boolean isOngoingOrEnded;

    public StatSection(ReservateLiveActivity activity, ReservationLivePresenter controller, XVideoReservationWrap reservation) {
        this.activity = activity;
        this.controller = controller;
        this.reservation = reservation;
        isOngoingOrEnded = reservation != null &&
                XVideoReservationWrap.ReservationStatus.STATUS_NOT_START != this.reservation.getStatus()
                && XVideoReservationWrap.ReservationStatus.STATUS_START_TIME_CLOSE != this.reservation.getStatus();
    }

    private View spaceView, endInfoView, bottomLayout;
    private TextView statusText, bottomText;
    private ImageView statusImage;
    /**
     * Stored by showCreator before its guard, even when null; onBottomClick needs it to open the
     * chat.
     */
    private PersonDetail creator;

    protected void setupStatusView() {
        if (!isOngoingOrEnded) {
            return;
        }
        activity.getTitleBar().setTitleBgColorAndStyle(R.color.transparent, false, true);
        activity.getTitleBar().setLeftBtnIconAndText(R.drawable.selector_nav_btn_close_white, "");
        controller.queryPersonDetail(reservation.getCreatorUid());
        ((ViewStub) activity.findViewById(R.id.reservation_status_vs)).inflate();
        ((TextView) activity.findViewById(R.id.reservation_status_title_tv)).setText(reservation.getTitle());
        ((TextView) activity.findViewById(R.id.reservation_status_datetime_tv)).setText(
                DateUtils.formatWithPattern(new Date(reservation.getStartTime()), DateUtils2.DATE_FORMAT));
        spaceView = activity.findViewById(R.id.reservation_status_space_view);
        endInfoView = activity.findViewById(R.id.reservation_status_end_info_rl);
        // Hidden by default; only the ended status shows the end-info block.
        endInfoView.setVisibility(View.GONE);
        bottomLayout = activity.findViewById(R.id.reservation_status_bottom_ll);
        bottomText = activity.findViewById(R.id.reservation_status_bottom_tv);
        bottomText.setOnClickListener(this);
        statusImage = activity.findViewById(R.id.reservation_status_live_status_im);
        statusText = activity.findViewById(R.id.reservation_status_live_status_tv);

        updateStatus(reservation.getStatus(), Me.get().isCurrentMe(reservation.getCreatorUid()));

    }

    /**
     * Statuses other than these three skip the switch and keep the layout defaults, but the bottom
     * button text is still set. For ended and cancelled reservations, the creator sees a spacer in
     * place of the bottom bar, while a guest sees the bar.
     */
    private void updateStatus(XVideoReservationWrap.ReservationStatus status, boolean creator) {
        switch (status) {
            case STATUS_HAS_END:
                statusImage.setImageResource(R.drawable.live_end_im);
                statusText.setText(R.string.reservation_has_end);
                endInfoView.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(creator ? View.GONE : View.VISIBLE);
                spaceView.setVisibility(creator ? View.VISIBLE : View.GONE);
                // Duration and viewer statistics are requested only for ended reservations, keyed
                // by the live id; they are shown through showStat.
                controller.queryStat(reservation.getLiveYzjId());
                break;
            case STATUS_HAS_CANCEL:
                statusImage.setImageResource(R.drawable.live_cancel_im);
                statusText.setText(R.string.reservation_has_cancel);
                bottomLayout.setVisibility(creator ? View.GONE : View.VISIBLE);
                spaceView.setVisibility(creator ? View.VISIBLE : View.GONE);
                break;
            case STATUS_START_TIME_OUT:
                statusImage.setImageResource(R.drawable.live_reservation_time_out);
                // The creator is told the guests are coming, while others are told the host is
                // coming; in this case the bottom bar is always shown.
                statusText.setText(creator ? R.string.reservation_guest_is_coming : R.string.reservation_master_is_coming);
                bottomLayout.setVisibility(View.VISIBLE);
                spaceView.setVisibility(View.GONE);
                break;
        }
        bottomText.setText(creator ? R.string.live_start_live : R.string.connect_master);
    }

    protected void showCreator(PersonDetail creator) {
        this.creator = creator;
        if (creator == null || !isOngoingOrEnded) {
            return;
        }
        ((TextView) activity.findViewById(R.id.reservation_status_creator_name_tv)).setText(creator.name);
        ImageLoader.loadAvatar(MelvenixApplication.getContext(), ImageLoader.appendSpecParam(creator.photoUrl, 180),
                (ImageView) activity.findViewById(R.id.reservation_status_creator_avater_im));
    }

    /**
     * Duration is the stat's destroy time minus its create time, in ms, divided by 60000, plus
     * one. For example, 150000 ms gives 2 + 1 = 3 minutes, and anything under a minute shows as 1.
     */
    protected void showStat(XVideoStat stat) {
        ((TextView) activity.findViewById(R.id.reservation_status_duration_tv)).setText(
                ResourceUtils.getStringFormatted(R.string.live_duration_xx, ((stat.destroyTime - stat.createTime) / (1000 * 60) + 1)));
        ((TextView) activity.findViewById(R.id.reservation_status_num_tv)).setText(
                ResourceUtils.getStringFormatted(R.string.live_see_num_xx, stat.totalNumber));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reservation_status_bottom_tv:
                onBottomClick();
                break;
            default:
                break;
        }
    }

    /**
     * For the creator, the click asks the presenter to start the live for this reservation. For
     * anyone else, it opens a chat with the creator, and it does nothing until showCreator has
     * stored a non-null PersonDetail.
     */
    private void onBottomClick() {
        if (Me.get().isCurrentMe(this.reservation.getCreatorUid())) {
            // 开始直播
            controller.startLive(reservation.getReservationId());
        } else {
            // 联系主播
            if (creator != null) {
                ActivityIntentTools.openPersonChatSimple(activity, creator);
            }

        }

    }
}
