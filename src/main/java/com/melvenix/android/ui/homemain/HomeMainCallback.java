/*
 * Declares an interface with no methods, so implementing it adds no obligations.
 */
package com.melvenix.android.ui.homemain;

public interface HomeMainCallback {
}
