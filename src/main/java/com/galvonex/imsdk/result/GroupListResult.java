package com.galvonex.imsdk.result;

/**
 * A page of the group list.
 */
public class GroupListResult<T> extends ListResult<T> {
}
