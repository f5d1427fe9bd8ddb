/*
 * Resolves meeting participants to PersonDetail records, mostly from the local PersonCache, and
 * starts a sync for any ids it cannot find. An id is tried in two forms: the bare id as a
 * wbUserId, and then the id with the extension suffix appended as a person id. getPersons batches
 * this in stages: a wbUserId query, then a suffixed person-id query for the ids left over, then a
 * sync followed by one more query. loadPersonIds fetches a group's member ids over the network
 * using the account's open token.
 */
package com.galvonex.meeting.permission;

import android.text.TextUtils;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.eas.eclite.message.openserver.OpenPersonRequest;
import com.dornemex.eas.eclite.message.openserver.WbUserIdsResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.galvonex.common.FileExtConfig;
import com.galvonex.meeting.common.callstate.PersonInfoProvider;
import com.galvonex.contact.sync.PersonDetailFetcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class PersonDetailProvider implements PersonInfoProvider {

    @Override
    public void loadPersonIds(String groupId, final PersonIdsListener listener) {
        OpenPersonRequest request = new OpenPersonRequest();
        request.setOId(groupId);
        request.setToken(EmpAccountManager.getInstance().getOpenToken());
        EcliteRequestSender.executeWithCallback(request, new WbUserIdsResponse(), new ResultCallback() {
            @Override
            public void onResult(Object result) {
                handleResult((InviteResult) result);
            }

            public void handleResult(InviteResult result) {
                // Only a successful response reaches the listener; on failure it is never called.
                if (result.isOk()) {
                    WbUserIdsResponse response = (WbUserIdsResponse) result;
                    listener.onSuccess(response.getWbUserIds());
                }
            }
        });
    }

    @Override
    public PersonDetail findPerson(String personId) {
        if (TextUtils.isEmpty(personId)) {
            return null;
        }

        String wbId = personId;
        // replace removes every occurrence of the suffix, not only the trailing one, and the bare
        // result is tried as a wbUserId first and then with the suffix re-added as a person id.
        if (wbId.endsWith(FileExtConfig.extSuffix)) {
            wbId = wbId.replace(FileExtConfig.extSuffix, "");
        }
        PersonDetail detail = PersonCache.getInstance().findByWbUserId(wbId);
        if (detail == null) {
            detail = PersonCache.getInstance().findByPersonId(wbId + FileExtConfig.extSuffix);
        }
        return detail;
    }

    @Override
    public PersonDetail getPersonLocal(String personId) {
        if (TextUtils.isEmpty(personId)) {
            return null;
        }
        PersonDetail detail = findPerson(personId);
        if (detail != null) {
            return detail;
        }
        // A miss in both lookups starts a sync for the suffixed id and then immediately re-reads
        // the cache under that id.
        requestPersonUpdate(personId);
        return PersonCache.getInstance().findByPersonId(personId + FileExtConfig.extSuffix);
    }

    @Override
    public List<PersonDetail> getPersons(List<String> personIds) {
        if (CollectionUtils.isEmpty(personIds)) {
            return new ArrayList<>();
        }

        List<PersonDetail> tempListWbUserIds = PersonCache.getInstance().queryDetailsByWbUserIds(personIds, false, true);
        List<PersonDetail> browsePersons = tempListWbUserIds != null ? tempListWbUserIds : new ArrayList<PersonDetail>();
        // Equal sizes mean every id matched as a wbUserId, so no fallback query runs; this relies
        // on the query returning at most one detail per id.
        if (browsePersons.size() == personIds.size()) {
            return browsePersons;
        }

        // A copy is used so that removing matched ids leaves the caller's list untouched;
        // remove(Object) drops only the first occurrence, so a duplicated input id leaves one copy
        // behind.
        List<String> tempPersonIds = new ArrayList<>(personIds);
        for (PersonDetail person : browsePersons) {
            tempPersonIds.remove(person.wbUserId);
        }

        List<String> queryPersonIds = new ArrayList<>();
        for (String str : tempPersonIds) {
            // This stage builds person ids with AppConfig.EXT_SUFFIX, whereas findPerson uses
            // FileExtConfig.extSuffix.
            queryPersonIds.add(str + AppConfig.EXT_SUFFIX);
        }

        List<PersonDetail> tempList = queryPersonDetailsFromDb(queryPersonIds);
        if (tempList != null) {
            browsePersons.addAll(tempList);
            if (tempList.size() == queryPersonIds.size()) {
                return browsePersons;
            }
            //去掉已查到的，剩余的同步后再查
            for (PersonDetail p : tempList) {
                queryPersonIds.remove(p.id);
            }
        }
        syncPersonDetails(queryPersonIds);
        // The result follows query order rather than input order, and it can still be shorter than
        // personIds when an id is found in neither table even after the sync.
        List<PersonDetail> personDetails1 = queryPersonDetailsFromDb(queryPersonIds);
        if (personDetails1 != null) {
            browsePersons.addAll(personDetails1);
        }
        return browsePersons;
    }

    @Override
    public void loadPerson(String personId, final PersonListener listener) {
        new PersonDetailFetcher().fetchPersonDetail(personId, new PersonDetailFetcher.PersonDetailCallback() {
            @Override
            public void onPersonDetail(PersonDetail person) {
                // A null result is dropped, so the listener hears nothing when the person cannot
                // be fetched.
                if (person != null) {
                    listener.onSuccess(person);
                }
            }
        });
    }

    @Override
    public void preloadPersons(List<String> personIds) {
        // Only starts the fetch; nothing is returned or reported back.
        ActivityIntentTools.fetchPersonsByIdsResult(personIds);
    }

    private List<PersonDetail> queryPersonDetailsFromDb(List<String> personIds) {
        return PersonCache.getInstance().getDetailsByPersonIds(personIds, true);
    }

    private void requestPersonUpdate(final String personId) {
        // Wraps the single suffixed id in a modifiable list instead of the fixed-size singleton.
        List<String> requestIds = new LinkedList<>(Collections.singletonList(personId + AppConfig.EXT_SUFFIX));
        syncPersonDetails(requestIds);
    }

    private void syncPersonDetails(List<String> requestIds) {
        ActivityIntentTools.fetchPersonsByIdsResult(requestIds);
    }
}
