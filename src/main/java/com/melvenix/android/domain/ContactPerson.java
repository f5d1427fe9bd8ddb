package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A person of the phone's address book that has not been uploaded yet: the name and its phone
 * numbers.
 */
public class ContactPerson implements Serializable {
    public String name;
    public String[] phones;
}
