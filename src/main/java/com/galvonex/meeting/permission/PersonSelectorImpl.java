/*
 * Opens the host app's pickers through CloudRouter and hands the picked items back through
 * OnSelectListener. Group-member selection gets its result directly as a List<PersonDetail> from
 * the router. Person and group selection instead go through launchSelector, which clears the
 * shared ContactManager holder before navigating and reads the picked items from it when the
 * picker returns, ignoring the router's own result. selectPersons is selectPersonsWithLimit with
 * Integer.MAX_VALUE as the cap.
 */
package com.galvonex.meeting.permission;

import android.app.Activity;
import android.os.Bundle;

import com.melvenix.android.util.ContactManager;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.framework.router.CloudRouter;
import com.galvonex.framework.router.RouterCallback;
import com.galvonex.framework.router.RouterResultCallback;
import com.galvonex.meeting.common.callstate.MeetingPersonLoader;

import java.util.ArrayList;
import java.util.List;

public class PersonSelectorImpl implements MeetingPersonLoader {

    @Override
    public void selectGroupMembers(Activity activity, String groupId,
                                   int maxCount, boolean selectAll,
                                   final OnSelectListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        bundle.putInt("maxSelectCount", maxCount);
        bundle.putBoolean("showSelectAll", selectAll);
        CloudRouter.navigate(activity, "cloudhub://group_person/select/data/back")
                .withExtras(bundle).startForResult(new RouterResultCallback<List<PersonDetail>>() {
            @Override
            public void onResult(boolean success, List<PersonDetail> obj) {
                // An unsuccessful result and onFailure both end without a listener call, so a
                // cancelled pick is silent to the caller.
                if (success) {
                    listener.onSuccess(obj);
                }
            }

            @Override
            public void onFailure(Object obj) {

            }
        });
    }

    @Override
    public void selectPersons(Activity activity, List<String> existedContacts, final OnSelectListener listener) {
        selectPersonsWithLimit(activity, existedContacts, Integer.MAX_VALUE, listener);
    }

    public void selectPersonsWithLimit(Activity activity,
                                       List<String> alreadyContacts,
                                       int maxSelectCount,
                                       final OnSelectListener listener) {
        Bundle bundle = new Bundle();
        PersonContactUIInfo uiInfo = new PersonContactUIInfo();
        uiInfo.setShowHeaderCompanyRoleTags(false);
        uiInfo.setShowOrganizationView(true);
        uiInfo.setShowGroupView(true);
        uiInfo.setShowExtraFriendView(true);
        uiInfo.setFilterEmptyHeaderView(true);
        uiInfo.setShowSelectAll(true);
        uiInfo.setMaxSelect(maxSelectCount);
        bundle.putSerializable("intent_personcontact_select_personcontactuiinfo", uiInfo);
        bundle.putBoolean("intent_extra_extfriend", true);
        // The cast requires the caller to pass an ArrayList; any other List type throws
        // ClassCastException here.
        bundle.putStringArrayList("intent_extra_chosen_wbUserIds", (ArrayList<String>) alreadyContacts);

        launchSelector(activity, "cloudhub://person/select/data/back", bundle, listener);
    }

    /**
     * 群组选择
     */
    @Override
    public void selectGroups(Activity activity,
                             int maxCount,
                             final OnSelectListener listener) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent_maxselect_person_count", maxCount);
        bundle.putBoolean("forward_multi_mode", true);
        bundle.putBoolean("from_select_groups_bridge", true);
        bundle.putString("group_select_chosen_classify_id", "5");
        bundle.putBoolean("group_select_enalbe_classify", false);

        launchSelector(activity, "cloudhub://group/select/data/back", bundle, listener);
    }

    private void launchSelector(Activity activity,
                                String route,
                                Bundle bundle,
                                final OnSelectListener listener) {
        // Clearing before navigation keeps a selection left over from an earlier picker from being
        // delivered as this picker's result.
        ContactManager.getInstance().clear();
        CloudRouter.navigate(activity, route).withExtras(bundle).startForData(new RouterCallback() {
            @Override
            public void onCallback(boolean success, Object result) {
                // The success flag and the router result are ignored; any non-null list in the
                // holder counts as the selection, and a null holder means no listener call.
                List temp = (List) ContactManager.getInstance().getObject();
                if (temp != null) {
                    // The items are copied before the holder is cleared, so the listener receives
                    // them whatever clear does to the stored object.
                    ArrayList buffers = new ArrayList<>(temp);
                    ContactManager.getInstance().clear();
                    listener.onSuccess(buffers);
                }
            }
        });
    }

}
