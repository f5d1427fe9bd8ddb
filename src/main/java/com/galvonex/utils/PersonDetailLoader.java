package com.galvonex.utils;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.util.PinyinUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Completes person lists read from lightweight tables (contacts, recent contacts, selector
 * sources) with the full records of the person cache.
 */
public class PersonDetailLoader {

    public static List<PersonDetail> load(List<PersonDetail> persons) {
        return loadDetails(persons);
    }

    /** Each person is replaced by its cached record when there is one; the order stays. */
    public static List<PersonDetail> loadDetails(List<PersonDetail> persons) {
        if (persons == null) {
            return null;
        }
        List<PersonDetail> details = new ArrayList<>(persons.size());
        for (PersonDetail person : persons) {
            if (person == null) {
                continue;
            }
            PersonDetail cached = TextUtils.isEmpty(person.id) ? null : PersonCache.getInstance().findByPersonId(person.id);
            details.add(cached != null ? cached : person);
        }
        return details;
    }

    /** Gives persons without pinyin the pinyin of their name, which sorting and search read. */
    public static void prepare(List<PersonDetail> persons) {
        if (persons == null) {
            return;
        }
        for (PersonDetail person : persons) {
            if (person != null && TextUtils.isEmpty(person.pinyin) && !TextUtils.isEmpty(person.name)) {
                person.pinyin = PinyinUtils.getPinyin(person.name);
            }
        }
    }
}
