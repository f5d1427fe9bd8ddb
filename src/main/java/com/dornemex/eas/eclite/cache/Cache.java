/*
 * Stores and reads per-account settings, chat messages and cached persons, all through static
 * methods that pass work on to other stores. Settings are read and written in EmpSettings under
 * the account id that the shared EmpConfig reports at call time. Every message write goes through
 * saveMessageInternal. cacheMessages wraps a whole batch in one database transaction, records the
 * slice it belongs to, and then broadcasts an event. Person queries read the PersonCacheItem
 * table, skip rows whose primary key was already seen, and usually skip the current user;
 * getPersonById adds a static in-memory LRU in front of PersonCache.
 */
package com.dornemex.eas.eclite.cache;

import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.MelvenixDbManager;
import com.melvenix.android.dao.MsgSliceDao;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.data.prefs.AccountHelper;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.emp.storage.prefs.EmpConfig;
import com.dornemex.emp.storage.prefs.EmpSettings;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.database.DatabaseProvider;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.upload.slice.MsgSliceEntity;
import com.galvonex.log.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class Cache {
	/**
	 * Static LRU shared by getPersonById and updatePersonCache; both recreate it with capacity 20
	 * if it is ever null.
	 */
	private static LruCache<String, PersonDetail> personCache = new LruCache<String, PersonDetail>(2000);
    /**
     * Looked up once at class load, but getAccountId() is called on every use, so settings follow
     * whichever account is current at that moment.
     */
    private static EmpConfig accountManager = EmpConfig.getInstance();
	
	/**
	 * Kept in EmpAccountManager without an account id, unlike the per-account keys below.
	 */
	public static void setLastLoginUserName(String userName) {
		EmpAccountManager.getInstance().putString("last_login_user_name", userName);
	}
	/**
	 * Stored as a decimal string, e.g. 1500 becomes "1500".
	 */
	public static void setLastUpdatePersonInfoTime(long time) {
		EmpSettings.getInstance().putString(accountManager.getAccountId(), "last_update_person_info_time", time+"");
	}
	
	/**
	 * Same key that setPersonVersion writes and getLastUpdatePersonInfoUpdateTime reads.
	 */
	public static void setLastUpdatePersonInfoUpdateTime(String time) {
		EmpSettings.getInstance().putString(accountManager.getAccountId(), "last_update_person_info_updatetime", time);
	}

	public static String getLastUpdatePersonInfoUpdateTime() {
		return EmpSettings.getInstance().getString(accountManager.getAccountId(), "last_update_person_info_updatetime");
	}

	/**
	 * A null db lets each store called by saveMessageInternal work without a caller transaction.
	 */
	public static void saveMessage(String groupId, RecMessageItem itemData,String scene) {
		saveMessageInternal(null, groupId, itemData, true,scene);
	}

	/**
	 * Used by cacheMessages so every write joins the transaction it opened.
	 */
	public static void saveMessageToDb(SQLiteDatabase db, String groupId, RecMessageItem itemData, String scene) {
		saveMessageInternal(db, groupId, itemData, true,scene);
	}

	public static void saveMessageFlagged(String groupId, RecMessageItem itemData, boolean computeUnreadCount,String scene) {
		saveMessageInternal(null, groupId, itemData, computeUnreadCount,scene);
	}
	
	private static void saveMessageInternal(SQLiteDatabase db, String groupId, RecMessageItem itemData,
			boolean computeUnreadCount, String scene) {
		// An empty group id or a null item is silently ignored, with nothing written.
		if (TextUtils.isEmpty(groupId) || itemData == null)
			return;

		MsgCacheItem.insertOrUpdate(db, groupId, itemData, computeUnreadCount);
		if ("XT-10001".equals(itemData.fromUserId)) {
			TodoMsgStatusCacheItem.insertOrUpdate(groupId, itemData, true);

		}
		// The quick-expression and change-store writes happen only for these two scenes; other
		// scenes store just the message.
		if ("msg_list".equals(scene) || "reply_msg_list".equals(scene)){
			QuickExprStore.swapAllByMsgId(db, groupId, itemData.msgId, itemData.quickExprs);
			// Only one change entry is written: "pin" = "true" when pinned, otherwise
			// "replyCount", e.g. 3 stored as "3".
			if(itemData.pin){
				GeneralMsgChgStore.upsert(db, groupId, itemData.msgId, "pin", itemData.pin+"");
			}else{
				GeneralMsgChgStore.upsert(db, groupId, itemData.msgId, "replyCount", itemData.replyCount+"");
			}
			// Reply messages are saved only when a database was passed in, i.e. via
			// saveMessageToDb or cacheMessages, and only for text items that carry a replyMsgId.
			if(db != null){
				if (itemData instanceof TextMsgEntity && !TextUtils.isEmpty(itemData.replyMsgId)){
					ReplyMsgStore.saveOneReplyMsg(db, itemData, "reply_msg_list".equals(scene));
				}
			}
		}
	}

	public static void cacheMessages(String groupId, String direction, String cmpMsgId, List<RecMessageItem> items, String scene) {

		Logger2.logDebugMessage("yzj-im", "Cache cacheMessages start" + ", thread name = " + Thread.currentThread().getName() + ", groupId = " + groupId + ", fetchType = "
		+ direction + ", scene = " + scene + ", anchorMsgId = " + cmpMsgId + ", msg count = " + ((items == null) ? 0 : items.size()));

		// A null list returns before the database is opened and sends no broadcast; an empty list
		// still opens a transaction and may save a slice.
		if (items == null) {
			return;
		}

		SQLiteDatabase db = MelvenixDbManager.getStoreDatabase(groupId, true);
		// All messages and the slice commit together, or none of them does.
		db.beginTransaction();
		try {
			for (RecMessageItem item : items) {
				saveMessageToDb(db, groupId, item, scene);
			}
			// The anchor id goes into a different slot for each direction: "new"/"newest" as the
			// third argument, "middle" with neither, "old" as the fourth and only when present.
			// Any other direction stores the messages but no slice.
			if("new".equals(direction) || "newest".equals(direction)){
				MsgSliceDao.saveSlice(db, new MsgSliceEntity(items, groupId), cmpMsgId, null);
			}else if("middle".equals(direction)){
				MsgSliceDao.saveSlice(db, new MsgSliceEntity(items, groupId), null, null);
			}else if("old".equals(direction) && !TextUtils.isEmpty(cmpMsgId)){
				MsgSliceDao.saveSlice(db, new MsgSliceEntity(items, groupId), null, cmpMsgId);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.writeToChannel("yzj-im", "Cache cacheMessages, db write exception: " + e.getMessage());

		} finally {
			db.endTransaction();
		}

		Logger2.logDebugMessage("yzj-im", "Cache cacheMessages end");
		// Sent after both success and failure, since the exception is caught above.
		MelvenixApplication.getContext().sendBroadcast(new Intent("action_receive_msg_event"));
	}

	public static void cacheMessageItem(String groupId, String msgId, RecMessageItem itemData) {
		if (itemData != null && !TextUtils.isEmpty(msgId)) {
			// Source 0 is used when no group id is given, 3 otherwise.
			int source = TextUtils.isEmpty(groupId) ? 0 : 3;
			XTMessageDataHelper cacheHelper = new XTMessageDataHelper(MelvenixApplication.getContext(), source, groupId);
			cacheHelper.cacheMessage(msgId, itemData);
		}
	}

	public static void clearGroupLastFetchTime() {
		// Clears the value by writing an empty string for the current account.
		saveGroupLastFetchTime(EmpConfig.getInstance().getAccountId(), "");
	}

	public static void deleteMessage(String groupId, RecMessageItem itemData) {
		Logger2.logDebugMessage("yzj-im", "Cache deleteMessage start" + ", thread name = " + Thread.currentThread().getName());
		MsgCacheItem.delete(groupId, itemData);
		Logger2.logDebugMessage("yzj-im", "Cache deleteMessage end");

	}

	public static List<PersonDetail> queryPersonsByType(int isSubScribe) {
		return queryPersons(isSubScribe, "");
	}

	public static List<PersonDetail> queryPersons(int isSubScribe, String condition) {
		// Shared query for official accounts; an empty condition lists all of them, otherwise
		// names are matched with LIKE, where % or _ in the condition act as wildcards.
		List<PersonDetail> detailList = new LinkedList<PersonDetail>();
		Set<Integer> set = new HashSet<Integer>();
		Cursor cursor = null;
		try {
			// With isSubScribe == 1 the filter is "subscribe = 1 and canUnsubscribe = 1"; with any
			// other value, e.g. 0, it is "subscribe = 0 or canUnsubscribe = 0". The parentheses
			// keep that OR from escaping the personId test.
			if (TextUtils.isEmpty(condition))
				cursor = DatabaseProvider.getInstance().rawQuery("SELECT * FROM PersonCacheItem where personId like 'XT-%' and (subscribe = ? "+(isSubScribe==1?" and canUnsubscribe = 1 ":" or canUnsubscribe = 0 ")+") ORDER BY name",
						new String[] { isSubScribe + "" });
			else
				cursor = DatabaseProvider.getInstance().rawQuery("SELECT * FROM PersonCacheItem where personId like 'XT-%' and (subscribe = ? "+(isSubScribe==1?" and canUnsubscribe = 1 ":" or canUnsubscribe = 0 ")+") and name like ? ORDER BY name",
						new String[] { isSubScribe + "", "%" + condition + "%" });
			int _id = cursor.getColumnIndex(DatabaseProvider.getInstance().getPrimaryKeyColumn());

			while (cursor.moveToNext()) {
				int resultId = cursor.getInt(_id);
				String id = cursor.getString(cursor.getColumnIndex("personId"));
				if (id.equals(Me.get().id))
					continue;
				// The primary-key set keeps a row that appears twice from producing two entries.
				if (!set.contains(resultId)) {
					PersonDetail detail = new PersonDetail();
					detail.id = cursor.getString(cursor.getColumnIndex("personId"));
					detail.name = cursor.getString(cursor.getColumnIndex("name"));
					detail.photoUrl = cursor.getString(cursor.getColumnIndex("photoUrl"));
					detail.photoId= cursor.getString(cursor.getColumnIndex("photoId"));
					detail.hasOpened = cursor.getInt(cursor.getColumnIndex("hasOpened"));
					detail.subscribe = cursor.getInt(cursor.getColumnIndex("subscribe"));
					detail.reply = cursor.getInt(cursor.getColumnIndex("reply"));
					detail.manager = cursor.getInt(cursor.getColumnIndex("manager"));
					detail.i18nNames = cursor.getString(cursor.getColumnIndex("i18nNames"));
					detail.canUnsubscribe = cursor.getInt(cursor.getColumnIndex("canUnsubscribe"));
					detail.note=cursor.getString(cursor.getColumnIndex("note"));
					detail.menuStr = cursor.getString(cursor.getColumnIndex("menu"));
					// A bad menu JSON is swallowed; the person is still added with the menu
					// entries parsed before the failure.
					try {
						if (detail.menuStr != null && !"".equals(detail.menuStr)) {
							JSONArray menuArray = new JSONArray(detail.menuStr);
							for (int i=0; i<menuArray.length(); i++) {
								detail.menu.add(XtMenu.parse(menuArray.getJSONObject(i)));
							}
						}
					}catch (Exception e){}
					set.add(resultId);
					detailList.add(detail);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return detailList;
	}
	
	/**
	 * 加载同步通讯录
	 *
	 */
	public static List<PersonDetail> querySyncedPersons() {
		// Rows must have bit 0 and bit 2 of status set and sychFlag = 1, e.g. status 5 (binary
		// 101) passes and status 1 does not; rows come back ordered by name.
		List<PersonDetail> detailList = new LinkedList<PersonDetail>();
		Set<Integer> set = new HashSet<Integer>();
		Cursor cursor = null;
		String sql = "SELECT p.* FROM PersonCacheItem p "
				+ "where p.personId not like 'EXT_%' and p.personId not like 'XT_%' "
				+ "and ((p.status)&1)==1 and ((p.status>>2)&1)==1 and p.sychFlag=1 "
				+ "ORDER BY p.name";
		try {
			cursor = DatabaseProvider.getInstance().rawQuery(sql, null);
			int _id = cursor.getColumnIndex(DatabaseProvider.getInstance().getPrimaryKeyColumn());

			while (cursor.moveToNext()) {
				int resultId = cursor.getInt(_id);
				String id = cursor.getString(cursor
						.getColumnIndex("personId"));
				if ("XT-10000".equals(id)) {
					continue;
				}
				if (id.equals(Me.get().id))
					continue;

				if (!set.contains(resultId)) {

					PersonDetail detail = PersonCache.getInstance().buildDetail(
							cursor);
					// Every synced entry gets these two fixed field values.
					detail.identity_postion = "2";
					detail.stort = "*";
					set.add(resultId);
					detailList.add(detail);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return detailList;
	}
	
	/***
	 * 加载最近联系人数据-通用
	 */
	public static List<PersonDetail> queryRecentPersons(boolean includeExtPerson,boolean isContainMyself) {
		// Reads at most 50 local rows with bit 0 of status set, sychFlag = 1 and a non-null
		// lastUseTime, newest first. External friends are added only on request, and the merged
		// list is then re-sorted.
		List<PersonDetail> datalist_xt = new ArrayList<PersonDetail>();
		List<PersonDetail> datalist_ext = new ArrayList<PersonDetail>();

		Set<Integer> set = new HashSet<Integer>();

		Cursor cursor = null;

		String sql="SELECT DISTINCT p.* FROM PersonCacheItem p "
				+ "where p.personId not like 'XT_%' "
				+ "and ((p.status)&1)==1 and p.sychFlag=1 and p.lastUseTime is not null "
				+ "ORDER BY p.lastUseTime DESC limit 50";

		try {
			cursor = DatabaseProvider.getInstance().rawQuery(sql, null);
			int _id = cursor.getColumnIndex(DatabaseProvider.getInstance().getPrimaryKeyColumn());

			while (cursor.moveToNext()) {
				int resultId = cursor.getInt(_id);
				String personId = cursor.getString(cursor.getColumnIndex("personId"));
				// The current user is kept only when isContainMyself is true.
				if(!set.contains(resultId)&&(isContainMyself||!TextUtils.equals(Me.get().id, personId))
						) {
					if (!"XT-10000".equals(personId)){
						PersonDetail detail = PersonCache.getInstance().buildDetail(cursor);
						set.add(resultId);
						datalist_xt.add(detail);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		// 从好友中获取List
		if (includeExtPerson && MelvenixApplication.getContext() != null) {
			List<PersonDetail> extList = PersonCache.getInstance()
					.getRecentExtFriends(50);
			if (extList != null) {
				datalist_ext.addAll(extList);
			}
		}
		List<PersonDetail> list=mergePersonLists(datalist_xt, datalist_ext);

		//对列表整体排序（按最近使用时间倒序）
		if(list!=null&&list.size()>0){
			// Re-sorting is needed because the external entries were appended after the local
			// ones; p2 is compared to p1 so the newest lastUseTime comes first.
			Collections.sort(list, new Comparator<Object>() {
				public int compare(Object obj1, Object obj2) {
					PersonDetail p1 = (PersonDetail)obj1;
					PersonDetail p2 = (PersonDetail)obj2;

					return p2.lastUseTime.compareTo(p1.lastUseTime);
				}
			});
		}
		return list;
	}

	/**
	 * 对有wbUserId的做排重
	 */
	public static List<PersonDetail> mergePersonLists(List<PersonDetail> xt_friends,List<PersonDetail> ext_friends){
		// Every local entry is kept in order. An external entry is added only when it has a
		// wbUserId that no local entry shares, so external entries without a wbUserId are dropped.
		// Example: local [A(w1), B(none)], external [C(w1), D(w2), E(none)] gives [A, B, D].
		// External entries are not compared with each other, and each is checked against the whole
		// local list.
		List<PersonDetail> merge=new ArrayList<PersonDetail>();
		for(PersonDetail temp:xt_friends){
			merge.add(temp);
		}

		for(PersonDetail ext_friend:ext_friends){
			if(StringUtils2.isEmpty(ext_friend.wbUserId))
				continue;

			boolean isrepeat=false;
			for(PersonDetail detail:xt_friends){
				if(StringUtils2.isEmpty(detail.wbUserId))
					continue;
				if(ext_friend.wbUserId.equals(detail.wbUserId)){
					isrepeat=true;
					break;
				}

			}
			if(!isrepeat){
				merge.add(ext_friend);
			}
		}
		return merge;
	}




	
	/***
	 * 加载最近联系人数据
	 */
	public static List<PersonDetail> queryRecentPersonsWithLocal(boolean isContainExt) {
		// Always includes the current user.
		return queryRecentPersons(isContainExt, true);
	}
	
	public static List<PersonDetail> queryContacts(String whichPage) {
		// Always includes the current user.
		return queryContactsByScene(whichPage, true);
	}

	public static List<PersonDetail> queryContactsByScene(String whichPage, boolean isContainMyself) {
		List<PersonDetail> detailList = new LinkedList<PersonDetail>();
		Set<Integer> set = new HashSet<Integer>();
		Cursor cursor = null;
		try {
			// AND binds tighter than OR, so the row with personId 'XT-10000' is returned whatever
			// its status or sychFlag, and every other row must pass all the remaining tests.
			String sql = "SELECT * FROM PersonCacheItem where personId = 'XT-10000' or ((status)&1)==1 and sychFlag=1 and personId not like 'EXT_%' and personId not like 'XT_%' ORDER BY sortLetterSort ASC," + "pinyin ASC";
			cursor = DatabaseProvider.getInstance().rawQuery(sql, null);
			int _id = cursor.getColumnIndex(DatabaseProvider.getInstance().getPrimaryKeyColumn());

			while (cursor.moveToNext()) {
				int resultId = cursor.getInt(_id);
				String id = cursor.getString(cursor.getColumnIndex("personId"));
				if (!isContainMyself && Me.get().id.equals(id))
					continue;

				if (!set.contains(resultId)) {
					// "contact_main" keeps every row, "contact_select" drops 'XT-10000', and any
					// other page value returns an empty list.
					if ("contact_main".equals(whichPage) || ("contact_select".equals(whichPage) && !"XT-10000".equals(id))) {
						PersonDetail detail = PersonCache.getInstance().buildDetail(cursor);
						set.add(resultId);
						detailList.add(detail);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return detailList;
	}

	public static String getGroupLastFetchTime(String accountId) {
		return EmpSettings.getInstance().getString(accountId, "group_last_fetch_time");
	}

	public static String getLastCameraImgFileName() {
		return EmpSettings.getInstance().getString(accountManager.getAccountId(), "last_camera_imgfilename");
	}

	public static String getLastLoginUserName() {
		return EmpAccountManager.getInstance().getString("last_login_user_name");
	}

	public static PersonDetail getPersonById(int _id) {
		if (personCache == null)
			personCache = new LruCache<String, PersonDetail>(20);
		// The cache is read with the local id as a string, e.g. 42 becomes "42".
		String id = _id + "";
		PersonDetail detail = personCache.get(id);
		if (detail == null) {
			detail = PersonCache.getInstance().getByLocalId(_id);
			if (detail != null)
				personCache.put(detail.id, detail);
		}

		// Null pinyin becomes "", and pinyins is split on spaces, e.g. "zhang san" gives ["zhang",
		// "san"] and "" gives [""].
		if (detail != null) {
			if (detail.pinyin == null)
				detail.pinyin = "";
			if (detail.pinyins == null)
				detail.pinyins = detail.pinyin.split(" ");
		}
		return detail;
	}

	public static PersonDetail getPersonByNumber(String id) {
		return PersonCache.getInstance().findByPersonId(id);
	}

	public static PersonDetail getPersonByUserId(String userId) {
		return PersonCache.getInstance().findByWbUserId(userId);
	}

	public static PersonDetail getPersonByAnyId(String anyId) {
		PersonDetail detail;
		// replace removes every occurrence of the suffix, e.g. with suffix S, "u1S" is looked up
		// as wbUserId "u1". The fallback below uses the unchanged anyId as a personId.
		if (anyId.endsWith(AppConfig.EXT_SUFFIX)) {
			detail = getPersonByUserId(anyId.replace(AppConfig.EXT_SUFFIX, ""));
		} else {
			detail = getPersonByUserId(anyId);
		}
		if (detail == null) {
			detail = getPersonByNumber(anyId);
		}
		return detail;
	}

	public static String getQuickSendImg() {
		return EmpSettings.getInstance().getString(accountManager.getAccountId(), "quick_send_img");
	}

	public static String getSingleGroupId(String id) {
		return GroupCacheItem.getSingleGroupId(id);
	}

	public static boolean isUseHeadphone() {
		// Defaults to false when unset; enable_join_dept below defaults to true.
		return EmpSettings.getInstance().getBoolean(accountManager.getAccountId(), "use_headphone", false);
	}
	
	public static boolean isJoinDeptEnabled() {
		return EmpSettings.getInstance().getBoolean(accountManager.getAccountId(), "enable_join_dept", true);
	}
	
	public static boolean isAllowNotAdminInvited(){
		return EmpSettings.getInstance().getBoolean(accountManager.getAccountId(), "enable_allow_not_admin_invited", false);
	}

	public static boolean isShowNavorgPersonCount() {
		return EmpSettings.getInstance().getBoolean(accountManager.getAccountId(), "isShowNavorgPersonCount", false);
	}

	public static void setShowNavorgPersonCount(boolean bool) {
		EmpSettings.getInstance().putBoolean(accountManager.getAccountId(), "isShowNavorgPersonCount", bool);
	}

	public static Group loadGroup(String groupId) {
		// Exactly one of group id and number is passed, with the other left empty;
		// loadGroupByNumber does the reverse.
		return GroupCacheItem.loadGroup(groupId, "");
	}

	public static Group loadGroupByNumber(String number) {
		return GroupCacheItem.loadGroup("", number);
	}

	public static void setT9DataVersion(int version) {
		EmpSettings.getInstance().putInt(accountManager.getAccountId(), "cache_t9_data_version", version);
	}

	public static void setAllowNotAdminInvited(boolean value){
		EmpSettings.getInstance().putBoolean(accountManager.getAccountId(), "enable_allow_not_admin_invited", value);
		
	}
	public static void setJoinDeptEnabled(boolean value) {
		EmpSettings.getInstance().putBoolean(accountManager.getAccountId(), "enable_join_dept", value);
	}

	public static void setGroupLastFetchTime(String groupLastFetchTime) {
		// Writes for the current account; saveGroupLastFetchTime takes the account explicitly, and
		// getGroupLastFetchTime reads the same key.
		saveGroupLastFetchTime(EmpConfig.getInstance().getAccountId(), groupLastFetchTime);
		TextUtils.isEmpty(AccountHelper.getToken());
	}

	public static void saveGroupLastFetchTime(String accountId, String time) {
		EmpSettings.getInstance().putString(accountId, "group_last_fetch_time", time);
	}

	public static void setLastCameraImgFileName(String fileNmae) {
		EmpSettings.getInstance().putString(accountManager.getAccountId(), "last_camera_imgfilename", fileNmae);
	}

	public static void updatePersonCache(PersonDetail detail) {
		if (detail == null)
			return;
		if (personCache == null)
			personCache = new LruCache<String, PersonDetail>(20);
		// Drops any in-memory copy held under detail.id before the write goes through to
		// PersonCache.
		personCache.remove(detail.id);
		PersonCache.getInstance().insertOrUpdateDetail(detail, false);
	}
	
	public static boolean hasLocalContacts(){
		// Returns PersonCache's answer to whether fewer than two persons are stored.
		return PersonCache.getInstance().isCountBelow(2);
	}
	
	public static List<PersonDetail> getGroupParticipants(String groupId) {
		List<PersonDetail> details = null;
		// Returns null for a blank id or a group with no participant list, not an empty list.
		if (StringUtils2.isBlank(groupId)) {
			return  details;
		}
		Group g = loadGroup(groupId);
		if (g != null && g.paticipant != null) {
			details = new ArrayList<PersonDetail>();
			for (int i=0; i<g.paticipant.size(); i++) {
				PersonDetail p = g.paticipant.get(i);
				if (p != null){
					String id = p.id;
					// Changes the group's participant objects in place. An external non-friend
					// without a wbUserId gets one cut from its id at the last suffix, e.g. with
					// suffix S, "u1S" gives "u1".
					if (p.isExtPerson() && !p.isExtFriend()) {
						if (TextUtils.isEmpty(p.wbUserId)) {
							p.wbUserId = id.substring(0, id.lastIndexOf(AppConfig.EXT_SUFFIX));
						}
					}
					// eid is null when the group has no user-eid map or the id is absent from it.
					p.eid = g.getUserEidMap() == null ? null : g.getUserEidMap().get(id);
					p.isShowInSelectViewBottm = false;
					details.add(p);
				}
			}
		}
		return  details;
	}

	// The same stores and queries under the names other screens call them by.

	public static List<PersonDetail> searchPersons(int isSubScribe, String keyword) {
		// Same query as queryPersons, with the keyword used as the name filter.
		return queryPersons(isSubScribe, keyword);
	}

	/** True while fewer than two persons are stored, i.e. no organization has been synced. */
	public static boolean hasNoOrganization() {
		return hasLocalContacts();
	}

	public static void saveMessages(String groupId, String direction, String cmpMsgId, List<RecMessageItem> items, String scene) {
		// Same transaction, slice and broadcast behaviour as cacheMessages.
		cacheMessages(groupId, direction, cmpMsgId, items, scene);
	}

	public static void setPersonVersion(String version) {
		// Stored under the same key as setLastUpdatePersonInfoUpdateTime.
		setLastUpdatePersonInfoUpdateTime(version);
	}

	public static void clearPersonCache() {
		// Clears the database-side person cache only; the in-memory personCache in this class is
		// left as is.
		DatabaseProvider.getInstance().clearPersonCache();
	}
}
