package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.MelvenixDbManager;
import com.melvenix.android.dao.XTParticipantDataHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Schema of the group members table (one row per group and person), and the calls that replace a
 * group's members.
 */
public class ParticipantCacheItem extends Store {

    public static final ParticipantCacheItem DUMY = new ParticipantCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + getStoreName()
                + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, groupId TEXT, personId TEXT )";
    }

    /**
     * Replaces the group's members with the given people, by their ids.
     */
    public static void updateGroupParticipant(String groupId, List<PersonDetail> persons) {
        List<String> ids = new ArrayList<>();
        if (persons != null) {
            for (PersonDetail person : persons) {
                if (person != null && person.id != null) {
                    ids.add(person.id);
                }
            }
        }
        updateGroupParticipantByIds(groupId, ids);
    }

    /**
     * Replaces the group's members with the given person ids, in the database that holds the
     * group. As XTParticipantDataHelper.bulkUpdate does, an empty list keeps the stored members.
     */
    public static void updateGroupParticipantByIds(String groupId, List<String> personIds) {
        Group group = new Group();
        group.groupId = groupId;
        group.paticipantIds = personIds;
        new XTParticipantDataHelper(MelvenixApplication.getContext())
                .bulkUpdate(MelvenixDbManager.getStoreDatabase(groupId, true), Collections.singletonList(group));
    }
}
