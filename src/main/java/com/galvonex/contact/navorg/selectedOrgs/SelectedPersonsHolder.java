package com.galvonex.contact.navorg.selectedOrgs;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The persons picked so far, as the organisation picker last handed them on.
 */
public class SelectedPersonsHolder {
    private static final SelectedPersonsHolder INSTANCE = new SelectedPersonsHolder();
    private List<PersonDetail> persons = new ArrayList<>();

    public static SelectedPersonsHolder getInstance() {
        return INSTANCE;
    }

    public synchronized void setPersons(List<PersonDetail> persons) {
        this.persons = persons == null ? new ArrayList<PersonDetail>() : persons;
    }

    public synchronized List<PersonDetail> getPersons() {
        return persons;
    }
}
