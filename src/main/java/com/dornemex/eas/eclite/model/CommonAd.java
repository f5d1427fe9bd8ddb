/*
 * Models one ad as public fields filled by getAds from one module's JSON array: each object entry
 * becomes an ad with its known keys copied into fields, the module as its location and its full
 * JSON text kept.
 */
package com.dornemex.eas.eclite.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One advertisement or banner that the server shows in a module of the app.
 */
public class CommonAd implements Serializable {
    public String key;
    public String title;
    public String description;
    public String pictureUrl;
    public String imageUrl;
    public String detailUrl;
    public String location;
    public String adsItemJson;
    public int type;
    public int resouceType;
    public int adminRead;
    public int personZone;
    public int closeType;
    public int transtime;
    public boolean canClose;
    public boolean bFullScreen;
    public long startTime;
    public long endTime;

    /**
     * The ads of one module; each keeps its own JSON in adsItemJson and the module as its location.
     * Entries that are not JSON objects are skipped.
     */
    public static List<CommonAd> getAds(String module, JSONArray array) {
        // A null array gives an empty list, never null.
        List<CommonAd> ads = new ArrayList<>();
        if (array == null) {
            return ads;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            CommonAd ad = new CommonAd();
            // The opt getters never throw: a missing key gives "" for text, 0 for numbers and
            // false for canClose, so {"title":"Sale"} yields title "Sale", key "" and type 0.
            ad.key = json.optString("key");
            ad.title = json.optString("title");
            ad.description = json.optString("description");
            ad.pictureUrl = json.optString("pictureUrl");
            ad.imageUrl = json.optString("imageUrl");
            ad.detailUrl = json.optString("detailUrl");
            ad.type = json.optInt("type");
            // The JSON key is resourceType while the field is resouceType; keep both as they are
            // when changing either.
            ad.resouceType = json.optInt("resourceType");
            ad.adminRead = json.optInt("adminRead");
            ad.personZone = json.optInt("personZone");
            ad.closeType = json.optInt("closeType");
            ad.transtime = json.optInt("transtime");
            ad.canClose = json.optBoolean("canClose");
            ad.startTime = json.optLong("startTime");
            ad.endTime = json.optLong("endTime");
            ad.location = module;
            // Keeps the whole object, including keys that are not copied into fields.
            ad.adsItemJson = json.toString();
            ads.add(ad);
        }
        return ads;
    }
}
