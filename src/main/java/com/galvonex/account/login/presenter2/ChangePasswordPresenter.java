/*
 * Checks and encrypts a new password, then sends a change-password request and, on success, stores
 * the plain new password and notifies a listener. Failures show the server's error message as a
 * toast. Call validateAndEncryptPassword before changePassword, because the request sends whatever
 * encryptedPassword holds at that moment. Call setListener before a success can arrive.
 */
package com.galvonex.account.login.presenter2;

import android.app.Activity;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.emp.storage.CheckCodeHelper;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.alnedex.im.R;
import com.galvonex.account.login.presenter.AbstractLoginPresenter;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ChangePasswordRequest;

public class ChangePasswordPresenter extends AbstractLoginPresenter {

    private ChangePasswordListener listener;

    /**
     * Set only by a successful validateAndEncryptPassword and null until then.
     */
    private String encryptedPassword;


    public ChangePasswordPresenter(Activity activity) {
        super(activity);
    }

    /**
     * 修改密码
     */
    public void changePassword (final String newPassword, String token) {
        ChangePasswordRequest request = new ChangePasswordRequest(phone, encryptedPassword, token, new Response.ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void data) {
                // Saves the plain password only after the server has accepted the change.
                AccountHelper.setInputPwd(newPassword);
                listener.onPasswordChanged();
            }

            @Override
            protected void onFail(NetworkException e) {
                ToastHelper.showToast(MelvenixApplication.getContext(), e.getErrorMessage());
            }

        });
        NetManager.getInstance().enqueue(request);
    }

    /**
     * 用户输入的密码处理
     *
     * @return
     */
    public boolean validateAndEncryptPassword(String newPassword,String account) {
        if (StringUtils2.isEmpty(newPassword)) {
            ToastHelper.showToast(activity, ResourceUtils.getString(R.string.account_17));
            // Returning false leaves any earlier encryptedPassword in place, so a later
            // changePassword would still send that value.
            return false;
        } else if (newPassword.length() < 6 || newPassword.length() > 18) {
            ToastHelper.showToast(activity, ResourceUtils.getString(R.string.account_18));
            return false;
        } else {
            encryptedPassword = CheckCodeHelper.encrypt(account, newPassword);
            return true;
        }

    }

    public void setListener(ChangePasswordListener listener) {
        this.listener = listener;
    }

    public interface ChangePasswordListener {
        void onPasswordChanged();
    }
}
