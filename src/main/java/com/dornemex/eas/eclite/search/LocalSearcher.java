package com.dornemex.eas.eclite.search;

import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.search.entity.SearchInfo;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.dao.XTMessageDataHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the local database for a keyword through the existing DAO search methods. Results
 * come in ascending type order: organization persons (120), external persons (140), group chats
 * (210) and public accounts (410).
 */
public class LocalSearcher {

    private static final LocalSearcher INSTANCE = new LocalSearcher();

    public static LocalSearcher getInstance() {
        return INSTANCE;
    }

    /**
     * The flags select what is searched: organization persons, group chats of the own database,
     * external persons, public accounts, group chats of the external database, and whether single
     * chats count among the group chats. A searchType of 0 keeps every type, any other value only
     * results of that type. An empty keyword finds nothing.
     */
    public List<SearchInfo> search(String keyWord, boolean persons, boolean groups, boolean extPersons,
                                   boolean publicAccounts, boolean extGroups, boolean singleChats, int searchType) {
        List<SearchInfo> result = new ArrayList<>();
        if (TextUtils.isEmpty(keyWord)) {
            return result;
        }
        // Keys with a multi-byte character are matched by name, the others by phone or pinyin,
        // as SearchDataSourceImpl.searchPersons does.
        boolean byName = keyWord.length() != keyWord.getBytes().length;
        if (persons) {
            PersonCache cache = PersonCache.getInstance();
            addPersons(result, byName ? cache.searchByName(keyWord) : cache.searchByPhoneOrPinyin(keyWord),
                    SearchInfo.SEARCHTYPE_CONTACT);
        }
        if (extPersons) {
            PersonCache cache = PersonCache.getInstance();
            addPersons(result, byName ? cache.searchExtByName(keyWord) : cache.searchExtByPhoneOrPinyin(keyWord),
                    SearchInfo.SEARCHTYPE_EXT_PERSON);
        }
        if (groups) {
            addAll(result, new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null)
                    .searchGroups(keyWord, 0, singleChats));
        }
        if (extGroups) {
            XTMessageDataHelper extHelper = new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null);
            extHelper.setExtGroup(true);
            addAll(result, extHelper.searchGroups(keyWord, 0, singleChats));
        }
        if (publicAccounts) {
            addPersons(result, Cache.searchPersons(0, keyWord), SearchInfo.SEARCHTYPE_PUBLICACCOUNT);
        }
        if (searchType != 0) {
            List<SearchInfo> filtered = new ArrayList<>();
            for (SearchInfo info : result) {
                if (info.searchType == searchType) {
                    filtered.add(info);
                }
            }
            return filtered;
        }
        return result;
    }

    private static void addPersons(List<SearchInfo> result, List<PersonDetail> persons, int type) {
        if (persons == null) {
            return;
        }
        for (PersonDetail person : persons) {
            if (person != null) {
                SearchInfo info = new SearchInfo();
                info.searchType = type;
                info.person = person;
                result.add(info);
            }
        }
    }

    private static void addAll(List<SearchInfo> result, List<SearchInfo> infos) {
        if (infos != null) {
            result.addAll(infos);
        }
    }
}
