/*
 * Pairs the space list presenter, which loads and searches spaces, with the view that displays
 * them.
 */
package com.galvonex.contact.cooperativespace.presenters;

import com.galvonex.contact.domain.SpaceInfo;

import java.util.List;

public interface SpaceListContract {

    interface ListPresenter {

        void attachView(ListView2 view);

        void loadAllSpaces();

        void search(String key);

    }

    interface ListView2 {

        /**
         * isSearch is true only for a filtered result.
         */
        void showSpaces(List<SpaceInfo> spaces, boolean isSearch);

    }
}
