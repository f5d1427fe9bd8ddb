package com.melvenix.android.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the server's industry dictionary, picked when a company is created.
 */
public class IndustryBean implements Serializable {

    public String id;
    public String name;

    /** The entries of the server's list; a missing list gives an empty one. */
    public static List<IndustryBean> getIndustryBeanList(JSONArray array) {
        List<IndustryBean> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                IndustryBean bean = new IndustryBean();
                bean.id = item.optString("id");
                bean.name = item.optString("name");
                list.add(bean);
            }
        }
        return list;
    }
}
