package com.melvenix.android.ui.view;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * A screen that lists persons, refreshed as a whole.
 */
public interface PersonListView {
    void showPersons(List<PersonDetail> persons);
}
