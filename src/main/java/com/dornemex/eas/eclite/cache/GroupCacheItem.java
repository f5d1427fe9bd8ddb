/*
 * Describes the GroupCacheItem table's schema and its send-time index, and offers static group
 * reads and writes. Each of these static methods forwards straight to XTMessageDataHelper, adding
 * only an empty-id guard in syncPublicGroup and default flags in one overload. The class keeps no
 * state of its own between calls, and the two SQL getters override the schema methods of Store.
 */
package com.dornemex.eas.eclite.cache;

import android.text.TextUtils;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public class GroupCacheItem extends Store
{
    private static final long serialVersionUID = 1L;
    /**
     * One shared instance created when the class loads; none of the static methods here use it.
     */
    public static final GroupCacheItem DUMY = new GroupCacheItem();

    /**
     * Only _id is a key. groupId must be present but is not declared unique, so the table itself
     * does not stop two rows for one group. Counters default to 0, groupType to 1, and lastMsgType
     * to -1.
     */
    public static final String GROUP_TABLE_COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, groupId VARCHAR NOT NULL ,publicId VARCHAR,groupType INTEGER NOT NULL  DEFAULT 1, groupName VARCHAR, unreadCount INTEGER NOT NULL  DEFAULT 0, unreadVdCount INTEGER NOT NULL  DEFAULT 0, status INTEGER NOT NULL  DEFAULT 0, lastMsgId VARCHAR,lastMsgContent VARCHAR,lastMsgSendTime VARCHAR,lastUpdateTime VARCHAR,tag VARCHAR,manager INTEGER NOT NULL  DEFAULT 0,subTag VARCHAR,fold INTEGER NOT NULL  DEFAULT 0, menu VARCHAR,delFlag VARCHAR DEFAULT 0, paticipantCache VARCHAR,lastChangedTime VARCHAR, draftContent VARCHAR, notifyDesc VARCHAR, oppoNotifyStatus VARCHAR, notifyType INTEGER, mentionUnreadCount INTEGER, stickFlag INTEGER DEFAULT 0, headerUrl VARCHAR, inputType INTEGER DEFAULT 0,mCallStatus INTEGER DEFAULT 0, mCallStartTime INTEGER DEFAULT 0, mCallPreStartTime INTEGER DEFAULT 0, mCallOrganizer VARCHAR, channelId VARCHAR, outFlag INTEGER NOT NULL  DEFAULT 0 , micDisable INTEGER NOT NULL  DEFAULT 0 ,managerIds VARCHAR,groupClass VARCHAR,appUpdateTime VARCHAR,extendUpdateTime VARCHAR, lastMsgType INTEGER NOT NULL DEFAULT -1,lastUnReadCount INTEGER NOT NULL DEFAULT 0,classifyId VARCHAR ,preFetchStatus INTEGER NOT NULL DEFAULT 0,participantsMD5 VARCHAR,param VARCHAR,updateFlag VARCHAR,robotUpdateTime INTEGER,syncedRobotUpdateTime INTEGER,lastMsgFromUserId VARCHAR,lastMsgParamJson VARCHAR,bigInputDraft VARCHAR,smallDraftDescriptor VARCHAR,bigDraftDescriptor VARCHAR,lastReadMsgId VARCHAR,customFold INTEGER NOT NULL DEFAULT 0, needRecalculateExtOrgFlag INTEGER, isExtOrg INTEGER, orgFlagName TEXT,replyMarkBlockDescriptor VARCHAR,replyMsgInfo VARCHAR,bigDraftReplyMarkBlockDescriptor VARCHAR,userEids VARCHAR)";

    public static void deleteGroup(String groupId){
        XTMessageDataHelper.deleteGroup(groupId);
    }

    public static String getSingleGroupId(String personId){
        return XTMessageDataHelper.getSingleGroupId(personId);
    }

    public static void syncPublicGroup(String groupId, String publicId,
                                       String groupName, int unreadCount){
        // A null or empty groupId ends the call with no write. The other arguments are passed on
        // unchecked, so a null publicId or groupName reaches the helper as given.
        if(TextUtils.isEmpty(groupId)){
            return;
        }
        XTMessageDataHelper.syncPublicGroup(groupId, publicId, groupName, unreadCount);
    }

    public static Group loadGroup(String groupId, String paticipant){
        return XTMessageDataHelper.loadGroup(groupId, paticipant);
    }

    public static List<Group> loadGroups(boolean includeSingle){
        return XTMessageDataHelper.loadGroups(includeSingle);
    }

    /**
     * This shorter overload sets onlyUnread and onlyContainsMe to false. For example,
     * loadGroupsHasLimit(true, 20, t) behaves like loadGroupsHasLimit(true, 20, t, false, false).
     */
    public static List<Group> loadGroupsHasLimit(boolean includeSingle,
                                                 int offset, String lastSticktime){
        return XTMessageDataHelper.loadGroupsHasLimit(includeSingle, offset, lastSticktime, false, false);
    }

    public static List<Group> loadGroupsHasLimit(boolean includeSingle,
                                                 int offset, String lastSticktime, boolean onlyUnread, boolean onlyContainsMe){
        return XTMessageDataHelper.loadGroupsHasLimit(includeSingle, offset, lastSticktime, onlyUnread, onlyContainsMe);
    }

    public static List<PersonDetail> loadPaticipant(String groupId){
        return XTMessageDataHelper.loadPaticipant(groupId);
    }

    /**
     * This overload hands the Group itself to the helper and returns nothing, unlike the overload
     * above that returns a list.
     */
    public static void loadPaticipant(Group dto){
        XTMessageDataHelper.loadPaticipant(dto);
    }

    @Override
	public String getCreateSQL() {
		// The table name is a literal here rather than coming from getStoreName, so it must match
		// the name that other queries on this table use.
		return "CREATE TABLE GroupCacheItem " + GROUP_TABLE_COLUMNS;
	}
	
	@Override
    public String getPostCreatSQL() {
		// The index runs on lastMsgSendTime in descending order. That column is VARCHAR, so any
		// ordering the index serves is by text and not by number.
		return "CREATE INDEX GroupCacheItemST ON GroupCacheItem(lastMsgSendTime desc);";
    }
}
