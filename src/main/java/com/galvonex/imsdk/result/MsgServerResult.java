package com.galvonex.imsdk.result;

/**
 * A page of messages as the message service answers it.
 */
public class MsgServerResult<T> extends MsgResult<T> {
}
