/*
 * Groups the country code presenter and view interfaces; the view takes full and hot country code
 * lists and also acts as a result callback of Object.
 */
package com.galvonex.account.login.presenter;

import com.melvenix.android.base.BaseEventMessage;
import com.melvenix.android.base.ResultCallback;
import com.dornemex.eas.eclite.model.CountryCodeBean;

import java.util.List;

public class LoginContract {

    public interface CountryCodePresenter extends BaseEventMessage {
    }


    public interface CountryCodeView extends ResultCallback<Object> {
        void showCountryCodes(List<CountryCodeBean> list);
        void showHotCountryCodes(List<CountryCodeBean> list);
    }
}
