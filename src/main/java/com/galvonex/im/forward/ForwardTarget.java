package com.galvonex.im.forward;

/**
 * Something a message can be forwarded or shared to: a group or a person.
 */
public interface ForwardTarget {

    String getTargetId();

    String getPhotoUrl();

    /** A target built only to carry an id, not yet backed by a real group or person. */
    boolean isFake();
}
