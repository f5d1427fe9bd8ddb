/*
 * Shows the end page of a voice meeting, using the meeting passed under the "xcallgroup" extra by
 * start and read back in initViews. The base activity's hooks then take the title, creation time,
 * creator, icon and theme colour from that group, and inflateStub adds the audio layout with the
 * formatted duration. Every override that reads voiceGroup relies on initViews having run first.
 */
package com.galvonex.meeting.audio.baceui.end;

import android.content.Context;
import android.content.Intent;
import android.view.ViewStub;
import android.widget.TextView;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.common.R;
import com.galvonex.meeting.common.end.AbsMeetingEndActivity;

/**
 * 语音会议结束页
 */
public class AudioEndActivity extends AbsMeetingEndActivity {

    private XVoiceGroup voiceGroup;

    public static void start(Context context, XVoiceGroup voiceGroup) {
        Intent intent = new Intent(context, AudioEndActivity.class);
        // The key must match the one initViews reads back with getSerializableExtra.
        intent.putExtra("xcallgroup", voiceGroup);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // The overrides below read voiceGroup with no null check, so the activity has to be
        // started through start.
        voiceGroup = (XVoiceGroup) getIntent().getSerializableExtra("xcallgroup");
    }

    @Override
    protected void inflateStub(ViewStub stub) {
        // The layout must be set before inflate, and the duration view is looked up only after
        // inflating because it lives in the inflated layout.
        stub.setLayoutResource(R.layout.meeting_vs_audio_end);
        stub.inflate();
        ((TextView) findViewById(R.id.meeting_vs_audio_end_time)).setText(ResourceUtils.getStringFormatted(
                R.string.meeting_end_format_duration, formatDuration(voiceGroup.duration)));
    }

    @Override
    protected int getIconRes() {
        return R.drawable.meeting_room_tip_audio;
    }

    @Override
    protected int getThemeColorRes() {
        return R.color.meeting_13bbad;
    }

    @Override
    protected String getTitleText() {
        return voiceGroup.title;
    }

    @Override
    protected long getCreateTime() {
        return voiceGroup.createTime;
    }

    @Override
    protected String getCreatorUid() {
        return voiceGroup.callCreator;
    }
}
