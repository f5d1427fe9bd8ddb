/*
 * Parses a settings response by reading strongRemindSwitch from its nested data object; a null
 * input or a JSON lookup failure leaves the switch null, and the failure is only printed.
 */
package com.galvonex.todonoticenew.data;

import org.json.JSONException;
import org.json.JSONObject;

public class StrongReminderSettingResult {

    private String strongRemindSwitch;

    public String getStrongRemindSwitch() {
        return strongRemindSwitch;
    }

    public StrongReminderSettingResult(JSONObject object) {

        if (object != null) {

            try {

                JSONObject dataObject = (JSONObject)object.get("data");
                strongRemindSwitch = dataObject.getString("strongRemindSwitch");

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
