package com.melvenix.android.util;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * Person id helpers.
 */
public class PersonIdUtils {

    /**
     * The ids of the persons joined with commas, in list order; null entries are skipped.
     */
    public static String joinIds(List<PersonDetail> persons) {
        StringBuilder ids = new StringBuilder();
        if (persons == null) {
            return "";
        }
        for (PersonDetail p : persons) {
            if (p == null) {
                continue;
            }
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(p.id);
        }
        return ids.toString();
    }
}
