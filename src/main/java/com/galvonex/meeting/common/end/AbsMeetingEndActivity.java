package com.galvonex.meeting.common.end;

import android.os.Bundle;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.meeting.common.R;
import com.galvonex.meeting.common.callstate.FeedbackHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Page shown once a meeting has ended: its icon on the theme colour, the title, who created it and
 * when, and a part of its own that each kind of meeting inflates into the stub.
 */
public abstract class AbsMeetingEndActivity extends MelveNixFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_act_end);
        initViews();
        findViewById(R.id.meeting_act_end_root).setBackgroundColor(ContextCompat.getColor(this, getThemeColorRes()));
        ((ImageView) findViewById(R.id.meeting_act_end_icon)).setImageResource(getIconRes());
        ((TextView) findViewById(R.id.meeting_act_end_title)).setText(getTitleText());
        ((TextView) findViewById(R.id.meeting_act_end_info)).setText(ResourceUtils.getStringFormatted(
                R.string.meeting_end_format_info, getCreatorName(getCreatorUid()),
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(getCreateTime()))));
        inflateStub((ViewStub) findViewById(R.id.meeting_act_end_stub));
    }

    private static String getCreatorName(String uid) {
        PersonDetail person = FeedbackHelper.getInstance().getPersonProvider().getPersonLocal(uid);
        return person != null && person.name != null ? person.name : uid;
    }

    /**
     * Milliseconds as "H:mm:ss", or "mm:ss" under an hour.
     */
    protected String formatDuration(long millis) {
        long seconds = Math.max(millis, 0) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Reads the page's model; runs before any other step.
     */
    protected abstract void initViews();

    protected abstract void inflateStub(ViewStub stub);

    protected abstract int getIconRes();

    protected abstract int getThemeColorRes();

    protected abstract String getTitleText();

    protected abstract long getCreateTime();

    protected abstract String getCreatorUid();
}
