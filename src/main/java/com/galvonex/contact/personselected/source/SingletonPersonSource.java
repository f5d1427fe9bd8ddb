/*
 * Returns the unallocated persons kept by the shared UnallotPersonManager instance, ignoring the
 * filter.
 */
package com.galvonex.contact.personselected.source;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.personselected.contract.PersonProvider;
import com.galvonex.contact.personselected.presenter.UnallotPersonManager;

import java.util.List;

public class SingletonPersonSource implements PersonProvider {
    @Override
    public List<PersonDetail> queryPersons(String filter) {
        return UnallotPersonManager.getInstance().loadUnallotPersons();
    }
}
