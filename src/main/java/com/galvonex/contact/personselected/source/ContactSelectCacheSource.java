package com.galvonex.contact.personselected.source;

import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.RecentContactCacheItem;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.personselected.contract.PersonProvider;

import java.util.List;

/**
 * "A" selects the scene-filtered contact cache. Anything else, including null, returns recent
 * contacts with flag passed through.
 */
public class ContactSelectCacheSource implements PersonProvider {

    /**
     * Stored from the factory parameter.
     */
    private boolean flag;

    public ContactSelectCacheSource(boolean flag) {
        this.flag = flag;
    }

    @Override
    public List<PersonDetail> queryPersons(String filter) {
        if (TextUtils.equals("A", filter)) {
            return Cache.queryContactsByScene("contact_select", false);
        } else {
            return RecentContactCacheItem.getRecentContactPersons(flag);
        }
    }
}
