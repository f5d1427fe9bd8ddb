package com.galvonex.contact.Presenter;

import com.dornemex.eas.eclite.model.OrgInfo;

import java.util.List;

/**
 * Interfaces between the contact select screen and its data source.
 */
public class ContactSelectContract {


    /**
     * Data side: takes the screen's callback, the department types, loads, searches and opens
     * departments, and tells whether a list is wholly selected.
     */
    public interface ContactSelectView {

        void attach(ContactDataCallback contactDataCallback);

        void loadDepts(String orgId, boolean notifyDataChanged);

        boolean isAllSelected(List<OrgInfo> orgs, List<OrgInfo> selectedOrgs);

        void setDeptTypes(int types);

        void search(String keyword);

        void selectDept(String orgId);
    }

    public interface ContactDataCallback {

        void onDeptListLoaded(List<OrgInfo> orgs);

        void onLoadingChanged(boolean loading);

        /**
         * hasMore tells the view whether more orgs follow.
         */
        void onOrgsReady(List<OrgInfo> orgs, boolean hasMore);
    }
}
