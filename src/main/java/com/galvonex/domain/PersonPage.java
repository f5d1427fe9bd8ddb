package com.galvonex.domain;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * One page of the persons of a department and how many the department has in all.
 */
public class PersonPage {

    private int total;
    private List<PersonDetail> personsList;

    public PersonPage(int total, List<PersonDetail> personsList) {
        this.total = total;
        this.personsList = personsList;
    }

    public int getTotal() {
        return total;
    }

    public List<PersonDetail> getPersonsList() {
        return personsList;
    }
}
