/*
 * Room queries for the tc_agent table. They insert and delete rows in batches, count rows newer
 * than a timestamp, and read rows whose upload flag is 0, oldest first.
 */
package com.alnedex.im.tcAgent.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface TcAgentDao {
    @Insert
    void insert(List<TcAgentBean> beans);

    /**
     * The oldest rows not yet uploaded first, in ascending time order.
     */
    @Query("SELECT * FROM tc_agent WHERE upload = 0 ORDER BY time ASC LIMIT :count")
    List<TcAgentBean> queryNotUploaded(int count);

    /**
     * Works like queryNotUploaded, but returns only rows strictly newer than time, so passing the
     * last sent row's time skips that row.
     */
    @Query("SELECT * FROM tc_agent WHERE upload = 0 AND time > :time ORDER BY time ASC LIMIT :count")
    List<TcAgentBean> queryNotUploadedAfter(int count, long time);

    @Delete
    void delete(List<TcAgentBean> beans);

    @Query("SELECT COUNT(*) FROM tc_agent WHERE time > :time")
    long countAfter(long time);
}
