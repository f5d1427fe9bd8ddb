/*
 * Requests a card signature for invoices. The source system is sent as the only form parameter,
 * sourceType, and Gson maps the JSON response onto Result, whose getters expose the signing
 * fields.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 类{InvoiceCardSignRequest}描述：获取发票的签名
 */
public class InvoiceCardSignRequest extends Request<InvoiceCardSignRequest.Result> {
    private String sourceType;//sourceType 来源系统
    public InvoiceCardSignRequest(String sourceType, Response.ResponseCallback<Result> responseCallback) {
        // Method code 0 and the URL are fixed here, so only the source type differs between
        // instances.
        super(0,UrlUtils.buildApiUrl("/api/workflow/invoiceapi/invoice/getCardSign"),responseCallback);
        this.sourceType = sourceType;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        // A null sourceType is still put into the map, as a null value.
        map.put("sourceType", sourceType);
        return map;
    }

    @Override
    protected Result parse(String data) throws ParseException {
        try {
            Gson gson = new Gson();
            // Gson fills Result's private fields by name through reflection, so a key such as
            // cardSign must match the field name exactly. Missing keys stay null, and a JSON null
            // body gives a null Result.
            Result resp = gson.fromJson(data, Result.class);
            return resp;
        } catch (Exception e) {
            // Malformed JSON or a type mismatch is reported as ParseException.
            throw new ParseException(e);
        }
    }

    /**
     * Read-only holder: it has getters but no setters, so only Gson writes these fields.
     */
    public static class Result implements IProguardKeeper {
        private String nonceStr;
        private String timestamp;
        private String cardSign;
        private String cardType;
        private String appId;
        private String apiTicket;

        public String getCardSign() {
            return cardSign;
        }

        public String getApiTicket() {
            return apiTicket;
        }

        public String getAppId() {
            return appId;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getCardType() {
            return cardType;
        }

        public String getNonceStr() {
            return nonceStr;
        }
    }
}
