/*
 * Turns a JSON array of id strings into person records looked up in PersonCache. The array is
 * parsed on every query, the ids are kept in selectedIds, and the cache is asked for them all in
 * one call. Null comes back for an empty input, an empty array or a parse failure.
 */
package com.galvonex.contact.personselected.source;

import com.melvenix.android.dao.PersonCache;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.personselected.contract.PersonProvider;
import com.galvonex.log.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class JsonIdListSource implements PersonProvider {
    List<String> selectedIds;
    private String idsJson;

    public JsonIdListSource(String idsJson) {
        this.idsJson = idsJson;
    }

    @Override
    public List<PersonDetail> queryPersons(String filter) {
        // A null or empty JSON string returns null without parsing.
        if (StringUtils2.isEmpty(idsJson)) {
            return null;
        }
        // parse json string to ids arraylist
        try {
            // Example: "[\"a1\",\"b2\"]" gives selectedIds [a1, b2], which goes straight to
            // getByOids.
            JSONArray jArray = new JSONArray(idsJson);
            if (jArray.length() > 0) {
                selectedIds = new ArrayList<>();
                for (int i = 0; i < jArray.length(); i++) {
                    selectedIds.add(jArray.optString(i));
                }
            }

            // "[]" leaves selectedIds unset, so this returns null.
            if (selectedIds == null || selectedIds.size() <= 0) {
                return null;
            }
            List<PersonDetail> contacts = PersonCache.getInstance().getByOids(selectedIds);
            return contacts;
        } catch (Exception e) {
            // Malformed JSON or a lookup error is logged, and the method falls through to return
            // null.
            Logger2.d(e.toString());
        }
        return null;
    }
}
