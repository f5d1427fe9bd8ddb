/*
 * Returns the sorted external friends from PersonCache and ignores the type argument.
 */
package com.galvonex.contact.personselected.source;

import com.melvenix.android.dao.PersonCache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.personselected.contract.PersonProvider;

import java.util.ArrayList;
import java.util.List;

public class LocalPersonSource implements PersonProvider {

    @Override
    public List<PersonDetail> queryPersons(String type) {
        List<PersonDetail> persons = PersonCache.getInstance().getExtFriendsSorted();
        List<PersonDetail> personDetails = new ArrayList<>();
        // The result is never null: an empty new list stands in when the cache gives null or
        // nothing; otherwise the cache's own list is returned.
        if (persons != null && persons.size() > 0) {
            personDetails = persons;
        }
        return personDetails;
    }
}
