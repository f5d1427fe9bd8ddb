/*
 * Drives the create form, which is active only when no reservation was passed in. setupCreateView
 * inflates the create ViewStub, sets the title hint from the intent's titleName extra or a default
 * built from the current user's name, wires the rows and the next button, and preselects a start
 * time one hour from now. The chosen time is kept in mStartTime and changed only through
 * setStartTime, from either the default or the date-time picker. The next button sends the title,
 * description and that time to the presenter's createReservation.
 */
package com.galvonex.meeting.reservation.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.util.DateUtils2;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.alnedex.im.R;
import com.galvonex.meeting.reservation.request.XVideoReservationWrap;
import com.galvonex.ui.view.cn.qqtheme.framework.picker.DateTimePicker;

import java.util.Calendar;
import java.util.Date;

public class ShareSection implements View.OnClickListener {
    private ReservateLiveActivity activity;
    private ReservationLivePresenter controller;
    private XVideoReservationWrap reservation;
    private EditText titleEdit;
    private EditText descriptionEdit;
    private TextView startTimeView;
    /**
     * Start time in epoch milliseconds; it stays 0 until setupCreateView runs.
     */
    private long mStartTime = 0;

    public ShareSection(ReservateLiveActivity activity, ReservationLivePresenter controller, XVideoReservationWrap reservation) {
        this.activity = activity;
        this.controller = controller;
        this.reservation = reservation;
    }


    protected void setupCreateView() {
        if (reservation != null) {
            return;
        }
        activity.getTitleBar().setTitleBgColorAndStyle(R.color.fc6, false, true);
        activity.getTitleBar().setTopTitle(R.string.reservation_live);
        activity.getTitleBar().setTopTextColor(R.color.fc1);
        activity.getTitleBar().setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        ((ViewStub) activity.findViewById(R.id.reservation_create_vs)).inflate();
        titleEdit = activity.findViewById(R.id.reservation_create_title_edt);
        // The hint doubles as the default title, because getTitle falls back to it when the field
        // is left empty.
        String roomTitle = activity.getIntent().getStringExtra("titleName");
        if (!TextUtils.isEmpty(roomTitle)) {
            titleEdit.setHint(roomTitle);
        } else {
            titleEdit.setHint(ResourceUtils.getStringFormatted(R.string.live_title_xx, Me.get().name));
        }
        descriptionEdit = activity.findViewById(R.id.reservation_create_add_description_edt);
        startTimeView = activity.findViewById(R.id.reservation_create_start_time_select);
        activity.findViewById(R.id.reservation_create_next_tv).setOnClickListener(this);
        activity.findViewById(R.id.reservation_create_title_rl).setOnClickListener(this);
        activity.findViewById(R.id.reservation_create_start_time_rl).setOnClickListener(this);

        // Calendar.MONTH is zero-based, hence the +1 to match setStartTime's 1-based month. The
        // hour + 1 sets the default one hour ahead: 14:30 becomes 15:30. At 23:30 the hour becomes
        // 24, which the lenient default Calendar rolls to 00:30 the next day.
        setStartTime(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1,
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH), Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1,
                Calendar.getInstance().get(Calendar.MINUTE));
    }

    /**
     * Takes a 1-based month. Seconds and milliseconds carry over from the current time, because
     * set replaces only the fields it is given. A result that is not after now is replaced by now
     * plus one hour, which is always later, so the recursion stops after one extra call.
     */
    private void setStartTime(int selectedYear, int selectedMonth, int selectedDay, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(selectedYear, selectedMonth - 1, selectedDay, hour, minute);
        mStartTime = calendar.getTimeInMillis();
        if (mStartTime > System.currentTimeMillis()) {
            startTimeView.setText(DateUtils.formatWithPattern(new Date(mStartTime), DateUtils2.DATE_FORMAT));
        } else {
            setStartTime(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1,
                    Calendar.getInstance().get(Calendar.DAY_OF_MONTH), Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1,
                    Calendar.getInstance().get(Calendar.MINUTE));
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reservation_create_title_rl:
                // Tapping the title row forwards the click to the edit field.
                titleEdit.performClick();
                break;
            case R.id.reservation_create_start_time_rl:
                showTimePicker();
                break;
            case R.id.reservation_create_next_tv:
                // 创建预约
                controller.createReservation(getTitle(), descriptionEdit.getText().toString(), mStartTime);
                break;
            default:
                break;
        }
    }

    private void showTimePicker() {
        // The picker allows the current year through the next year and preselects now plus one
        // hour. Its string fields are parsed as ints and passed on with the month still 1-based,
        // so a past choice falls back to the default inside setStartTime.
        DateTimePicker picker = new DateTimePicker(activity, 0);
        picker.setTextColor(activity.getResources().getColor(R.color.fc5));
        picker.setLineColor(activity.getResources().getColor(R.color.dividing_line));
        picker.setRange(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.YEAR) + 1);
        picker.setSelectedDateTime(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1,
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH), Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1,
                Calendar.getInstance().get(Calendar.MINUTE));
        picker.setListener(new DateTimePicker.FullDateTimeListener() {
            @Override
            public void onSelected(String selectedYear, String selectedMonth, String selectedDay, String hour, String minute) {
                setStartTime(Integer.parseInt(selectedYear), Integer.parseInt(selectedMonth),
                        Integer.parseInt(selectedDay), Integer.parseInt(hour), Integer.parseInt(minute));
            }
        });
        picker.show();
    }

    /**
     * Returns the typed title, or the hint when the field is empty.
     */
    protected String getTitle() {
        String title = titleEdit.getText().toString();
        if (TextUtils.isEmpty(title)) {
            title = titleEdit.getHint().toString();
        }
        return title;
    }

    /**
     * Produces two lines: the title, then the start time in DATE_FORMAT.
     */
    protected String buildShareText() {
        return getTitle() + "\n"
                + DateUtils.formatWithPattern(new Date(mStartTime), DateUtils2.DATE_FORMAT);
    }
}
