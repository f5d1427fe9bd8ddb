/*
 * View side of a person selection screen, to which a PersonSelectPresenter pushes selected ids, a
 * selected name, errors and the select-all state.
 */
package com.galvonex.ui.contract;

import com.galvonex.ui.contract2.PersonSelectPresenter;

import java.util.List;

public interface ContactSelectView {
    void setPresenter(PersonSelectPresenter presenter);
    void showSelectedIds(List<String> selectedPersons);
    void showError(String msg);
    void showSelectedName(String name);
    void setSelectAll(boolean selectAll);
}
