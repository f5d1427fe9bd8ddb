/*
 * Maps CompanyContact objects to and from rows of the MyCompany table, whose columns are declared
 * by the nested MyCompanyTable schema. Writes turn a contact into ContentValues with
 * toContentValues and hand them to the inherited update, insert, delete or bulkInsert calls on the
 * content URI. Reads take a cursor from query and build one contact per row with readContact. The
 * Object-typed overrides near the end cast their argument and forward to the typed methods.
 * getCursorLoader gives a filtered, sorted loader over the same URI.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.TableBuilder;
import com.melvenix.android.data.database.TableSchema;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.domain.CompanyContactUser;
import com.galvonex.common.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * DAO for the MyCompany table; reads and writes go through MelvenixProvider.myCompanyUri, except
 * deleteAll and queryCount, which use the database directly.
 */
public class MyCompanyDataHelper extends AbstractDataHelper {

    public MyCompanyDataHelper(Context context) {
        super(context);
    }

    @Override
    public void bulkInsert(List companys) {
        ArrayList<ContentValues> values = new ArrayList<ContentValues>();
        // The raw list is cast element by element, so an element that is not a CompanyContact
        // throws ClassCastException here, before anything is written.
        for (CompanyContact c : (List<CompanyContact>) companys) {
            values.add(toContentValues(c));
        }
        // The array is sized to the list, so an empty list passes an empty array to the inherited
        // bulkInsert.
        bulkInsert(values.toArray(new ContentValues[values.size()]));
    }

    @Override
    public int deleteAll() {
        // This bypasses the provider, so the change notification is sent here for a CursorLoader
        // on the table to reload.
        int count;
        // Holds the same DBLock that every XTBaseProvider operation synchronizes on, so this
        // delete cannot run in the middle of a provider query or write.
        synchronized (MelvenixDbManager.DBLock) {
            // A null where clause deletes every row; the returned count is the number of rows
            // removed.
            count = MelvenixDbManager.getDbHelper().getWritableDatabase().delete("MyCompany", null, null);
        }
        getContext().getContentResolver().notifyChange(getContentUri(), null);
        return count;
    }

    public int updateContact(CompanyContact contact) {
        // Matches on networkId alone, so every row carrying that id is overwritten with the full
        // set of values from the contact.
        return update(toContentValues(contact), "networkId=?", new String[]{contact.networkId});
    }

    public void upsertContact(CompanyContact contact) {
        ContentValues values = toContentValues(contact);
        // Update is tried first; the provider returns the number of rows changed, which is 0 when
        // no row has this networkId.
        int r = update(values, "networkId=?", new String[]{contact.networkId});
        if (r <= 0) {// 更新失败
            // Example: a contact with a networkId not yet stored makes update return 0, so the
            // same values are inserted as a new row.
            insert(values);
        }
    }

    public int deleteContact(CompanyContact contact) {
        // Removes every row whose networkId equals the contact's.
        return delete("networkId=?", new String[]{contact.networkId});
    }

    @Override
    protected Uri getContentUri() {
        return MelvenixProvider.myCompanyUri;
    }

    /**
     * Reads the row the cursor is already on and never moves it, so callers position it first.
     * Every column named here must be in the cursor, as it is with the null projection the queries
     * in this class use.
     */
    public static CompanyContact readContact(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        CompanyContact item = new CompanyContact();
        item.networkId = cursor.getString(cursor.getColumnIndex("networkId"));
        item.eid = cursor.getString(cursor.getColumnIndex("eid"));
        item.networkPhotoUrl = cursor.getString(cursor.getColumnIndex("networkPhotoUrl"));
        item.networkName = cursor.getString(cursor.getColumnIndex("networkName"));
        item.networkSubType = cursor.getString(cursor.getColumnIndex("networkSubType"));
        // The membersCount column is read into usercount, mirroring toContentValues.
        item.usercount = cursor.getString(cursor.getColumnIndex("membersCount"));
        item.applydata = cursor.getString(cursor.getColumnIndex("applydata"));
        item.sendmsguserids = cursor.getString(cursor.getColumnIndex("sendmsguserids"));
        item.hitcount = cursor.getInt(cursor.getColumnIndex("hitcount"));
        // Only the stored value 1 counts as true, which matches how toContentValues stores the
        // boolean.
        item.joinable = cursor.getInt(cursor.getColumnIndex("joinable")) == 1;

        String usersJsonStr = cursor.getString(cursor.getColumnIndex("usersJson"));
        if (!TextUtils.isEmpty(usersJsonStr)) {
            try {
                // A null or empty usersJson leaves users at its default. Malformed JSON also
                // leaves users unset, and the rest of the row is still read.
                item.users = CompanyContactUser.getUsers(new JSONArray(usersJsonStr));
            } catch (JSONException e) {
            }
        }

        String managersJsonStr = cursor.getString(cursor.getColumnIndex("managersJson"));
        if (!TextUtils.isEmpty(managersJsonStr)) {
            try {
                // Same handling as usersJson, filling managers.
                item.managers = CompanyContactUser.getUsers(new JSONArray(managersJsonStr));
            } catch (JSONException e) {
            }
        }
        item.regdate = cursor.getString(cursor.getColumnIndex("regdate"));
        item.unstatus = cursor.getString(cursor.getColumnIndex("unstatus"));
        item.applyExtraContent = cursor.getString(cursor.getColumnIndex("applyExtraContent"));
        item.selected = cursor.getInt(cursor.getColumnIndex("selected"));
        item.verified = cursor.getInt(cursor.getColumnIndex("verified"));
        item.vipType = cursor.getInt(cursor.getColumnIndex("vipType"));
        item.creatorId = cursor.getString(cursor.getColumnIndex("creatorId"));
        item.creatorName = cursor.getString(cursor.getColumnIndex("creatorName"));
        item.defNetwork =  cursor.getInt(cursor.getColumnIndex("defNetwork"));
        item.networkStatus =  cursor.getInt(cursor.getColumnIndex("networkStatus"));
        return item;
    }

    private ContentValues toContentValues(CompanyContact contact) {
        // Column names here must match readContact and MyCompanyTable; a new field needs all
        // three.
        ContentValues value = new ContentValues();
        value.put("networkId", contact.networkId);
        value.put("eid", contact.eid);
        value.put("networkPhotoUrl", contact.networkPhotoUrl);
        value.put("networkName", contact.networkName);
        value.put("membersCount", contact.usercount);
        value.put("applydata", contact.applydata);
        value.put("sendmsguserids", contact.sendmsguserids);
        value.put("hitcount", contact.hitcount);
        value.put("joinable", contact.joinable);

        // The JSON columns are put only when present. An update with a null value therefore leaves
        // the stored column as it was, while an insert leaves it NULL.
        if (contact.usersJson != null) {
            value.put("usersJson", contact.usersJson.toString());
        }

        if (contact.managersJson != null) {
            value.put("managersJson", contact.managersJson.toString());
        }

        value.put("regdate", contact.regdate);
        value.put("unstatus", contact.unstatus);
        value.put("applyExtraContent", contact.applyExtraContent);
        value.put("selected", contact.selected);
        value.put("verified", contact.verified);
        value.put("vipType", contact.vipType);
        value.put("creatorId", contact.creatorId);
        value.put("creatorName", contact.creatorName);
        value.put("defNetwork", contact.defNetwork);
        value.put("networkSubType", contact.networkSubType);
        value.put("networkStatus", contact.networkStatus);
        return value;
    }

    /**
     * Reads every row through the provider with no selection and no sort order, so rows come back
     * in database order. The result is never null: a null cursor or an empty table gives an empty
     * list.
     */
    public List<CompanyContact> queryAll() {
        List<CompanyContact> items = new ArrayList<CompanyContact>();
        Cursor cursor = query(getContentUri(), null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    CompanyContact item = readContact(cursor);
                    items.add(item);
                }
            }
            // The cursor is closed after all rows have been copied into contacts, which do not
            // depend on it.
            cursor.close();
        }

        return items;
    }

    public List<CompanyContact> queryJoined() {
        List<CompanyContact> items = new ArrayList<CompanyContact>();
        // Matches unstatus exactly, so rows with NULL or any other status are left out.
        Cursor cursor = query(getContentUri(), null, "unstatus = ?", new String[]{"JOINED"}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    CompanyContact item = readContact(cursor);
                    items.add(item);
                }
            }
            cursor.close();
        }
        return items;
    }

    public CompanyContact queryByNetworkId(String networkId) {
        CompanyContact mCompanyContact = null;
        // A blank id returns null without touching the database.
        if (StringUtils2.isBlank(networkId)) {
            return null;
        }
        Cursor cursor = query(getContentUri(), null, "networkId=?", new String[]{networkId}, null);
        // The provider returns null when the database is closed, and then null is returned.
        if (cursor == null) {
            return null;
        }
        // Only the first matching row is read; with several rows sharing a networkId, which one is
        // returned depends on database order.
        if (cursor.moveToFirst()) {
            mCompanyContact = readContact(cursor);
        }
        cursor.close();
        return mCompanyContact;
    }

    public CompanyContact queryBySubType(String networkSubType) {
        CompanyContact mCompanyContact = null;
        // Same shape as queryByNetworkId: a blank subtype gives null, otherwise the first row with
        // that subtype.
        if (StringUtils2.isBlank(networkSubType)) {
            return null;
        }
        Cursor cursor = query(getContentUri(), null, "networkSubType=?", new String[]{networkSubType}, null);
        if (cursor == null) {
            return null;
        }
        if (cursor.moveToFirst()) {
            mCompanyContact = readContact(cursor);
        }
        cursor.close();
        return mCompanyContact;
    }

    /**
     * Counts rows with one SQL statement and builds no contacts. The long result is narrowed to
     * int.
     */
    public int queryCount() {
        return (int) MelvenixDbManager.getDbHelper().getWritableDatabase()
                .compileStatement("SELECT COUNT(*) FROM MyCompany").simpleQueryForLong();
    }

    /**
     * Schema used to create the MyCompany table. Column names are the strings used by readContact,
     * toContentValues and the loader selection.
     */
    public static final class MyCompanyTable implements Table {
        public static final TableSchema TABLE = new TableBuilder("MyCompany").addColumn("networkId", Column.DataType.TEXT)// 公司网络id
                .addColumn("eid", Column.DataType.TEXT)// 公司id
                .addColumn("networkPhotoUrl", Column.DataType.TEXT)// 网络头像
                .addColumn("networkName", Column.DataType.TEXT)// 网络名称
                .addColumn("membersCount", Column.DataType.TEXT)// 成员数
                .addColumn("applydata", Column.DataType.TEXT)// 申请时内容
                .addColumn("sendmsguserids", Column.DataType.TEXT)// 可消息推送的userid
                .addColumn("hitcount", Column.DataType.INTEGER)
                .addColumn("joinable", Column.DataType.INTEGER)// 是否可自由加入
                .addColumn("usersJson", Column.DataType.TEXT)// 普通成员
                .addColumn("managersJson", Column.DataType.TEXT)// 管理员用户信息
                .addColumn("regdate", Column.DataType.TEXT)// 加入日期
                .addColumn("unstatus", Column.DataType.TEXT)// 状态
                .addColumn("applyExtraContent", Column.DataType.TEXT)
                .addColumn("selected", Column.DataType.INTEGER)
                .addColumn("verified", Column.DataType.INTEGER)
                .addColumn("vipType", Column.DataType.INTEGER)
                .addColumn("creatorId", Column.DataType.TEXT)
                .addColumn("creatorName", Column.DataType.TEXT)
                .addColumn("networkSubType", Column.DataType.TEXT)
                .addColumn("defNetwork", Column.DataType.INTEGER)
                .addColumn("networkStatus", Column.DataType.INTEGER);
    }

    /**
     * Rows are ordered by unstatus descending, then selected descending. SQLite sorts NULL below
     * every value, so rows with a NULL unstatus come last.
     */
    @Override
    public CursorLoader getCursorLoader() {
        // Hides rows with unstatus 'OTHER' or networkSubType 'SPACE'. A <> test against NULL is
        // not true, so NULL columns are tested on their own and such rows are kept.
        CursorLoader loader = new CursorLoader(getContext(), getContentUri(), null,
                "(unstatus IS NULL or unstatus<>'OTHER') and (networkSubType IS NULL or networkSubType<>'SPACE')", null,
                "unstatus DESC, selected DESC");
        return loader;
    }

    @Override
    public int deleteMore(int size) {
        return 0;
    }

    @Override
    public int delelteItem(Object o) {
        // Casts to CompanyContact, so any other type throws ClassCastException.
        return deleteContact((CompanyContact) o);
    }

    @Override
    public Object query(String eid) {
        return findContact(eid);
    }

    @Override
    public int update(Object o) {
        // Casts and forwards to updateContact, which matches on networkId.
        return updateContact((CompanyContact) o);
    }

    public CompanyContact findContact(String eid) {
        return null;
    }

    public int countAll() {
        // Loads and builds every contact only to count them; queryCount gets the same number with
        // a single SQL count.
        return queryAll().size();
    }
}
