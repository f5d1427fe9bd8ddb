package com.galvonex.contact.Presenter;

import com.dornemex.eas.eclite.model.OrgInfo;

import java.util.List;

/**
 * Interfaces between the contact select screen and its data source.
 */
public class ContactSelectContract {


    /**
     * Screen side: receives the data callback and shows empty text, count, keyword and hint.
     */
    public interface ContactSelectView {

        void setDataCallback(ContactDataCallback contactDataCallback);

        void showEmptyText(String content, boolean show);

        boolean isSameOrgs(List<OrgInfo> selectedOrgs, List<OrgInfo> nodeDatas);

        void setCount(int size);

        void setKeyword(String placeholder);

        void setHint(String placeholder);
    }

    public interface ContactDataCallback {

        void onOrgsLoaded(List<OrgInfo> orgs);

        void setLoading(boolean loading);

        /**
         * hasMore tells the view whether more orgs follow.
         */
        void appendOrgs(List<OrgInfo> orgs, boolean hasMore);
    }
}
