/*
 * Receives callbacks from the WeChat open SDK and turns each response into an app broadcast before
 * the activity finishes. onCreate builds the API object once and hands it the launching intent,
 * and onNewIntent does the same for later intents. onResp sends card-package (invoice) and
 * mini-program results as local broadcasts. Every other response type goes out as a global share
 * broadcast carrying success, error code, transaction and source, after usage is reported on
 * success and the stored share flags are cleared.
 */
package com.melvenix.client.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.track.UsageTracker;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.storage.prefs.EmpSettings;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.galvonex.account.login.util.LoginUtil;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Created only in onCreate; onNewIntent checks it for null and drops the intent when it was
	 * never created.
	 */
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (null == api) {
			api = WXAPIFactory.createWXAPI(this, "", true);

            api.registerApp("");
            api.handleIntent(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent pointing at the newest callback intent before it is dispatched to this
        // handler.
        setIntent(intent);
        if (null != api) {
            api.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq req) {
        req.getType();
    }

    @Override
    public void onResp(BaseResp resp) {

        // Each cast depends on the type constant matching the response subclass the SDK delivers
        // for that command.
        if (resp.getType() == ConstantsAPI.COMMAND_CHOOSE_CARD_FROM_EX_CARD_PACKAGE) {
            sendInvoiceResult((ChooseCardFromWXCardPackage.Resp) resp);
        } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            sendMiniProgramResult((WXLaunchMiniProgram.Resp) resp);
        } else {
            Intent intent = new Intent("com.galvonex.share.invitejoingroup");
            // success starts true and stays true only for ERR_OK responses of the send-message or
            // pay type; login responses go to LoginUtil and are broadcast as unsuccessful. errCode
            // ends as 0 for any ERR_OK, as the cancel code for a user cancel, and as -1 for
            // everything else.
            boolean success = true;
            int errCode = -1;
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // This is the share origin saved before the share began. When it is present,
                    // the invite is reported with the admin and invite-approval flags, and an
                    // extra event is sent when the origin equals the business-friend label.
                    String where = AppPrefs.getWeChatShareFromWhere();
                    if (!StringUtils2.isEmpty(where)) {
                        UsageTracker.reportInviteSendNew(Me.get().isAdmin(),
                                EmpSettings.getInstance().getIsInviteApprove(),
                                where,
                                getResources().getString(R.string.invite_item_click_weichat));
                        //友盟统计
                        if (ResourceUtils.getString(R.string.contact_business_friend).equals(where)) {
                            TrackUtils.reportKeyValue(getResources().getString(R.string.extfriend_invite_umengkey),
                                    "成功添加人次：" + getResources().getString(R.string.extrafriend_wechat_invite),
                                    "exfriend_invite");
                        }
                    }

                    errCode = 0;
                    if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                        // 签到分享微信成功回调
                        if (AppPrefs.isShareCheckinWXSet()) {
                            TrackUtils.reportEvent("signin_record_sharesuccess");
                        }
                    } else if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                        LoginUtil.getInstance().onWxResponse(resp);
                        success = false;
                    } else if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
                        success = false;
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    success = false;
                    errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    success = false;
                    break;
                default:
                    success = false;
                    break;

            }
            //分享后置空
            AppPrefs.setShareCheckinWX(false);
            //置空分享来源
            AppPrefs.setWeChatShareFromWhere("");
            // By this point both stored share flags have been reset whatever the outcome, so a
            // later callback does not see this share's origin or check-in flag.
            intent.putExtra("isSuccess", success);
            intent.putExtra("extra_errCode", errCode);
            intent.putExtra("extra_transaction", resp.transaction);
            intent.putExtra("extra_share_from", "wx");
            // This goes out as a system-wide broadcast, unlike the invoice and mini-program
            // results, which use LocalBroadcastManager and stay within this process.
            sendBroadcast(intent);
        }

        // Runs for every response type, so the activity closes right after forwarding the result.
        finish();
    }

    /**
     * 微信发票结果返回
     */
    private void sendInvoiceResult(ChooseCardFromWXCardPackage.Resp resp) {
        Intent intent = new Intent("com.galvonex.bridge.invoice");
        // ERR_OK means cards were chosen; anything else sends errStr with success false.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {//选择成功
            intent.putExtra("success", true);
            intent.putExtra("invoiceCardResult", resp.cardItemList);
        } else {//取消或失败
            intent.putExtra("success", false);
            intent.putExtra("error", resp.errStr);
        }
        // Set on both the success and failure branches.
        intent.putExtra("sourceType", "INVOICE_WECHAT");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendMiniProgramResult(WXLaunchMiniProgram.Resp resp) {
        // The mini-program's extMsg is forwarded untouched under launchMiniProgramResult;
        // isSuccess is true only for ERR_OK, and errStr always goes along as errorMsg.
        String bildData = resp.extMsg;
        Intent intent = new Intent("com.galvonex.bridge.launchMiniprogram");
        intent.putExtra("isSuccess", resp.errCode == BaseResp.ErrCode.ERR_OK);
        intent.putExtra("errorMsg", resp.errStr);
        intent.putExtra("launchMiniProgramResult", bildData);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

}
