package com.galvonex.account.login;

import androidx.fragment.app.FragmentActivity;

/**
 * The code presenter as the password screens use it: it sends and resends the SMS code for the
 * bound phone of an account whose password is to change, not for a registration.
 */
public class PasswordPresenter extends CheckCodePresenter {

    public PasswordPresenter(FragmentActivity activity) {
        super(activity);
    }

    /** A signed-in user changes a password: the codes are those of the password flow. */
    public void setLoggedIn(boolean loggedIn) {
        setForgetPassword(loggedIn);
    }

    public void setListener(final LoginCallbacks.Listener listener) {
        setResultListener(new ResultContract.ResultListener() {
            @Override
            public void onResultObject(Object message) {
                listener.onCallback(message);
            }

            @Override
            public void onSendResult(boolean success) {
                listener.onSmsSent(success);
            }
        });
    }

    public void requestCode(String phone, String locationName) {
        sendCode(phone, locationName);
    }
}
