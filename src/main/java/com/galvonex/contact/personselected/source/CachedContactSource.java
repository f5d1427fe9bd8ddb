/*
 * Returns cached contacts for the "contact_select" key when type is "A", and otherwise recent
 * contacts read with false.
 */
package com.galvonex.contact.personselected.source;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.RecentContactCacheItem;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.personselected.contract.PersonProvider;

import java.util.List;

public class CachedContactSource implements PersonProvider {

    @Override
    public List<PersonDetail> queryPersons(String type) {
        // type must not be null: equals is called on it, so null throws a NullPointerException.
        if (type.equals("A")) {
            return Cache.queryContacts("contact_select");
        } else {
            return RecentContactCacheItem.getRecentContactPersons(false);
        }
    }

}
