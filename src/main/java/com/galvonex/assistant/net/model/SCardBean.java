/*
 * Holds one assistant card as a type name plus raw JSON data, and turns that data into the typed
 * card model for that type only when first asked. getContent chooses the model class from the type
 * string and parses the data with the shared Gson instance. It then caches the result, so later
 * calls return the same object.
 */
package com.galvonex.assistant.net.model;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.request.IProguardKeeper;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: SCardBean
 */
public class SCardBean implements IProguardKeeper {

    private String type;
    private SCardTypeDataBase card;
    private JsonElement data;

    /**
     * Once a card has been parsed it is cached, so changing type or data afterwards does not
     * change what is returned.
     */
    public SCardTypeDataBase getContent() {
        if (card != null) {
            return card;
        }

        // The types "button", "billInfo", "report1" and "faq1" map the whole data element to a
        // single class. The types "info" and "list" instead build a list by parsing each array
        // element in turn.
        if (TextUtils.equals(type, "button")) {
            card = GsonProvider.getGson().fromJson(data, SCardTypeBtnBean.class);
        } else if (TextUtils.equals(type, "info")) {
            JsonArray menuArray = (JsonArray) data;
            SCardTypeInfoListBean infoListBean = new SCardTypeInfoListBean();
            List<SCardTypeInfoListBean.SFeatureInfo> featureInfos = new ArrayList<>();
            // A null or empty array still produces a bean holding an empty list rather than null.
            if (menuArray != null && menuArray.size() > 0) {
                for (int i = 0; i < menuArray.size(); i++) {
                    JsonElement menuElement = menuArray.get(i);
                    // Each element is parsed on its own, so a JSON null element adds a null entry
                    // to the list.
                    SCardTypeInfoListBean.SFeatureInfo featureInfo = GsonProvider.getGson().fromJson(menuElement, SCardTypeInfoListBean.SFeatureInfo.class);
                    featureInfos.add(featureInfo);
                }
            }
            infoListBean.setData(featureInfos);

            card = infoListBean;
        } else if (TextUtils.equals(type, "list")) {
            JsonArray menuArray = (JsonArray) data;
            SCardTypeTextListBean listBean = new SCardTypeTextListBean();
            List<CardClickTextBean> clickTextBeans = new ArrayList<>();
            if (menuArray != null && menuArray.size() > 0) {
                for (int i = 0; i < menuArray.size(); i++) {
                    JsonElement menuElement = menuArray.get(i);
                    CardClickTextBean clickTextBean = GsonProvider.getGson().fromJson(menuElement, CardClickTextBean.class);
                    clickTextBeans.add(clickTextBean);
                }
            }
            listBean.setData(clickTextBeans);

            card = listBean;
        } else if (TextUtils.equals(type, "billInfo")) {
            card = GsonProvider.getGson().fromJson(data, SCardTypeFlowBean.class);
        } else if (TextUtils.equals(type, "report1")) {
            card = GsonProvider.getGson().fromJson(data, SCardTypeReportBean.class);
        } else if (TextUtils.equals(type, "faq1")) {
            card = GsonProvider.getGson().fromJson(data, SCardTypeSmartFaqBean.class);
        }
        // An unrecognised or null type leaves card null. Null is then returned, and the type check
        // runs again on every call.
        return card;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public JsonElement getData() {
        return data;
    }

    public void setData(JsonObject data) {
        this.data = data;
    }
}
