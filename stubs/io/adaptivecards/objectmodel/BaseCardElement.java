/* Stand-in for Adaptive Cards (io.adaptivecards), a native renderer that no registry serves for the JVM: a small working replacement written from the app's callers. */
package io.adaptivecards.objectmodel;

import org.json.JSONObject;

/** One element of a card body, such as a TextBlock, Image, Container or ColumnSet. */
public class BaseCardElement {

    protected final JSONObject json;

    public BaseCardElement(JSONObject json) {
        this.json = json;
    }

    public String GetElementTypeString() {
        return json.optString("type");
    }

    public JSONObject getJson() {
        return json;
    }
}
