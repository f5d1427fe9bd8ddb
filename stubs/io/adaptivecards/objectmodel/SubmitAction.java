/* Stand-in for Adaptive Cards (io.adaptivecards), a native renderer that no registry serves for the JVM: a small working replacement written from the app's callers. */
package io.adaptivecards.objectmodel;

import org.json.JSONObject;

public class SubmitAction extends BaseActionElement {

    public SubmitAction(JSONObject json) {
        super(json);
    }

    public static SubmitAction dynamic_cast(BaseActionElement element) {
        return element instanceof SubmitAction ? (SubmitAction) element
                : element.GetElementType() == ActionType.Submit ? new SubmitAction(element.json) : null;
    }

    /** The action's data object as JSON text; empty when it has none. */
    public String GetDataJson() {
        Object data = json.opt("data");
        return data == null ? "" : data.toString();
    }
}
