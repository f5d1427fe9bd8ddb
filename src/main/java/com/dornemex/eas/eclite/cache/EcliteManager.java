package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.dao.PersonCache;

import java.util.List;

/**
 * The colleagues who are new to the user: those the user has not greeted yet (the greeted flag
 * that the server sends and the new-members screen sets once it has shown them).
 */
public class EcliteManager {

    private static final EcliteManager INSTANCE = new EcliteManager();

    /** The time up to which the user has seen the new colleagues; 0 while not known. */
    public volatile long currentCompanyId;

    private volatile boolean hasNewMembers;

    public static EcliteManager getInstance() {
        return INSTANCE;
    }

    public void setHasNewMembers(boolean hasNewMembers) {
        this.hasNewMembers = hasNewMembers;
    }

    /** The colleagues not greeted yet, read from the person cache; runs off the main thread. */
    public List<PersonDetail> getNewMembers() {
        return PersonCache.getInstance().queryByWhere("greeted=?", "0");
    }
}
