/*
 * Static helpers over SearchInfo lists. They trim a result list to a load limit while flagging its
 * edges, collect attached files, drop people already present in another result when merging, and
 * build a SearchInfo for a person. limitList and mergeResults change the SearchInfo objects they
 * receive.
 */
package com.galvonex.search.tools;

import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.StringUtils3;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchInfoResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SearchInfoFactory {

    /**
     * 根据限制数限制列表, 返回子列表; 其中涉及是否到搜索上限的 ifNextUpToLimit 赋值
     *
     * @param list        原始大列表
     * @param loadCtLimit 指定需要限制返回的个数
     * @return 限制之后的子列表
     */
    public static List<SearchInfo> limitList(List<SearchInfo> list, int loadCtLimit) {
        // With a limit of 5: a list of 3 comes back whole, with its last item flagged
        // ifNextUpToLimit unless its searchType is 110. A limit of 0 returns the whole list. A
        // list of 8 is cut to items 0 to 4.
        if (list != null && list.size() > 0) {
            if (list.size() < loadCtLimit) {
                SearchInfo listlast = list.get(list.size() - 1);
                if (listlast.searchType != 110) {
                    listlast.ifNextUpToLimit = true;
                }
                return list;
            } else if (loadCtLimit == 0) {
                return list;
            } else {
                if (StringUtils3.hasAtLeast(list, loadCtLimit)) {
                    // subList is a view over the original list, so the flags set below land on the
                    // caller's objects. For 8 items and a limit of 5, item 4 gets ifNextUpToLimit
                    // and item 0 gets showMore.
                    list = list.subList(0, loadCtLimit);
                    SearchInfo listlast = list.get(loadCtLimit - 1);
                    listlast.ifNextUpToLimit = true;
                    list.get(0).showMore = true;
                    list.set(loadCtLimit - 1, listlast);
                } else {
                    // When hasAtLeast does not hold, the list is cut without setting either flag.
                    list = list.subList(0, loadCtLimit);
                }
                return list;
            }
        } else {
            return list;
        }
    }

    /**
     * 从 SearchInfo 列表中提取出相应的文件列表集合
     *
     * @param list SearchInfo 结构的列表, 只取其中 kdFile 不为空的部分
     * @return 提取出的文件对象列表
     */
    public static List<KdFileInfo> toFileInfos(List<SearchInfo> list) {
        List<KdFileInfo> files = new ArrayList<>();

        // The list must be non-null; order is kept and entries without a kdFile are skipped.
        for (SearchInfo info : list) {
            if (info.kdFile != null) {
                files.add(info.kdFile);
            }
        }

        return files;
    }

    public static SearchInfoResult mergeResults(SearchInfoResult husband, SearchInfoResult borrowed) {
        // Merging happens only when both results have non-empty lists; otherwise husband is
        // returned untouched.
        if (husband != null && husband.infoList != null && husband.infoList.size() != 0
                && borrowed != null && borrowed.infoList != null && borrowed.infoList.size() != 0) {
            for (SearchInfo wife : borrowed.infoList) {
                // Iterator.remove deletes during iteration without a
                // ConcurrentModificationException. Each husband entry whose person id equals the
                // person id of any borrowed entry is dropped, and TextUtils.equals counts two null
                // ids as equal.
                for (Iterator<SearchInfo> each = husband.infoList.iterator(); each.hasNext(); ) {
                    SearchInfo lover = each.next();
                    if (wife.person != null && lover.person != null && TextUtils.equals(wife.person.id, lover.person.id)) {
                        each.remove();
                    }
                }
            }

            // After removals, the last remaining entry gets husband.hasMore as its ifNextUpToLimit
            // flag; nothing is set when every entry was removed.
            if (husband.infoList.size() != 0) {
                husband.infoList.get(husband.infoList.size() - 1).ifNextUpToLimit
                        = husband.hasMore;
            }
        }

        return husband;
    }

    public static SearchInfo create(PersonDetail person, int type) {
        SearchInfo info = new SearchInfo();
        info.searchType = type;
        info.person = person;
        return info;
    }

}
