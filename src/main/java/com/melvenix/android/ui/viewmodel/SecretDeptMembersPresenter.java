/*
 * Presents a list of people whose ids come from the starting intent. start reads the ids, loads
 * their details from PersonCache in a background task, sorts them by initial letter and shows
 * them. removePerson and a result for request code 11 then change that working list and redraw it,
 * and showMessage shows either the full list or a filtered copy. start must run before the other
 * methods, since initData creates the lists they use, and setListView must be called before any
 * result arrives.
 */
package com.melvenix.android.ui.viewmodel;

import android.content.Context;
import android.content.Intent;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.model.PersonItem;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.view.PersonListView;
import com.melvenix.android.util.ContactManager;
import com.melvenix.android.util.PinyinUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shows the members whose ids arrive in the intent. It keeps the working list and a separate
 * search base. An empty query falls back to the working list.
 */
public class SecretDeptMembersPresenter implements ShareActivityViewModel {

    private PersonListView view;
    private List<PersonDetail> allMembers;
    private List<PersonDetail> searchBaseMembers;
    /**
     * Read from the intent extra and null when the intent or the extra is missing. In that case
     * loadMembers does nothing and the view is never filled.
     */
    private List<String> memberIds;

    private Context context;
    private Intent intent;

    public SecretDeptMembersPresenter(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void setListView(PersonListView view) {
        this.view = view;
    }

    @Override
    public void start() {
        initData();
        loadMembers(memberIds);
    }

    private void initData() {
        if (intent != null) {
            memberIds = intent.getStringArrayListExtra("intent_secretdept_members_ids");
        }
        allMembers = new ArrayList<>();
        searchBaseMembers = new ArrayList<>();
    }

    private void loadMembers(final List<String> ids) {
        if (ids != null && ids.size() > 0) {

            AsyncTaskHelper.execute(context, new AsyncTaskHelper.AsyncCallback<Object>() {
                List<PersonDetail> members;

                @Override
                public void success(Object result) {
                    if (allMembers != null) {
                        view.showPersons(allMembers);
                        // searchBaseMembers is filled only here. Later removals and replacements
                        // from onActivityResult do not reach it.
                        searchBaseMembers.addAll(allMembers);
                    }
                }

                @Override
                public void run(Object requestId) throws AbsException {
                    // Sorting happens here in run, so success only displays a list that is already
                    // ordered.
                    members = PersonCache.getInstance().getDetailsByPersonIds(ids, false);
                    if (members != null && !members.isEmpty()) {
                        allMembers.addAll(sortMembers(members));
                    }
                }

                @Override
                public void onError(Object requestId, AbsException e) {
                    // Only reports the failure; allMembers stays empty and nothing is shown.
                    SafeToast.showShortToast(context, e.getMessage());
                }
            });
        }
    }

    /**
     * Sorts in place and returns the same list object, not a copy: the input is cleared and
     * refilled, and each entry gets a sortLetter. Null or empty input returns null. Example:
     * pinyin "zhao" gives "Z". An entry without pinyin uses the first letter from PinyinUtils on
     * its name. A first character outside A-Z, such as "1", gives "#".
     */
    private List<PersonDetail> sortMembers(List<PersonDetail> sortList) {
        if (sortList != null && sortList.size() > 0) {
            List<PersonDetail> tmpSortList = new ArrayList<>();
            tmpSortList.addAll(sortList);
            sortList.clear();

            for (PersonDetail showItem : tmpSortList) {
                String sortString;
                if (showItem.pinyin != null && showItem.pinyin.length() > 0) {
                    sortString = showItem.pinyin.substring(0, 1)
                            .toUpperCase();
                } else {
                    if (!StringUtils2.isEmpty(showItem.name)) {
                        sortString = PinyinUtils
                                .getPinyin(showItem.name)
                                .substring(0, 1)
                                .toUpperCase();
                    } else {
                        sortString = "#";
                    }
                }

                if (sortString.matches("[A-Z]")) {
                    showItem.sortLetter = sortString;
                } else {
                    showItem.sortLetter = "#";
                }

                sortList.add(showItem);
            }

            // Entries with sortLetter "#" go after all lettered ones. Lettered entries compare by
            // full lowercased pinyin, not by sortLetter, so "li" sorts before "Wang". Missing
            // pinyin is filled in from the name on the entry itself, so comparing also changes the
            // items.
            Collections.sort(sortList, new Comparator<PersonDetail>() {
                @Override
                public int compare(PersonDetail lhs, PersonDetail rhs) {
                    if (rhs.sortLetter.equals("#")) {
                        return lhs.sortLetter.equals("#") ? 0 : -1;
                    } else if (lhs.sortLetter.equals("#")) {
                        return 1;
                    } else {
                        if (rhs != null && lhs != null) {
                            if (StringUtils2.isEmpty(lhs.pinyin)) {
                                lhs.pinyin = PinyinUtils.getPinyin(lhs.name);
                            }

                            if (StringUtils2.isEmpty(rhs.pinyin)) {
                                rhs.pinyin = PinyinUtils.getPinyin(rhs.name);
                            }
                            return lhs.pinyin.toLowerCase().compareTo(rhs.pinyin.toLowerCase());
                        } else {
                            return -1;
                        }
                    }
                }
            });

            return sortList;
        } else {
            return null;
        }
    }


    @Override
    public void removePerson(PersonItem personItem) {
        if (personItem != null && !StringUtils2.isEmpty(personItem.personId)) {
            // Removes only the first entry with that id; the view is refreshed even if none
            // matched.
            for (int i = 0; i < allMembers.size(); i++) {
                if (allMembers.get(i).id.equals(personItem.personId)) {
                    allMembers.remove(i);
                    break;
                }
            }
            view.showPersons(allMembers);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 11:
                // The edited list arrives through the ContactManager singleton rather than the
                // result intent, so data is not read.
                List<PersonDetail> modifyPersons = (List<PersonDetail>) ContactManager.getInstance().getObject();
                if (modifyPersons != null) {
                    if (allMembers != null) {
                        allMembers.clear();
                    } else {
                        allMembers = new ArrayList<PersonDetail>();
                    }
                    List<PersonDetail> sortedPersons = sortMembers(modifyPersons);
                    if (sortedPersons != null) {
                        allMembers.addAll(sortedPersons);
                    }
                    view.showPersons(allMembers);
                }
                // Cleared on every request code 11 result, even when the list was null, so a later
                // result cannot reuse a stale list.
                ContactManager.getInstance().setObject(null);
                break;
            default:
                break;
        }

    }

    @Override
    public void showMessage(String text) {
        // text must not be null. An empty string restores the full working list.
        if (text.length() <= 0) {
            view.showPersons(allMembers);
        } else {
            view.showPersons(filterMembers(text));
        }
    }

    /**
     * Case-sensitive substring match against name, pinyin or defaultPhone, scanning allMembers
     * rather than searchBaseMembers. For example, "zh" matches pinyin "zhangsan" but not "ZHANG".
     * Returns a new list, which is empty when nothing matches.
     */
    private List<PersonDetail> filterMembers(String keyWords) {
        List<PersonDetail> members = new ArrayList<PersonDetail>();
        if (allMembers != null && allMembers.size() > 0) {
            for (PersonDetail member : allMembers) {
                if ((member.name != null && member.name.indexOf(keyWords) >= 0)
                        || (member.pinyin != null && member.pinyin.indexOf(keyWords) >= 0)
                        || (member.defaultPhone != null && member.defaultPhone.indexOf(keyWords) >= 0)) {
                    members.add(member);
                }
            }
        }
        return members;
    }
}
