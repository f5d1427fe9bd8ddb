package com.galvonex.group.abs;

import android.content.Context;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Member rows that can be picked. The picked members live in one list, shared with the screen's
 * bottom bar, so both always show the same selection.
 */
public abstract class AbsSelectGroupMemberAdapter extends AbsGroupMemberAdapter {

    private final List<PersonDetail> selectedMembers;

    public AbsSelectGroupMemberAdapter(Context context, List<PersonDetail> data, List<PersonDetail> selectedMembers) {
        super(context, data);
        this.selectedMembers = selectedMembers != null ? selectedMembers : new ArrayList<PersonDetail>();
    }

    public List<PersonDetail> getSelectedMembers() {
        return selectedMembers;
    }

    public boolean isSelected(PersonDetail person) {
        return selectedMembers.contains(person);
    }
}
