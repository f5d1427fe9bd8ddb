package com.galvonex.imsdk.result;

/**
 * A page of the group list as the group service answers it, for the enterprise named by its eid.
 */
public class GroupServerResult<T> extends GroupResult<T> {
}
