/*
 * Tells a caller whether the device phone book can be read and holds at least one contact.
 * checkContactPermission first checks the READ_CONTACTS permission. Without it, the caller hears
 * onNoContacts right away. With it, the contact count is read in the background and the result is
 * reported through the callback, where a count of zero or a failed read also ends in onNoContacts.
 */
package com.galvonex.contact.sync;

import android.content.Context;

import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.PhoneContactManager;
import com.galvonex.permission.ConfirmDialogUtils;

/**
 * 通讯录权限检查管理类
 *
 */
public class ContactPermissionChecker {

    private Context context;
    private PermissionCallback callback;

    public ContactPermissionChecker(Context context, PermissionCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void checkContactPermission() {
        if (ConfirmDialogUtils.hasPermission(context, "android.permission.READ_CONTACTS")) {
            checkContactCount();
        } else {
            callback.onNoContacts();
        }
    }

    private void checkContactCount() {
        AsyncTaskHelper.runInBackground(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            // Written by run on the background thread and read later in success, so it carries the
            // count across the two calls.
            int count = 0;

            @Override
            public void success(Object result) {
                // Only a count above zero counts as having contacts.
                if (count > 0) {
                    callback.onHasContacts();
                } else {
                    callback.onNoContacts();
                }
            }

            @Override
            public void run(Object state) throws AbsException {
                count = PhoneContactManager.getInstance(context).getContactCount();
            }

            @Override
            public void fail(Object state, AbsException exception) {
                // A failed count read is reported the same way as an empty phone book.
                callback.onNoContacts();
            }
        });
    }

    public interface PermissionCallback {
        void onHasContacts();

        void onNoContacts();
    }
}
