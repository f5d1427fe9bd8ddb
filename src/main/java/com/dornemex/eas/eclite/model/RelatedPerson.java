package com.dornemex.eas.eclite.model;

/**
 * A person whose details are queued for syncing (RelatedPersonDataHelper): its row id, person id,
 * sync state and priority.
 */
public class RelatedPerson {
    public long _id;
    public String personId;
    public int state;
    public int priority;
}
