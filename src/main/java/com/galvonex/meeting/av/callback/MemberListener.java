/*
 * Tells an observer, by uid, when a member is added or removed.
 */
package com.galvonex.meeting.av.callback;

/**
 * 观察者根据uid变化，作出对应的变化
 */

public interface MemberListener {

    void onMemberAdded(String uid);

    void onMemberRemoved(String uid);
}
