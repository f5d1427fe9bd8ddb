/*
 * Edits or creates a check-in reminder: its time, its mode and, for one mode, a weekday mask
 * chosen in a four-column grid. Values from the passed SignRemindNewInfo are loaded into fields,
 * and clicks and grid callbacks change those fields. The title-bar button submits them through
 * SignRemindUtils. On success the returned info is stored locally for operation types 0 and 1 and
 * sent back to the caller; on failure a toast shows the error.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.SafeToast;
import com.alnedex.im.R;
import com.galvonex.checkin.adapter.RemindCustomDaySetAdapter;
import com.galvonex.checkin.data.database.DASignRemindHelper;
import com.galvonex.checkin.domain.SignRemindNewInfo;
import com.galvonex.checkin.utils.SignRemindUtils;
import com.galvonex.ui.activity.focuspush.FocusPushUtils;

import java.util.Calendar;
import java.util.List;

public class DAttendRemindEditActivity extends SwipeBackActivity implements View.OnClickListener, RemindCustomDaySetAdapter.DaySetListener {
    private RemindCustomDaySetAdapter customDayAdapter;
    private RecyclerView customDayRecycler;
    private ImageView selectFirstIcon;              // 选择第一个项
    private ImageView selectSecondIcon;              // 选择第二个项
    private TextView reminderTimeView;              // 提醒时间
    private String remindTime;                      // 提醒时间
    private boolean smartWorkDay = true;            // 智能提醒日
    /**
     * Weekday mask used when the intent carries no reminder info; onDaysChanged replaces it with
     * the grid's current mask.
     */
    private int remindWeekDate = 62;   // 提醒日星期
    private SignRemindNewInfo remindInfo;

    private View noCustomDayView;       // 未选择日期提示
    private View timeRow;               // 提醒时间行
    private View divider;               //分割线
    private TextView smartTextView;       // 智能描述
    private TextView customTextView;      // 自定义描述
    private View smartWorkdayRow;
    private boolean editMode;


    public static void start(Activity activity, SignRemindNewInfo remindInfo,
                             boolean pageEdit) {
        Intent intent = new Intent(activity, DAttendRemindEditActivity.class);
        intent.putExtra("reminder_op_info", remindInfo);
        intent.putExtra("reminder_op_page_edit", pageEdit);
        // The caller has to match request code 4097 in onActivityResult and read the same two
        // extra keys.
        activity.startActivityForResult(intent, 4097);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_daily_attend_reminder_edit);
        initActionBar(this);
        initData();
        initView();
        refreshViews();
    }

    private void refreshViews() {
        // The flag is negated because setSmartWorkDayMode(true) is the layout that shows the day
        // grid, while smartWorkDay true stands for the first option.
        setSmartWorkDayMode(!smartWorkDay );
        reminderTimeView.setText(remindTime);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            editMode = intent.getBooleanExtra("reminder_op_page_edit", false);
            remindInfo = intent.getParcelableExtra("reminder_op_info");
            String time = null;
            if (remindInfo != null ) {
                smartWorkDay = remindInfo.isSmartWorkDay() ;
                remindWeekDate = remindInfo.getRemindWeekDate();
                time = remindInfo.getRemindTime();
            }
            // Without a stored time, the current clock time is used as the start value.
            remindTime = TextUtils.isEmpty(time) ?
                    FocusPushUtils.formatClock(System.currentTimeMillis()) : time;
        }
    }

    private void initView() {
        selectFirstIcon = (ImageView) findViewById(R.id.iv_select_first);
        selectSecondIcon = (ImageView) findViewById(R.id.iv_select_second);
        noCustomDayView = findViewById(R.id.ll_no_custom_day);
        customDayRecycler = (RecyclerView) findViewById(R.id.customDaySetRV);
        smartWorkdayRow = findViewById(R.id.rl_smart_workday);
        divider = findViewById(R.id.remind_divider);
        smartTextView = (TextView) findViewById(R.id.tv_smart);
        customTextView = (TextView) findViewById(R.id.tv_custom);
        timeRow = findViewById(R.id.ll_time);
        reminderTimeView = (TextView) findViewById(R.id.tv_reminder_time);

        customDayAdapter = new RemindCustomDaySetAdapter( this);
        int spanCount = 4;
        GridLayoutManager manager = new GridLayoutManager(this,spanCount);
        customDayRecycler.setLayoutManager(manager);
        customDayRecycler.setAdapter(customDayAdapter);

        selectFirstIcon.setOnClickListener(this);
        selectSecondIcon.setOnClickListener(this);

        timeRow.setOnClickListener(this);

        customTextView.setOnClickListener(this);
        smartTextView.setOnClickListener(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.checkin_sign_reminder_title);
        mTitleBar.setTopTextColor(R.color.fc1);
        mTitleBar.setRightBtnText(getString(R.string.btn_save));
        mTitleBar.setRightBtnTextColor(R.color.fc1);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveReminder();
            }
        });
    }

    /**
     * Types 0 (new) and 1 (edit) are written into the local reminder store before returning. The
     * type comes from the submit callback, so other values only reach the caller.
     */
    private void finishWithInfo(SignRemindNewInfo info, int optType) {
        if (optType == 0 || optType == 1) {
            DASignRemindHelper.getInstance()
                    .bulkInsert(info);
        }

        Intent result = new Intent();
        result.putExtra("reminder_op_info", info);
        result.putExtra("reminder_op_type", optType);

        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * 保存提醒设置
     */
    private void saveReminder() {
        int optType = 0;
        // A new reminder starts from a fresh object, so nothing from any passed-in info is carried
        // over; edit mode changes the received object in place.
        if (!editMode) {
            remindInfo = new SignRemindNewInfo();
        } else {
            optType = 1;//修改
        }
        remindInfo.setSmartWorkDay(smartWorkDay);
        remindInfo.setRemindTime(remindTime);
        remindInfo.setRemind(true);
        // The mask is taken from the field, which onDaysChanged keeps in step with the grid.
        remindInfo.setRemindWeekDate(remindWeekDate);

        // The screen stays open on failure, so the user can change values and press save again.
        SignRemindUtils.submitRemind(remindInfo, optType, new SignRemindUtils.RemindCallback() {
            @Override
            public void onRemindSucceeded(
                    int remindType,
                    SignRemindNewInfo remindInfo,
                    List<SignRemindNewInfo> remindInfoList) {
                finishWithInfo(remindInfo, remindType);
            }

            @Override
            public void onRemindFailed(int remindType, SignRemindNewInfo remindInfo, String errorMsg) {
                SafeToast.showShortToast(MelvenixApplication.getContext(), errorMsg);
            }
        });
    }

    private void setCustomDaySelection(int daysMask) {
        customDayAdapter.setSelectedDays(daysMask);
    }

    /**
     * True shows the grid with the current mask and re-checks the save state. False hides the grid
     * and the empty hint and passes false to setSaveEnabled, which leaves save active.
     */
    public void setSmartWorkDayMode(boolean smartWorkDay) {
        selectSecondIcon.setImageResource(smartWorkDay ? R.drawable.common_oval_check : R.drawable.common_oval_uncheck);
        selectFirstIcon.setImageResource(smartWorkDay ? R.drawable.common_oval_uncheck : R.drawable.common_oval_check);
        if (smartWorkDay) {
            customDayRecycler.setVisibility(View.VISIBLE);
            setCustomDaySelection(remindWeekDate);
            updateCustomDayVisibility();
        } else {
            customDayRecycler.setVisibility(View.GONE);
            noCustomDayView.setVisibility(View.GONE);
            setSaveEnabled(false);
        }
    }

    /**
     * An empty mask (0) shows the hint and passes true, which disables save; any selected day
     * clears the hint and enables save.
     */
    private void updateCustomDayVisibility() {
        boolean empty = remindWeekDate == 0;

        noCustomDayView.setVisibility(empty ? View.VISIBLE : View.GONE);
        setSaveEnabled(empty);
    }

    /**
     * The argument is inverted: true disables the button and shows the dimmed fc1_30 color, false
     * enables it with fc1.
     */
    private void setSaveEnabled(boolean enabled) {
        mTitleBar.getTopRightBtn().setEnabled(!enabled);
        mTitleBar.setRightBtnTextColor(enabled ? R.color.fc1_30 : R.color.fc1);
    }

    @Override
    public void onClick(View v) {
        // Both the icon and the label of each option lead here, so either can be tapped.
        if (v == selectFirstIcon || v == smartTextView) { // 智能时间
            smartWorkDay = true;
            setSmartWorkDayMode( false);
        } else if (v == selectSecondIcon || v == customTextView) {
            smartWorkDay = false;
            setSmartWorkDayMode( true);
        } else if (v == timeRow) {
            showTimePicker();
        }
    }

    @Override
    public void onDaysChanged() {
        remindWeekDate = customDayAdapter.getSelectedDaysMask();
        updateCustomDayVisibility();
    }

    private void showTimePicker() {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        if (!TextUtils.isEmpty(remindTime)) {
            // Splits "H:mm" style text at the colon. For "08:05", "08" becomes "8" and "05"
            // becomes "5", so the picker opens at 8:05; with no stored time it opens at the
            // current hour and minute.
            int index = remindTime.indexOf(":");
            String hourStr = remindTime.substring(0, index);
            String minuteStr = remindTime.substring(index + 1);
            if (hourStr.length() > 1 && hourStr.startsWith("0")) {
                hourStr = hourStr.substring(1);
            }
            if (minuteStr.startsWith("0")) {
                minuteStr = minuteStr.substring(1);
            }
            hour = Integer.parseInt(hourStr);
            minute = Integer.parseInt(minuteStr);
        }
        // The picker uses 24-hour mode, and the chosen time is stored in the field only; nothing
        // is saved until the save button is pressed.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                remindTime = FocusPushUtils.formatTime(hourOfDay,minute);
                reminderTimeView.setText(remindTime);
            }
        }, hour, minute, true);
        timePickerDialog.show();
    }
}
