/*
 * Holds the member list for a group's member screen, with managers pinned at the top. It exposes
 * LiveData for the member count, whether adding is allowed, and an intent for opening a group. Its
 * processor hands the group to GroupOperator, appends the current user, moves managers into a
 * separate list and puts them back at the front. Picker results arrive in onActivityResult:
 * request code 1111 adds members to the current group and rebuilds the sorted list in the
 * background, while 1112 creates a new group and publishes the resulting intent.
 */
package com.galvonex.group.look;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.cache.GroupNicknameStore;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.group.abs.GroupMemberResult;
import com.galvonex.group.member.GroupMemberSelectLauncher;
import com.galvonex.utils.AsyncUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class LookMemberViewModel extends AbsGroupMemberViewModel {

    /**
     * One GroupOperator per view model; the processor updates its group on every load.
     */
    private GroupOperator groupMemberManager;
    /**
     * Managers set aside by shouldSkip. prepareMembers clears the list, and the add flow reuses it
     * to strip managers out and put them back first.
     */
    private List<PersonDetail> managerMembers = new ArrayList<>();
    private MutableLiveData<Integer> memberCountData = new MutableLiveData<>();
    private MutableLiveData<Boolean> canAddData = new MutableLiveData<>();
    private MutableLiveData<Intent> intentData = new MutableLiveData<>();
    /**
     * Resolved once at construction and used as the sortLetter of managers, so they all share one
     * section label.
     */
    private String adminLabel = ResourceUtils.getStringById(R.string.administrator);

    public static LookMemberViewModel getInstance(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(LookMemberViewModel.class);
    }

    public LookMemberViewModel(Application application) {
        super(application);
        groupMemberManager = new GroupOperator(application);
    }

    public MutableLiveData<Integer> getMemberCountData() {
        return memberCountData;
    }

    MutableLiveData<Boolean> getCanAddData() {
        return canAddData;
    }

    MutableLiveData<Intent> getIntentData() {
        return intentData;
    }


    void startAddMembers(Activity activity) {
        // groupType 2 picks request code 1111, which adds to this group; any other type picks
        // 1112, which creates a new group from the current and picked members.
        final boolean isStudyGroup = getCurrentGroup().groupType == 2;
        GroupMemberSelectLauncher.start(activity, getCurrentGroup(), isStudyGroup ? 1111 : 1112, isStudyGroup);
    }

    boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result is ignored and reports false.
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }

        if (requestCode == 1111) {
            groupMemberManager.addMembers(data, new GroupOperator.MembersAddedListener() {
                @Override
                public void onGroupResult(Group group, Intent intent) {
                    intentData.setValue(intent);
                }

                @Override
                public void onMembersAdded(List<PersonDetail> members) {

                    AsyncUtils.subscribeInBackground(new ObservableOnSubscribe<GroupMemberResult>() {
                        @Override
                        public void subscribe(ObservableEmitter<GroupMemberResult> emitter) throws Exception {

                            // Rebuild steps: copy the current members, remove the managers, give
                            // each new person a sort letter, append them, sort, build the side
                            // index, then put the managers back at index 0. Managers therefore
                            // stay first and are left out of the side index. Example: members [m,
                            // x] with manager m and added [y] become [x, y] after sorting, then
                            // [m, x, y].
                            List<PersonDetail> personList = new ArrayList<>(LookMemberViewModel.this.members);
                            personList.removeAll(managerMembers);
                            for (PersonDetail person : members) {
                                fillSortLetter(person);
                            }
                            personList.addAll(members);

                            sort(personList);
                            Pair sideIndex = buildSideIndex(personList);
                            personList.addAll(0, managerMembers);
                            emitter.onNext(createResult(personList, sideIndex));
                            emitter.onComplete();
                        }
                    }, new Consumer() {
                        @Override
                        public void accept(Object result) throws Exception {
                            publishResult((GroupMemberResult) result);
                        }

                        // The list is set directly and the count is posted. The count is the full
                        // list size, including managers and the current user.
                        public void publishResult(GroupMemberResult result) throws Exception {
                            getMemberResultLiveData().setValue(result);
                            memberCountData.postValue(result.getMembers().size());
                        }
                    });
                }
            });
            return true;
        }
        if (requestCode == 1112) {
            groupMemberManager.createGroupWithMembers(data, new GroupOperator.GroupResultListener() {
                @Override
                public void onGroupResult(Group group, Intent intent) {
                    intentData.setValue(intent);
                }
            });
            return true;
        }
        // Reached for request codes other than 1111 and 1112 even when the result is OK.
        return false;
    }


    @Override
    protected MemberProcessor createDefaultProcessor() {
        return new LookMemberCallback();
    }

    private class LookMemberCallback extends NoOpMemberProcessor {

        @Override
        public void prepareMembers(Group group, List<PersonDetail> personList) {
            super.prepareMembers(group, personList);
            groupMemberManager.setGroup(group);
            // The count is the participants plus one for the current user appended below; a null
            // participant list gives 1.
            memberCountData.postValue(group.paticipant == null ? 1 : group.paticipant.size() + 1);
            // The current user may add if they are the group manager, or if the group does not
            // restrict adding to managers.
            boolean canAdd = group.isGroupManagerIsMe() || !group.isOnlyManagerCanAddMember();
            canAddData.postValue(canAdd);
            // shouldSkip appends managers on every load, so the list is cleared here to avoid
            // duplicates across reloads.
            managerMembers.clear();
            PersonDetail me = Me.get().getMe();
            String personIdOrExtId = Me.get().getPersonIdOrExtId(group.isExtGroup());
            // When the current user has a nickname in this group, it replaces their displayed
            // name.
            String exNickName = GroupNicknameStore.getNicknameByGroupIdPersonId(group.groupId, personIdOrExtId);
            if (!TextUtils.isEmpty(exNickName))
                me.name = exNickName;
            fillSortLetter(me);
            // When the current user is the manager, they get the admin label but are still
            // appended to personList, not to managerMembers.
            if (group.isGroupManagerIsMe()) {
                me.sortLetter = adminLabel;
            }
            personList.add(me);
        }

        @Override
        public boolean shouldSkip(PersonDetail person) {
            // Managers are labelled and set aside. Returning true keeps them out of the main list
            // so that finishMembers can put them first.
            if (getCurrentGroup().isManager(person.id)) {
                person.sortLetter = adminLabel;
                managerMembers.add(person);
                return true;
            }
            return super.shouldSkip(person);
        }

        @Override
        public void finishMembers(List<PersonDetail> personList) {
            super.finishMembers(personList);
            // Managers are sorted among themselves before being inserted at the front.
            sort(managerMembers);
            personList.addAll(0, managerMembers);
        }

    }


}
