/*
 * Prepares contact lists for an alphabetical index. sortAndFilter drops null and blacklisted
 * entries and gives each remaining PersonDetail a sortLetter: the first letter of its pinyin, with
 * pinyin derived from the name when absent, or "#" when that letter is not A–Z. It then sorts by
 * pinyin, putting "#" entries after lettered ones. buildSortLetterIndex turns those sortLetters
 * into an index string, and containsPerson and indexOfPerson look people up by id. The sort entry
 * points return a new list but write sortLetter, and sometimes pinyin, onto the caller's
 * PersonDetail objects.
 */
package com.melvenix.android.util;

import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.contact.personselected.contract.PersonContactSelectPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PersonSortUtils {

    /**
     * 对联系人进行排序
     */
    public static List<PersonDetail> sortPersons(List<PersonDetail> cachedPersons) {
        // "A" takes the pinyin-letter and sorting path; every letter value except "B" behaves the
        // same way.
        return sortPersonsByLetter(cachedPersons, "A");
    }
    /**
     * 对联系人进行排序
     */
    public static List<PersonDetail> sortPersonsByLetter(List<PersonDetail> cachedPersons,String letter) {

        return sortAndFilter(cachedPersons, letter, false);

    }

    public static List<PersonDetail> sortAndFilter(List<PersonDetail> cachedPersons,
                                                   String letter,
                                                   boolean needFilterBlack) {

        // Null or empty input yields null rather than an empty list, so callers must null-check
        // the result.
        if (cachedPersons == null || cachedPersons.size() <= 0)
            return null;

        List<PersonDetail> sortList = new ArrayList<>();
        for (int i = 0; i < cachedPersons.size(); i++) {
            PersonDetail item = cachedPersons.get(i);
            // Null entries and those isBlackPerson reports are left out, so the result can be
            // shorter than the input.
            if (item != null && !PersonContactSelectPresenter.isBlackPerson(item)) {
                // 字母提取并非取全名的首字母,而是取拼音,所以大部分情况下是字母,但是汉字也不一定能转成拼音
                if (letter.equals("B")) {
                    // Under "B" every kept person gets the same localized label, and the list is
                    // later left in input order.
                    item.sortLetter = ResourceUtils.getStringById(R.string.contact_general_contact);
                } else if (!StringUtils2.isEmpty(item.pinyin)) {
                    // Only the first pinyin character picks the bucket: for example "zhang"
                    // becomes "Z" and "3abc" becomes "#". Upper-casing lets lowercase pinyin match
                    // [A-Z].
                    String pinyin = item.pinyin.substring(0, 1)
                            .toUpperCase();
                    if (pinyin.matches("[A-Z]")) {
                        item.sortLetter = pinyin;
                    } else {
                        item.sortLetter = "#";
                    }
                } else {
                    if (!StringUtils2.isEmpty(item.name)) {
                        // The computed pinyin is stored on the item, so the comparator and later
                        // calls reuse it.
                        item.pinyin = PinyinUtils
                                .getPinyin(item.name);
                        String pinyin = item.pinyin.substring(0, 1)
                                .toUpperCase();
                        if (pinyin.matches("[A-Z]")) {
                            item.sortLetter = pinyin;
                        } else {
                            item.sortLetter = "#";
                        }
                    } else {
                        // With neither pinyin nor name, the person falls into the "#" bucket.
                        item.sortLetter = "#";
                    }
                }
                sortList.add(item);
            }
        }

        // Sorting happens only off the "B" path.
        if (!letter.equals("B")) {
            if (sortList != null && sortList.size() >= 0) {
                Collections.sort(sortList, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareByPinyin((PersonDetail) lhs, (PersonDetail) rhs);
                    }

                    public int compareByPinyin(PersonDetail lhs, PersonDetail rhs) {

                        // Ordering: a "#" entry sorts after any lettered entry, and two "#"
                        // entries compare equal. Otherwise pinyin is compared case-insensitively,
                        // so "li" comes before "Wang" because "li" < "wang".
                        if (StringUtils2.isEmpty(rhs.sortLetter)
                                || StringUtils2.isEmpty(lhs.sortLetter)) {
                            return -1;
                        } else if (rhs.sortLetter.equals("#")) {
                            return lhs.sortLetter.equals("#") ? 0 : -1;
                        } else if (lhs.sortLetter.equals("#")) {
                            return 1;
                        } else {
                            if (lhs != null && rhs != null) {
                                if (StringUtils2.isEmpty(lhs.pinyin)) {
                                    // Pinyin missing at compare time is filled in from the name
                                    // before comparing.
                                    lhs.pinyin = PinyinUtils
                                            .getPinyin(lhs.name);
                                }
                                if (StringUtils2.isEmpty(rhs.pinyin)) {
                                    rhs.pinyin.equals(rhs.name);
                                }
                                return lhs.pinyin.toLowerCase()
                                        .compareTo(rhs.pinyin.toLowerCase());
                            } else {
                                return -1;
                            }
                        }

                    }
                });
            }
        }
        return sortList;
    }

    /**
     * Builds the index by collecting distinct non-empty sortLetters in first-seen order, then
     * keeping only one-character ones. For example, letters A, A, B, #, Z give "AB#Z". Null or
     * empty input gives "".
     */
    public static String buildSortLetterIndex(List<PersonDetail> models) {

        if (models == null || models.size() <= 0) {
            return "";
        }

        List<String> tempString = new ArrayList<>();
        StringBuilder sLetter = new StringBuilder();
        for (int i = 0; i < models.size(); i++) {
            if (!StringUtils2.isEmpty(models.get(i).sortLetter) && !tempString.contains(models.get(i).sortLetter)) {
                tempString.add(models.get(i).sortLetter);
            }
        }

        if (!tempString.isEmpty()) {
            for (int i = 0; i < tempString.size(); i++) {
                // Labels longer than one character, such as a multi-character label set under "B",
                // are left out of the index.
                if ((StringUtils2.isBlank(tempString.get(i)) == false) && (tempString.get(i).length() == 1)) {
                    sLetter.append(tempString.get(i));
                }
            }
        }
        return sLetter.toString();
    }

    /**
     * Matches by id string equality, not object identity. A person with an empty id is never
     * found, and list entries with empty ids are skipped.
     */
    public static boolean containsPerson(PersonDetail person, List<PersonDetail> list) {
        if (person == null || list == null || list.isEmpty()) {
            return false;
        }
        String personId = person.id;
        if (StringUtils2.isEmpty(personId)) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            String id = list.get(i).id;
            if (StringUtils2.isEmpty(id)) {
                continue;
            }
            if(id.equals(personId)){
                return true;
            }
        }
        return false;
    }


    /**
     * Uses the same id matching as containsPerson but returns the first matching position, or -1.
     */
    public static int indexOfPerson(PersonDetail person, List<PersonDetail> list) {
        if (person == null || list == null || list.isEmpty()) {
            return -1;
        }
        String personId = person.id;
        if (StringUtils2.isEmpty(personId)) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            String id = list.get(i).id;
            if (StringUtils2.isEmpty(id)) {
                continue;
            }
            if(id.equals(personId)){
                return i;
            }
        }
        return -1;
    }
}
