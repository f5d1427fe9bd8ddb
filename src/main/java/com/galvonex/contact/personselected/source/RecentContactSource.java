/*
 * Returns "contact_select" scene contacts for type "A", and otherwise recent contacts read with
 * the flag given at construction.
 */
package com.galvonex.contact.personselected.source;

import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.RecentContactCacheItem;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.personselected.contract.PersonProvider;

import java.util.List;

public class RecentContactSource implements PersonProvider {

    /**
     * The flag is passed unchanged to getRecentContactPersons. Example: new
     * RecentContactSource(true) with type "B" calls getRecentContactPersons(true).
     */
    private boolean flag;

    public RecentContactSource(boolean flag) {
        this.flag = flag;
    }

    @Override
    public List<PersonDetail> queryPersons(String type) {
        // Null-safe: a null type goes to the recent branch, and the "A" branch ignores the flag.
        if (TextUtils.equals("A", type)) {
            return Cache.queryContactsByScene("contact_select", false);
        } else {
            return RecentContactCacheItem.getRecentContactPersons(flag);
        }
    }
}
