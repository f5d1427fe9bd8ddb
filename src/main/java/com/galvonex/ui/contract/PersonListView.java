/*
 * View contract for a titled list of persons with selected ids and name updates at single
 * positions; its presenter is of type DeptGroupView.
 */
package com.galvonex.ui.contract;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ui.contract2.DeptGroupView;

import java.util.List;

public interface PersonListView {
    void setPresenter(DeptGroupView presenter);
    void showPersons(String title, String subtitle, String header, List<PersonDetail> persons);
    void showTitle(String title);
    void showSubtitle(String title);
    void showIds(List<String> selectedIds);
    /**
     * Updates the name at one list position without resending the whole list.
     */
    void showNameAt(String name, int position);
}
