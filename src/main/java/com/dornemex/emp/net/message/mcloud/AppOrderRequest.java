/*
 * Sends the user's app ordering to the app-order action as a JSON array of {appId, seq} objects.
 * Either setData or setAppsFromSorted fills that array, and setStyle sets the style number. Then
 * getParams and getJsonBody send the same four fields, with apps written as a JSON string inside
 * the body. If no setter has stored an array, apps is sent as an empty string.
 */
package com.dornemex.emp.net.message.mcloud;

import com.melvenix.android.data.entity.AppSortedEntity;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppOrderRequest extends NetRequest {
    private JSONArray appOrderJson;
    private int mStyle;

    public void setData(List<PortalModel> apps) {
        if (apps == null || apps.isEmpty()) {
            return;
        }

        // A new array replaces any earlier one. A null or empty list returns before this line, so
        // the previous array is kept.
        appOrderJson = new JSONArray();
        // seq is the list index, so skipped null entries leave gaps: for [A, null, B] the array is
        // [{appId:A,seq:0},{appId:B,seq:2}].
        for (int i = 0; i < apps.size(); i++) {
            PortalModel app = apps.get(i);
            if (app == null) {
                continue;
            }
            JSONObject o = new JSONObject();
            try {
                o.putOpt("appId", app.getAppId());
                o.putOpt("seq", i);
                appOrderJson.put(o);
            } catch (JSONException e) {
            }
        }
    }

    public void setAppsFromSorted(List<AppSortedEntity> cats) {
        if (cats != null && !cats.isEmpty()) {
            appOrderJson = new JSONArray();
            for (AppSortedEntity cat : cats) {
                // cat.apps and its entries must be non-null here. seq restarts at 0 for each
                // category, so two categories can share seq values, and only the position in the
                // flat array keeps the overall order.
                for (int i = 0; i < cat.apps.size(); i++) {
                    PortalModel app = cat.apps.get(i);
                    JSONObject o = new JSONObject();
                    try {
                        o.putOpt("appId", app.getAppId());
                        o.putOpt("seq", i);
                        appOrderJson.put(o);
                    } catch (JSONException e) {
                    }
                }
            }
        }
    }

    @Override
    public NameValuePair[] getParams() {
        return NameValuePair.of("personId", Me.get().id)
                .add("mID", Me.get().open_eid)
                .add("apps", appOrderJson != null ? appOrderJson.toString() : "")
                .addInt("style", mStyle)
                .toArray();
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject body = new JSONObject();
        body.put("personId", Me.get().id);
        body.put("mID", Me.get().open_eid);
        body.put("apps", appOrderJson != null ? appOrderJson.toString() : "");
        body.put("style", mStyle);
        return body;
    }

    @Override
    public void setup() {
        setMode(2);
        init(2, "/appOrder.action");
    }

    public void setStyle(int style) {
        this.mStyle = style;
    }
}
