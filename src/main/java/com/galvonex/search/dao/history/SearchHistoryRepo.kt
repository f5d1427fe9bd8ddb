/*
 * Singleton repository that opens the search_db Room database through a WCDB open helper and wraps
 * DAO calls in RxJava types. Reads come back as LiveData. Writes run inside Completable or
 * Observable bodies, so nothing touches the database until a caller subscribes, and the work runs
 * on whatever thread the subscriber chooses. saveSearch keeps one row per eId, personId and search
 * info id by looking that row up first and then either inserting or updating it.
 */
package com.galvonex.search.dao.history

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.room.Room
import androidx.room.RoomDatabase
import com.tencent.wcdb.room.db.WCDBOpenHelperFactory
import com.galvonex.common.AppContext
import com.galvonex.search.entity.SearchInfo
import io.reactivex.Completable
import io.reactivex.Observable

class SearchHistoryRepo private constructor(context: Context) {

    companion object {
        @JvmStatic
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            SearchHistoryRepo(AppContext.getApplication())
        }
    }

    /**
     * Migration 1 to 2 adds eId, and the journal mode is set explicitly to TRUNCATE.
     */
    private val database: SearchHistoryDatabase =
        Room.databaseBuilder(context, SearchHistoryDatabase::class.java, "search_db")
            .addMigrations(SearchHistoryMigration(1, 2))
            .openHelperFactory(WCDBOpenHelperFactory())
            .setJournalMode(RoomDatabase.JournalMode.TRUNCATE)
            .build()

    fun observeHistories(eId: String, personId: String, searchTypes: List<Int>): LiveData<MutableList<SearchHistory>> {
        return database.searchHistoryDao().observeByKeys(eId, personId, searchTypes)
    }

    /**
     * The emitted -1 carries no row count; it only tells subscribers that the delete has finished.
     */
    fun deleteHistories(list: MutableList<SearchHistory>): Observable<Int> = Observable.create { emitter ->
        database.searchHistoryDao().deleteList(list)
        emitter.onNext(-1)
        emitter.onComplete()
    }

    fun insertHistory(searchHistory: SearchHistory) = Completable.fromAction { database.searchHistoryDao().insert(searchHistory) }

    fun deleteHistoriesCompletable(list: MutableList<SearchHistory>): Completable {
        return Completable.fromAction { database.searchHistoryDao().deleteList(list) }
    }

    fun saveSearch(eId: String, personId: String, keyWord: String, searchInfo: SearchInfo): Completable {
        return Completable.fromAction {
            val searchInfoId = searchInfo.getSearchInfoId(keyWord)
            // A search with an empty id is not recorded at all, yet the Completable still
            // completes normally.
            if (TextUtils.isEmpty(searchInfoId)) return@fromAction
            val dao = database.searchHistoryDao()

            val one = dao.findOne(eId, personId, searchInfoId)
            if (one == null) {
                val newEntity = SearchHistory(
                    id = null,
                    eId = eId,
                    personId = personId,
                    keyWord = keyWord,
                    updateTime = System.currentTimeMillis(),
                    searchType = searchInfo.searchType,
                    searchInfoId = searchInfoId,
                    searchInfo = searchInfo
                )
                database.searchHistoryDao().insertNew(newEntity)
            } else {
                // 已有历史：更新关键字、时间、payload
                one.updateTime = System.currentTimeMillis()
                one.keyWord = keyWord
                one.searchInfo = searchInfo
                // Updating the found row keeps its id, so the entry moves to the top of the
                // update_time ordering instead of being duplicated.
                database.searchHistoryDao().update(one)
            }
        }
    }

    fun clearAllHistories(): Observable<Int> = Observable.create {
        database.searchHistoryDao().clearAll()
        it.onNext(-1)
        it.onComplete()
    }
}
