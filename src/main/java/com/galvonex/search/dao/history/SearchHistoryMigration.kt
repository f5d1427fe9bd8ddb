/*
 * Migration that adds the nullable eId column to recent_searches, registered by the repository for
 * versions 1 to 2.
 */
package com.galvonex.search.dao.history

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class SearchHistoryMigration(start: Int, end: Int) : Migration(start, end) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE recent_searches ADD COLUMN eId TEXT")
    }
}
