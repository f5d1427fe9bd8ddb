/* Stand-in for Adaptive Cards (io.adaptivecards), a native renderer that no registry serves for the JVM: a small working replacement written from the app's callers. */
package io.adaptivecards.objectmodel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/** The host's look settings; only the default font size is read. */
public class HostConfig {

    private final JSONObject json;

    public HostConfig() {
        this(new JSONObject());
    }

    private HostConfig(JSONObject json) {
        this.json = json;
    }

    public static HostConfig DeserializeFromString(String text) throws IOException {
        try {
            return new HostConfig(new JSONObject(text));
        } catch (JSONException | NullPointerException e) {
            throw new IOException("Invalid host config: " + e.getMessage(), e);
        }
    }

    public int getDefaultFontSize() {
        JSONObject sizes = json.optJSONObject("fontSizes");
        return sizes == null ? 14 : sizes.optInt("default", 14);
    }
}
