package com.galvonex.search.entity;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.io.Serializable;
import java.util.List;

/**
 * One message that a chat-record search hit: the message, its sender where known, and the
 * highlighted snippets.
 */
public class SearchMsgInfo implements Serializable {
    public RecMessageItem message;
    public PersonDetail person;
    public List<String> highlight;
}
