/*
 * Looks up people by id: single-person and participant-id loads report back through listeners,
 * while the other lookups return their results directly.
 */
package com.galvonex.meeting.common.callstate;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public interface PersonInfoProvider {
    /**
     * 根据personId 获取完整的PersonDetail对象
     */
    void loadPerson(String personId, PersonListener personDetailCallback);

    /**
     * 获取参会人ids
     */
    void loadPersonIds(String meetingId, PersonIdsListener personIdsCallback);

    PersonDetail getPersonLocal(String personId);

    /**
     * 根据personId 快速获取PersonDetail对象。
     */
    PersonDetail findPerson(String personId);

    /**
     * 批量获取
     */
    List<PersonDetail> getPersons(List<String> needLoadPersonIds);

    void preloadPersons(List<String> needLoadPersonIds);

    /**
     * Callback for loadPerson, which hands over the loaded PersonDetail.
     */
    interface PersonListener {
        void onSuccess(PersonDetail personDetail);
    }

    /**
     * Callback for loadPersonIds, which hands over the participant ids.
     */
    interface PersonIdsListener {
        void onSuccess(List<String> joinPersonIds);
    }
}
