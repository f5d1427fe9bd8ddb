/*
 * Builds and drives the detail screen for a reservation that has not started yet, meaning its
 * status is not-started or close to start time; for any other reservation the setup and update
 * steps return early. It shares the owning activity and presenter with the other sections.
 * setupCheckView inflates the check ViewStub, fills in the title, time and description, asks the
 * presenter for the creator's details, and wires the bottom buttons and the title-bar menu;
 * showCreator later fills in the creator's name and avatar. Each click is dispatched by comparing
 * the button's current text with string resources, so the labels that updateStatus sets decide
 * what a click does.
 */
package com.galvonex.meeting.reservation.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.TipPopupWindow;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.baseview.impl.ActionItem;
import com.melvenix.android.util.DateUtils2;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.alnedex.im.R;
import com.galvonex.meeting.reservation.request.XVideoReservationWrap;

import java.util.Date;
import java.util.LinkedHashMap;

/**
 * 描述: 查看、signid、cancel
 */
public class GroupSection implements View.OnClickListener {
    private ReservateLiveActivity activity;
    private ReservationLivePresenter controller;
    private XVideoReservationWrap reservation;

    /**
     * True only for a non-null reservation whose status is STATUS_NOT_START or
     * STATUS_START_TIME_CLOSE; it gates setupCheckView, updateStatus and showCreator.
     */
    private boolean isUpcoming;

    public GroupSection(ReservateLiveActivity activity, ReservationLivePresenter controller, XVideoReservationWrap reservation) {
        this.activity = activity;
        this.controller = controller;
        this.reservation = reservation;
        isUpcoming = reservation != null &&
                (XVideoReservationWrap.ReservationStatus.STATUS_NOT_START == this.reservation.getStatus()
                        || XVideoReservationWrap.ReservationStatus.STATUS_START_TIME_CLOSE == this.reservation.getStatus());
    }

    /**
     * Assigned only in setupCheckView; updateStatus, onClick and markSignedUp dereference them, so
     * setupCheckView must have run on an upcoming reservation first.
     */
    private TextView bottomButton1, bottomButton2;

    protected void setupCheckView() {
        if (!isUpcoming) {
            return;
        }
        activity.getTitleBar().setTitleBgColorAndStyle(R.color.fc6, false, true);
        activity.getTitleBar().setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        activity.getTitleBar().setRightBtnText(R.string.more);
        activity.getTitleBar().setRightBtnTextColor(R.color.fc1);
        // The creator's name and avatar appear only when showCreator is later given a non-null
        // PersonDetail.
        controller.queryPersonDetail(reservation.getCreatorUid());

        ((ViewStub) activity.findViewById(R.id.reservation_check_vs)).inflate();
        ((TextView) activity.findViewById(R.id.reservation_check_title_tv)).setText(reservation.getTitle());

        ((TextView) activity.findViewById(R.id.reservation_check_datetime_tv)).setText(
                DateUtils.formatWithPattern(new Date(reservation.getStartTime()), DateUtils2.DATE_FORMAT));
        // Falls back to the no_more_info string when the description is null or empty.
        String descrip = TextUtils.isEmpty(reservation.getDescription()) ? ResourceUtils.getStringById(R.string.no_more_info) : reservation.getDescription();
        ((TextView) activity.findViewById(R.id.reservation_check_descrip_tv)).setText(descrip);

        bottomButton1 = activity.findViewById(R.id.reservation_check_bottom_tv1);
        bottomButton2 = activity.findViewById(R.id.reservation_check_bottom_tv2);
        bottomButton1.setOnClickListener(this);
        bottomButton2.setOnClickListener(this);
        activity.getTitleBar().getTopRightBtn().setOnClickListener(this);
        // A guest loses the second button and the title-bar menu. Only the creator gets a popup
        // with a single cancel item, which dismisses the popup and asks the presenter to cancel
        // this reservation by id.
        if (!Me.get().isCurrentMe(reservation.getCreatorUid())) {
            bottomButton2.setVisibility(View.GONE);
            activity.getTitleBar().getTopRightBtn().setVisibility(View.GONE);
        } else {
            LinkedHashMap<Integer, Integer> map = new LinkedHashMap<>();
            map.put(R.string.cancel_reservation, null);
            activity.getTitleBar().getPopUpWindow().initItems(activity, map, new TipPopupWindow.OnItemClickListener() {
                @Override
                public void onItemClick(ActionItem item, int index) {
                    activity.getTitleBar().getPopUpWindow().dismiss();
                    controller.cancelReservation(reservation.getReservationId());
                }
            });
            activity.getTitleBar().getPopUpWindow().setBackgroundRes(R.drawable.message_bg_list);
            activity.getTitleBar().getPopUpWindow().setMargins(
                    activity.getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_top),
                    activity.getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_right), 0);
        }

        // Runs last because it writes labels into the buttons assigned above.
        updateStatus(reservation);
    }


    /**
     * The switch reads the status of the given reservation, while the creator checks read the
     * field. For the creator, not-started puts continue-share on button1 and start-early on
     * button2, and close-to-start swaps them. A guest's button1 shows the signup flag instead and
     * is disabled once signed up.
     */
    private void updateStatus(XVideoReservationWrap reservation) {
        if (!isUpcoming) {
            return;
        }
        switch (reservation.getStatus()) {
            case STATUS_NOT_START:
                ((TextView) activity.findViewById(R.id.reservation_check_status_tv)).setText(R.string.reservation_not_start);
                if (Me.get().isCurrentMe(this.reservation.getCreatorUid())) {
                    bottomButton1.setText(R.string.reservation_continue_share);
                    bottomButton2.setText(R.string.reservation_start_early);
                }
                break;
            // Minutes until start are the offset in ms divided by 60000 with integer division,
            // plus one. For example, 90000 ms gives 1 + 1 = 2 and 30000 ms gives 0 + 1 = 1, so the
            // label never shows zero.
            case STATUS_START_TIME_CLOSE:
                ((TextView) activity.findViewById(R.id.reservation_check_status_tv)).setText(
                        ResourceUtils.getStringFormatted(R.string.reservation_start_in_xx,
                                (reservation.getStartTimeOffset() / (1000 * 60) + 1)));
                if (Me.get().isCurrentMe(this.reservation.getCreatorUid())) {
                    bottomButton2.setText(R.string.reservation_continue_share);
                    bottomButton1.setText(R.string.reservation_start_early);
                }
                break;
        }


        if (!Me.get().isCurrentMe(this.reservation.getCreatorUid())) {
            if (this.reservation.signup) {
                bottomButton1.setText(R.string.reservation_has_signup);
                bottomButton1.setEnabled(false);
            } else {
                bottomButton1.setText(R.string.reservation_signup);
                bottomButton1.setEnabled(true);
            }
        }
    }

    /**
     * Does nothing for a null creator or a reservation that is not upcoming; otherwise sets the
     * name and loads the avatar into the check layout's image view.
     */
    protected void showCreator(PersonDetail creator) {
        if (creator == null || !isUpcoming) {
            return;
        }
        ((TextView) activity.findViewById(R.id.reservation_check_creator_name_tv)).setText(creator.name);
        ImageLoader.loadAvatar(MelvenixApplication.getContext(), ImageLoader.appendSpecParam(creator.photoUrl, 180),
                (ImageView) activity.findViewById(R.id.reservation_check_creator_avater_im));
    }


    @Override
    public void onClick(View v) {
        // The action is picked by matching the button's text against string resources, so a label
        // outside these strings, such as has-signup, makes a click do nothing. A guest's signup
        // click goes to the presenter's queryReservation.
        switch (v.getId()) {
            case R.id.reservation_check_bottom_tv1:
                if (ResourceUtils.getStringById(R.string.reservation_continue_share).equals(bottomButton1.getText())) {
                    controller.shareReservation(reservation.getReservationId(), reservation.videoReservation);
                } else if (ResourceUtils.getStringById(R.string.reservation_start_early).equals(bottomButton1.getText())) {
                    controller.confirmStartEarly(reservation.getReservationId());
                } else if (ResourceUtils.getStringById(R.string.reservation_signup).equals(bottomButton1.getText())) {
                    controller.queryReservation(reservation.getReservationId());
                }
                break;
            case R.id.reservation_check_bottom_tv2:
                if (ResourceUtils.getStringById(R.string.reservation_continue_share).equals(bottomButton2.getText())) {
                    controller.shareReservation(reservation.getReservationId(), reservation.videoReservation);
                } else if (ResourceUtils.getStringById(R.string.reservation_start_early).equals(bottomButton2.getText())) {
                    controller.confirmStartEarly(reservation.getReservationId());
                }
                break;
            // The title-bar right button is visible only to the creator and opens the cancel popup
            // below itself.
            case R.id.btn_right:
                showPopMenu();
                break;
            default:
                break;
        }
    }

    private void showPopMenu() {
        activity.getTitleBar().getPopUpWindow().showBelow(activity.getTitleBar().getTopRightBtn());
    }

    /**
     * Unlike updateStatus, this method has no isUpcoming guard; it relies on bottomButton1 already
     * being assigned.
     */
    protected void markSignedUp() {
        bottomButton1.setText(R.string.reservation_has_signup);
        bottomButton1.setEnabled(false);
    }
}
