package com.galvonex.sandbox.auth;

/**
 * Told how a sandbox authentication went. Callers override the steps they need; the success and
 * error steps hand on to the short forms onAuthSucc and onAuthFail.
 */
public interface AuthCallback {

    default void onAuthStart() {
    }

    default void onAuthSuccess(String authToken) {
        onAuthSucc(authToken);
    }

    default void onAuthError(Throwable t) {
        onAuthFail(t == null ? null : t.getMessage());
    }

    default void onAuthCancel() {
    }

    default void onAuthSucc(String code) {
    }

    default void onAuthFail(String errorMsg) {
    }
}
