package com.galvonex.contact.sync;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.network.exception.AbsException;

/**
 * Brings the contact cache of the signed-in company up to date: the sync that PersonCacheStore
 * runs, from the last update time kept for it. The server answers for the company that the
 * session's token names, so the company id passed in only tells the caller's case apart.
 */
public class ContactSyncManager {

    private static final ContactSyncManager INSTANCE = new ContactSyncManager();

    public static ContactSyncManager getInstance() {
        return INSTANCE;
    }

    /**
     * Blocks the calling thread.
     */
    public void startSync(String companyId) throws AbsException {
        PersonCacheStore.getInstance().syncExtFriends(AccountHelper.getContactExtFriendUpdateTime());
    }
}
