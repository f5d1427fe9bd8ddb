package com.galvonex.contact.xtuserinfo.bean;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;

/**
 * What the person card's header shows for an external person: the detail and the info loaded for
 * them.
 */
public class ExtPersonHeader {
    private PersonDetail personDetail;
    private PersonInfo personInfo;

    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }

    public PersonInfo getPersonInfo() {
        return personInfo;
    }

    public void setPersonInfo(PersonInfo personInfo) {
        this.personInfo = personInfo;
    }
}
