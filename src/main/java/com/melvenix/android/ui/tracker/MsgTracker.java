package com.melvenix.android.ui.tracker;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.melvenix.android.util.TrackUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the message list's page events: each time it is shown, and how long it stayed open,
 * both labelled with the list's show type.
 */
public class MsgTracker {

    private long startTime;
    private int showType;
    private View view;

    public void start(Context context, int showType) {
        this.showType = showType;
        startTime = SystemClock.elapsedRealtime();
    }

    public void bind(View view, int showType) {
        this.view = view;
        this.showType = showType;
    }

    public void onResume() {
        if (view != null) {
            TrackUtils.traceEvent("msg_list_show", String.valueOf(showType));
        }
    }

    public void stop(Context context, int showType) {
        if (startTime == 0) {
            return;
        }
        Map<String, String> extras = new HashMap<>();
        extras.put("showType", String.valueOf(showType));
        extras.put("duration", String.valueOf(SystemClock.elapsedRealtime() - startTime));
        TrackUtils.reportEvent("msg_list_stay", extras);
        startTime = 0;
        view = null;
    }
}
