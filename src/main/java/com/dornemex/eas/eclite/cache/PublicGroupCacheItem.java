/*
 * Caches public groups in a local SQLite table and rebuilds a single Group from it. loadGroup runs
 * a parameterized query on the readable database from StoreManager and hands the cursor to
 * cursor2groups. cursor2groups maps each row into a Group and closes the cursor. loadGroup then
 * keeps the first result and fills in its last message and participants from the other cache
 * items. The Store overrides supply the table and index DDL, and the column names they create must
 * match the strings cursor2groups looks up.
 */
package com.dornemex.eas.eclite.cache;

import android.database.Cursor;

import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;

import java.util.LinkedList;
import java.util.List;

public class PublicGroupCacheItem extends Store {
	private static final long serialVersionUID = 1L;

	/**
	 * Returns one Group per row and an empty list when the cursor has no rows. If anything throws
	 * it returns null, including for a null cursor, whose getCount fails and is caught. Only nine
	 * columns are read; the other fields keep their Group defaults.
	 */
	private static List<Group> cursor2groups(Cursor cursor) {
		List<Group> results = new LinkedList<Group>();
		try {
			int cc = cursor.getCount();
			// With zero rows moveToFirst returns false, but the loop then runs zero times, so
			// nothing is read at an invalid position.
			cursor.moveToFirst();

			Group g = null;

			for (int i = 0; i < cc; i++) {
				g = new Group();
				g.groupId = cursor.getString(cursor.getColumnIndex("groupId"));
				g.groupType = cursor.getInt(cursor.getColumnIndex("groupType"));
				g.groupName = cursor.getString(cursor.getColumnIndex("groupName"));
				g.status = cursor.getInt(cursor.getColumnIndex("status"));
				g.unreadCount = cursor.getInt(cursor.getColumnIndex("unreadCount"));
				g.lastMsgSendTime = cursor.getString(cursor.getColumnIndex("lastMsgSendTime"));
				g.lastMsgId = cursor.getString(cursor.getColumnIndex("lastMsgId"));
				g.managerIds = cursor.getString(cursor.getColumnIndex("managerIds"));
				g.updateFlag = cursor.getString(cursor.getColumnIndex("updateFlag"));

				results.add(g);

				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
			results = null;
		} finally {
			// The cursor is closed here on every path, so a caller must not use it after passing
			// it in.
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}

		return results;
	}
	
	/**
	 * groupId is not unique in the schema and the query has no ORDER BY, so with duplicate rows
	 * only whichever row comes first is returned. A null result and an empty result from
	 * cursor2groups both mean not found.
	 */
	public static Group loadGroup(String groupId) {
		String sql = "SELECT * FROM PublicGroupCacheItem WHERE groupId=?";
		List<Group> groups = cursor2groups(StoreManager.getInstance().getReadable().rawQuery(sql,new String[]{groupId}));

		if (groups == null || groups.isEmpty()) {
			return null;
		}

		Group group = groups.get(0);

		// The last message is loaded only when lastMsgId is set; otherwise lastMsg is left as the
		// Group was built.
		if (!StringUtils2.isEmpty(group.lastMsgId)) {
			group.lastMsg = MsgCacheItem.loadMsg(group.groupId, group.lastMsgId);
		}

		GroupCacheItem.loadPaticipant(group);

		return group;
	}

	/**
	 * A shared instance through which the instance-level schema methods can be reached without a
	 * loaded row.
	 */
	public static final PublicGroupCacheItem DUMY = new PublicGroupCacheItem();
	@Override
	public String getCreateSQL() {
		// The table has many more columns than loadGroup maps. Renaming groupId, groupType,
		// groupName, status, unreadCount, lastMsgSendTime, lastMsgId, managerIds or updateFlag
		// also requires changing the getColumnIndex strings, which otherwise return -1.
		String sql = "CREATE TABLE PublicGroupCacheItem (_id INTEGER PRIMARY KEY AUTOINCREMENT, groupId VARCHAR NOT NULL " +
				",publicId VARCHAR,groupType INTEGER NOT NULL  DEFAULT 1, groupName VARCHAR, unreadCount INTEGER NOT NULL " +
				" DEFAULT 0, unreadVdCount INTEGER NOT NULL  DEFAULT 0, status INTEGER NOT NULL  DEFAULT 0, lastMsgId VARCHAR" +
				",lastMsgContent VARCHAR,lastMsgSendTime VARCHAR,lastUpdateTime VARCHAR,tag VARCHAR,manager INTEGER NOT NULL  DEFAULT 0" +
				",subTag VARCHAR,fold INTEGER NOT NULL  DEFAULT 0" +
				", menu VARCHAR" +
				",delFlag VARCHAR DEFAULT 0" +
				", paticipantCache VARCHAR" +
				",lastChangedTime VARCHAR" +
				", draftContent VARCHAR" +
				", notifyDesc VARCHAR" +
				", oppoNotifyStatus VARCHAR" +
				", notifyType INTEGER" +
				", mentionUnreadCount INTEGER" +
				", stickFlag INTEGER DEFAULT 0" +
				", headerUrl VARCHAR" +
				", inputType INTEGER DEFAULT 0" +
				",mCallStatus INTEGER DEFAULT 0" +
				", mCallStartTime INTEGER DEFAULT 0" +
				", mCallPreStartTime INTEGER DEFAULT 0" +
				", mCallOrganizer VARCHAR" +
				", channelId VARCHAR" +
				", outFlag INTEGER NOT NULL  DEFAULT 0 " +
				", micDisable INTEGER NOT NULL  DEFAULT 0 " +
				",managerIds VARCHAR" +
				",groupClass VARCHAR" +
				",appUpdateTime VARCHAR" +
				",extendUpdateTime VARCHAR" +
				", lastMsgType INTEGER NOT NULL DEFAULT -1" +
				",lastUnReadCount INTEGER NOT NULL DEFAULT 0" +
				",classifyId VARCHAR "+
				",preFetchStatus INTEGER NOT NULL DEFAULT 0"+
				",participantsMD5 VARCHAR" +
				",param VARCHAR" +
				",updateFlag VARCHAR" +
				",robotUpdateTime INTEGER" +
				",syncedRobotUpdateTime INTEGER" +
				",lastMsgFromUserId VARCHAR" + // lastMsg对应的userId
				",lastMsgParamJson VARCHAR" + // lastMsg对应的paramJson
				",bigInputDraft VARCHAR" +
				",smallDraftDescriptor VARCHAR" + // groupCacheItem 的小草稿内容
				",bigDraftDescriptor VARCHAR" + // groupCacheItem 的草稿内容
				",lastReadMsgId VARCHAR" +
				",customFold INTEGER NOT NULL DEFAULT 0" +//用户自定义的折叠
				", needRecalculateExtOrgFlag INTEGER" + //是否需要重新计算外部群
				", isExtOrg INTEGER" + //是否是外部群
				", orgFlagName TEXT" + // 组织名字
				",replyMarkBlockDescriptor VARCHAR" +
				",replyMsgInfo VARCHAR" + //回复的消息
				",bigDraftReplyMarkBlockDescriptor VARCHAR" +
				",userEids VARCHAR"+
				")";
		return sql;
	}

	/**
	 * 生成建索引的SQL语句
	 */
	@Override
	public String getPostCreatSQL() {
		// The index orders by publicId and then lastMsgSendTime descending, which suits queries
		// filtered by publicId and sorted by latest message. The format call has no arguments, so
		// the string passes through unchanged.
		String sql = String.format(
				"CREATE INDEX PublicGroupCacheItemPID ON PublicGroupCacheItem(publicId, lastMsgSendTime desc);");
		return sql;
	}
}
