package com.galvonex.group.abs;

import android.app.Application;
import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.utils.AsyncUtils;
import com.melvenix.android.dao.XTMessageDataHelper;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Loads a group's members for the member screens: each member gets the letter it is filed under
 * (the first letter of its pinyin, "#" for anything else), the list is sorted by it and a side
 * index is built; a {@link MemberProcessor} lets a screen add, take out or regroup members. The
 * list can then be searched by name or pinyin.
 */
public abstract class AbsGroupMemberViewModel extends AndroidViewModel {

    /** A screen's say in how the member list is built. */
    public interface MemberProcessor {
        /** Runs first, with the group and the (empty) list to fill. */
        void prepareMembers(Group group, List<PersonDetail> personList);

        /** True keeps the member out of the sorted list. */
        boolean shouldSkip(PersonDetail person);

        /** Runs last, on the sorted list. */
        void finishMembers(List<PersonDetail> personList);
    }

    /** Takes every member as it is. */
    protected class NoOpMemberProcessor implements MemberProcessor {
        @Override
        public void prepareMembers(Group group, List<PersonDetail> personList) {
        }

        @Override
        public boolean shouldSkip(PersonDetail person) {
            return false;
        }

        @Override
        public void finishMembers(List<PersonDetail> personList) {
        }
    }

    private static final String OTHER_LETTER = "#";

    protected final List<PersonDetail> members = new ArrayList<>();
    private final MutableLiveData<GroupMemberResult> memberResultLiveData = new MutableLiveData<>();
    private final MutableLiveData<MemberListHolder> searchResultLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> noDataLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> searchingLiveData = new MutableLiveData<>();
    private String groupId;
    private String userId;
    private Group group;

    public AbsGroupMemberViewModel(Application application) {
        super(application);
    }

    public void initParams(String groupId, String userId, Group group) {
        this.groupId = groupId;
        this.userId = userId;
        if (group != null) {
            this.group = group;
        }
    }

    public Group getGroup() {
        return group;
    }

    public Group getCurrentGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public String getUserId() {
        return userId;
    }

    public MutableLiveData<GroupMemberResult> getMemberResultLiveData() {
        return memberResultLiveData;
    }

    public MutableLiveData<MemberListHolder> getSearchResultLiveData() {
        return searchResultLiveData;
    }

    /** Told true when there is no group or no member to show. */
    public MutableLiveData<Boolean> getNoDataLiveData() {
        return noDataLiveData;
    }

    public MutableLiveData<Boolean> getSearchingLiveData() {
        return searchingLiveData;
    }

    protected MemberProcessor createDefaultProcessor() {
        return new NoOpMemberProcessor();
    }

    /** Loads the group (unless one was handed in) and its members in the background. */
    public void loadMembers() {
        AsyncUtils.subscribeInBackground(new ObservableOnSubscribe<GroupMemberResult>() {
            @Override
            public void subscribe(ObservableEmitter<GroupMemberResult> emitter) throws Exception {
                if (group == null && !TextUtils.isEmpty(groupId)) {
                    group = XTMessageDataHelper.loadGroup(groupId, null, true);
                }
                if (group == null) {
                    noDataLiveData.postValue(true);
                    return;
                }
                emitter.onNext(buildResult(group, createDefaultProcessor()));
                emitter.onComplete();
            }
        }, new Consumer<GroupMemberResult>() {
            @Override
            public void accept(GroupMemberResult result) throws Exception {
                if (result.getMembers().isEmpty()) {
                    noDataLiveData.setValue(true);
                    return;
                }
                memberResultLiveData.setValue(result);
            }
        });
    }

    /** The group's participants as the processor shapes them, sorted, with their side index. */
    protected GroupMemberResult buildResult(Group group, MemberProcessor processor) {
        List<PersonDetail> personList = new ArrayList<>();
        processor.prepareMembers(group, personList);
        List<PersonDetail> sorted = new ArrayList<>();
        if (group.paticipant != null) {
            for (PersonDetail person : group.paticipant) {
                if (person == null || processor.shouldSkip(person)) {
                    continue;
                }
                fillSortLetter(person);
                sorted.add(person);
            }
        }
        personList.addAll(sorted);
        sort(personList);
        Pair<String[], Map<String, Integer>> sideIndex = buildSideIndex(personList);
        processor.finishMembers(personList);
        synchronized (members) {
            members.clear();
            members.addAll(personList);
        }
        return createResult(personList, sideIndex);
    }

    /** Shows the members whose name or pinyin holds the query; an empty query shows them all. */
    public void search(String query) {
        String key = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        searchingLiveData.setValue(!key.isEmpty());
        List<PersonDetail> found = new ArrayList<>();
        synchronized (members) {
            for (PersonDetail person : members) {
                if (key.isEmpty() || contains(person.name, key) || contains(person.pinyin, key)) {
                    found.add(person);
                }
            }
        }
        searchResultLiveData.setValue(new MemberListHolder(found));
    }

    private static boolean contains(String text, String key) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(key);
    }

    /** Files the person under the first letter of its pinyin (or name), "#" if that is no letter. */
    protected void fillSortLetter(PersonDetail person) {
        String source = !TextUtils.isEmpty(person.pinyin) ? person.pinyin : person.name;
        String letter = OTHER_LETTER;
        if (!TextUtils.isEmpty(source)) {
            char first = Character.toUpperCase(source.charAt(0));
            if (first >= 'A' && first <= 'Z') {
                letter = String.valueOf(first);
            }
        }
        person.sortLetter = letter;
    }

    /** By letter, "#" last, then by pinyin. */
    protected void sort(List<PersonDetail> personList) {
        Collections.sort(personList, new Comparator<PersonDetail>() {
            @Override
            public int compare(PersonDetail a, PersonDetail b) {
                int byLetter = letterRank(a.sortLetter) - letterRank(b.sortLetter);
                if (byLetter != 0) {
                    return byLetter;
                }
                String pa = a.pinyin == null ? "" : a.pinyin;
                String pb = b.pinyin == null ? "" : b.pinyin;
                return pa.compareToIgnoreCase(pb);
            }
        });
    }

    private static int letterRank(String letter) {
        if (letter == null || letter.length() != 1) {
            return 'Z' + 1;
        }
        char c = letter.charAt(0);
        return c >= 'A' && c <= 'Z' ? c : 'Z' + 1;
    }

    /** The letters in list order and the position each one starts at. */
    protected Pair<String[], Map<String, Integer>> buildSideIndex(List<PersonDetail> personList) {
        Map<String, Integer> index = new LinkedHashMap<>();
        for (int i = 0; i < personList.size(); i++) {
            String letter = personList.get(i).sortLetter;
            if (letter != null && !index.containsKey(letter)) {
                index.put(letter, i);
            }
        }
        return new Pair<>(index.keySet().toArray(new String[0]), index);
    }

    @SuppressWarnings("unchecked")
    protected GroupMemberResult createResult(List<PersonDetail> personList, Pair sideIndex) {
        Pair<String[], Map<String, Integer>> index = (Pair<String[], Map<String, Integer>>) sideIndex;
        return new GroupMemberResult(personList, index.first, index.second);
    }
}
