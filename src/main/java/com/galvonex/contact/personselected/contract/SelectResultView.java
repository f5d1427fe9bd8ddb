package com.galvonex.contact.personselected.contract;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Result screen contract; both list pairs are handed over together so confirm and cancel states
 * can be refreshed in one pass.
 */
public interface SelectResultView {
    void showResultLists(List<String> ids1, List<PersonDetail> lst,
                         ArrayList<String> ids2, ArrayList<PersonDetail> lst2);

    void updateButton();
    void setConfirmEnabled(boolean enabled);
    void setCancelEnabled(boolean enabled);
}
