/*
 * Opens WeChat's card package picker for invoice cards after checking that WeChat is installed.
 * The caller's signed fields go straight into the request.
 */
package com.melvenix.android.util;

import android.content.Context;

import com.alnedex.im.R;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;

/**
 * <p/>
 * 调起微信卡券包
 */
public class WXInvoice extends WXApi {

    public WXInvoice(Context context) {
        super(context);
    }

    public void chooseInvoiceCard(String appId, String cardSign, String timeStamp, String cardType, String nonceStr) {

        if (!isWxInstalled()) {
            SafeToast.showShortToast(ResourceUtils.getContext(), ResourceUtils.getStringById(R.string.toast_err_wx_invoice_no_installed));
            return;
        }

        ChooseCardFromWXCardPackage.Req req = new ChooseCardFromWXCardPackage.Req();
        // The request carries the caller's appId, while the SDK handle that sends it is registered
        // with getAppId.
        req.appId = appId;
        req.signType = "SHA1";//签名方式
        req.cardSign = cardSign;
        req.timeStamp = timeStamp;
        req.nonceStr = nonceStr;
        req.cardType = cardType;
        req.canMultiSelect = "1";//是否可以多选
        getWxApi().sendReq(req);
    }
}
