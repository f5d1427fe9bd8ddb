/*
 * Runs local lookups for the search screens and turns their hits into SearchInfo entries.
 * Contacts, cached persons and group chats each wrap a blocking lookup in an Observable that emits
 * one list. subscribeInBackground runs that Observable on the io scheduler and hands the list to
 * the caller's Consumer on the main thread. searchPersons instead returns its Observable for the
 * caller to subscribe, with only subscribeOn(io) applied. Group chats are filtered after the
 * lookup by checking each group's participants.
 */
package com.galvonex.search.source;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.search.LocalSearcher;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchInfoResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchDataSourceImpl implements SearchDataSource {
    private static void subscribeInBackground(Observable<List<SearchInfo>> observable, Consumer<List<SearchInfo>> observer) {
        // Work runs on the io scheduler and results are delivered on the main thread, so the
        // observer may touch views.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * 联系人
     */
    @Override
    public void searchContacts(String keyWord, int searchType, Consumer<List<SearchInfo>> observer) {
        // The emitter sends exactly one list and never calls onComplete.
        Observable<List<SearchInfo>> observable = Observable.create(new ObservableOnSubscribe<List<SearchInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SearchInfo>> emitter) throws Exception {
                List<SearchInfo> infos = new ArrayList<>();
                List<SearchInfo> sourceInfos = LocalSearcher.getInstance().search(keyWord, true, true,false, true, true, false, searchType);
                // A null or empty lookup still emits an empty list, so the observer gets a
                // callback instead of no emission.
                if(sourceInfos != null && !sourceInfos.isEmpty()) {
                    infos.addAll(sourceInfos);
                }
                emitter.onNext(infos);
            }
        });

        subscribeInBackground(observable, observer);
    }

    /**
     * 已缓存联系人
     */
    @Override
    public void searchCachedPersons(String key, int searchType, Consumer<List<SearchInfo>> observer) {
        Observable<List<SearchInfo>> observable = Observable.create(new ObservableOnSubscribe<List<SearchInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SearchInfo>> emitter) throws Exception {
                List<SearchInfo> infos = new ArrayList<>();

                List<PersonDetail> sourceInfos = Cache.searchPersons(0, key);
                // Sorts by id in ascending order. A null person or null id compares as an empty
                // string and so sorts first; for example, ids "b", null, "a" come out as null,
                // "a", "b".
                Collections.sort(sourceInfos, new Comparator<PersonDetail>() {
                    @Override
                    public int compare(PersonDetail o1, PersonDetail o2) {
                        String id1 = o1 != null && o1.id != null ? o1.id : "";
                        String id2 = o2 != null && o2.id != null ? o2.id : "";
                        return id1.compareTo(id2);
                    }
                });
                for (PersonDetail tempDetail : sourceInfos) {
                    SearchInfo info = new SearchInfo();
                    // Every cached person is tagged 410, a value separate from the 120 and 140
                    // used by searchPersons.
                    info.searchType = 410;
                    info.person = tempDetail;
                    // Null entries survive the sort and are dropped only here, after a SearchInfo
                    // has already been built for them.
                    if(info.person != null) {
                        infos.add(info);
                    }
                }
                emitter.onNext(infos);
            }
        });

        subscribeInBackground(observable, observer);
    }

    /**
     * 群聊
     */
    @Override
    public void searchGroupChats(String keyWord, Consumer<List<SearchInfo>> observer) {
        Observable<List<SearchInfo>> observable = Observable.create(new ObservableOnSubscribe<List<SearchInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SearchInfo>> emitter) throws Exception {
                // loadGroupChats runs synchronously inside subscribe, so the group query and every
                // participant query run on the io thread.
                List<SearchInfo> sourceGroups = loadGroupChats(keyWord);
                emitter.onNext(sourceGroups);
            }

        });

        subscribeInBackground(observable, observer);
    }
    /**
     * Queries the groups that match key, then keeps a group only if it has a non-empty groupId and
     * at least one qualifying participant. The Rx chain has no scheduler, so it runs on the
     * calling thread and has filled result by the time subscribe returns. Returning result on the
     * next line depends on this.
     */
    private static List<SearchInfo> loadGroupChats(String key){
        final List<SearchInfo> result = new ArrayList<>();
        List<SearchInfo> sourceGroups = new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null)
                .searchGroups(key, 0, false);
        if (sourceGroups == null || sourceGroups.isEmpty()) {
            return result;
        }

        Observable.fromIterable(sourceGroups)
                .filter(new Predicate<SearchInfo>() {
                    @Override
                    public boolean test(SearchInfo info) throws Exception {
                        return hasGroup(info);
                    }
                    private boolean hasGroup(SearchInfo info) {
                        final Group group = info.group;
                        return group != null && !TextUtils.isEmpty(group.groupId);
                    }
                })
                .flatMap(new Function<SearchInfo, ObservableSource<SearchInfo>>(){
                    @Override
                    public ObservableSource<SearchInfo> apply(SearchInfo info) throws Exception {
                        return resolveParticipants(info);
                    }

                    private Observable<SearchInfo> resolveParticipants(SearchInfo info) {
                        // Runs one participant query for each group that passed the filter.
                        final List<PersonDetail> participants = XTMessageDataHelper.loadPaticipant(info.group.groupId);
                        if (!participants.isEmpty()) {
                            for (PersonDetail person : participants) {
                                if (!person.isAcitived() && !person.id.equals(Me.get().id)&& !TextUtils.isEmpty(person.name)) {
                                    // 存在一个非自己、名字不为空且 isAcitived() 为 false 的成员时保留该群
                                    return Observable.just(info);
                                }
                            }
                        }

                        // Reached when no participant is at the same time not active, not the
                        // current user, and non-empty in name. Such a group emits nothing and is
                        // left out of result.
                        return Observable.empty();
                    }
                })
                .subscribe(new Consumer<SearchInfo>() {

                    @Override
                    public void accept(SearchInfo info) throws Exception {
                        addInfo(info);
                    }
                    private void addInfo(SearchInfo info) {
                        result.add(info);
                    }
                });

        return result;
    }

    /**
     * 人员搜索
     */
    @Override
    public Observable<SearchInfoResult> searchPersons(boolean isExt, String key) {
        // Returns the Observable for the caller to subscribe. subscribeOn(io) is set, and the
        // thread that observes results is left to the caller.
        return Observable.create(new ObservableOnSubscribe<SearchInfoResult>() {
            @Override
            public void subscribe(ObservableEmitter<SearchInfoResult> emitter) throws Exception {
                List<PersonDetail> infos = new ArrayList<>();
                List<PersonDetail> searchRet = null;
                // With a null key both lookups are skipped, and a result with an empty list is
                // still emitted.
                if (key != null) {
                    // Compares the char count with the byte count in the default charset, which is
                    // UTF-8 on Android. For example, "ab" is 2 chars and 2 bytes and takes the
                    // phone/pinyin branch, while one CJK character is 1 char and 3 bytes and takes
                    // the name branch.
                    if (key.length() != key.getBytes().length) {
                        // 含多字节字符
                        if (!isExt) {
                            searchRet = PersonCache.getInstance().searchByName(key);
                        } else {
                            searchRet = PersonCache.getInstance().searchExtByName(key);
                        }
                    } else {
                        // 纯单字节字符
                        if (!isExt) {
                            searchRet = PersonCache.getInstance().searchByPhoneOrPinyin(key);
                        } else {
                            searchRet = PersonCache.getInstance().searchExtByPhoneOrPinyin(key);
                        }
                    }
                }
                if (searchRet != null) {
                    infos.addAll(searchRet);
                }

                SearchInfoResult result = new SearchInfoResult();
                // loaded is true even when infoList ends up empty.
                result.loaded = true;
                result.infoList = new ArrayList<>();
                SearchInfo searchInfo;
                for (int i = 0; i < infos.size(); i++) {
                    // The type is 120 when isExt is false and 140 when it is true, and it is the
                    // same for every entry.
                    int type = !isExt ? 120 : 140;
                    searchInfo = toSearchInfo(infos.get(i), type);
                    // toSearchInfo returns null for a null person, so such entries are skipped.
                    if (searchInfo != null) {
                        result.infoList.add(searchInfo);
                    }
                }
                // infoList is assigned above, so one result is emitted and then the stream
                // completes.
                if (result.infoList != null) {
                    emitter.onNext(result);
                }
                emitter.onComplete();
            }
        })
        .subscribeOn(Schedulers.io());
    }

    /**
     * Returns null for a null person, and the caller skips that result.
     */
    private SearchInfo toSearchInfo(PersonDetail person, int searchType){
        if (person == null){
            return null;
        }
        SearchInfo info = new SearchInfo();
        info.person = person;
        info.searchType = searchType;
        return info;
    }

}
