/*
 * Activity-scoped view model holding the members already chosen when the picker opens, resolved
 * from PersonCache by open id.
 */
package com.galvonex.group.select;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.dao.PersonCache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.group.abs.AbsGroupMemberViewModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class DefaultSelectGroupMemberViewModel extends AbsGroupMemberViewModel {

    // 已经选择的群成员
    private List<PersonDetail> selectedMembers;

    /**
     * Returns the instance tied to the activity, so repeated calls during that activity's lifetime
     * share one selection.
     */
    public static DefaultSelectGroupMemberViewModel obtain(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(DefaultSelectGroupMemberViewModel.class);
    }

    public DefaultSelectGroupMemberViewModel(Application application) {
        super(application);
    }

    /**
     * 设置已经选择的群成员
     *
     * @param openIds 群成员openId
     */
    public void setSelectedIds(List<String> openIds) {
        // A null or empty list leaves any earlier selection untouched.
        if (CollectionUtils.isNotEmpty(openIds)) {
            selectedMembers = PersonCache.getInstance().getByOids(openIds);
        }
    }

    public List<PersonDetail> getSelectedMembers() {
        // Created lazily and then kept, so the adapter and later callers work on the same list.
        if (selectedMembers == null) {
            selectedMembers = new ArrayList<>();
        }
        return selectedMembers;
    }
}
