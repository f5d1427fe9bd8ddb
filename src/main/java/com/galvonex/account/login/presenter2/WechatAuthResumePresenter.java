/*
 * When the screen resumes, takes the pending SendAuth response from LoginUtil and, if it is an
 * auth response with a non-empty code, logs in as "WECHAT" with that code. The response is cleared
 * whenever one was present, whether or not a login started.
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
public class WechatAuthResumePresenter extends AbstractLoginPresenter {

    public WechatAuthResumePresenter(Activity activity) {
        super(activity);
    }

    /**
     * 微信登录回跳数据处理
     */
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
