/*
 * Returns "contact_select" scene contacts for type "A", and otherwise recent contacts read with
 * false; PersonSourceFactory uses it for code 3 and for unknown codes.
 */
package com.galvonex.contact.personselected.source;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.RecentContactCacheItem;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.personselected.contract.PersonProvider;

import java.util.List;

public class ContactSelectSource implements PersonProvider {

    @Override
    public List<PersonDetail> queryPersons(String type) {
        // Calling equals on type means a null type throws, unlike the TextUtils check in
        // ContactSelectCacheSource.
        if (type.equals("A")) {
            return Cache.queryContactsByScene("contact_select", false);
        } else {
            return RecentContactCacheItem.getRecentContactPersons(false);
        }
    }
}
