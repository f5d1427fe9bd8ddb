/*
 * Builds the JSON a light app receives from each agenda bean, one toJson per bean type. Keys
 * follow the bean fields except for an event's start and end, which become startDate and endDate.
 */
package com.galvonex.agenda.json;

import com.galvonex.agenda.model.AccountListBean;
import com.galvonex.agenda.model.AgendaUploadBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Turns the agenda beans into the JSON a light app receives. */
public final class AgendaJsonConverter {
    private AgendaJsonConverter() {
    }

    public static JSONObject toJson(AgendaUploadBean bean) throws JSONException {
        JSONObject json = new JSONObject();
        JSONArray list = new JSONArray();
        // A null bean still yields an object with an empty events array, but without startDate or
        // endDate keys.
        if (bean != null) {
            json.put("startDate", bean.startDate);
            json.put("endDate", bean.endDate);
            for (AgendaUploadBean.Event e : bean.events) {
                // JSONObject.put with a null value leaves the key out, so an event without a
                // location has no location key.
                list.put(new JSONObject().put("id", e.id).put("calendarId", e.calendarId)
                        .put("title", e.title).put("location", e.location)
                        .put("description", e.description).put("startDate", e.start)
                        .put("endDate", e.end).put("allDay", e.allDay));
            }
        }
        json.put("events", list);
        return json;
    }

    public static JSONObject toJson(AccountListBean bean) throws JSONException {
        JSONArray list = new JSONArray();
        // A null bean gives {"accounts":[]}.
        if (bean != null) {
            for (AccountListBean.Account a : bean.accounts) {
                list.put(new JSONObject().put("calendarId", a.calendarId)
                        .put("accountName", a.accountName).put("accountType", a.accountType)
                        .put("displayName", a.displayName));
            }
        }
        return new JSONObject().put("accounts", list);
    }
}
