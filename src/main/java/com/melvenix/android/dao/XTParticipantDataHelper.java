/*
 * Maintains the ParticipantCacheItem table, which pairs each groupId with its member personIds.
 * bulkUpdate replaces the member rows of many groups inside one transaction, on a database the
 * caller passes in. The static deleteParticipants and queryGroupIdsByPersonIds instead use
 * databases fetched from MelvenixDbManager and StoreManager. The Object-based overrides cast to
 * PersonDetail before reaching the typed methods.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import com.melvenix.android.data.database.Column.DataType;
import com.melvenix.android.data.database.Table2;
import com.melvenix.android.data.database.TableBuilder;
import com.melvenix.android.util.StringUtils3;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.log.Logger2;
import com.galvonex.utils.FileLinkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 群组成员数据存储表
 */
public class XTParticipantDataHelper extends AbstractDataHelper {

    private boolean useMelvenixProvider = false;

    /**
     * Switches getContentUri to MelvenixProvider.outParticipantUri. It has no effect on bulkUpdate
     * or the static methods, which work on a database directly.
     */
    public void setUseMelvenixProvider (boolean userMelvenixProvider) {
        this.useMelvenixProvider = userMelvenixProvider;
    }

    public XTParticipantDataHelper (Context context) {
        super(context);
    }

    @Override
    protected Uri getContentUri () {
        if (useMelvenixProvider) {
            return MelvenixProvider.outParticipantUri;
        } else {
            return XTMelvenixProvider.participantUri;
        }
    }

    @Override
    public int update (Object item) {
        return updateItem((PersonDetail) item);
    }

    @Override
    public Object query (String key) {
        return queryItem(key);
    }

    @Override
    public int deleteAll () {
        return 0;
    }

    @Override
    public int deleteMore (int size) {
        return 0;
    }

    @Override
    public int delelteItem (Object item) {
        return deleteItem((PersonDetail) item);
    }

    @Override
    public CursorLoader getCursorLoader () {
        return null;
    }

    public PersonDetail queryItem (String key) {
        return null;
    }

    public int updateItem (PersonDetail item) {
        return 0;
    }

    /**
     * All groups commit together. Any exception, including one from a null groups list, ends the
     * transaction without setTransactionSuccessful, so no group changes. The outer catch then logs
     * the failure and does not rethrow.
     */
    public void bulkUpdate(SQLiteDatabase db, List<Group> groups) {
        Logger2.dumpSilently("alex","XTParticipantDH, ->bulkUpdate");
        try {
            db.beginTransaction();
            try {
                for(Group group: groups) {
                    // An empty but non-null list leaves the group's stored members untouched. A
                    // null list still deletes them and then skips the insert. For example, ids []
                    // keeps the old rows, ids null clears them, and ids [a, b] replaces them with
                    // a and b.
                    if (group.paticipantIds != null && group.paticipantIds.size() == 0)
                        continue;
                    String whereClause = "groupId=?";
                    // Deleting before inserting keeps repeated updates from piling up duplicate
                    // groupId/personId pairs, because the table declares only those two columns.
                    db.delete("ParticipantCacheItem", whereClause, new String [] {group.groupId});

                    if(group.paticipantIds == null)
                        continue;
                    for (String personId : group.paticipantIds) {
                        ContentValues values = new ContentValues();
                        values.put("groupId", group.groupId);
                        values.put("personId", personId);
                        // In a group that FileLinkUtils.isExtGroup reports as external, a person
                        // id it does not also report as external is logged and skipped instead of
                        // stored.
                        if(FileLinkUtils.isExtGroup(group.groupId)
                            && !FileLinkUtils.isExtGroup(personId)){
                            Logger2.error("ParticipantCacheItem",
                                "Helper外部组参与人不插入内部人员");
                            continue;
                        }
                        db.insert("ParticipantCacheItem",null,values);
                    }
                }
                db.setTransactionSuccessful();
            }finally {
                db.endTransaction();
            }
        } catch (Exception e){
            e.printStackTrace();
            Logger2.writeToChannel("yzj-im",
                "XTParticipantDataHelper bulkUpdate, db exception");
        }
        Logger2.dumpSilently("alex","XTParticipantDH, <-bulkUpdate");
    }

    /**
     * Removes the given people from one group only. groupId is bound as an argument, while the
     * person ids are spliced into the SQL as the list StringUtils3.joinQuoted returns. A null or
     * empty list, or an empty joined string, returns without touching the database.
     */
    public static void deleteParticipants(List<String> personIds, String groupId) {
        if(personIds == null || personIds.isEmpty())
            return;
        String in = StringUtils3.joinQuoted(personIds);
        if(TextUtils.isEmpty(in))
            return;
        String personIdsStr = " personId in (" + in + ")" ;
        MelvenixDbManager.getStoreDatabase(groupId,true).delete("ParticipantCacheItem", "groupId=? and " + personIdsStr,
            new String[] {groupId});
    }

    /**
     * Returns each distinct non-null groupId that contains any of the given people, using GROUP BY
     * to fold duplicates. It returns null, not an empty list, for null or empty input, for an
     * empty joined string, and when the query finds no rows.
     */
    public static List<String> queryGroupIdsByPersonIds(List<String> p) {
        if(p == null || p.isEmpty())
            return null;
        String in = StringUtils3.joinQuoted(p);
        if(TextUtils.isEmpty(in))
            return null;
        String personIdsStr = " personId in (" + in + ")" ;
        List<String> ret = null;

        String sql = "SELECT groupId FROM ParticipantCacheItem WHERE "
            + personIdsStr + " group by groupId";
        Logger2.info("XTParticipantDataHelper",
            "queryGroupIdByPersonIds-> " + sql);
        Cursor c =  StoreManager.getDatabase().rawQuery(sql, null);
        if(c != null && c.moveToFirst()) {
            ret = new ArrayList<>();
            while (!c.isAfterLast()) {
                if(c.getString(0) != null)
                    ret.add(c.getString(0));
                c.moveToNext();
            }
        }
        c.close();
        return ret;
    }

    public int deleteItem (PersonDetail item) {
        return 0;
    }

    @Override
    public void bulkInsert (List items) {
    }

    public static final class ParticipantCacheTable implements com.melvenix.android.data.database.Table {
        public static final Table2 TABLE = new TableBuilder("ParticipantCacheItem")
            .addColumn("groupId", DataType.TEXT)
            .addColumn("personId", DataType.TEXT);
    }
}
