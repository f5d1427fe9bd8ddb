/*
 * Callbacks to show a list of people or an error message.
 */
package com.galvonex.ui.contract2;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public interface PersonSelectPresenter {

    void showPersons(List<PersonDetail> details);

    void showError(String msg);
}
