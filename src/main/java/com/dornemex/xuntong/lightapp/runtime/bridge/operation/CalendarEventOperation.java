/*
 * Reads a title, notes and start and end times from a bridge request and opens SetCalendarActivity
 * with them packed into a MarkInfo. dispose copies the values into the static fields from a
 * runnable passed to runOnMainThread, and openCalendarActivity, called next in that same runnable,
 * reads only those fields, so they must be set first. The start string must match "yyyy-MM-dd
 * HH:mm:ss" and the end string must match that form or a bare date; if either fails to parse, the
 * method returns and no screen opens.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.os.Bundle;

import com.melvenix.android.domain.MarkInfo;
import com.melvenix.android.domain.MarkMedia;
import com.melvenix.android.ui.activity.SetCalendarActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.galvonex.log.Logger2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述：    添加日历事件
 */

public class CalendarEventOperation extends BaseOperation{

    /**
     * Static fields hold the values of the request being opened; they are set on the main thread
     * just before the screen opens.
     */
    public static String notes = "";
    public static String endDate = "";
    public static String startDate = "";
    public static String title = "";

    public CalendarEventOperation(Activity mActivity) {
        super(mActivity);
    }


    @Override
    public void dispose(JsRequest jsRequest, final JsResponse jsResponse) throws Exception {
        jsResponse.setPending(true);
        final JSONObject params = jsRequest.getParams();

        // A null params is logged as "null"; the null checks below skip reading it.
        Logger2.writeToChannel("addCalendarEvent:"+params,"hybrid");

        // Each value stays an empty string when its key is absent; the end time comes from the key
        // "end". If a getString call throws, the trace is printed and the values read before it
        // are kept, while the rest stay empty.
        String reqTitle = "", reqNotes = "", reqStart = "", reqEnd = "";
            try {
                if (null!= params && params.has("title")) {
                    reqTitle = params.getString("title");
                }
                if (null!= params && params.has("notes")) {
                    reqNotes = params.getString("notes");
                }
                if (null!= params && params.has("startDate")) {
                    reqStart = params.getString("startDate");
                }
                if (null!= params && params.has("end")) {
                    reqEnd = params.getString("end");
                }
            } catch (JSONException e) {
                e.printStackTrace();
        }
        // Final copies let the anonymous Runnable capture the values.
        final String fTitle = reqTitle, fNotes = reqNotes, fStart = reqStart, fEnd = reqEnd;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                title = fTitle;
                notes = fNotes;
                startDate = fStart;
                endDate = fEnd;
                openCalendarActivity();
            }
        });
    }

    private void openCalendarActivity() {

        MarkInfo info = new MarkInfo();
        info.title = title;
        info.titleDesc = notes;
        // Parsing uses the device's default time zone and locale. An empty startDate, the default
        // for a missing key, throws ParseException, so the screen is not opened.
        SimpleDateFormat bdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date sDate = bdf.parse(startDate);
            info.createTime = sDate.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        // End accepts the same date and time form as start, or a date alone, which gives
        // midnight of that day.
        SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date eDate;
            try {
                eDate = bdf.parse(endDate);
            } catch (ParseException ignored) {
                eDate = sdf.parse(endDate);
            }
            // updateTime holds the end in epoch milliseconds, as createTime holds the start.
            info.updateTime = eDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        // The attached media repeats the mark's title and notes.
        info.media = new MarkMedia();
        info.media.type=1;
        info.media.text= title;
        info.media.description = notes;

        Bundle bundle = new Bundle();
            bundle.putSerializable("bundle_key_markinfo", info);
        ActivityIntentTools.startActivity(mActivity, SetCalendarActivity.class, bundle);


    }
}
