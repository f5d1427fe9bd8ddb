/*
 * Contract for sources that build a person list from loader-specific arguments.
 */
package com.galvonex.contact.commperson.persondatas;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public interface PersonDataLoader {
    List<PersonDetail> load(Object... dynamicObj);
}
