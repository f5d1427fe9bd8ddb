/*
 * Eagerly created singleton that holds no state; the private constructor blocks other instances.
 */
package com.melvenix.android.foldablescreen.utils;

public class FoldLoadManager {

    private FoldLoadManager() {
    }

    public final static FoldLoadManager INSTANCE = new FoldLoadManager();
}
