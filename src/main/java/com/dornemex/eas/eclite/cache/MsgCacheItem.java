/*
 * Stores chat messages in the MsgCacheItem SQLite table, one row per msgId, and offers static
 * helpers that write, query, and update those rows. Writes go through getContentValues, which maps
 * a RecMessageItem to columns, and insertOrUpdate, which also applies withdraw events and removes
 * a row keyed by the client id. Reads go through cursorToMsg, and most list queries then attach
 * extra data through QuickExprStore and GeneralMsgChgStore. The prefetch flag follows a cycle:
 * setPreFetchReadFail marks a time range with 2, queryPreFetch reads flagged ids, and
 * resetPreFetchFlag clears them. Several queries first take the 20000 newest rows of the whole
 * table by sendTime and only then filter by group.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.melvenix.android.dao.MelvenixDbManager;
import com.melvenix.android.model.MessageItemHolder;
import com.melvenix.android.util.EventBusUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.mapper.ChatMessageHelper;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.common.util.DateUtils;
import com.galvonex.im.chat.entity.EventMsgEntity;
import com.galvonex.log.LogEntry;
import com.galvonex.log.Logger2;
import com.galvonex.log.XlogManager;
import com.galvonex.utils.FileLinkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.temporal.ChronoUnit;

/**
 * A Store subclass whose create statements define the table; every data operation is a static
 * method that opens a database per group through MelvenixDbManager.getStoreDatabase, with the flag
 * true or false.
 */
public class MsgCacheItem extends Store {
	private static final long serialVersionUID = 1L;

	@Override
	public String getCreateSQL() {
		// msgId is the primary key, which insertOrUpdate relies on to decide between update and
		// insert. sendTime is declared VARCHAR and is compared with string parameters, so every
		// range filter and ORDER BY in this class compares it as text. That matches chronological
		// order only when all stored times share one fixed-width format.
		return "CREATE TABLE MsgCacheItem (" +
				"msgId VARCHAR PRIMARY KEY  NOT NULL," +
				"groupId VARCHAR ," +
				"fromUserId VARCHAR ," +
				"nickname VARCHAR ," +
				"sendTime VARCHAR, " +
				"content VARCHAR, " +
				"msgLen INTEGER NOT NULL  DEFAULT 0, " +
				"msgType INTEGER NOT NULL  DEFAULT 0," +
				"status INTEGER NOT NULL  DEFAULT 0," +
				"direction INTEGER NOT NULL  DEFAULT 0," +
				"isGif INTEGER NOT NULL  DEFAULT 0," +
				"paramJson VARCHAR," +
				"bgType VARCHAR, " +
				"notifyDesc VARCHAR, " +
				"notifyType INTEGER, " +
				"notifyStatus INTEGER NOT NULL  DEFAULT 1," +
				"important INTEGER NOT NULL  DEFAULT 0," +
				"unReadUserCount INTEGER NOT NULL  DEFAULT 0," +
				"sourceMsgId VARCHAR, " +
				"fromClientId VARCHAR," +
				"syncFlag INTEGER NOT NULL DEFAULT 1," +
				"filePath VARCHAR ," +
				"preFetchFlag INTEGER NOT NULL DEFAULT 0, " +
				"translationState INTEGER NOT NULL DEFAULT 0, " +
				"translation VARCHAR, " +
				"translationExtra VARCHAR, " +
				"clientMsgId VARCHAR," +
				"originalGroupId VARCHAR DEFAULT NULL" +
				")";
	}

	@Override
	public String getPostCreatSQL() {
		// The descending sendTime index serves the "order by sendTime desc limit 20000" subqueries
		// and the sendTime desc, direction asc ordering in queryLastestMsgItemByGroupId.
		return "CREATE INDEX IF NOT EXISTS MsgCacheItemIndex ON MsgCacheItem(sendTime desc, direction asc);";
	}

	/**
	 * Shared instance used by the list form of loadMsg to get the table name through
	 * getStoreName().
	 */
	public static final MsgCacheItem DUMY = new MsgCacheItem();

	/**
	 * 将发送中的消息状态都设为发送失败
	 */
	public static void cancelAllSending() {
		try {
			// The same status change is applied to two databases, the StoreManager one and the
			// helper's writable one. Both statements share one try block, so if the first throws,
			// the second is skipped and the exception is only printed.
			StoreManager.getDatabase().execSQL("UPDATE MsgCacheItem SET status=5 WHERE status = 3", new Object[0]);
			MelvenixDbManager.getDbHelper().getWritableDatabase().execSQL("UPDATE MsgCacheItem SET status=5 WHERE status = 3");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads each column by name rather than by position, so it works with both "select *" cursors
	 * and the column order of the CREATE statement. bgType and preFetchFlag are not read back. The
	 * caller must have moved the cursor onto a row.
	 */
	public static RecMessageItem cursorToMsg(Cursor cursor) {
		RecMessageItem msg = new RecMessageItem();
		msg.groupId = cursor.getString(cursor.getColumnIndex("groupId"));
		msg.msgId = cursor.getString(cursor.getColumnIndex("msgId"));
		msg.fromUserId = cursor.getString(cursor.getColumnIndex("fromUserId"));
		msg.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
		msg.sendTime = cursor.getString(cursor.getColumnIndex("sendTime"));
		// A NULL sendTime becomes an empty string, so callers that compare or format the time
		// never get null.
		if (null == msg.sendTime) {
			msg.sendTime = "";
		}
		msg.content = cursor.getString(cursor.getColumnIndex("content"));
		msg.msgLen = cursor.getInt(cursor.getColumnIndex("msgLen"));
		msg.msgType = cursor.getInt(cursor.getColumnIndex("msgType"));
		msg.status = cursor.getInt(cursor.getColumnIndex("status"));
		msg.direction = cursor.getInt(cursor.getColumnIndex("direction"));
		msg.isGif = cursor.getInt(cursor.getColumnIndex("isGif"));
		String paramJson = cursor.getString(cursor.getColumnIndex("paramJson"));
		msg.paramJson = paramJson;
		msg.notifyDesc = cursor.getString(cursor.getColumnIndex("notifyDesc"));
		msg.notifyType = cursor.getInt(cursor.getColumnIndex("notifyType"));
		msg.notifyStatus = cursor.getInt(cursor.getColumnIndex("notifyStatus"));
		msg.important = cursor.getInt(cursor.getColumnIndex("important")) == 1;
		msg.unReadUserCount = cursor.getInt(cursor.getColumnIndex("unReadUserCount"));
		msg.sourceMsgId = cursor.getString(cursor.getColumnIndex("sourceMsgId"));
		msg.fromClientId = cursor.getString(cursor.getColumnIndex("fromClientId"));
		msg.syncFlag = cursor.getInt(cursor.getColumnIndex("syncFlag"));
		msg.localPath = cursor.getString(cursor.getColumnIndex("filePath"));
		msg.translationState = cursor.getInt(cursor.getColumnIndex("translationState"));
		msg.translation = cursor.getString(cursor.getColumnIndex("translation"));
		msg.translationExtra = cursor.getString(cursor.getColumnIndex("translationExtra"));
		msg.clientMsgId = cursor.getString(cursor.getColumnIndex("clientMsgId"));
		msg.originalGroupId = cursor.getString(cursor.getColumnIndex("originalGroupId"));
		// 对消息进行转换
		RecMessageItem result = ChatMessageHelper.transMsg(msg);
		JSONObject paramJsonObj = null;
		// The literal text "null" is treated like an empty value, because a null paramJson can be
		// stored in that form. A parse error only prints the stack trace and leaves
		// sendFailErrorMsg unset.
		if (!TextUtils.isEmpty(paramJson) && !"null".equals(paramJson)) {
			try {
				paramJsonObj = new JSONObject(paramJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (null != paramJsonObj) {
			JSONObject localParamObj = paramJsonObj.optJSONObject("__android_local_param");
			if (null != localParamObj) {
				result.sendFailErrorMsg = localParamObj.optString("send_fail_err_msg");
			}
		}
		return result;
	}

    /**
     * Deletes by msgId only. groupId is used just to choose the group's database.
     */
    public static void delete(String groupId, RecMessageItem msg) {
        deleteByMsgId(null,groupId, msg.msgId);
    }

    /**
     * A null db means the caller holds no open handle, so the group's writable database is opened.
     * Returns the number of rows removed: 0 when the id is absent, at most 1 because msgId is the
     * primary key.
     */
    private static int deleteByMsgId(SQLiteDatabase db,String groupId, String msgId) {
        if (db == null) {
            db = MelvenixDbManager.getStoreDatabase(groupId,true);
        }
        return db.delete("MsgCacheItem", "msgId=?", new String[]{msgId});
    }

	/**
	 * 删除自己本地的聊天记录
	 */
	public static void delMessage(String groupId) {
		// Opens the writable database for the group and removes every row whose groupId column
		// matches.
		SQLiteDatabase db = MelvenixDbManager.getStoreDatabase(groupId,true);
		db.execSQL("DELETE FROM MsgCacheItem WHERE groupId=?", new Object[]{groupId});
	}

    /**
     * Runs after every insertOrUpdate. It only acts when ChatMessageHelper classifies msg as a
     * withdraw event whose paramJson is non-empty and withdrawMsgId is set. "delete" removes the
     * target row. "replace" rewrites the target and copies the rewritten paramJson back onto msg.
     * Any other action changes nothing in the database, but the MessageItemHolder event is still
     * posted for all qualifying messages.
     */
    public static void handleWithdrawEventMsg(SQLiteDatabase db, String groupId, RecMessageItem msg) {
        if (msg == null) return;
        if (ChatMessageHelper.ifWithdrawMsg(msg)) {
            EventMsgEntity eventMsgEntity = new EventMsgEntity(msg);
            if (!TextUtils.isEmpty(eventMsgEntity.paramJson) && eventMsgEntity.withdrawMsgId != null) {
                //删除
                String action = eventMsgEntity.withdrawMsgType;
                if ("delete".equals(action)) {
                    deleteByMsgId(db,groupId, eventMsgEntity.withdrawMsgId);
                } else if ("replace".equals(action)) {//替换
                    String newJsonParam = updateWithDrawMsg(db,groupId, eventMsgEntity);
                    // If the target row is missing, updateWithDrawMsg returns null, so the event
                    // message's paramJson becomes null before it is posted.
                    msg.paramJson = newJsonParam;
                }
                EventBusUtils.post(new MessageItemHolder(msg));
            }
        }

    }

    /**
     * Reads and rewrites the target inside one transaction. The row is only changed when it exists
     * and its msgType is not already 0, the type that IMAGE_SELECTION excludes as withdrawn. Any
     * exception skips setTransactionSuccessful, so endTransaction rolls the update back. The
     * return value is the target's paramJson: rewritten, unchanged if msgType was already 0, or
     * null if no row matched.
     */
    private static String updateWithDrawMsg(SQLiteDatabase db,String groupId, EventMsgEntity eventMsgEntity) {
        if(db==null){
            db = MelvenixDbManager.getStoreDatabase(groupId,true);
        }
        RecMessageItem msg = null;
        db.beginTransaction();

        Cursor cursor = null;
        try {
            cursor = db.query("MsgCacheItem", null, "msgId = ?", new String[]{eventMsgEntity.withdrawMsgId}, null, null, null);
            if (cursor.moveToFirst()) {
                msg = cursorToMsg(cursor);
            }
            if (msg != null && msg.msgType != 0) {
                // genParamJsonString must run before msgType is set to 0, because it checks the
                // original msgType (2) to decide whether to keep the original content for
                // re-editing.
                String newParamJson = genParamJsonString(msg, eventMsgEntity);
                msg.msgType = 0;
                msg.content = eventMsgEntity.content;
                msg.paramJson = newParamJson;

                // isUpdate true leaves sendTime out of the values, so the rewritten row keeps its
                // original place in time order.
                ContentValues values = getContentValues(groupId, msg, true, true);
                db.update("MsgCacheItem", values, "msgId=?", new String[]{msg.msgId});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            db.endTransaction();
        }
        return msg != null ? msg.paramJson : null;
    }

    /**
     * Starts from the target's existing paramJson, or an empty object if that is missing, "null",
     * or unparsable. It then adds the withdraw markers and replaces any old desc with the event's
     * desc array. originContent keeps the original text only for msgType 2 when the withdrawing
     * user is the original sender and is the current user. Otherwise it is an empty string.
     */
    private static String genParamJsonString(RecMessageItem msg, EventMsgEntity eventMsgEntity) throws JSONException {
        JSONObject msgJson;
        if (!TextUtils.isEmpty(msg.paramJson) && !TextUtils.equals(msg.paramJson, "null")) {
            try {
                msgJson = new JSONObject(msg.paramJson);
            } catch (Exception e) {
                msgJson = new JSONObject();
            }
        } else {
            msgJson = new JSONObject();
        }
        msgJson.put("withdrawMsgType", "replace");
        msgJson.put("withdrawMsgId", eventMsgEntity.withdrawMsgId);
        msgJson.put("type", "withdrawMsg");
        msgJson.put("sysType", "withdrawMsg");
        msgJson.put("withdrawMsg", "replace");
        msgJson.remove("desc");

        JSONObject eventJsonObj = null;
        if (!TextUtils.isEmpty(eventMsgEntity.paramJson)) {
            try {
                eventJsonObj = new JSONObject(eventMsgEntity.paramJson);
            } catch (Exception e) {
                Logger2.error(e);
            }
        }
        JSONArray descJsonArray = eventJsonObj.optJSONArray("desc");
        if (descJsonArray != null) {
            msgJson.putOpt("desc", descJsonArray);
        }
        if (msg.msgType == 2) {
            // Both checks are needed: equal user ids alone would also match when another device's
            // user is the sender, and isCurrentMe restricts re-editing to the signed-in user.
            boolean reEdit = TextUtils.equals(eventMsgEntity.fromUserId, msg.fromUserId) && Me.get().isCurrentMe(eventMsgEntity.fromUserId);
            if (reEdit) {
                msgJson.put("originContent", msg.content);
                msgJson.put("originMsgType", msg.msgType);
            } else {
                msgJson.put("originContent", "");
            }
        } else {
            msgJson.put("originContent", "");
        }
        return msgJson.toString();
    }


    /**
     * Builds 500000 distinct timestamps spaced 20 seconds apart going back from now (i = 3 gives a
     * time 60 seconds earlier) and shuffles them. It then inserts 500000 copies of msg, each with
     * a random groupId and msgId, a shuffled sendTime, and the first 8 characters of its msgId as
     * content. All inserts run in one transaction, committed only if none throws.
     */
    public static void testInsert(boolean isTypeStoreManager, RecMessageItem msg) {
        String time = DateUtils.formatTimestamp(System.currentTimeMillis());

        List<String> randomTime = new ArrayList<>(500000);

        for (int i = 0; i < 50_0000; i++) {
            randomTime.add(DateUtils.shiftTime(time, -i * 20, ChronoUnit.SECONDS));
        }

        Collections.shuffle(randomTime);

        // The flag selects the target database: StoreManager's database or the helper's writable
        // database. This is the same pair that cancelAllSending updates.
        final SQLiteDatabase db = isTypeStoreManager ? StoreManager.getDatabase() : MelvenixDbManager.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < 50_0000; i++) {
                // The groupId "1" passed here is replaced by a random UUID on the next line.
                ContentValues cv = getContentValues("1", msg, false, true);
                cv.put("groupId", UUID.randomUUID().toString());
                String uuid = UUID.randomUUID().toString();
                cv.put("msgId", uuid);
                cv.put("sendTime", randomTime.get(i));
                cv.put("content", uuid.substring(0, 8));
                db.insert("MsgCacheItem", null, cv);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

    }

    /**
     * The values are built before the database is chosen, because getContentValues needs only msg
     * and groupId. syncFlag is stored as 1 or 0.
     */
    public static void insertOrUpdate(SQLiteDatabase db,String groupId, RecMessageItem msg, boolean syncFlag) {
        ContentValues cv = getContentValues(groupId,msg, false, syncFlag);
        if(db==null){
            db = MelvenixDbManager.getStoreDatabase(groupId,true);
        }
        // Tries an update by msgId first and inserts only when no row matched, so a repeated
        // delivery of the same message overwrites its row instead of failing on the primary key.
        // Because getContentValues is called with isUpdate false, the update also overwrites
        // sendTime.
        if (db.update("MsgCacheItem", cv, "msgId=?", new String[]{msg.msgId}) == 0) {
            db.insert("MsgCacheItem", null, cv);
        }
        handleWithdrawEventMsg(db,groupId, msg);

        // Removes any row whose msgId equals this message's clientMsgId, so a row stored under the
        // client-side id is replaced by the one just written.
        if (!TextUtils.isEmpty(msg.clientMsgId)) {
            deleteByMsgId(db,groupId, msg.clientMsgId);
        }
    }

    /**
     * isUpdate true omits sendTime, so updates keep a row's position in time order. filePath and
     * clientMsgId are only put when non-empty, so an update never blanks values already stored.
     * The translation columns and isGif are never written here: updates keep them, and inserts get
     * the column defaults.
     */
    public static ContentValues getContentValues(String groupId, RecMessageItem msg, boolean isUpdate, boolean syncFlag) {
        ContentValues cv = new ContentValues();
        cv.put("msgId", msg.msgId);
        cv.put("groupId", groupId);
        cv.put("fromUserId", msg.fromUserId);
        cv.put("nickname", StringUtils2.emptyIfNull(msg.nickname));
        if (!isUpdate)
            cv.put("sendTime", msg.sendTime);
        cv.put("msgLen", msg.msgLen);

        cv.put("msgType", msg.msgType);
        cv.put("status", msg.status);
        cv.put("content", msg.content);
        cv.put("direction", msg.direction);
        cv.put("paramJson", msg.paramJson);
        cv.put("bgType", msg.bgType);
        cv.put("notifyDesc", msg.notifyDesc);
        cv.put("notifyType", msg.notifyType);
        cv.put("notifyStatus", msg.notifyStatus);
        cv.put("important", msg.important ? 1 : 0);
        cv.put("unReadUserCount", msg.unReadUserCount);
        cv.put("sourceMsgId", msg.sourceMsgId);
        cv.put("fromClientId", msg.fromClientId);
        cv.put("syncFlag", syncFlag ? 1 : 0);
        if (!TextUtils.isEmpty(msg.localPath)) {
            cv.put("filePath", msg.localPath);
        }
        cv.put("preFetchFlag", msg.preFetchFlag);
        if (!TextUtils.isEmpty(msg.clientMsgId)) {
            cv.put("clientMsgId", msg.clientMsgId);
        }
        // Side effect: a null or empty originalGroupId on the passed msg is replaced with ""
        // before it is stored.
        if (TextUtils.isEmpty(msg.originalGroupId)) msg.originalGroupId = "";
        cv.put("originalGroupId", msg.originalGroupId);
        return cv;
    }

    /**
     * Returns null, not an empty list, when groupId or time is empty. Otherwise it returns the
     * group's messages at or after time (inclusive), oldest first, excluding msgType 9. A query
     * error yields whatever was read before it.
     */
    public static List<RecMessageItem> queryMsgsAfterTime(String groupId, String time) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(time)) {
            return null;
        }
        List<RecMessageItem> result = new ArrayList<RecMessageItem>();
        SQLiteDatabase db = MelvenixDbManager.getStoreDatabase(groupId,true);
        try (Cursor cursor = db.query("MsgCacheItem", null, "groupId = ? and sendTime >= ? and msgType != ?", new String[]{groupId, time, "9"}, null, null, "sendTime asc")) {
            cursor.moveToFirst();
            while (false == cursor.isAfterLast()) {
                RecMessageItem msg = cursorToMsg(cursor);
                result.add(msg);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

	/**
	 * The inner query takes the 20000 newest rows of the whole table with sendTime at or before
	 * timeStamp. The outer query then keeps this group's rows whose flag is nonzero (notBefer
	 * true) or exactly 2 (false). Group rows older than that 20000-row window are not returned.
	 */
	public static List<String> queryPreFetch(String groupId,boolean notBefer, String timeStamp) {
        long startTime = System.currentTimeMillis();
		SQLiteDatabase db = MelvenixDbManager.getStoreDatabase(groupId,true);
		List<String> result = new ArrayList<String>();

		String sql = "select msgId, sendTime from (\n" +
                "\n" +
                "select msgId, groupId, preFetchFlag, sendTime from MsgCacheItem  where sendTime <= ? order by sendTime desc limit 20000\n" +
                "\n" +
                ")\n" +
                "\n" +
                "where groupId = ? and preFetchFlag " + (notBefer ? " != 0 " : " = 2 ");

		// Argument order follows the placeholders: the inner sendTime bound comes first, then the
		// outer groupId.
		String[] args = new String[] {timeStamp ,groupId};
        try (Cursor cursor = db.rawQuery(sql,args)) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                // Each id is inserted at the front, so the returned list is in the reverse of the
                // order the cursor yields rows.
                result.add(0, cursor.getString(0));
                cursor.moveToNext();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        long cost = System.currentTimeMillis() - startTime;
        Logger2.debug("yzj-im", "MsgCacheItem queryPrefetch used: " + cost + "ms");
        // maxRowId -1 marks that no row id was measured for this statistic.
        writeFormattedXlog("queryPreFetch",cost,FileLinkUtils.isExtGroup(groupId),-1);

		return result;
	}

	/**
	 * Clears the same flag set that queryPreFetch reads for the same notBefer value, across the
	 * whole group with no time window.
	 */
	public static void resetPreFetchFlag(String groupId, boolean notBefer) {
        long startTime = System.currentTimeMillis();
		SQLiteDatabase db = MelvenixDbManager.getStoreDatabase(groupId,true);
		ContentValues cv = new ContentValues();
		cv.put("preFetchFlag", 0);
		if (notBefer) {
			db.update("MsgCacheItem", cv, "preFetchFlag != 0 and groupId = ?", new String[]{groupId});
		} else {
			db.update("MsgCacheItem", cv, "preFetchFlag = 2 and groupId = ?", new String[]{groupId});
		}
        long cost = System.currentTimeMillis() - startTime;
        Logger2.debug("yzj-im", "MsgCacheItem resetPreFetchFlag used: " + cost + "ms");
	}

	/**
	 * Looks up the sendTime of topMsg (lower bound) and topNewestMsg (upper bound) in this group.
	 * It then sets preFetchFlag to 2 on every group row whose time falls between them, inclusive.
	 * For example, bounds at 10:00 and 10:05 flag both end rows and everything between. If either
	 * id is missing, the early return leaves the transaction unmarked, and the finally block ends
	 * it with nothing committed.
	 */
	public static void setPreFetchReadFail(String groupId, String topMsg, String topNewestMsg) {
		SQLiteDatabase db = MelvenixDbManager.getStoreDatabase(groupId,true);

        Cursor cursor = null;
        try {
            db.beginTransaction();
            cursor = db.query("MsgCacheItem", new String[]{"sendTime"}, "groupId = ? and msgId = ?", new String[]{groupId, topMsg}, null, null, null);
            String startTime = null;
            if (null != cursor && cursor.getCount() > 0) {

                cursor.moveToFirst();
                startTime = cursor.getString(cursor.getColumnIndex("sendTime"));
            } else {
                return;
            }
            // 第一个游标在被下一次查询覆盖前关闭
            cursor.close();

            cursor = db.query("MsgCacheItem", new String[]{"sendTime"}, "groupId = ? and msgId = ?", new String[]{groupId, topNewestMsg}, null, null, null);

            String endTime = null;
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                endTime = cursor.getString(cursor.getColumnIndex("sendTime"));
            } else {
                return;
            }

            // An empty time on either end skips the update and the commit. A start later than the
            // end matches no rows, but the empty update is still committed.
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                ContentValues cv = new ContentValues();
                cv.put("preFetchFlag", 2);
                db.update("MsgCacheItem", cv, "sendTime >= ? and  sendTime <= ? and groupId = ?", new String[]{startTime, endTime, groupId});
                db.setTransactionSuccessful();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // endTransaction runs first, and the second cursor is closed afterwards if it is still
            // open. The finally block covers the early returns too.
            db.endTransaction();
            if (null != cursor) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

	}

	public static RecMessageItem loadMsg(String groupId, String msgId) {
		// Convenience form that skips attaching the extra data.
		return loadMsg(groupId, msgId, false);
	}

	/**
	 * Wraps the id in a one-element list and returns the first match, or null for an empty id or
	 * no match.
	 */
	public static RecMessageItem loadMsg(String groupId, String msgIds, boolean needAllExt) {
		if (StringUtils2.isEmpty(msgIds)) {
			return null;
		}

		List<String> list = new ArrayList<String>(1);
		list.add(msgIds);
		List<RecMessageItem> result = loadMsg(groupId, list, needAllExt);
		if (null != result && result.size() > 0) {
			return result.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Returns null for an empty groupId or an empty id list. Opens the group database with the
	 * flag false. Results follow the order the database returns them, not the order of msgIds.
	 * Duplicate ids still produce one row each.
	 */
	public static List<RecMessageItem> loadMsg(String groupId, List<String> msgIds, boolean needAllExt) {
		if (TextUtils.isEmpty(groupId) || null == msgIds || 0 == msgIds.size()) {
			return null;
		}

		List<RecMessageItem> result = new ArrayList<RecMessageItem>();
		SQLiteDatabase db = MelvenixDbManager.getStoreDatabase(groupId, false);
		StringBuilder sb = new StringBuilder();
		sb.append("msgId").append(" in (");
		for (int i = 0; i < msgIds.size(); i++) {
			String id = msgIds.get(i);
			sb.append("'");
			// 转义单引号，避免 SQL 注入
			sb.append(String.valueOf(id).replace("'", "''"));
			sb.append("'");
			if (i != msgIds.size() - 1) {
				sb.append(",");
			}
		}
		sb.append(")");
		try (Cursor cursor = db.query(DUMY.getStoreName(), null, sb.toString(), null, null, null, null)) {
            cursor.moveToFirst();
            while (false == cursor.isAfterLast()) {
                RecMessageItem msg = cursorToMsg(cursor);
                result.add(msg);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

		// The extra data is attached only on request. Other list loaders in this class always
		// attach it.
		if (needAllExt) {
			QuickExprStore.getAndAttachToMsgList(groupId, result);
			GeneralMsgChgStore.getAndAttachToMsgList(groupId, result);
		}

		return result;
	}

	/**
	 * 从前往后 或者 从后往前取数据，20条一取
	 *
	 * @param groupId 群组ID
	 * @param str 起始时间
	 * @param front 从前往后
	 */
	public static List<RecMessageItem> loadMsg(final String groupId, final String str, final String end, final boolean front) {
		List<RecMessageItem> result = new LinkedList<>();

        try {
            SQLiteDatabase store = MelvenixDbManager.getStoreDatabase(groupId, false);
            String where = "";
            String orderBy = "";
            if(front){
                where = " groupId = ? and msgType != ? and sendTime > ? and sendTime <= ? ";
                orderBy = "sendTime asc";
            }else{
                where = " groupId = ? and msgType != ? and sendTime >= ? and sendTime < ? ";
                orderBy = "sendTime desc";
            }
            String limit = String.valueOf(20);
            String[] whereArgs = new String[]{ groupId, String.valueOf(9),str, end };
            try (Cursor cursor = store.query("MsgCacheItem", null, where, whereArgs,
                                             null, null, orderBy, limit)) {
                cursor.moveToFirst();
                while (false == cursor.isAfterLast()) {
                    RecMessageItem msg = cursorToMsg(cursor);
                    if (front) {
                        result.add(msg);
                    } else {
                        result.add(0, msg);
                    }
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


		// Extras are attached even when the query failed, in which case the list is empty.
		QuickExprStore.getAndAttachToMsgList(groupId, result);
		GeneralMsgChgStore.getAndAttachToMsgList(groupId, result);
		return result;
	}

	/**
	 * 获取最新的消息列表
	 */
    public static List<RecMessageItem> loadGroupLatestMsgs(String groupId, int limit) {
        long startTime = System.currentTimeMillis();
        List<RecMessageItem> result = new ArrayList<RecMessageItem>();
        String queryArg = "select * from (\n" +
                "\n" +
                "\n" +
                "select * from MsgCacheItem order by sendTime desc limit 20000\n" +
                "\n" +
                ")\n" +
                "\n" +
                "where groupId = ? and msgType != 9 limit " + limit;

        SQLiteDatabase db = MelvenixDbManager.getStoreDatabase(groupId,false);

        try (Cursor cursor = db.rawQuery(queryArg, new String[]{groupId})) {
            cursor.moveToFirst();
            while (false == cursor.isAfterLast()) {
                RecMessageItem msg = cursorToMsg(cursor);
                result.add(0, msg);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        long maxRowId = -1;
        // max(ROWID) is read only for the statistics log. It stays -1 if the query fails or the
        // table is empty, since getLong on a NULL max gives 0 only when a row is returned.
        String queryArgs1 = "select max(ROWID) from MsgCacheItem";
        try (Cursor cursor = db.rawQuery(queryArgs1, null)) {
            if (cursor.moveToFirst()) {
                maxRowId = cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This timestamp is taken after the ROWID query, so subQryTime measures only the two
        // attach calls.
        long maxRowIdTime = System.currentTimeMillis();

        QuickExprStore.getAndAttachToMsgList(groupId, result);
        GeneralMsgChgStore.getAndAttachToMsgList(groupId, result);

        long endTime = System.currentTimeMillis();
        long useTime = endTime - startTime;
        long detailUseTime = endTime - maxRowIdTime;
        Logger2.debug("yzj-im", "MsgCacheItem loadGroupLatestMsgs used: " + useTime + "ms, maxRowId = " + maxRowId +", subCost: "+detailUseTime);
        boolean isExtGroup = FileLinkUtils.isExtGroup(groupId);
        LogEntry logEntry = new LogEntry();
        logEntry.setCategory(MsgCacheItem.class.getSimpleName());
        logEntry.setTag(String.format(Locale.US,"sql_%s useTime_%d isExt_%s maxRowId_%d customType_sql subQryTime_%d"
                ,"loadGroupLatestMsgs",useTime,isExtGroup,maxRowId,detailUseTime));
        XlogManager.getInstance().writeStatLog("",logEntry, 100);
        return result;
    }

    /**
     * 根据发送时间分页加载消息
     * @param groupId 群组ID
     * @param lowerLimit 查询下限时间
     * @param upperLimit 查询上限时间
     * @param limit   查询条数
     * @param lowerInclusive  查询结果是否应该包含下限时间对应的消息
     * @param upperInclusive   查询结果是否应该包含上限时间对应的消息
     */
    public static List<RecMessageItem> loadMsgBySendTime(String groupId, String lowerLimit, String upperLimit, int limit, boolean lowerInclusive, boolean upperInclusive) {
        List<RecMessageItem> result = new LinkedList<>();

        try (Cursor cursor = MelvenixDbManager.getStoreDatabase(groupId,false).query("MsgCacheItem", null,
                                         "sendTime " + (upperInclusive ? "<=" : "<") + " ?" + " and " + "sendTime " + (lowerInclusive ? ">=" : ">") + " ?" + " and "
                                                 + "groupId = ?"
                                                 + " and "
                                                 + "msgType != ?",
                                         new String[]{ upperLimit, lowerLimit, groupId, String.valueOf(9)}, null, null, "sendTime",
                                         String.valueOf(limit))) {
            cursor.moveToFirst();
            while (false == cursor.isAfterLast()) {
                RecMessageItem msg = cursorToMsg(cursor);
                result.add(msg);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        QuickExprStore.getAndAttachToMsgList(groupId, result);
        GeneralMsgChgStore.getAndAttachToMsgList(groupId, result);
        return result;
    }

    /**
     * 返回指定时间区间范围内, 第 offset 条消息的 msgId
     * 搜索范围为 [lowerLimit, upperLimit]
     * @param groupId 群组ID
     * @param lowerLimit  查询下限时间
     * @param upperLimit  查询上限时间
     * @param offset  相对于上限时间往下偏移指定条数，从0计数
     * @return  msgId
     */
    public static String getOffsetMsgIdInRange(String groupId, String lowerLimit, String upperLimit, int offset) {

        String[] args = new String[]{groupId, String.valueOf(9),
                                     lowerLimit, upperLimit, String.valueOf(offset)};
        try (Cursor cursor = MelvenixDbManager.getStoreDatabase(groupId,false).rawQuery("select msgId from MsgCacheItem where groupId = ?"
                                                      + " and "
                                                      + "msgType != ?"
                                                      + " and "
                                                      + "direction = 0"
                                                      + " and "
                                                      + "syncFlag = 1"
                                                      + " and "
                                                      + "sendTime >= ?"
                                                      + " and "
                                                      + "sendTime <= ?"
                                                      + " order by sendTime desc limit 1 offset ?",
                                                      args)) {
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("msgId"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

	/**
	 * 将所有未读消息状态都设为已读
	 */
	public static void markAllAsRead(String groupId) {
		// Only rows in status 0 change, so rows in other states, such as 5 set by
		// cancelAllSending, are left as they are.
		MelvenixDbManager.getStoreDatabase(groupId,true).execSQL("UPDATE MsgCacheItem SET status=1 WHERE groupId=? and status = 0", new Object[] { groupId });
	}

	public static void updateState(String groupId, String msgId, int status) {
		// Matches by msgId alone, without filtering on groupId.
		MelvenixDbManager.getStoreDatabase(groupId,true).execSQL("UPDATE MsgCacheItem SET status=? WHERE msgId=?", new Object[] { Integer.valueOf(status), msgId });
	}

	/**
	 * Appended after "groupId = ? and", so its OR branches are wrapped in parentheses to keep the
	 * preceding AND applied to all of them. The LIKE tests match the serialized JSON text, so they
	 * only hit when keys and values are written exactly as shown, with no space after the colon.
	 */
	private static final String IMAGE_SELECTION = "msgType != 0  /*排除撤回消息*/\n" +
			"AND\n" +
			"(\n" +
			"(msgType = 23) /*富文本消息*/\n" +
			"or\n" +
			"(msgType = 8 and paramJson like '%\"ftype\":1%') /*较新版本的各客户端发的图片消息一定命中此规则*/\n" +
			"or\n" +
			"(paramJson like '%\"ext\":\"png\"%' or paramJson like '%\"ext\":\"jpg\"%' or paramJson like '%\"ext\":\"jpeg\"%'\n" +
			"or paramJson like '%\"ext\":\"bmp\"%' or paramJson like '%\"ext\":\"gif\"%' or paramJson like '%\"ext\":\"xtimg\"%')  /*兼容老系统的图片消息*/\n" +
			")\n" +
			"AND paramJson not like '%\"emojiType\":\"original\"%' /*排除表情*/";

	public static void updateImageMsgParam(String groupId, String msgId, String paramJson) {
		// Overwrites the whole paramJson by msgId, the same update that updateParamJsonStr
		// performs through ContentValues.
		MelvenixDbManager.getStoreDatabase(groupId,true).execSQL("UPDATE MsgCacheItem SET paramJson=? WHERE msgId=?", new Object[] {paramJson, msgId });
	}

	/**
	 * Picks the group's newest row that is not msgType 9. Ties on sendTime are broken by lower
	 * direction first, matching the index order. Only the first row is converted. Unlike most
	 * queries here, there is no catch, so database exceptions reach the caller.
	 */
	public static RecMessageItem queryLastestMsgItemByGroupId(String groupId) {
        RecMessageItem item = null;
        try (Cursor cursor = MelvenixDbManager.getStoreDatabase(groupId,true).rawQuery("SELECT * FROM MsgCacheItem"
                                               + " where "
                                               + "groupId=? and msgType <> ? order by sendTime desc,direction asc", new String[]{groupId, String.valueOf(9)})) {
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    item = cursorToMsg(cursor);
                }
            }
        }

        return item;
    }

	/**
	 * Returns the newest sendTime among synced rows (syncFlag 1) that are not msgType 9. It
	 * returns null when there are none or when the query throws.
	 */
	public static String queryLatestSyncMsgSendTime(String groupId) {
		String sendTime = null;
        try (Cursor cursor = MelvenixDbManager.getStoreDatabase(groupId, true).rawQuery("SELECT sendTime FROM MsgCacheItem"
                + " where "
                + "groupId=? and msgType <> ? and syncFlag = 1 order by sendTime desc limit 1", new String[] {groupId, String.valueOf(9) })) {
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    sendTime= cursor.getString(cursor.getColumnIndex("sendTime"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		return sendTime;
	}

	public static void updateMsgTranslationState(String groupId, String msgId, int state) {
		// Changes only the translation state by msgId. updateMsgTranslation writes the state
		// together with the text.
		ContentValues values = new ContentValues();
		values.put("translationState", state);
		MelvenixDbManager.getStoreDatabase(groupId,true).update("MsgCacheItem", values, "msgId = ?", new String[]{msgId});
	}

	public static void updateMsgTranslation(String groupId, String msgId, int state, String translation, String translationExtra) {
		ContentValues values = new ContentValues();
		values.put("translationState", state);
		values.put("translation", translation);
		values.put("translationExtra", translationExtra);
		MelvenixDbManager.getStoreDatabase(groupId,true).update("MsgCacheItem", values, "msgId = ?", new String[]{msgId});
	}

	public static void updateParamJsonStr(String groupId, String msgId, String paramJsonStr) {
		ContentValues values = new ContentValues();
		values.put("paramJson", paramJsonStr);
		MelvenixDbManager.getStoreDatabase(groupId,true).update("MsgCacheItem", values, "msgId = ?", new String[]{msgId});
	}

	/**
	 * Takes the 20000 newest rows of the whole table strictly before time, then keeps this group's
	 * image messages and the first count of them, newest first. Returns null, not an empty list,
	 * when groupId is empty, time fails DateUtils.isValidTime, or nothing matches. count is
	 * concatenated into the SQL.
	 */
	public static List<RecMessageItem> queryImageMsgsBeforeTime(String groupId, String time, int count) {
        long startTime = System.currentTimeMillis();
        String sql = "select * from (\n" +
                "\n" +
                "select * from MsgCacheItem where sendTime < ? order by sendTime desc limit 20000\n" +
                "\n" +
                ") where groupId = ? and "+IMAGE_SELECTION + " limit "+count;
		List<RecMessageItem> list = null;
		if (!TextUtils.isEmpty(groupId) && DateUtils.isValidTime(time)) {
			try (Cursor cursor = MelvenixDbManager.getStoreDatabase(groupId,true).rawQuery(sql, new String[]{time, groupId})) {
				RecMessageItem msg;
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					if (list == null) {
						list = new ArrayList<RecMessageItem>();
					}
					msg = cursorToMsg(cursor);
					list.add(msg);
					cursor.moveToNext();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Logger2.debug("yzj-im", "MsgCacheItem queryImageMsgsBeforeTime used: "+(System.currentTimeMillis()-startTime));
		return list;
	}

	/**
	 * Mirror of queryImageMsgsBeforeTime with the window taken from the 20000 oldest rows strictly
	 * after time, so results come oldest first. It returns null in the same cases.
	 */
	public static List<RecMessageItem> queryImageMsgsAfterTime(String groupId, String time, int count) {
        long startTime = System.currentTimeMillis();

		String timeLimitSql = "select * from (\n" +
                "\n" +
                "select * from MsgCacheItem where sendTime > ? order by sendTime asc limit 20000\n" +
                "\n" +
                ") where groupId = ? and "+IMAGE_SELECTION + " limit "+count;
		List<RecMessageItem> list = null;
		if (!TextUtils.isEmpty(groupId) && DateUtils.isValidTime(time)) {
			try (Cursor cursor = MelvenixDbManager.getStoreDatabase(groupId,true).rawQuery(timeLimitSql, new String[]{time, groupId})) {
				RecMessageItem msg;
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					if (list == null) {
						list = new ArrayList<RecMessageItem>();
					}
					msg = cursorToMsg(cursor);
					list.add(msg);
					cursor.moveToNext();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Logger2.debug("yzj-im", "MsgCacheItem queryImageMsgsAfterTime used: "+(System.currentTimeMillis()-startTime));
		return list;
	}

    /**
     * Writes one statistics entry under this class's category. For example, ("queryPreFetch", 12,
     * false, -1) produces the tag "sql_queryPreFetch useTime_12 isExt_false maxRowId_-1
     * customType_sql". Locale.US keeps the digits ASCII in every device locale.
     */
    public static void writeFormattedXlog(String queryArg, long useTime, boolean isExtGroup,
                                           long maxRowId) {
        LogEntry logEntry = new LogEntry();
        logEntry.setCategory(MsgCacheItem.class.getSimpleName());
        logEntry.setTag(String.format(Locale.US,"sql_%s useTime_%d isExt_%s maxRowId_%d customType_sql"
                ,queryArg,useTime,isExtGroup,maxRowId));
        XlogManager.getInstance().writeStatLog("",logEntry, 100);
    }
}
