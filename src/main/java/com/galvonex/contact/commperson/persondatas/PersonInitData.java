package com.galvonex.contact.commperson.persondatas;

import java.io.Serializable;

/**
 * What the person list loads from, passed on in an intent: a SpaceInfo for the space loader or a
 * list of persons for the list loader. The object must itself be serializable.
 */
public class PersonInitData implements Serializable {

    private Object object;

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
