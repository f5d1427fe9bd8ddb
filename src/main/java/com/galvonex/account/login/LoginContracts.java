/*
 * Declares the login view contract: a result callback that is also told when its enabled state
 * changes.
 */
package com.galvonex.account.login;

import com.melvenix.android.base.BaseEventMessage;
import com.melvenix.android.base.ResultCallback;

public class LoginContracts {

    public interface LoginView extends ResultCallback<BaseEventMessage> {
        /**
         * 可用状态改变时回调
         *
         * @param enable 是否可用
         */
        void onStateChanged(boolean enable);

    }

}
