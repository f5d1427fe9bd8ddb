/*
 * On resume, reads the SendAuth response stored in LoginUtil; an auth response carrying a
 * non-empty code starts a "WECHAT" login with that code. Any stored response is then cleared, so
 * later resumes do not log in with it again.
 */
package com.galvonex.account.login.presenter2;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.galvonex.account.login.presenter.AbstractLoginPresenter;
import com.galvonex.account.login.util.LoginUtil;

/**
 * 登录界面处理
 */
public class WechatAuthPresenter extends AbstractLoginPresenter {

    public WechatAuthPresenter(Activity activity) {
        super(activity);
    }

    public void onResume() {
        SendAuth.Resp resp = LoginUtil.getInstance().getWxAuthResp();
        if (resp != null) {
            if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                String code = resp.code;
                if (!TextUtils.isEmpty(code)) {
                    doLogin(null, null, "WECHAT", code, "0", null);
                }
            }
            LoginUtil.getInstance().onWxResponse(null);
        }

    }

}
