package com.galvonex.search.dao.history

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import java.io.Serializable

/**
 * 搜索历史记录
 */
@Entity(tableName = "recent_searches")
data class SearchHistory(
    @PrimaryKey(autoGenerate = true)
    val id: Int? = null,
    @ColumnInfo(name = "eId")
    var eId: String?,
    @ColumnInfo(name = "person_id")
    var personId: String?,
    @ColumnInfo(name = "key_word")
    var keyWord: String?,
    @ColumnInfo(name = "update_time")
    var updateTime: Long?,
    @ColumnInfo(name = "search_type")
    var searchType: Int?,
    @ColumnInfo(name = "search_info_id")
    var searchInfoId: String?,
    @ColumnInfo(name = "search_info")
    @field:TypeConverters(SearchHistoryCodec::class)
    var searchInfo: Serializable?
) : Serializable
