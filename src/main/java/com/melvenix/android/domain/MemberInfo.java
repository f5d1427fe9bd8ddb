package com.melvenix.android.domain;

import com.dornemex.eas.eclite.model.PersonInfo;

import java.io.Serializable;

/**
 * A member of a list handed to the app: the external id to chat with and, where known, the
 * person's details.
 */
public class MemberInfo implements Serializable {

    public String extId;
    public PersonInfo personInfo;
}
