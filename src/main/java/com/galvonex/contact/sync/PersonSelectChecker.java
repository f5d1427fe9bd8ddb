package com.galvonex.contact.sync;

import android.content.Context;
import android.widget.Toast;

import com.alnedex.im.R;

import java.util.List;

/**
 * The selection limits of the person pickers. A limit of 0 or less (callers pass -1 when they have
 * none) sets no bound. A refused pick shows a toast and returns true.
 */
public class PersonSelectChecker {

    private static final PersonSelectChecker INSTANCE = new PersonSelectChecker();

    public static PersonSelectChecker getInstance() {
        return INSTANCE;
    }

    /**
     * True when adding count more persons would take the selection past max.
     */
    public boolean exceedsLimit(Context context, int max, List<?> selected, int count) {
        int size = selected == null ? 0 : selected.size();
        if (max > 0 && size + count > max) {
            Toast.makeText(context, context.getString(R.string.contact_select_max_tip, max), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * The same check for a count as the server sends it (an org's person count); an empty or
     * non-numeric count adds nobody.
     */
    public boolean exceedsLimit(Context context, int max, List<?> selected, String count) {
        int persons;
        try {
            persons = Integer.parseInt(count == null ? "" : count.trim());
        } catch (NumberFormatException e) {
            persons = 0;
        }
        return exceedsLimit(context, max, selected, persons);
    }

    /**
     * True when the selection is already full, so one more person may not be added.
     */
    public boolean reachedLimit(Context context, int max, List<?> selected) {
        return exceedsLimit(context, max, selected, 1);
    }

    public boolean isOverLimit(Context context, int max, List<?> selected) {
        return reachedLimit(context, max, selected);
    }

    public boolean isOverMaxCount(Context context, int max, List<?> selected) {
        return reachedLimit(context, max, selected);
    }

    public boolean isOverMaxSelect(Context context, int max, List<?> selected) {
        return reachedLimit(context, max, selected);
    }

    /**
     * True when fewer than min persons are chosen, so the selection may not be confirmed yet.
     */
    public boolean isBelowMinSelect(Context context, int min, List<?> selected) {
        int size = selected == null ? 0 : selected.size();
        if (min > 0 && size < min) {
            Toast.makeText(context, context.getString(R.string.contact_select_min_tip, min), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }
}
