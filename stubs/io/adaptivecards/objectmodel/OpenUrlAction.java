/* Stand-in for Adaptive Cards (io.adaptivecards), a native renderer that no registry serves for the JVM: a small working replacement written from the app's callers. */
package io.adaptivecards.objectmodel;

import org.json.JSONObject;

public class OpenUrlAction extends BaseActionElement {

    public OpenUrlAction(JSONObject json) {
        super(json);
    }

    public static OpenUrlAction dynamic_cast(BaseActionElement element) {
        return element instanceof OpenUrlAction ? (OpenUrlAction) element
                : element.GetElementType() == ActionType.OpenUrl ? new OpenUrlAction(element.json) : null;
    }

    public String GetUrl() {
        return json.optString("url");
    }
}
