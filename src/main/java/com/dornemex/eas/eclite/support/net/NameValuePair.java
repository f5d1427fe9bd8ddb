/*
 * Holds one name/value string pair for request parameters and headers, with a fluent builder that
 * collects pairs in insertion order and turns them into an array; int and boolean values are
 * stored as String.valueOf text, so addInt("n", 3) stores "3".
 */
package com.dornemex.eas.eclite.support.net;

import java.util.ArrayList;

public class NameValuePair {

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Typed zero-length array used by toArray; it is public and non-final.
     */
    public static NameValuePair[] EMPTY = new NameValuePair[0];
    public String name;
    public String value;

    @Override
    public String toString() {
        return name + ":" + value;
    }

    public static NameValueListBuilder of(String name, String value) {
        return new NameValueListBuilder().add(name, value);
    }

    public static class NameValueListBuilder {
        ArrayList<NameValuePair> pairs = new ArrayList<>();

        public NameValuePair[] toArray() {
            // Given a zero-length array, ArrayList allocates a new array of the right size, so
            // callers never get the builder's own list.
            return pairs.toArray(NameValuePair.EMPTY);
        }

        public NameValueListBuilder add(String name, String value) {
            pairs.add(new NameValuePair(name, value));
            return this;
        }

        public NameValueListBuilder addInt(String name, int value) {
            pairs.add(new NameValuePair(name, String.valueOf(value)));
            return this;
        }

        public NameValueListBuilder addBoolean(String name, boolean value) {
            pairs.add(new NameValuePair(name, String.valueOf(value)));
            return this;
        }
    }

}
