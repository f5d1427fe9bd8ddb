/*
 * Lets a person-list loader report to its screen: load start, full or appended person lists, the
 * loading indicator, errors and completion.
 */
package com.galvonex.contact.callback;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public interface PersonListCallback {

    void onLoadStart();

    void showPersons(List<PersonDetail> persons);

    void setLoadingVisible(boolean visible);

    void showError(String message);

    void onLoadComplete();

    void appendPersons(List<PersonDetail> persons, boolean visible);

}
