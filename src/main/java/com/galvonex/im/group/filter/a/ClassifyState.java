/*
 * Holds one public, mutable selected flag for a classify entry.
 */
package com.galvonex.im.group.filter.a;

public class ClassifyState {
    public boolean selected;
}
