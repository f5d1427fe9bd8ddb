/*
 * View contract for choosing people in a group: selected and candidate lists, select-all flag and
 * count.
 */
package com.galvonex.ui.contract2;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public interface DeptGroupView {
    void showSelected(List<PersonDetail> details);

    void showCandidates(List<PersonDetail> list);

    void setSelectAll(boolean hasSelectAll);

    void setCount(int count);
}
