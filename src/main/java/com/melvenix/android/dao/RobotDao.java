/*
 * Stores each group's robots in a "Robot" table of the database that
 * MelvenixDbManager.getStoreDatabase returns for that group, through static methods that read,
 * replace, delete and edit rows. Writes call notifyChanged, which copies the registered listeners
 * under the map's lock and posts a single Runnable to the main thread, so listeners run on the
 * main looper whatever thread wrote. saveRobots notifies on every call; deleteRobot and the
 * single-column updates notify only when a row matched. The singleton instance only holds the
 * listener map and the main-thread handler.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.Table2;
import com.melvenix.android.data.database.TableBuilder;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.robot.request.bean.RobotCtoModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The robots of each group, kept in the table "Robot" of the group's database. Changes are told to
 * the registered listeners, with the ids of the groups whose robots changed (null when any group
 * may have changed, after the group lists were fetched again).
 */
public class RobotDao {

    /**
     * Gets the changed group ids first and the robot ids second: deleteRobot("g1", "r1") sends
     * ({"g1"}, {"r1"}), saveRobots("g1", list) sends ({"g1"}, null), and reload sends (null,
     * null).
     */
    public interface OnChangeListener {
        void onChanged(String[] ids, String[] names);
    }

    public static final class RobotTable implements Table {
        /**
         * groupId and robotId are NOT NULL, which is why saveRobots skips robots without an id.
         */
        public static final Table2 TABLE = new TableBuilder("Robot")
                .addColumn("groupId", Column.DataType.TEXT, "NOT NULL")
                .addColumn("robotId", Column.DataType.TEXT, "NOT NULL")
                .addColumn("robotName", Column.DataType.TEXT)
                .addColumn("robotImg", Column.DataType.TEXT)
                .addColumn("robotDesc", Column.DataType.TEXT)
                .addColumn("type", Column.DataType.INTEGER)
                .addColumn("bizType", Column.DataType.INTEGER)
                .addColumn("previewUrl", Column.DataType.TEXT)
                .addColumn("status", Column.DataType.INTEGER)
                .addColumn("reply", Column.DataType.INTEGER)
                .addColumn("createTime", Column.DataType.INTEGER)
                .addColumn("createUserId", Column.DataType.TEXT)
                .addColumn("lastUpdateTime", Column.DataType.INTEGER)
                .addColumn("softDel", Column.DataType.INTEGER)
                .addColumn("isAdd", Column.DataType.INTEGER)
                .addColumn("fullWebhook", Column.DataType.TEXT);
    }

    private static final String TABLE_NAME = "Robot";
    /**
     * volatile, so the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile RobotDao instance;

    /**
     * Owners are weak keys, so an entry goes once its owner is collected; a listener value that
     * refers to its owner keeps that key reachable, and such an entry stays until removeListener.
     */
    private final Map<Object, OnChangeListener> listeners = new WeakHashMap<>();
    /**
     * Bound to the main looper, so every listener callback runs on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static RobotDao getInstance() {
        // The unlocked check spares the lock once the instance exists; the second check inside the
        // lock stops two threads from both creating one.
        if (instance == null) {
            synchronized (RobotDao.class) {
                if (instance == null) {
                    instance = new RobotDao();
                }
            }
        }
        return instance;
    }

    /** One listener an owner; it is dropped with removeListener or when the owner is gone. */
    public void addListener(Object owner, OnChangeListener listener) {
        synchronized (listeners) {
            // put replaces any earlier listener of the same owner.
            listeners.put(owner, listener);
        }
    }

    public void removeListener(Object owner) {
        synchronized (listeners) {
            listeners.remove(owner);
        }
    }

    private static void notifyChanged(final String[] groupIds, final String[] robotIds) {
        final List<OnChangeListener> targets;
        RobotDao dao = getInstance();
        synchronized (dao.listeners) {
            // The copy lets callbacks run without the lock and keeps adds or removes during
            // dispatch from breaking the iteration; a listener removed after the copy still gets
            // this posted call.
            targets = new ArrayList<>(dao.listeners.values());
        }
        // With no listeners, nothing is posted.
        if (targets.isEmpty()) {
            return;
        }
        // One Runnable calls every listener in turn, so they all see the same pair of arrays.
        dao.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnChangeListener listener : targets) {
                    listener.onChanged(groupIds, robotIds);
                }
            }
        });
    }

    /** The group's robot with that id, or null. */
    public static RobotCtoModel queryRobot(String groupId, String robotId) {
        // Empty ids return null without opening the database.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(robotId)) {
            return null;
        }
        // try-with-resources closes the cursor; any exception is printed and ends as null, so null
        // means either no such robot or a failed read.
        try (Cursor cursor = MelvenixDbManager.getStoreDatabase(groupId, false).query(TABLE_NAME, null,
                "groupId = ? and robotId = ?", new String[]{groupId, robotId}, null, null, null)) {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The group's robots, in the order they were saved. */
    public static List<RobotCtoModel> loadGroupRobots(String groupId) {
        List<RobotCtoModel> robots = new ArrayList<>();
        // Returns an empty list, never null, for an empty group id.
        if (TextUtils.isEmpty(groupId)) {
            return robots;
        }
        try (Cursor cursor = MelvenixDbManager.getStoreDatabase(groupId, false).query(TABLE_NAME, null,
                "groupId = ?", new String[]{groupId}, null, null, "_id")) {
            // On an empty cursor moveToFirst leaves isAfterLast true, so no rows gives an empty
            // list; an exception mid-loop keeps the robots already read.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                robots.add(fromCursor(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return robots;
    }

    /** Replaces the group's robots with the given list. */
    public static void saveRobots(String groupId, List<RobotCtoModel> robots) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        SQLiteDatabase db = MelvenixDbManager.getStoreDatabase(groupId, true);
        // Delete and inserts commit together: an exception before setTransactionSuccessful rolls
        // the delete back too, so the old robots stay, and the exception leaves the method before
        // notifyChanged.
        db.beginTransaction();
        try {
            // Runs before the null check on robots, so a null or empty list clears the group's
            // robots.
            db.delete(TABLE_NAME, "groupId = ?", new String[]{groupId});
            if (robots != null) {
                for (RobotCtoModel robot : robots) {
                    // Null robots and those with an empty robotId are skipped: of 3 robots, one
                    // without an id, 2 rows are written.
                    if (robot != null && !TextUtils.isEmpty(robot.robotId)) {
                        db.insert(TABLE_NAME, null, toValues(groupId, robot));
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Sent after the commit, even when the group had no robots before or after.
        notifyChanged(new String[]{groupId}, null);
    }

    public static void deleteRobot(String groupId, String robotId) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(robotId)) {
            return;
        }
        // A single statement, so no transaction is opened; the row count decides whether listeners
        // hear of it.
        int rows = MelvenixDbManager.getStoreDatabase(groupId, true)
                .delete(TABLE_NAME, "groupId = ? and robotId = ?", new String[]{groupId, robotId});
        if (rows > 0) {
            notifyChanged(new String[]{groupId}, new String[]{robotId});
        }
    }

    /**
     * updateName, updateDesc and updateRobotImg each change one text column through the shared
     * update below.
     */
    public static void updateName(String groupId, String robotId, String name) {
        update(groupId, robotId, "robotName", name);
    }

    public static void updateDesc(String groupId, String robotId, String desc) {
        update(groupId, robotId, "robotDesc", desc);
    }

    public static void updateRobotImg(String groupId, String robotId, String img) {
        update(groupId, robotId, "robotImg", img);
    }

    /**
     * Only updates: a missing robot stays missing, no row is inserted and nothing is notified.
     */
    private static void update(String groupId, String robotId, String column, String value) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(robotId)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(column, value);
        int rows = MelvenixDbManager.getStoreDatabase(groupId, true)
                .update(TABLE_NAME, values, "groupId = ? and robotId = ?", new String[]{groupId, robotId});
        if (rows > 0) {
            notifyChanged(new String[]{groupId}, new String[]{robotId});
        }
    }

    /**
     * The inner (or external) group list was fetched again: any of those groups' robots may have
     * changed, so the listeners reload.
     */
    public static void reload(boolean isExt) {
        notifyChanged(null, null);
    }

    /**
     * The row takes the groupId argument, not the robot's own groupId field, so it is always filed
     * under the group it is saved for.
     */
    private static ContentValues toValues(String groupId, RobotCtoModel robot) {
        ContentValues values = new ContentValues();
        values.put("groupId", groupId);
        values.put("robotId", robot.robotId);
        values.put("robotName", robot.robotName);
        values.put("robotImg", robot.robotImg);
        values.put("robotDesc", robot.robotDesc);
        values.put("type", robot.type);
        values.put("bizType", robot.bizType);
        values.put("previewUrl", robot.previewUrl);
        values.put("status", robot.status);
        values.put("reply", robot.reply);
        values.put("createTime", robot.createTime);
        values.put("createUserId", robot.createUserId);
        values.put("lastUpdateTime", robot.lastUpdateTime);
        values.put("softDel", robot.softDel);
        values.put("isAdd", robot.isAdd);
        values.put("fullWebhook", robot.fullWebhook);
        return values;
    }

    /**
     * Looks every column up by name; a missing column yields index -1, which makes the get call
     * throw, and queryRobot and loadGroupRobots then catch that.
     */
    private static RobotCtoModel fromCursor(Cursor cursor) {
        RobotCtoModel robot = new RobotCtoModel();
        robot.groupId = cursor.getString(cursor.getColumnIndex("groupId"));
        robot.robotId = cursor.getString(cursor.getColumnIndex("robotId"));
        robot.robotName = cursor.getString(cursor.getColumnIndex("robotName"));
        robot.robotImg = cursor.getString(cursor.getColumnIndex("robotImg"));
        robot.robotDesc = cursor.getString(cursor.getColumnIndex("robotDesc"));
        robot.type = cursor.getInt(cursor.getColumnIndex("type"));
        robot.bizType = cursor.getInt(cursor.getColumnIndex("bizType"));
        robot.previewUrl = cursor.getString(cursor.getColumnIndex("previewUrl"));
        robot.status = cursor.getInt(cursor.getColumnIndex("status"));
        robot.reply = cursor.getInt(cursor.getColumnIndex("reply"));
        robot.createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        robot.createUserId = cursor.getString(cursor.getColumnIndex("createUserId"));
        robot.lastUpdateTime = cursor.getLong(cursor.getColumnIndex("lastUpdateTime"));
        robot.softDel = cursor.getInt(cursor.getColumnIndex("softDel"));
        robot.isAdd = cursor.getInt(cursor.getColumnIndex("isAdd"));
        robot.fullWebhook = cursor.getString(cursor.getColumnIndex("fullWebhook"));
        return robot;
    }
}
