/*
 * Room data-access methods over recent_searches. A live query lists one user's history for the
 * chosen search types, newest first. findOne fetches the latest row for a search_info_id so that
 * the repository can choose between insertNew and update.
 */
package com.galvonex.search.dao.history

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface SearchHistoryDao {

    /**
     * The LiveData emits again whenever the table changes, and Room expands searchTypes into the
     * IN list.
     */
    @Query("SELECT * FROM recent_searches WHERE eId = :eId AND person_id = :personId AND search_type IN (:searchTypes) ORDER BY update_time DESC")
    fun observeByKeys(eId: String, personId: String, searchTypes: List<Int>): LiveData<MutableList<SearchHistory>>

    @Query("SELECT * FROM recent_searches WHERE eId = :eId AND person_id = :personId AND search_info_id = :searchInfoId ORDER BY update_time DESC LIMIT 1")
    fun findOne(eId: String, personId: String, searchInfoId: String): SearchHistory?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertNew(history: SearchHistory)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(history: SearchHistory)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(history: SearchHistory)

    @Delete
    fun deleteList(histories: MutableList<SearchHistory>)


    /**
     * Deletes every row, whatever its eId or person_id.
     */
    @Query("DELETE FROM recent_searches")
    fun clearAll()
}
