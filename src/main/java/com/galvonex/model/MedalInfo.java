/*
 * Reads a medal's name, level and logo address from a JSON object under the keys "medalName",
 * "level" and "logo".
 */
package com.galvonex.model;

import org.json.JSONObject;

public class MedalInfo {
    private String name;
    private String level;
    private String url;

    public MedalInfo(JSONObject json) {
        // Null input leaves all three fields null rather than empty.
        if (json == null) {
            return;
        }
        name = json.optString("medalName");
        level = json.optString("level");
        url = json.optString("logo");
    }

    public String getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }


}
