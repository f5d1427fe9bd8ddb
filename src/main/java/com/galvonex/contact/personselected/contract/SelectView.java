/*
 * Methods a person-selection screen exposes so presentation code can drive it. They cover opening
 * a select page or a group, showing contact info and person lists, and reporting the final result
 * with ids and an action code. Others switch the loading, empty and list states and toggle options
 * such as the select-all button. Text can be surfaced as a toast, warning, hint or plain message,
 * and hasSelection reports whether anything is picked.
 */
package com.galvonex.contact.personselected.contract;

import android.content.Intent;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.ecosystem.data.EcoEntryController;

import java.util.List;

public interface SelectView {
    void showSelectPage(Intent intent, Group group, int action, String type, boolean removePlus);

    void showGroup(Group gp);
    void showContactInfo(PersonContactUIInfo ui);

    void showEcoEntry(EcoEntryController controller);

    boolean hasSelection();
    void refresh();

    void showPersons(List<PersonDetail> lst);
    void showSelectedPersons(List<PersonDetail> lst);
    void showResult(List<PersonDetail> lst, List<String> ids, int action);

    void setLoadingVisible(boolean visible);
    void setEmptyVisible(boolean visible);
    void setListVisible(boolean visible);
    void setButtonEnabled(boolean enabled);
    void setShowMyself(boolean show);
    void setJsRangeMode(boolean jsRange);
    void setShowSelectAllBtn(boolean show);
    void setGroupCreated(boolean created);

    void showToast(String message);
    void showWarning(String message);
    void showHint(String message);
    void showMessage(String message);
}
