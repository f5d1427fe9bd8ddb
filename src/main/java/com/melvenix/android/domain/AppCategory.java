/*
 * Describes one app category and builds it either from a JSON object in a server list or from a
 * database cursor row. getAppCategorys turns a JSON array into a list, dropping elements that
 * produce no category id; fromCursor maps fixed column names back onto the same fields.
 */
package com.melvenix.android.domain;

import android.database.Cursor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppCategory implements Serializable {
    public String categoryId;
    public String categoryLogo;
    public String categoryName;
    public String categoryNote;

    public String categoryBrandId;//包含categoryId的出品方Id
    public String categoryKey;
    public int categorySeq;//应用类型顺序

    public AppCategory() {
    }

    /**
     * JSON keys differ from the field names: "tagId", "tagName", "tagLogoPath" and "note" fill id,
     * name, logo and note. optString gives "" for missing keys, so a non-null object always sets
     * every string field; only a null object leaves them null.
     */
    public AppCategory(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.categoryBrandId = jsonObject.optString("brandId");
            this.categoryKey = jsonObject.optString("key");
            this.categorySeq = jsonObject.optInt("seq");

            this.categoryId = jsonObject.optString("tagId");
            this.categoryName = jsonObject.optString("tagName");
            this.categoryLogo = jsonObject.optString("tagLogoPath");
            this.categoryNote = jsonObject.optString("note");
        }
    }

    /**
     * Returns null, not an empty list, for a null or empty array. Array items that are not JSON
     * objects become categories with a null id and are skipped.
     */
    public static List<AppCategory> getAppCategorys(JSONArray jsonArray) {
        List<AppCategory> appCategories = null;
        if (null != jsonArray && jsonArray.length() > 0) {
            appCategories = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                AppCategory appCategory = new AppCategory(jsonArray.optJSONObject(i));
                if (appCategory.categoryId != null) {
                    appCategories.add(appCategory);
                }
            }
        }
        return appCategories;
    }

    public static AppCategory fromCursor(Cursor c) {
        AppCategory ac = new AppCategory();
        // Columns are read in a fixed order, so if one read throws, every field after it keeps its
        // default value.
        try {
            ac.categoryBrandId = c.getString(c.getColumnIndex("category_brand_id"));
            ac.categoryKey = c.getString(c.getColumnIndex("category_key"));
            ac.categorySeq = c.getInt(c.getColumnIndex("category_seq"));
            ac.categoryId = c.getString(c.getColumnIndex("id"));
            ac.categoryName = c.getString(c.getColumnIndex("categoryname"));
            ac.categoryLogo = c.getString(c.getColumnIndex("categorylogo"));
            ac.categoryNote = c.getString(c.getColumnIndex("categorynote"));
        } catch (Exception e) {
            // keeps the fields read so far
        }
        return ac;
    }
}
