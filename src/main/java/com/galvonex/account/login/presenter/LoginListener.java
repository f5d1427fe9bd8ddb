/*
 * A single-method callback interface for reporting an authentication state change.
 */
package com.galvonex.account.login.presenter;

public interface LoginListener {
    void onAuthStateChanged();
}
