/*
 * Pairs a PersonDetail and a PersonInfo for one person; both start null, and only the detail can
 * be read back from this class.
 */
package com.galvonex.contact.xtuserinfo.model;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;

public class UserInfoPersonData {
    private PersonDetail personDetail;

    private PersonInfo personInfo;

    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    public void setPersonDetail(PersonDetail person) {
        this.personDetail = person;
    }

    public void setPersonInfo(PersonInfo personInfo) {
        this.personInfo = personInfo;
    }
}
