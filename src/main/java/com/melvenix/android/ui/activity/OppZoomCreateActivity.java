/*
 * Screen where the user picks a meeting title and start time, then passes both to MeetingRouter
 * along with the group, user id and scheme it was started with. start packs those three values
 * into intent extras, and initData reads them back and binds two buttons. Both buttons call the
 * router with the same arguments except for one boolean. The start time is held only in
 * mStartTime, which setStartTime alone writes; it is seeded with the current minute and replaced
 * whenever the picker reports a selection.
 */
package com.melvenix.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.DateUtils2;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.oppo.im.utils.TimeZoneUtil;
import com.alnedex.im.R;
import com.galvonex.meeting.dispatch.MeetingRouter;
import com.galvonex.ui.view.cn.qqtheme.framework.picker.DateTimePicker;

import java.util.Calendar;
import java.util.Date;

public class OppZoomCreateActivity extends SwipeBackActivity {

    private TextView startTimeView;
    private EditText titleEdit;
    /**
     * Start time in epoch milliseconds. It stays 0 until initData calls setStartTime, and both
     * launch methods send it as a raw value and as a formatted string.
     */
    private long mStartTime = 0;

    /**
     * The extra keys used here must match the ones initData reads. A null userId is stored as an
     * empty string, so this path never delivers a null user id.
     */
    public static void start(Context context, Group group, String userId, String scheme) {
        Intent intent = new Intent(context, OppZoomCreateActivity.class);
        if (userId == null) {
            userId = "";
        }
        intent.putExtra("INTENT_USER_ID", userId);
        intent.putExtra("INTENT_GROUP", group);
        intent.putExtra("INTENT_SCHEME", scheme);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opp_act_create_zoom);
        // initView has to run before initData, because initData writes the start-time label and
        // the title hint into the views that initView looks up.
        initActionBar(this);
        initView();
        initData();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.create_zoom_title);
        mTitleBar.setRightBtnStatus(4);
    }

    private void initView() {
        titleEdit = findViewById(R.id.zoom_create_title_edt);
        startTimeView = findViewById(R.id.zoom_create_start_time_select);
        findViewById(R.id.zoom_create_start_time_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });
    }


    /**
     * The intent extras and the time zone are read once here and captured by both click handlers.
     * A time-zone change while the screen is open is therefore not reflected at launch.
     */
    private void initData() {
        //初始化打开时间
        setStartTime(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1,
                Calendar.getInstance().get(Calendar.DATE),
                Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                Calendar.getInstance().get(Calendar.MINUTE));
        // The hint doubles as the default title: both launch methods send it when the title field
        // is left empty.
        titleEdit.setHint(ResourceUtils.getStringFormatted(R.string.create_zoom_main_title_hint, Me.get().name));

        final Group group = (Group) getIntent().getSerializableExtra("INTENT_GROUP");
        final String userId = getIntent().getStringExtra("INTENT_USER_ID");
        final String scheme = getIntent().getStringExtra("INTENT_SCHEME");
        final  String  timeZoneId = TimeZoneUtil.getCurrentTimeZone2();
        findViewById(R.id.join_meeting).setOnClickListener( v -> startMeeting(scheme, group, userId,timeZoneId, v));
        findViewById(R.id.zoom_meeting_send).setOnClickListener(v -> startMeetingAndSend(scheme, group, userId,timeZoneId, v));
    }

    private void startMeeting(String scheme,Group group, String userId, String timeZoneId ,View view){
        final String title = titleEdit.getText().toString();
        MeetingRouter.openMeetingWithOptions(scheme, this,
                group, userId, TextUtils.isEmpty(title) ? titleEdit.getHint().toString() : title,
                DateUtils.formatWithPattern(new Date(mStartTime), DateUtils2.DATE_TIME_SECOND_FORMAT),
                timeZoneId, false, mStartTime);
    }

    /**
     * Same call as startMeeting, except that the flag before mStartTime is true instead of false;
     * the title fallback and time formatting are identical.
     */
    private void startMeetingAndSend(String scheme, Group group, String userId, String timeZoneId , View view) {
        final String title = titleEdit.getText().toString();
        MeetingRouter.openMeetingWithOptions(scheme,this,
                group, userId, TextUtils.isEmpty(title) ? titleEdit.getHint().toString() : title,
                DateUtils.formatWithPattern(new Date(mStartTime), DateUtils2.DATE_TIME_SECOND_FORMAT),
                timeZoneId, true, mStartTime);
    }

    private void setStartTime(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are 0-based, so March arrives as 3 and is set as 2. Seconds and
        // milliseconds are not set here and keep the values that Calendar.getInstance() read from
        // the clock.
        calendar.set(year, monthOfYear - 1, dayOfMonth, hourOfDay, minute);
        mStartTime = calendar.getTimeInMillis();
        // A time earlier than now is replaced by a fresh reading of the clock and passed through
        // this same method again. The label is written only in the branch that passes the check.
        if (mStartTime < System.currentTimeMillis()) {
            // 早于当前时间时改用当前时间
            setStartTime(
                    Calendar.getInstance().get(Calendar.YEAR),
                    Calendar.getInstance().get(Calendar.MONTH) + 1,
                    Calendar.getInstance().get(Calendar.DATE),
                    Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                    Calendar.getInstance().get(Calendar.MINUTE));
        } else {
            String timeFiled = DateUtils.formatWithPattern(new Date(mStartTime), DateUtils2.DATE_FORMAT);
            startTimeView.setText(timeFiled);
        }
    }

    private void showTimePicker() {
        DateTimePicker picker = new DateTimePicker(this, 0);
        picker.setTextColor(getResources().getColor(R.color.fc5));
        picker.setLineColor(getResources().getColor(R.color.dividing_line));
        // Years offered run from the current year to the next one. Any past moment that is still
        // picked is caught by setStartTime.
        picker.setRange(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.YEAR) + 1);
        picker.setSelectedDateTime(Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH) + 1,
                Calendar.getInstance().get(Calendar.DATE),
                Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                Calendar.getInstance().get(Calendar.MINUTE));

        picker.setListener(new DateTimePicker.FullDateTimeListener() {
            @Override
            public void onSelected(String year, String month, String day, String hour, String minute) {
                // Fields arrive as strings and are parsed to ints. The month follows the same
                // 1-based convention used for setSelectedDateTime above.
                setStartTime(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day), Integer.parseInt(hour), Integer.parseInt(minute));
            }
        });

        picker.show();
    }
}
