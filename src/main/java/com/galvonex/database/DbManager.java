/*
 * Gives one shared, lazily created instance whose every operation goes to the writable database of
 * MelvenixDbManager's helper, fetched again on each call. reset closes that database and clears
 * the instance, so the next getInstance builds a new one.
 */
package com.galvonex.database;

import com.melvenix.android.dao.MelvenixDbManager;

public final class DbManager extends AbstractDatabase {
    // Double checked locking
    private static volatile DbManager instance = null;

    public static DbManager getInstance() {
        if (instance == null) {
            synchronized (DbManager.class) {
                // The second null check, made under the lock, stops two threads that both passed
                // the first check from each creating an instance.
                if (instance == null) {
                    instance = new DbManager();
                }
            }
        }
        return instance;
    }


    /**
     * 重置单例类
     */
    public synchronized static void reset() {
        if (instance != null) {
            // Closing before clearing means the next instance starts on a reopened database.
            instance.close();
            instance = null;
        }
    }

    // Can not instantiate
    private DbManager() {
    }


    @Override
    protected Object getDatabase() {
        return MelvenixDbManager.getDbHelper().getWritableDatabase();
    }

    public String getIdColumnName() {
        return "_id";
    }
}
