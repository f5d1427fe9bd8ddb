/*
 * Builds an AlertDialog around a new GregorianLunarCalendarView on each show, starting on a given
 * Gregorian date or on today. On OK it calls the listener with that view, so the caller can read
 * the chosen date from it.
 */
package com.galvonex.ui.view.cn.qqtheme.framework.lunarcalendar;

import android.app.AlertDialog;
import android.content.Context;

import java.util.Calendar;

/**
 * A dialog with the Gregorian/lunar date wheels. Its listener hears the choice; cancel closes it.
 */
public class DialogGLC {
    public interface OnDateSelectedListener {
        boolean onDateSelected(boolean cancel, GregorianLunarCalendarView calendarView);
    }

    private final Context context;
    private OnDateSelectedListener listener;

    public DialogGLC(Context context) {
        this.context = context;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /** Opens on today. */
    public void showDefault(boolean lunar) {
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so one is added to match showWithDate's months counted
        // from 1.
        showWithDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH), lunar);
    }

    /** Opens on the Gregorian date given (month counted from 1). */
    public void showWithDate(int year, int month, int day, boolean lunar) {
        final GregorianLunarCalendarView view = new GregorianLunarCalendarView(context);
        view.init(year, month, day, lunar);
        new AlertDialog.Builder(context)
                .setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    // Without a listener, OK just closes the dialog. The cancel button has no
                    // handler, so the listener is not called when it is pressed.
                    if (listener != null) {
                        listener.onDateSelected(false, view);
                    }
                })
                .show();
    }
}
