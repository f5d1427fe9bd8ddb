/*
 * Plain holder for a page of messages: a count, a group id, a more-pages flag, and two message
 * lists that start empty rather than null.
 */
package com.galvonex.model;

import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.LinkedList;
import java.util.List;

public class MessageListResult {
    public int count;
    public String groupId;
    public boolean hasMore;
    public boolean isAllEventMsg;
    public List<RecMessageItem> messageList = new LinkedList<RecMessageItem>();
    public List<RecMessageItem> msgs = new LinkedList<RecMessageItem>();

}
