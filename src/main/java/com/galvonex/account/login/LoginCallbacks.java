package com.galvonex.account.login;

/**
 * Callbacks of the password screens' code presenter (PasswordPresenter).
 */
public class LoginCallbacks {

    public interface Listener {
        /** A result event of the presenter, as a plain object. */
        void onCallback(Object message);

        /** An SMS code was asked for; true when the server sent it. */
        void onSmsSent(boolean sent);
    }
}
