/*
 * Turns a caller-supplied person list into a new list sorted by letter. The first argument must be
 * a PersonInitData holding a List of PersonDetail. Null or empty input gives an empty list, never
 * null.
 */
package com.galvonex.contact.commperson.persondatas;

import com.melvenix.android.util.PersonSortUtils;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

public class ListPersonDataLoader implements PersonDataLoader {
    @Override
    public List<PersonDetail> load(Object... dynamicObj) {
        List<PersonDetail> result = new ArrayList<>();
        PersonInitData personInitData = (PersonInitData) dynamicObj[0];
        List<PersonDetail> persons = (List<PersonDetail>) personInitData.getObject();
        if (persons == null || persons.isEmpty()) {
            return result;
        }
        // Uses "A" as the type key for the sort.
        List<PersonDetail> sortPersons = PersonSortUtils.sortPersonsByLetter(persons, "A");
        if (sortPersons != null) {
            result.addAll(sortPersons);
        }
        return result;
    }
}
