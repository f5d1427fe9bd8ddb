/*
 * Fetches invoice details for a batch of cards. The constructor takes the source system and the
 * cards, getPureJSON writes them as a JSON body with a params array, and parse returns the
 * response as a raw JSONArray. InvoiceCard is a plain holder for a card id and an encrypt code,
 * filled through its setters.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类{InvoiceCardRequest}描述：获取发票信息
 */
public class InvoiceCardRequest extends PureJSONRequest<JSONArray> {
    private String sourceType;
    private List<InvoiceCard> invoiceCards;

    /**
     * invoiceCards is kept by reference and read only when the body is built. It must be non-null
     * by then, because the loop iterates it directly.
     */
    public InvoiceCardRequest(String sourceType, List<InvoiceCard> invoiceCards, Response.ResponseCallback<JSONArray> responseCallback) {
        super(UrlUtils.buildApiUrl("/api/workflow/invoiceapi/invoice/getInvoices"), responseCallback);
        this.sourceType = sourceType;
        this.invoiceCards = invoiceCards;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("sourceType", sourceType);
        JSONArray array = new JSONArray();
        for (InvoiceCard card : invoiceCards) {
            // Each card becomes one object: id A1 with code X gives
            // {"cardId":"A1","encryptCode":"X"}. A null id or code drops that key, because
            // org.json's put removes keys with null values.
            JSONObject c = new JSONObject();
            c.put("cardId", card.getCardId());
            c.put("encryptCode", card.getEncryptCode());
            array.put(c);
        }
        // The body has the shape {"sourceType":...,"params":[...]}. An empty list still sends
        // "params":[].
        json.put("params", array);
        return json.toString();
    }

    @Override
    protected JSONArray parse(String data) throws ParseException {
        // A null or empty body gives a null result, not an error.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            // Every failure becomes a ParseException, including a body that is an object rather
            // than an array.
            JSONArray array = new JSONArray(data);
            return array;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
    public static class InvoiceCard implements IProguardKeeper {
        private String cardId;
        private String encryptCode;

        /**
         * Leaves both fields null until the setters run.
         */
        public InvoiceCard() {
        }

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public String getEncryptCode() {
            return encryptCode;
        }

        public void setEncryptCode(String encryptCode) {
            this.encryptCode = encryptCode;
        }
    }
}
