/*
 * Process-wide holder for one untyped value, created lazily by getInstance. setObject and
 * setSelectedPersons write the same field, getObject and getSelectedPersons read it, and clear
 * resets it to null.
 */
package com.melvenix.android.util;

public class ContactManager {
    private static ContactManager instance = null;

    private ContactManager() {
    }

    public static ContactManager getInstance() {
        if (instance == null) {
            instance = new ContactManager();
        }

        return instance;
    }

    private Object object;

    public void setObject(Object obj) {
        this.object = obj;
    }

    public Object getObject() {
        return this.object;
    }

    public Object getSelectedPersons() {
        return this.object;
    }

    public void setSelectedPersons(Object persons) {
        this.object = persons;
    }

    public void clear() {
        this.object = null;
    }
}
