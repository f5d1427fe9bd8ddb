package com.galvonex.account.login.presenter;

/**
 * A login view that can ask the user to bind a phone when the server reports that the account has
 * none.
 */
public interface BindPhoneLoginView extends LoginView {
    void onPhoneNotBound();
}
