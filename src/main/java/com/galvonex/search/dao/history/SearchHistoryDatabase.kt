/*
 * Room database with the single recent_searches table at schema version 2, exposing its DAO.
 */
package com.galvonex.search.dao.history

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [SearchHistory::class], version = 2, exportSchema = false)
abstract class SearchHistoryDatabase : RoomDatabase() {
    abstract fun searchHistoryDao(): SearchHistoryDao
}
