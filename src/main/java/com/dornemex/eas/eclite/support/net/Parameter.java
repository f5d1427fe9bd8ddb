/*
 * A named request value with a chained builder. add("a","1").add("b","2").toArray() gives both
 * entries in the order added, duplicates included.
 */
package com.dornemex.eas.eclite.support.net;

import java.util.ArrayList;

/**
 * A request parameter of {@link Request}; add starts a list, toArray ends it.
 */
public class Parameter extends NameValuePair {

    public Parameter(String name, String value) {
        super(name, value);
    }

    public static ParameterListBuilder add(String name, String value) {
        return new ParameterListBuilder().add(name, value);
    }

    public static class ParameterListBuilder {
        private final ArrayList<Parameter> parameters = new ArrayList<>();

        public ParameterListBuilder add(String name, String value) {
            parameters.add(new Parameter(name, value));
            return this;
        }

        public Parameter[] toArray() {
            // The zero-length array lets toArray allocate an array of the exact size.
            return parameters.toArray(new Parameter[0]);
        }
    }
}
