/*
 * Passes start to the superclass unchanged and, on resume, logs in as "WECHAT" with the code from
 * a pending SendAuth auth response in LoginUtil when that code is non-empty. A present response is
 * cleared afterwards, so the next resume does not reuse it.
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
public class WechatAuthStartPresenter extends AbstractLoginPresenter {


    public WechatAuthStartPresenter(Activity activity) {
        super(activity);
    }

    @Override
    public void start() {
        super.start();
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
