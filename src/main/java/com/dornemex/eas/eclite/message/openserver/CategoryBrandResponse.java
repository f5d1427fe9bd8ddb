/*
 * Turns each object of the reply's "data" array into a LightAppBrand with Gson and appends it to
 * brandList.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.google.gson.Gson;
import com.dornemex.eas.eclite.model.LightAppBrand;
import com.dornemex.eas.eclite.support.net.InviteResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The sub-brands of a light-app category (GetChildBrandListRequest); "data" is their array.
 */
public class CategoryBrandResponse extends InviteResult {

    /**
     * The list starts empty, so a reply without a "data" array leaves an empty list rather than
     * null.
     */
    public List<LightAppBrand> brandList = new ArrayList<>();

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONArray array = json.optJSONArray("data");
        if (array == null) {
            return;
        }
        Gson gson = new Gson();
        for (int i = 0; i < array.length(); i++) {
            // Entries that are not objects come back null here and are skipped; for example,
            // [{...}, 5] adds one brand.
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                brandList.add(gson.fromJson(item.toString(), LightAppBrand.class));
            }
        }
    }
}
