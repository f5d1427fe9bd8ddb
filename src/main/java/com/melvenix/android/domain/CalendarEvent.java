package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A calendar event made from a marked message (MarkInfo.changeToCalendarModel): its title and
 * description.
 */
public class CalendarEvent implements Serializable {
    public String title;
    public String description;
}
