/*
 * Receives both results of a person load: the persons to show and the persons excluded.
 */
package com.galvonex.contact.personselected.contract;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public interface PersonCallback {
    void onPersonsLoaded(List<PersonDetail> lst);
    void onExcludedLoaded(List<PersonDetail> lst);
}
