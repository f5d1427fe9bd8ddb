/*
 * Backs a screen that edits who can see a group's messages, reporting to a ChatGroupView that must
 * be set with setListView before any request returns. updateItem fetches the visibility settings
 * and pushes them into the view. submitGroupInfo saves them and closes the activity with
 * RESULT_OK. showError looks up a group id for the view. The remaining methods turn contact lists
 * into id lists and comma-joined strings, or PersonDetail records into ContactItems. Requests go
 * through NetManager's queue, and results arrive in the anonymous callbacks.
 */
package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.ui.view.ChatGroupView;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.domain.GroupIdInfo;
import com.galvonex.model.ContactItem;
import com.galvonex.model.MessageVisibility;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetGroupIdRequest;
import com.galvonex.request.GetSecretInfoRequest;
import com.galvonex.request.SaveSecretInfoRequest;

import java.util.ArrayList;
import java.util.List;

public class AddSonDeptPresenter implements AddSonDeptContract {

    private Context context;
    /**
     * Holds the same object as context, cast in the constructor, so a Context that is not an
     * Activity throws ClassCastException there.
     */
    private Activity activity;
    private ChatGroupView view;

    public AddSonDeptPresenter(Context context) {
        this.context = context;
        activity = ((Activity) context);
    }

    @Override
    public void setListView(ChatGroupView view) {
        // The callbacks in updateItem and showError call this view, so it has to be set before
        // those requests are sent.
        this.view = view;
    }

    @Override
    public void updateItem(String eid, String orgId) {
        // Both ids are needed; if either is empty, no request is made and the view keeps what it
        // shows.
        if (StringUtils2.isEmpty(eid) || StringUtils2.isEmpty(orgId)) {
            return;
        }
        GetSecretInfoRequest cmd = new GetSecretInfoRequest(new Response.ResponseCallback<MessageVisibility>() {
            @Override
            protected void onSuccess(MessageVisibility data) {
                showSecretInfo(data);
            }

            protected void showSecretInfo(MessageVisibility data) {
                // A successful reply with null data leaves the view unchanged.
                if (data != null) {
                    view.showMembers(data.hidetype, data.hidePerson);
                    view.showAdmins(data.visitype, data.visiPerson);
                    view.showSearchResult(data.isSecret, data.msgNew, data.isFeeStart);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                // A failure only shows the server's message; the view is not touched.
                SafeToast.showShortToast(context, e.getErrorMessage());
            }
        });
        cmd.setEid(eid);
        cmd.setOrgId(orgId);
        NetManager.getInstance().enqueue(cmd);
    }

    @Override
    public ArrayList<String> extractIds(List<ContactItem> staffList) {
        // Returns null, not an empty list, for a null or empty input, so callers must check for
        // null before using the result.
        if (staffList != null && staffList.size() > 0) {
            ArrayList<String> persons = new ArrayList<>();
            for (int index = 0; index < staffList.size(); index++) {
                persons.add(staffList.get(index).getPersonId());
            }
            return persons;
        }
        return null;
    }

    @Override
    public String joinNames(List<ContactItem> staffList) {
        if (staffList == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < staffList.size(); index++) {
            if (!StringUtils2.isEmpty(staffList.get(index).getName())) {
                // The comma is added only when text is already present, so empty names leave no
                // gap: names "A", "", "B" give "A,B".
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(staffList.get(index).getName());
            }
        }
        return sb.toString();
    }

    @Override
    public String joinIds(List<ContactItem> staffList) {
        if (staffList == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < staffList.size(); index++) {
            // Unlike joinNames, every entry is kept and a comma follows each but the last: ids 1,
            // "", 3 give "1,,3".
            sb.append(staffList.get(index).getPersonId());
            if (index != staffList.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    @Override
    public void submitGroupInfo(String eid, String orgId, String orgName, String adminIds,
                               String cHiddenPerson, String hidePerson,
                               String cVisitor, String visitor) {
        // Only orgId is checked; eid and the person strings are sent as given.
        if (StringUtils2.isEmpty(orgId)) {
            return;
        }
        SaveSecretInfoRequest cmd = new SaveSecretInfoRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void data) {
                // On success the caller gets RESULT_OK with an empty Intent, and the activity
                // finishes.
                Intent data1 = new Intent();
                activity.setResult(Activity.RESULT_OK, data1);
                activity.finish();
            }

            @Override
            protected void onFail(NetworkException e) {
                SafeToast.showShortToast(context, e.getErrorMessage());
            }
        });
        // The c-prefixed arguments set the type fields: cHiddenPerson goes to hidetype and
        // cVisitor to visitype, while hidePerson and visitor set the person lists.
        cmd.setAdminUserId(adminIds);
        cmd.setEid(eid);
        cmd.setHidePerson(hidePerson);
        cmd.setOrgId(orgId);
        cmd.setOrgName(orgName);
        cmd.setVisitype(cVisitor);
        cmd.setHidetype(cHiddenPerson);
        cmd.setVisiPerson(visitor);
        NetManager.getInstance().enqueue(cmd);
    }

    @Override
    public void showError(String groupId) {
        if (StringUtils2.isEmpty(groupId)) {
            return;
        }
        GetGroupIdRequest cmd = new GetGroupIdRequest(new Response.ResponseCallback<GroupIdInfo>() {
            @Override
            protected void onSuccess(GroupIdInfo data) {
                showGroupId(data);
            }

            protected void showGroupId(GroupIdInfo data) {
                // Every outcome, including null data and a failed request, calls view.showError
                // exactly once; the id is passed only when it is non-empty, otherwise "".
                if (data != null) {
                    if (!StringUtils2.isEmpty(data.getGroupId())) {
                        view.showError(data.getGroupId());
                    } else {
                        view.showError("");
                    }
                } else {
                    view.showError("");
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                view.showError("");
            }
        });
        // The groupId argument is sent as the request's org id.
        cmd.setOrgId(groupId);
        NetManager.getInstance().enqueue(cmd);
    }

    @Override
    public List<ContactItem> toPersonItems(List<PersonDetail> personDetails) {
        // Never returns null; a null or empty input gives an empty list.
        List<ContactItem> contactItems = new ArrayList<>();
        if (personDetails != null && personDetails.size() > 0) {
            for (int index = 0; index < personDetails.size(); index++) {
                ContactItem contactItem = new ContactItem();
                // An empty name falls back to defaultPhone, and an empty photo URL becomes "".
                contactItem.setName(StringUtils2.isEmpty(personDetails.get(index).name) ? personDetails.get(index).defaultPhone : personDetails.get(index).name);
                contactItem.setPersonId(personDetails.get(index).id);
                contactItem.setPhotoUrl(StringUtils2.isEmpty(personDetails.get(index).photoUrl) ?
                        "" :
                        personDetails.get(index).photoUrl);
                contactItems.add(contactItem);
            }
        }
        return contactItems;
    }

    @Override
    public void start() {

    }
}
