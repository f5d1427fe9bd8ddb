/* Stand-in for Adaptive Cards (io.adaptivecards), a native renderer that no registry serves for the JVM: a small working replacement written from the app's callers. */
package io.adaptivecards.objectmodel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A parsed card: its body elements and its actions. */
public class AdaptiveCard {

    private final JSONObject json;

    AdaptiveCard(JSONObject json) {
        this.json = json;
    }

    /** Parses card JSON; a text that is not a JSON object throws IOException. */
    public static ParseResult DeserializeFromString(String text, String rendererVersion) throws IOException {
        try {
            return new ParseResult(new AdaptiveCard(new JSONObject(text)));
        } catch (JSONException | NullPointerException e) {
            throw new IOException("Invalid card: " + e.getMessage(), e);
        }
    }

    public List<BaseCardElement> GetBody() {
        return elements(json.optJSONArray("body"));
    }

    public List<BaseActionElement> GetActions() {
        List<BaseActionElement> actions = new ArrayList<>();
        JSONArray array = json.optJSONArray("actions");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject action = array.optJSONObject(i);
            if (action != null) actions.add(BaseActionElement.from(action));
        }
        return actions;
    }

    public static List<BaseCardElement> elements(JSONArray array) {
        List<BaseCardElement> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject element = array.optJSONObject(i);
            if (element != null) list.add(new BaseCardElement(element));
        }
        return list;
    }
}
