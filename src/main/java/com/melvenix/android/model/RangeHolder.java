/*
 * Holds a start and end index; both are -1 when the no-argument constructor is used.
 */
package com.melvenix.android.model;

public class RangeHolder {
    public int start = -1;
    public int end = -1;

    public RangeHolder() {
    }

    public RangeHolder(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
