package com.galvonex.im.chat.adapter.data;

import android.view.View;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.domain.PersonWorkInfo;

import java.util.HashMap;
import java.util.List;

/**
 * What every message row of one chat list binds against: the chat's group, the click listeners,
 * the group members' work info (department) and their nicknames in the group.
 */
public class ChatDataStore {

    public Group group;
    public String groupId;
    /** The chat partner's id and person, in a one-to-one or public account chat. */
    public String userId;
    public PersonDetail personDetail;
    public String publicId;
    /** The range of message positions shown as unread: from viewType to unreadBadgeCount. */
    public int viewType;
    public int unreadBadgeCount;
    public int groupType;
    /** msgId of the message to highlight once it is bound. */
    public String title;
    public boolean selectable;
    /** The messages picked while selectable (multi-select). */
    public List<RecMessageItem> messages;
    public View.OnClickListener onItemClickListener;
    public View.OnClickListener onAvatarClickListener;
    public View.OnLongClickListener itemLongClickListener;

    private HashMap<String, PersonWorkInfo> memberMap;
    private HashMap<String, String> extras;

    public void setMemberMap(HashMap<String, PersonWorkInfo> memberMap) {
        this.memberMap = memberMap;
    }

    public void setExtras(HashMap<String, String> extras) {
        this.extras = extras;
    }

    public HashMap<String, PersonWorkInfo> getMembers() {
        return memberMap;
    }

    public HashMap<String, String> getMemberDetails() {
        return extras;
    }

    public PersonWorkInfo getMember(String wbUserId) {
        return memberMap == null || wbUserId == null ? null : memberMap.get(wbUserId);
    }

    /** A member with no work info in this group is an external one. */
    public boolean isExtMember(String wbUserId) {
        return getMember(wbUserId) == null;
    }

    /** Departments are shown once the group's member work info is known. */
    public boolean isShowDepartment() {
        return memberMap != null && !memberMap.isEmpty();
    }
}
