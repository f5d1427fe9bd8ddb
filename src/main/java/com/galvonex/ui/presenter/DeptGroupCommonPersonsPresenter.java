/*
 * Loads an organization's persons from the network, tags each with a sort letter, sorts them,
 * moves already-selected persons to the front and hands the list plus a letter index built by
 * PersonSortUtils to the attached PersonSelectPresenter. Keyword searches then run over that
 * loaded list only. setPresenter must be called before a response arrives or a search runs, since
 * the view field is dereferenced without a check. showSelectedIds and setSelectAll should come
 * before showSelectedName, because populatePersons reads both when the response is processed.
 */
package com.galvonex.ui.presenter;

import android.content.Context;

import com.melvenix.android.util.PersonSortUtils;
import com.melvenix.android.util.PinyinUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.domain.PersonPage;
import com.galvonex.group.member.GroupMemberSelectLauncher;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetPersonByOrgId;
import com.galvonex.ui.contract.ContactSelectView;
import com.galvonex.ui.contract2.PersonSelectPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 常用联系人presenter
 */
public class DeptGroupCommonPersonsPresenter implements ContactSelectView {
    /**
     * Loaded, sorted persons; cleared and refilled on each successful fetch.
     */
    private List<PersonDetail> persons = new ArrayList<PersonDetail>();
    private List<String> selectedIds;
    private PersonSelectPresenter view;
    List<PersonDetail> filteredPersons = null;
    /**
     * When true, persons whose id is in selectedIds are dropped from the loaded list rather than
     * moved to the top.
     */
    private boolean excludeSelected = false;
    private Context context;

    public DeptGroupCommonPersonsPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void setSelectAll(boolean isAll) {
        excludeSelected = isAll;
    }

    /**
     * 保存已选中人员的 ID
     */
    @Override
    public void showSelectedIds(List<String> ids) {
        selectedIds = ids;
    }

    /**
     * 根据关键字筛选
     */
    @Override
    public void showError(String keyword) {
        // An empty keyword restores the full list and its letter index instead of filtering.
        if (StringUtils2.isEmpty(keyword)) {
            view.showPersons(persons);
            view.showError(PersonSortUtils.buildSortLetterIndex(persons));
        } else {
            filterByKeyword(keyword);
        }
    }

    /**
     * 关键字搜索过滤
     */
    private void filterByKeyword(String keyword) {
        // With nothing loaded the view is not called, so whatever it showed stays.
        if (persons == null || persons.size() <= 0) {
            return;
        }
        filteredPersons = new ArrayList<PersonDetail>();
        for (int i = 0; i < persons.size(); i++) {
            PersonDetail person = persons.get(i);
            // The else-if chain adds a person at most once even if several fields match; matching
            // is a case-sensitive substring test on name, then default phone, then pinyin.
            if (!StringUtils2.isEmpty(person.name) && person.name.contains(keyword)) {
                filteredPersons.add(person);
            } else if (!StringUtils2.isEmpty(person.defaultPhone)
                    && person.defaultPhone.contains(keyword)) {
                filteredPersons.add(person);
            } else if (!StringUtils2.isEmpty(person.pinyin)
                    && person.pinyin.contains(keyword)) {
                filteredPersons.add(person);
            }
        }
        view.showPersons(filteredPersons);
        view.showError(PersonSortUtils.buildSortLetterIndex(filteredPersons));
    }

    @Override
    public void setPresenter(PersonSelectPresenter presenter) {
        this.view = presenter;
    }

    @Override
    public void showSelectedName(String orgId) {
        fetchPersonsByOrgId(orgId);
    }

    /**
     * fetch Persons From Remote
     */
    private void fetchPersonsByOrgId(String orgId) {
        if (StringUtils2.isEmpty(orgId)) {
            return;
        }
        GetPersonByOrgId request = new GetPersonByOrgId(new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object data) {
                // The response data is assumed to be a PersonPage; any other type would throw on
                // the cast.
                handlePersonPage((PersonPage) data);
            }

            protected void handlePersonPage(PersonPage data) {
                if (data != null && data.getPersonsList() != null) {
                    populatePersons(data.getPersonsList());
                    if (persons != null) {
                        view.showPersons(persons);
                        view.showError(PersonSortUtils.buildSortLetterIndex(persons));
                    }
                }
            }


            @Override
            protected void onFail(NetworkException exception) {
                SafeToast.showShortToast(context, exception.getErrorMessage());
            }
        });
        // The org id set here is the one passed in, already checked to be non-empty.
        request.setCount(-1);
        request.setOrgId(orgId);
        NetManager.getInstance().enqueue(request);
    }

    private void populatePersons(List<PersonDetail> personsList) {
        if (persons != null && persons.size() > 0) {
            // Clearing first makes a new response replace the old list rather than append to it.
            persons.clear();
        }
        ArrayList<String> topIds = new ArrayList<String>();
        for (PersonDetail detail : personsList) {
            if (excludeSelected && selectedIds != null && selectedIds.contains(detail.id)) {
                continue;
            }
            // The sort letter is the upper-cased first character of pinyin, or of the name
            // converted by PinyinUtils when pinyin is empty; e.g. "zhang" gives "Z", while a first
            // character outside A–Z gives "#".
            if (detail.pinyin != null && detail.pinyin.length() > 0) {
                String pinyin = detail.pinyin.substring(0, 1).toUpperCase();
                if (pinyin.matches("[A-Z]")) {
                    detail.sortLetter = pinyin;
                } else {
                    detail.sortLetter = "#";
                }

            } else {
                if (!StringUtils2.isEmpty(detail.name)) {
                    String pinyin = PinyinUtils.toPinyin(detail.name).substring(0, 1).toUpperCase();
                    if (pinyin.matches("[A-Z]")) {
                        detail.sortLetter = pinyin;
                    } else {
                        detail.sortLetter = "#";
                    }
                } else {
                    detail.sortLetter = "#";
                }

            }

            // Selected persons get the administrator label as sort letter and are queued to be
            // moved to the front after sorting.
            if (selectedIds != null && selectedIds.contains(detail.id)) {
                detail.sortLetter = GroupMemberSelectLauncher.AdministratorLabel.administratorText;
                topIds.add(detail.id);
            }
            persons.add(detail);
        }
        Collections.sort(persons, new Comparator<PersonDetail>() {
            @Override
            public int compare(PersonDetail lhs, PersonDetail rhs) {
                // Any "#" person sorts after every other one; the rest are ordered by lower-cased
                // pinyin, not by sort letter.
                if (rhs.sortLetter.equals("#")) {
                    return lhs.sortLetter.equals("#") ? 0 : -1;
                } else if (lhs.sortLetter.equals("#")) {
                    return 1;
                }
                if (rhs == null || rhs.name == null
                        || lhs == null || lhs.name == null) {
                    return -1;
                }
                // 转换小写兼容
                if (StringUtils2.isEmpty(lhs.pinyin)) {
                    // A missing pinyin is computed from the name and stored back on the person, so
                    // later comparisons and keyword searches can use it.
                    lhs.pinyin = PinyinUtils.toPinyin(lhs.name);
                }
                if (StringUtils2.isEmpty(rhs.pinyin)) {
                    rhs.pinyin = PinyinUtils.toPinyin(rhs.name);
                }
                return lhs.pinyin.toLowerCase().compareTo(rhs.pinyin.toLowerCase());
            }
        });

        if (topIds.size() > 0) {
            // Removing at i and inserting at 0 shifts earlier items right, so the next index is
            // still correct; e.g. [A,B,C] with B and C selected becomes [B,A,C] at i=1, then
            // [C,B,A] at i=2, leaving selected persons at the front in reverse sorted order.
            for (int i = 0; i < persons.size(); i++) {
                if (topIds.contains(persons.get(i).id)) {
                    PersonDetail member = persons.get(i);
                    persons.remove(i);
                    persons.add(0, member);
                }
            }
        }

    }
}
