/*
 * Entry point opened by a meeting URI: it reads the URI's type parameter, picks a meeting creator
 * for it and starts creation, finishing itself when there is no URI, no matching creator, or
 * creation reports it is done.
 */
package com.galvonex.meeting.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.alnedex.im.R;
import com.galvonex.meeting.call.MeetingCallManager;
import com.galvonex.meeting.common.create.AbsCreateMeetingImpl;
import com.zennoria.meeting.app.unify.CreateMeetingTypeOne;

/**
 * 音视频、不同类型入口
 * 点击事件后，关闭页面
 */
public class MeetingSchemeActivity extends MelveNixFragmentActivity {


    /**
     * Copies the given intent, keeping its data and extras, and only redirects it to this
     * activity.
     */
    public static void start(Context from, Intent data) {
        Intent intent = new Intent(data);
        intent.setClass(from, MeetingSchemeActivity.class);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_meeting_scheme);

        // Any tap on the act_meeting_scheme view closes the screen, even while creation is in
        // progress.
        findViewById(R.id.act_meeting_scheme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Uri uri = this.getIntent().getData();
        if (uri == null){
            finish();
            return;
        }

        // A missing or empty type falls back to 1, so a bare URI uses createAudioMeeting; 2 uses
        // createLiveMeeting, 3 uses CreateMeetingTypeOne, anything else leaves no creator.
        String type = uri.getQueryParameter("type");
        if (TextUtils.isEmpty(type)) {
            type = "1";
        }

        AbsCreateMeetingImpl createMeeting = null;
        switch (type) {
            case "1":
                createMeeting = MeetingCallManager.getInstance().createAudioMeeting();
                break;
            case "2":
                createMeeting = MeetingCallManager.getInstance().createLiveMeeting();
                break;
            case "3":
                createMeeting = new CreateMeetingTypeOne();
                break;
            default:
                break;
        }

        if (createMeeting == null){
            finish();
            return;
        }

        createMeeting.setCallback(new AbsCreateMeetingImpl.CreateMeetingCallback() {
            @Override
            public void onCreateFinish() {
                finish();
            }
        });
        createMeeting.createMeeting(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
