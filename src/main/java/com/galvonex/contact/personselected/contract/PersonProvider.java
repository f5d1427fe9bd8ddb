/*
 * Supplies the person list for a type string, such as "A" or "B".
 */
package com.galvonex.contact.personselected.contract;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public interface PersonProvider {
    List<PersonDetail> queryPersons(String personType);
}
