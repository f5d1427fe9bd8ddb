/*
 * Single untyped callback: both sides must agree on the runtime types passed in and returned.
 */
package com.melvenix.android.foldablescreen.inter;

public interface IFoldCallback {

    Object callback(Object params);
}
