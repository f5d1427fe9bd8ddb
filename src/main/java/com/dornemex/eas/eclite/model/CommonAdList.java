/*
 * Parses a JSON array of ad groups into CommonAdList objects and looks their ads up by module.
 * Each group carries an id, a module and an ads list built by CommonAd.getAds. getAdList builds
 * the groups. getCommonAdsByModule then returns the list of the first group whose module matches,
 * while getAllCommonAdsByModule merges the non-null ads of every group that matches.
 */
package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonAdList implements IProguardKeeper, Serializable {
    public static final String MODULE_MESSAGE = "message";
    public static final String MODULE_CONTACT = "contact";
    public static final String MODULE_POP = "pop";

    private static final long serialVersionUID = 1L;

    public CommonAdList() {
    }

    /**
     * A null json leaves id and module null and ads as the empty list set by the field
     * initializer. Module is read before ads because CommonAd.getAds is handed the module.
     */
    public CommonAdList(JSONObject json) {
        if (json != null) {
            id = json.optString("id");
            module = json.optString("module");
            ads = CommonAd.getAds(module, json.optJSONArray("ads"));
        }
    }

    /**
     * Returns null rather than an empty list for a null or empty array. Elements that are not JSON
     * objects are skipped, so an array holding only strings yields an empty list, not null.
     */
    public static List<CommonAdList> getAdList(JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.length() > 0) {
            List<CommonAdList> adlist = new ArrayList<CommonAdList>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                if (obj != null) {
                    adlist.add(new CommonAdList(obj));
                }
            }
            return adlist;
        }
        return null;
    }

    /**
     * The module comparison ignores case. The result is the matching group's own ads list, not a
     * new one, so a caller that changes it changes that group. Null when module is empty, the
     * input is empty, or nothing matches.
     */
    public static List<CommonAd> getCommonAdsByModule(
            List<CommonAdList> ads, String module) {
        if (TextUtils.isEmpty(module))
            return null;
        if (ads == null || ads.isEmpty())
            return null;
        for (CommonAdList commonAdlist : ads) {
            if (module.equalsIgnoreCase(commonAdlist.module))
                return commonAdlist.ads;
        }
        return null;
    }
    /**
     * Unlike the single-group lookup, this returns an empty list rather than null when the inputs
     * are valid but nothing matches. For example, two "pop" groups holding [a, null] and [b] give
     * [a, b].
     */
    public static List<CommonAd> getAllCommonAdsByModule(List<CommonAdList> adlists, String module){
        if (TextUtils.isEmpty(module)){
            return null;
        }
        if (adlists == null || adlists.isEmpty()){
            return null;
        }
        List<CommonAd> allAds = new ArrayList<>();
        for (CommonAdList adlist : adlists){
            if (module.equalsIgnoreCase(adlist.module)){
                List<CommonAd> ads = adlist.ads;
                if (ads==null||ads.isEmpty()){
                    continue;
                }
                for (int i=0;i<ads.size();i++){
                    CommonAd ad = ads.get(i);
                    if (ad==null){
                        continue;
                    }
                    allAds.add(ad);
                }
            }
        }
        return allAds;
    }

    /**
     * Starts empty, but the JSON constructor replaces it with whatever CommonAd.getAds returns.
     */
    public List<CommonAd> ads = new ArrayList<CommonAd>();
    public String id;
    public String module;
}
