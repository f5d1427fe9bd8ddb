/*
 * Contract for local searches. Three methods push a List of SearchInfo to a Consumer, while
 * searchPersons returns an Observable of SearchInfoResult that the caller must subscribe to.
 */
package com.galvonex.search.source;

import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchInfoResult;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.List;

public interface SearchDataSource {

    /**
     * 联系人
     */
    void searchContacts(String keyWord, int searchType, Consumer<List<SearchInfo>> observer);

    /**
     * 已缓存联系人
     */
    void searchCachedPersons(String key, int searchType, Consumer<List<SearchInfo>> observer);

    /**
     * 群聊
     */
    void searchGroupChats(String keyWord, Consumer<List<SearchInfo>> observer);

    /**
     * 人员搜索
     */
    Observable<SearchInfoResult> searchPersons(boolean isExt, String key);
}
