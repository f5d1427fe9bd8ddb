/* Stand-in for Adaptive Cards (io.adaptivecards), a native renderer that no registry serves for the JVM: a small working replacement written from the app's callers. */
package io.adaptivecards.objectmodel;

/** A serialized element: its JSON text. */
public class JsonValue {

    private final String text;

    public JsonValue(String text) {
        this.text = text;
    }

    public String getString() {
        return text;
    }
}
