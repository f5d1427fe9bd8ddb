/*
 * Wraps one Room database, opened through a WCDB open helper, behind a process-wide singleton, and
 * forwards counts, reads, inserts and deletes of TcAgentBean rows to its DAO.
 */
package com.alnedex.im.tcAgent.dao;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.tencent.wcdb.room.db.WCDBOpenHelperFactory;
import com.galvonex.common.AppContext;

import java.util.List;

public class TcAgentRepository {

    private static TcAgentRepository instance;
    /**
     * Assigned once in the private constructor, so every call through the singleton shares this
     * database.
     */
    private TcAgentDatabase database;

    /**
     * Lazy singleton guarded by the class lock, so concurrent callers share a single database
     * instance.
     */
    public static synchronized TcAgentRepository getInstance() {
        if (instance == null) {
            instance =  new TcAgentRepository(AppContext.getApplication());
        }
        return instance;
    }

    private TcAgentRepository(Context context) {
        // The database file is named "alnedex.db", opened through WCDB's open helper factory, with
        // the journal mode forced to TRUNCATE.
        database = Room.databaseBuilder(context, TcAgentDatabase.class, "alnedex.db")
                .openHelperFactory(new WCDBOpenHelperFactory())
                .setJournalMode(RoomDatabase.JournalMode.TRUNCATE)
                .build();
    }

    private TcAgentDatabase getDatabase() { return database;}



    /**
     * Reads the field directly instead of calling getDatabase(), which returns the same object.
     */
    public long countAfter(long time) {return database.getTcAgentDao().countAfter(time);}

    public List<TcAgentBean> queryNotUploaded(int limit) {
        return getDatabase().getTcAgentDao().queryNotUploaded(limit);
    }

    public List<TcAgentBean> queryNotUploadedAfter(int limit, long time) {
        return getDatabase().getTcAgentDao().queryNotUploadedAfter(limit, time);
    }

    public void delete(List<TcAgentBean> list) {
        // A null or empty list returns without calling the DAO, and insert uses the same check.
        if(list != null && list.size() > 0) {
            getDatabase().getTcAgentDao().delete(list);
        }
    }

    public void insert(List<TcAgentBean> list) {
        if(list != null && list.size() > 0) {
            getDatabase().getTcAgentDao().insert(list);
        }
    }

}
