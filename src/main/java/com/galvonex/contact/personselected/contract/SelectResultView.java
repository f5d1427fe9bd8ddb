package com.galvonex.contact.personselected.contract;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * What the share handler reports back to the selection: the selected lists (both pairs handed
 * over together), the outcome of creating a group, and whether the page closes.
 */
public interface SelectResultView {
    void showResultLists(List<String> ids1, List<PersonDetail> lst,
                         ArrayList<String> ids2, ArrayList<PersonDetail> lst2);

    void onCreateGroupDone();
    void onCreateGroupResult(boolean success);
    void onCloseSelect(boolean success);
}
