/*
 * Room database with the single tc_agent entity at schema version 1, exposing its DAO.
 */
package com.alnedex.im.tcAgent.dao;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {TcAgentBean.class}, version = 1,exportSchema = false)
public abstract class TcAgentDatabase extends RoomDatabase {
    public abstract TcAgentDao getTcAgentDao();
}
