/*
 * Receives the single answer of a GroupExistenceChecker: true when the group was found in the
 * cache or in a fetched group list.
 */
package com.dornemex.xuntong.lightapp.runtime;

public interface GroupCheckCallback {
    public void onResult(boolean isExist);
}
