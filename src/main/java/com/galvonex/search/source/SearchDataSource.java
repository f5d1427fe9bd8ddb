package com.galvonex.search.source;

import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchInfoResult;

import io.reactivex.l;

import java.util.List;

/**
 * Each search method delivers its results through the given consumer or the returned observable;
 * an empty list, not null, stands for no match.
 */
public interface SearchDataSource {

    /**
     * 联系人
     */
    void searchContacts(String keyWord, int searchType, io.reactivex.b.d<List<SearchInfo>> observer);

    /**
     * 已缓存联系人
     */
    void searchCachedPersons(String key, int searchType, io.reactivex.b.d<List<SearchInfo>> observer);

    /**
     * 群聊
     */
    void searchGroupChats(String keyWord, io.reactivex.b.d<List<SearchInfo>> observer);

    /**
     * 人员搜索
     */
    l<SearchInfoResult> searchPersons(boolean isExt, String key);
}
