/*
 * Shows the end screen for a finished live broadcast. The static start method puts a
 * LiveStateCtoModel into the intent under "CTO_MODEL", and initViews reads it back into liveModel.
 * Every other override here answers the base class's hooks from liveModel: the inflated summary
 * layout, the title, create time and creator uid. Those overrides therefore depend on initViews
 * having run first.
 */
package com.galvonex.meeting.live.busi.end;

import android.content.Context;
import android.content.Intent;
import android.view.ViewStub;
import android.widget.TextView;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.meeting.common.end.AbsMeetingEndActivity;
import com.galvonex.meeting.live.LiveResources;
import com.galvonex.meeting.live.request.model.LiveStateCtoModel;

/**
 * 网络直播结束页
 */

public class LiveEndActivity extends AbsMeetingEndActivity {

    private LiveStateCtoModel liveModel;

    /**
     * The Context must be able to start an activity directly; the key "CTO_MODEL" must match the
     * one read in initViews.
     */
    public static void start(Context context, LiveStateCtoModel liveModel) {
        Intent intent = new Intent(context, LiveEndActivity.class);
        intent.putExtra("CTO_MODEL", liveModel);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // getSerializableExtra returns null when the extra is absent, which would leave liveModel
        // null for the overrides below.
        liveModel = (LiveStateCtoModel) getIntent().getSerializableExtra("CTO_MODEL");
    }

    @Override
    protected void inflateStub(ViewStub stub) {
        stub.setLayoutResource(LiveResources.LiveLayouts.meeting_vs_live_end);
        // The stub is inflated before the findViewById lookups, because the time and count views
        // exist only in the inflated layout.
        stub.inflate();

        ((TextView) findViewById(LiveResources.LiveIds.meeting_vs_live_end_time)).setText(formatDuration(liveModel.getMeetingTime()));
        ((TextView) findViewById(LiveResources.LiveIds.meeting_vs_live_end_num)).setText(ResourceUtils.getStringFormatted(LiveResources.LiveStrings.meeting_end_format_num, liveModel.getTotalParticipantCnt()));
    }

    @Override
    protected int getIconRes() {
        return LiveResources.LiveIcons.meeting_live_end;
    }

    @Override
    protected int getThemeColorRes() {
        return LiveResources.LiveColors.meeting_13bbad;
    }

    @Override
    protected String getTitleText() {
        return liveModel.getTitle();
    }

    @Override
    protected long getCreateTime() {
        return liveModel.getCreateTime();
    }

    @Override
    protected String getCreatorUid() {
        return liveModel.getCreatorUid();
    }
}
