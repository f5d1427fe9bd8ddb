/*
 * Carries a list of person references; the no-argument constructor leaves the list null.
 */
package com.melvenix.android.model;

import com.galvonex.model.PersonRef;

import java.util.List;

public class ContactListHolder {
    private List<PersonRef> contacts;

    public ContactListHolder() {
    }

    public ContactListHolder(List<PersonRef> contacts) {
        this.contacts = contacts;
    }
}
