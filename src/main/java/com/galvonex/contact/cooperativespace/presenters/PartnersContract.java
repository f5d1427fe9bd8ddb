/*
 * Defines the two sides of the partner list screen. The presenter loads a page of partners, and
 * the view receives the data, empty state, loading state and the finish result.
 */
package com.galvonex.contact.cooperativespace.presenters;

import com.galvonex.contact.domain.PartnerInfo;

import java.util.List;

public interface PartnersContract {

    interface PartnersPresenter {

        void attachView(PartnersView view);

        void loadPartners(String spaceId, String key, int page, int size, boolean refresh, boolean clear);
    }

    interface PartnersView {

        void showPartners(List<PartnerInfo> departments, boolean clear, boolean isFirstPage);

        void showEmpty();

        void showLoading();

        /**
         * refresh is passed back as given to loadPartners. success is true for a non-empty page
         * and false on a network failure.
         */
        void onLoadFinished(boolean refresh, boolean success);

    }
}
