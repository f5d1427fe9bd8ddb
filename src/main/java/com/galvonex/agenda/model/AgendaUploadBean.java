package com.galvonex.agenda.model;

import java.util.ArrayList;
import java.util.List;

/** The device calendar's events between two times, as handed to a light app. */
public class AgendaUploadBean {
    public long startDate;
    public long endDate;
    public final List<Event> events = new ArrayList<>();

    public static class Event {
        public String id;
        public String calendarId;
        public String title;
        public String location;
        public String description;
        public long start;
        public long end;
        public boolean allDay;
    }
}
