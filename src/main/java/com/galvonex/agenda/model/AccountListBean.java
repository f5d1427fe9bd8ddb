/*
 * Calendars found on the device, one Account per calendar row, filled in place by
 * AgendaManager.getAccounts.
 */
package com.galvonex.agenda.model;

import java.util.ArrayList;
import java.util.List;

/** The calendar accounts on the device. */
public class AccountListBean {
    public final List<Account> accounts = new ArrayList<>();

    public static class Account {
        public String calendarId;
        public String accountName;
        public String accountType;
        public String displayName;
    }
}
