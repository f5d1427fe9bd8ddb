/*
 * Lets the user turn Wi-Fi auto check-in on or off and edit four HH:mm times, all read from and
 * written straight to AccountHelper. init loads the stored times into the four text views and
 * syncs the isOpen field and the switch from the stored flag. Tapping a time opens a 24-hour
 * picker seeded from that view's current text, but only while the feature is on. A picked time is
 * formatted, shown and saved under the matching setting. On finish, the current enabled flag is
 * returned to the caller with RESULT_OK.
 */
package com.galvonex.checkin.activity;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.alnedex.im.R;

public class WifiAutoSignSettingActivity extends SwipeBackActivity implements View.OnClickListener {
    private TextView startFromView;
    private TextView startToView;
    private TextView endFromView;
    private TextView endToView;
    private LinearLayout whatLayout;
    private RelativeLayout statusLayout;
    private SwitchCompat wifiSignSwitch;

    /**
     * Mirror of the stored enabled flag, refreshed by refreshSwitch; it gates whether the time
     * views open the picker.
     */
    private boolean isOpen;
    /**
     * Shared by showTimePicker, the picker callback and formatTime, which reads these fields
     * instead of taking arguments.
     */
    private int hour = 0;
    private int minute = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wifisign_setting);
        initActionBar(this);
        initView();
        // init must follow initView, since it writes into the views that initView looks up.
        init();
        initListeners();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
        mTitleBar.setSystemStatusBg(this);
        mTitleBar.setTopTitle(R.string.ext_168);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    private void initView() {
        startFromView = (TextView) findViewById(R.id.tv_wifisign_startfrom);
        startToView = (TextView) findViewById(R.id.tv_wifisign_startto);
        endFromView = (TextView) findViewById(R.id.tv_wifisign_endfrom);
        endToView = (TextView) findViewById(R.id.tv_wifisign_endto);
        whatLayout = (LinearLayout) findViewById(R.id.tv_wifisign_what);
        statusLayout = (RelativeLayout) findViewById(R.id.status_layout);
        wifiSignSwitch = (SwitchCompat) findViewById(R.id.mobile_im_check);
    }

    private void init() {
        String startFromTime = AccountHelper.getWifiAutoSignStartFromTime();
        String startToTime = AccountHelper.getWifiAutoSignStartToTime();
        String endFromTime = AccountHelper.getWifiAutoSignEndFromTime();
        String endToTime = AccountHelper.getWifiAutoSignEndToTime();
        startFromView.setText(startFromTime);
        startToView.setText(startToTime);
        endFromView.setText(endFromTime);
        endToView.setText(endToTime);
        refreshSwitch();
    }

    private void refreshSwitch() {

        isOpen = AccountHelper.isWifiSignOpen();
        if (isOpen) {
            wifiSignSwitch.setChecked(true);
        } else {
            wifiSignSwitch.setChecked(false);
        }
    }

    private void initListeners() {
        startFromView.setOnClickListener(this);
        startToView.setOnClickListener(this);
        endFromView.setOnClickListener(this);
        endToView.setOnClickListener(this);
        whatLayout.setOnClickListener(this);
        statusLayout.setOnClickListener(this);
        wifiSignSwitch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wifisign_startfrom:
            case R.id.tv_wifisign_startto:
            case R.id.tv_wifisign_endfrom:
            case R.id.tv_wifisign_endto:
                // Reads the field, not the store; refreshSwitch keeps the two equal after each
                // toggle.
                if (isOpen) {
                    showTimePicker(v.getId(), v.getId());
                }
                break;

            case R.id.tv_wifisign_what:
                break;

            case R.id.status_layout:
            case R.id.mobile_im_check:
                // Both the row and the switch flip the stored flag, then refreshSwitch redraws the
                // switch from the store so the two stay in step. This local isOpen shadows the
                // field.
                boolean isOpen = AccountHelper.isWifiSignOpen();

                AccountHelper.setWifiSignOpen(!isOpen);
                refreshSwitch();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // Reads the store, not the field, and reports it whether or not the user changed anything.
        boolean isOpen = AccountHelper.isWifiSignOpen();
        intent.putExtra("wifisignenablekey", isOpen);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * @param type view id
     */
    private void showTimePicker(final int type, final int viewid) {
        // type locates the view to read and update, and viewid picks the setting to save; both
        // callers pass the same id.
        final TextView textView = (TextView) findViewById(type);

        // The text must hold a colon with digits on both sides, as formatTime writes it. For
        // example, "08:05" splits into "08" and "05", drops the leading zeros to "8" and "5", and
        // seeds the picker at 8 and 5.
        String timeString = textView.getText().toString();
        int dotposition = timeString.indexOf(":");
        String hourstr = timeString.substring(0, dotposition);
        String minutestr = timeString.substring(dotposition + 1);
        if (hourstr.startsWith("0")) {
            hourstr = (String) hourstr.subSequence(1, hourstr.length());
        }
        if (minutestr.startsWith("0")) {
            minutestr = (String) minutestr.subSequence(1, minutestr.length());
        }

        this.hour = Integer.parseInt(hourstr);
        this.minute = Integer.parseInt(minutestr);

        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                // The pick is stored in the fields first because formatTime reads them.
                hour = hourOfDay;
                minute = minuteOfHour;
                String time = formatTime();
                textView.setText(time);
                saveTime(time, viewid);
            }
        }, hour, minute, true);
        dialog.show();
    }

    /**
     * Zero-pads each part to two digits: hour 9 and minute 5 give "09:05", and hour 14 and minute
     * 30 give "14:30".
     */
    private String formatTime() {
        StringBuilder builder = new StringBuilder();
        String pre = "";
        if (hour < 10) {
            pre = "0";
            builder.append(pre).append(hour);
        } else {
            builder.append(hour);
        }
        builder.append(":");
        pre = "";
        if (minute < 10) {
            pre = "0";
        }
        builder.append(pre).append(minute);
        return builder.toString();
    }

    /**
     * Ids other than the four time views save nothing.
     */
    private void saveTime(String time, int type) {
        switch (type) {
            case R.id.tv_wifisign_startfrom:
                AccountHelper.setWifiAutoSignStartFromTime(time);
                break;
            case R.id.tv_wifisign_startto:
                AccountHelper.setWifiAutoSignStartToTime(time);
                break;
            case R.id.tv_wifisign_endfrom:
                AccountHelper.setWifiAutoSignEndFromTime(time);
                break;
            case R.id.tv_wifisign_endto:
                AccountHelper.setWifiAutoSignEndToTime(time);
                break;

            default:
                break;
        }
    }


}
