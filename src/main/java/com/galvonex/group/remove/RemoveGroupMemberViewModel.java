/*
 * Holds the group being edited and removes members through GroupOperator, then reports success as
 * a result Intent on resultLiveData for the activity to observe.
 */
package com.galvonex.group.remove;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.FileExtConfig;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.group.look.GroupOperator;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RemoveGroupMemberViewModel extends AbsGroupMemberViewModel {
    private GroupOperator groupOperator;
    private MutableLiveData<Intent> resultLiveData = new MutableLiveData<>();

    /**
     * Scoped to the activity through ViewModelProviders, so every call from the same activity gets
     * the same instance.
     */
    public static RemoveGroupMemberViewModel getInstance(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(RemoveGroupMemberViewModel.class);
    }

    public RemoveGroupMemberViewModel(Application application) {
        super(application);
        groupOperator = new GroupOperator(application);
    }

    public MutableLiveData<Intent> getResultLiveData() {
        return resultLiveData;
    }

    void removeMembers(final List<PersonDetail> selected) {
        // 如果是外部群则id添加后缀
        Set<String> selectedIds = new HashSet<>();
        for(PersonDetail detail : selected) {
            // In a group whose id ends with FileExtConfig.extSuffix, ids that lack the suffix get
            // it appended. This changes the PersonDetail objects passed in, and the HashSet
            // collapses duplicate ids.
            if(getGroup().groupId.endsWith(FileExtConfig.extSuffix) && !detail.id.contains(FileExtConfig.extSuffix)) {
                detail.id += FileExtConfig.extSuffix;
            }
            selectedIds.add(detail.id);
        }

        groupOperator.removeMembers(getGroup().groupId, selectedIds, new GroupOperator.OnMembersRemovedListener() {
            @Override
            public void onMembersRemoved() {
                Intent intent = new Intent();
                intent.putExtra("isDeleteMember", true);
                intent.putExtra("groupChangeId", getGroup().groupId);
                // setValue, unlike postValue, must run on the main thread; the Intent carries the
                // group id so the caller can tell which group changed.
                resultLiveData.setValue(intent);
            }
        });
    }
}
