package com.galvonex.imsdk.result;

/**
 * A page of a group's messages.
 */
public class MsgResult<T> extends ListResult<T> {
    public String groupId;
}
