/*
 * Describes one person entry: an id, its PersonDetail, an integer Type and a position. Id and
 * detail come from the two-argument constructor or from later assignment, while the no-argument
 * constructor leaves them null and Type zero; position stays -1 until setPosition is called.
 */
package com.melvenix.android.model;

import com.dornemex.eas.eclite.model.PersonDetail;

public class PersonItem {
    public String personId;

    public PersonDetail personDetail;

    public int Type;

    private int position = -1;

    public PersonItem() {
    }

    public PersonItem(String id, PersonDetail personDetail) {
        this.personId = id;
        this.personDetail = personDetail;
    }

    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
