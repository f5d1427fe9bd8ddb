package com.alnedex.im.tcAgent.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface TcAgentDao {
    @Insert
    void insertAll(List<TcAgentBean> beans);

    /**
     * Despite the name, this returns the oldest rows first, in ascending time order.
     */
    @Query("SELECT * FROM tc_agent ORDER BY time ASC LIMIT :count")
    List<TcAgentBean> selectLatest(int count);

    /**
     * Strictly after time, in ascending order, so the last row is the newest.
     */
    @Query("SELECT * FROM tc_agent WHERE time > :time ORDER BY time ASC LIMIT :count")
    List<TcAgentBean> selectAfter(int count, long time);

    /**
     * Rows are matched by primary key id.
     */
    @Delete
    void deleteAll(List<TcAgentBean> beans);

    /**
     * Strictly greater, the same bound as selectAfter.
     */
    @Query("SELECT COUNT(*) FROM tc_agent WHERE time > :time")
    long countAfter(long time);
}
