/*
 * Lets a JavaScript bridge request pick invoice cards through the WeChat client and return the
 * resulting invoice ids. dispose marks the response pending and registers a local broadcast
 * receiver. It then fetches a card signature from the server synchronously and, if every signature
 * field is present, opens the card chooser through WXInvoice. The outcome arrives later as a local
 * broadcast with action com.galvonex.bridge.invoice. resultReceiver unregisters itself, parses the
 * card list with Gson, and sends the card ids and encrypt codes to the server, resolving the
 * response with the invoiceIds array the server returns. The receiver is unregistered before every
 * failure reported after registration.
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
import com.melvenix.android.util.WXInvoice;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.IProguardKeeper;
import com.galvonex.request.InvoiceCardRequest;
import com.galvonex.request.InvoiceCardSignRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceOperation extends BaseOperation {
    public InvoiceOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, final JsResponse resp) throws Exception {
        // The answer depends on the WeChat chooser, so the response stays open after dispose
        // returns and is completed later by onFail here or by resultReceiver.
        resp.setPending(true);
        // Used when params is null or has no sourceType key.
        String sourceType = "INVOICE_WECHAT";
        JSONObject params = req.getParams();
        if (null != params) {
            if (params.has("sourceType")) {
                sourceType = params.getString("sourceType");
            }
        }

        // Registered before the signature request and the chooser, so the chooser's broadcast has
        // a listener when it arrives; each early return below unregisters it again.
        registerReceiver2();

        // executeSync blocks the calling thread until the server returns the signature parameters
        // that chooseInvoiceCard takes.
        Response<InvoiceCardSignRequest.Result> response = NetManager.getInstance().executeSync(new InvoiceCardSignRequest(sourceType, null));
        if (!response.isSuccess()) {
            resp.onFail(response.getError().getErrorMessage());
            stopListener();
            return;
        }
        InvoiceCardSignRequest.Result result = response.getResult();
        // All five fields are passed to chooseInvoiceCard; if any is null the chooser is never
        // opened, so the receiver is dropped and a generic bridge error is returned.
        if (null == result.getAppId()
                || null == result.getCardSign()
                || null == result.getCardType()
                || null == result.getTimestamp()
                || null == result.getNonceStr()) {
            resp.onFail(ResourceUtils.getString(R.string.js_bridge_2));
            Logger2.e("InvoiceOperation", result.toString());
            stopListener();
            return;
        }

        // After this call the response is still pending; it is completed only when resultReceiver
        // gets a matching broadcast.
        new WXInvoice(mActivity).chooseInvoiceCard(result.getAppId(),
                result.getCardSign(),
                result.getTimestamp(),
                result.getCardType(),
                result.getNonceStr());
    }

    /**
     * Single-use listener: it unregisters itself before checking anything, so later broadcasts for
     * this operation are not received. It reads the extras success, error, sourceType and
     * invoiceCardResult, the last being a JSON array of objects with card_id, encrypt_code and
     * app_id.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopListener();

            if (null == intent || !"com.galvonex.bridge.invoice".equals(intent.getAction())) {
                return;
            }

            // A missing success extra counts as failure, so error may be null here.
            if (!intent.getBooleanExtra("success", false)) {
                String error = intent.getStringExtra("error");
                mResp.onFail(error);
                return;
            }
            String sourceType = intent.getStringExtra("sourceType");
            String invoiceCardResult = intent.getStringExtra("invoiceCardResult");

            List<WXInvoiceResult> invoiceCard = null;
            try {
                // The TypeToken keeps the generic element type so Gson builds WXInvoiceResult
                // objects rather than maps; malformed JSON throws and fails the response with the
                // exception message.
                invoiceCard = new Gson().fromJson(invoiceCardResult, new TypeToken<List<WXInvoiceResult>>() {
                }.getType());
                Logger2.i("InvoiceOperation", "微信客户端返回：" + invoiceCardResult);

            } catch (Exception e) {
                Logger2.e("InvoiceOperation", e.getMessage());
                mResp.onFail(e.getMessage());
                return;
            }

            // Gson returns null for a null or empty invoiceCardResult, which resolves with an
            // empty object instead of failing.
            if (null == invoiceCard) {
                mResp.resolve(new JSONObject());
                return;
            }
            // Each selected card becomes one InvoiceCard carrying its id and encrypt code, in the
            // order the chooser returned them.
            List<InvoiceCardRequest.InvoiceCard> invoiceCards = new ArrayList<>();
            for (WXInvoiceResult card : invoiceCard) {
                InvoiceCardRequest.InvoiceCard invoice = new InvoiceCardRequest.InvoiceCard();
                invoice.setCardId(card.getCardId());
                invoice.setEncryptCode(card.getEncryptCode());
                invoiceCards.add(invoice);
            }
            // The server answers with a JSONArray of ids, which is resolved as {"invoiceIds":
            // [...]}; a network failure passes its error message to onFail.
            InvoiceCardRequest request = new InvoiceCardRequest(sourceType, invoiceCards, new Response.ResponseCallback<JSONArray>() {
                @Override
                protected void onSuccess(JSONArray data) {
                    respondInvoiceIds(data);
                }

                protected void respondInvoiceIds(JSONArray data) {
                    try {
                        JSONObject respData = new JSONObject();
                        respData.put("invoiceIds", data);
                        mResp.resolve(respData);
                    } catch (JSONException e) {
                        Logger2.e("InvoiceOperation", e.getMessage());
                        mResp.onFail(e.getMessage());
                    }
                }

                @Override
                protected void onFail(NetworkException e) {
                    mResp.onFail(e.getErrorMessage());
                }
            });
            // This runs inside onReceive, so the request is queued asynchronously instead of being
            // executed synchronously like the signature request.
            NetManager.getInstance().enqueue(request);
        }
    };


    private void registerReceiver2() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galvonex.bridge.invoice");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(resultReceiver, filter);
    }

    private void stopListener() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(resultReceiver);
    }

    /**
     * Gson target for one chosen card; each SerializedName maps a snake_case key of the chooser's
     * JSON onto a field, so renaming a field does not change parsing.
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
}
