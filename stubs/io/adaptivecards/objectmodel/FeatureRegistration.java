/* Stand-in for Adaptive Cards (io.adaptivecards), a native renderer that no registry serves for the JVM: a small working replacement written from the app's callers. */
package io.adaptivecards.objectmodel;

import java.util.HashMap;
import java.util.Map;

/** Host features a card may require, by name and version. */
public class FeatureRegistration {

    private final Map<String, String> features = new HashMap<>();

    public void AddFeature(String name, String version) {
        features.put(name, version);
    }

    public String GetFeatureVersion(String name) {
        return features.get(name);
    }
}
