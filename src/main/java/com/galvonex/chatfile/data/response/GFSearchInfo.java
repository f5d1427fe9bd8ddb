package com.galvonex.chatfile.data.response;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.List;

/**
 * One hit of a group file search: the group, the file message, its sender and the highlighted
 * words.
 */
public class GFSearchInfo {

    public Group group;
    public RecMessageItem message;
    public PersonDetail person;
    public List<String> highlight;
}
