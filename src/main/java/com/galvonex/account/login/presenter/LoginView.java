/*
 * Callbacks through which the login presenter reports errors and outcomes.
 */
package com.galvonex.account.login.presenter;

public interface LoginView {
    void showError2(String error);

    void onCodeSent(String phone);

    void onBindSuccess();

    void onLoginSuccess();
}
