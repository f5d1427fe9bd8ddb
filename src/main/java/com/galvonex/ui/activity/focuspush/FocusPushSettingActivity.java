/*
 * Shows two rows read from FocusPushUtils and opens the detail screen for whichever row is tapped;
 * when that screen returns, both rows are read again.
 */
package com.galvonex.ui.activity.focuspush;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alnedex.im.R;
import com.galvonex.common.util.DateUtils;
import com.galvonex.ui.activity.focuspush.detail.FocusPushDetailActivity;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ResourceUtils;

/**
 * Focus-push settings: the meeting duration and the working days, each opening its page of
 * {@link FocusPushDetailActivity} (page type 2 and 1).
 */
public class FocusPushSettingActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Request code for the detail screen, checked in onActivityResult.
     */
    private static final int REQUEST_EDIT = 1;

    private TextView meetingDurationView;
    private TextView workingDaysView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_focus_push_setting);
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.focus_push_setting);
        meetingDurationView = findViewById(R.id.tv_setting_meeting_duration);
        workingDaysView = findViewById(R.id.tv_setting_working_days);
        meetingDurationView.setOnClickListener(this);
        workingDaysView.setOnClickListener(this);
        refresh();
    }

    /**
     * The working-days row shows only the end of the working hours, converted for the stored time
     * zone. For a stored "12345,09:00-18:30" it uses "18:30", and with no hours stored it uses
     * "18:00".
     */
    private void refresh() {
        meetingDurationView.setText(ResourceUtils.getStringById(R.string.meeting_duration) + "  "
                + FocusPushUtils.getDurationLabel(FocusPushUtils.getMeetingDuration()));
        workingDaysView.setText(ResourceUtils.getStringById(R.string.title_select_workday) + "  "
                + DateUtils.convertTimeOfDay(FocusPushUtils.getCurrentWorkTimeEnd(), FocusPushUtils.getTimezone()));
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, FocusPushDetailActivity.class);
        // The working-days row opens page type 1; any other click, which is the meeting-duration
        // row, opens type 2.
        intent.putExtra("extra_page_disturb_type", v == workingDaysView ? 1 : 2);
        startActivityForResult(intent, REQUEST_EDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes whatever the result code, so backing out of the detail screen also rereads the
        // stored values.
        if (requestCode == REQUEST_EDIT) {
            refresh();
        }
    }
}
