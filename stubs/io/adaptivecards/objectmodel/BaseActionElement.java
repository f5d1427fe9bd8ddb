/* Stand-in for Adaptive Cards (io.adaptivecards), a native renderer that no registry serves for the JVM: a small working replacement written from the app's callers. */
package io.adaptivecards.objectmodel;

import org.json.JSONObject;

/** One action of a card: its type, title and, per type, data or url. */
public class BaseActionElement {

    protected final JSONObject json;

    public BaseActionElement(JSONObject json) {
        this.json = json;
    }

    public static BaseActionElement from(JSONObject json) {
        String type = json.optString("type");
        if ("Action.Submit".equals(type)) return new SubmitAction(json);
        if ("Action.OpenUrl".equals(type)) return new OpenUrlAction(json);
        return new BaseActionElement(json);
    }

    public ActionType GetElementType() {
        String type = json.optString("type");
        if ("Action.Submit".equals(type)) return ActionType.Submit;
        if ("Action.OpenUrl".equals(type)) return ActionType.OpenUrl;
        if ("Action.ShowCard".equals(type)) return ActionType.ShowCard;
        return ActionType.Unsupported;
    }

    public String GetElementTypeString() {
        return json.optString("type");
    }

    public String GetTitle() {
        return json.optString("title");
    }

    /** The action as JSON, with its type, title and, per type, data or url. */
    public JsonValue SerializeToJsonValue() {
        return new JsonValue(json.toString());
    }
}
