/*
 * Lets a page pick invoice cards from WeChat. dispose registers a local broadcast receiver and
 * asks the server for a card signature for the requested sourceType. If every signature field is
 * present, it opens the WeChat invoice chooser through WXInvoice. The chosen cards arrive later as
 * a local broadcast with action "com.galvonex.bridge.invoice", which resultReceiver turns into a
 * JSON reply on mResp. The receiver is unregistered on a failed request, on an incomplete
 * signature, and on the first broadcast it receives.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.WXInvoice;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.IProguardKeeper;
import com.galvonex.request.InvoiceCardSignRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetWxInvoiceCardsOperation extends BaseOperation {
    public GetWxInvoiceCardsOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest requset, final JsResponse response) throws Exception {
        response.setPending(true);
        JSONObject params = requset.getParams();
        // sourceType defaults to "INVOICE_WECHAT" when params are missing or lack the key.
        String sourceType;
        if(params != null && params.has("sourceType"))
            sourceType = params.getString("sourceType");
        else
            sourceType = "INVOICE_WECHAT";

        // Registered before the chooser is launched so a quick reply cannot arrive while nothing
        // is listening.
        registerResultReceiver();

        Response ret = NetManager.getInstance().executeSync(new InvoiceCardSignRequest(sourceType, null));
        if (!ret.isSuccess()) {
            response.onFail(ret.getError().getErrorMessage());
            stopListener();
            return;
        }

        InvoiceCardSignRequest.Result result = (InvoiceCardSignRequest.Result) ret.getResult();
        // All five signature fields must be non-null to start the chooser; otherwise the request
        // fails with a generic bridge error and the raw result is logged.
        if (result.getAppId() != null && result.getCardSign() != null && result.getCardType() != null && result.getTimestamp() != null && result.getNonceStr() != null) {
            new WXInvoice(mActivity).chooseInvoiceCard(result.getAppId(), result.getCardSign(), result.getTimestamp(),
                    result.getCardType(), result.getNonceStr());
        } else {
            response.onFail(ResourceUtils.getStringById(R.string.js_bridge_2));
            Logger2.e("InvoiceOperation", result.toString());
            stopListener();
        }
    }

    /**
     * Gson target for one card in the broadcast JSON; SerializedName maps the snake_case keys
     * card_id, encrypt_code and app_id onto these fields.
     */
    public static class WXInvoiceResult implements IProguardKeeper {
        @SerializedName("card_id")
        private String cardId;
        @SerializedName("encrypt_code")
        private String encryptCode;
        @SerializedName("app_id")
        private String appId;

        public String getCardId() {
            return cardId;
        }

        public String getEncryptCode() {
            return encryptCode;
        }

        public String getAppId() {
            return appId;
        }

        @Override
        public String toString() {
            return "WXInvoiceResult{" +
                    "cardId='" + cardId + '\'' +
                    ", encryptCode='" + encryptCode + '\'' +
                    ", appId='" + appId + '\'' +
                    '}';
        }
    }

    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters first, so one registration handles at most one broadcast, even one that
            // failed or carries another action.
            stopListener();
            if (intent == null || !"com.galvonex.bridge.invoice".equals(intent.getAction())) {
                return;
            }
            // A missing success extra counts as failure, and the error extra, which may be null,
            // goes to onFail.
            boolean success = intent.getBooleanExtra("success", false);
            if (!success) {
                String error = intent.getStringExtra("error");
                mResp.onFail(error);
                return;
            }
            String sourceType = intent.getStringExtra("sourceType");
            String invoiceCardResult = intent.getStringExtra("invoiceCardResult");
            List<WXInvoiceResult> invoiceCards;
            try {
                invoiceCards = new Gson().fromJson(invoiceCardResult, new TypeToken<List<WXInvoiceResult>>() {
                }.getType());
                Logger2.i("InvoiceOperation", "微信客户端返回：" + invoiceCardResult);
            } catch(Exception e) {
                Logger2.e("InvoiceOperation", e.getMessage());
                mResp.onFail(e.getMessage());
                return;
            }

            // Gson returns null for a null or empty string, so that case resolves with an empty
            // object instead of failing.
            if (invoiceCards == null) {
                mResp.resolve(new JSONObject());
                return;
            }
            try {
                JSONObject result = new JSONObject();
                JSONArray invoiceCardArray = new JSONArray();
                // Only cardId and encryptCode are forwarded and appId is dropped, giving for
                // example {"wxInvoiceCards":[{"cardId":...,"encryptCode":...}]}.
                for (WXInvoiceResult item : invoiceCards) {
                    JSONObject ret = new JSONObject();
                    ret.put("cardId", item.getCardId());
                    ret.put("encryptCode", item.getEncryptCode());
                    invoiceCardArray.put(ret);
                }
                result.put("wxInvoiceCards", invoiceCardArray);
                mResp.resolve(result);
            } catch (JSONException e) {
                e.printStackTrace();
                mResp.onFail(e.getMessage());
            }
        }
    };

    private void registerResultReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galvonex.bridge.invoice");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(resultReceiver, filter);
    }

    private void stopListener() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(resultReceiver);
    }
}
