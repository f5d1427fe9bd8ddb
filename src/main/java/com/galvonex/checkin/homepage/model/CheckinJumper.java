/*
 * Starts the check-in home page with an explicit intent that carries no extras or flags.
 */
package com.galvonex.checkin.homepage.model;

import android.content.Context;
import android.content.Intent;

import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;

/**
 * Opens the check-in home page.
 */
public class CheckinJumper {

    public static void open(Context context) {
        Intent intent = new Intent(context, DailyAttendHomePageActivity.class);
        context.startActivity(intent);
    }
}
