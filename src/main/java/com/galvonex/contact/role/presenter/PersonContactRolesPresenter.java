/*
 * Bridges a role screen to remote role-tag lookups, a one-time contact handoff and the local
 * person cache. Each method either enqueues a network request through NetManager or reads local
 * data, and then passes the result to the InvitePresenter stored by setPresenter. That
 * collaborator must be set before any other method runs, because every result path dereferences
 * it. Network failures are not forwarded to it; they only appear as a short toast built from the
 * exception message.
 */
package com.galvonex.contact.role.presenter;

import android.content.Context;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.util.ContactManager;
import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.role.requests.GetRoleByRoleIdsRequest;
import com.galvonex.domain.CompanyRoleTagInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetCompanyRoleTagRequest;
import com.galvonex.ui.contract2.InvitePresenter;
import com.galvonex.ui.contract.InviteView;
import com.galvonex.utils.AsyncUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class PersonContactRolesPresenter implements InviteView {

    private Context context;

    /**
     * Receives every result; it stays null until setPresenter runs, so calling a loading method
     * first would throw once its result arrives.
     */
    private InvitePresenter view;
    /**
     * This presenter's own list of members taken from ContactManager. It is refilled on each
     * non-empty handoff, so it still holds the members after the shared object is cleared.
     */
    private List<PersonDetail> persons = new ArrayList<>();

    public PersonContactRolesPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void setPresenter(InvitePresenter view) {
        this.view = view;
    }

    @Override
    public void showInviteInfo(String groupId, String eid, String appId) {
        GetCompanyRoleTagRequest request = new GetCompanyRoleTagRequest(new Response.ResponseCallback<List<CompanyRoleTagInfo>>() {
            @Override
            protected void onSuccess(List<CompanyRoleTagInfo> companyRoleTagInfos) {
                // A null list is dropped silently and the collaborator keeps its current tags; an
                // empty list is still passed on.
                if (companyRoleTagInfos != null)
                    view.showRoleTags(companyRoleTagInfos);
            }

            @Override
            protected void onFail(NetworkException e) {
                SafeToast.showShortToast(context, e.getErrorMessage());
            }
        });

        request.setAppId(appId);
        request.setGroupId(eid);
        NetManager.getInstance().enqueue(request);
    }

    @Override
    public void showEmpty() {
        // Unchecked cast of whatever ContactManager currently holds, which assumes a caller stored
        // a List of PersonDetail there before this runs.
        List<PersonDetail> list = (List<PersonDetail>) ContactManager.getInstance().getObject();
        if (list != null && list.size() > 0) {
            persons.clear();
            persons.addAll(list);
            view.showRoleMembers(persons);
            // Clearing after the copy makes the handoff single-use: a second call finds nothing
            // and leaves the shown members as they were.
            ContactManager.getInstance().clear();
        }
    }

    @Override
    public void showError(String roleIds) {
        GetRoleByRoleIdsRequest request = new GetRoleByRoleIdsRequest(new Response.ResponseCallback<List<CompanyRoleTagInfo>>() {
            @Override
            protected void onSuccess(List<CompanyRoleTagInfo> companyRoleTagInfos) {
                if (companyRoleTagInfos != null)
                    view.showRoleTags(companyRoleTagInfos);
            }

            @Override
            protected void onFail(NetworkException e) {
                SafeToast.showShortToast(context, e.getErrorMessage());
            }
        });
        // The role ids are sent as one string and passed through unchanged; their format is left
        // to the request.
        request.setRoleIds(roleIds);
        NetManager.getInstance().enqueue(request);
    }

    @Override
    public void showInvitees(final List<String> personIds) {
        // Null or empty ids return without touching the collaborator, so an empty member list is
        // never pushed.
        if (personIds == null || personIds.isEmpty()) {
            return;
        }
        AsyncUtils.run(new ObservableOnSubscribe<List<PersonDetail>>() {
                           @Override
                           public void subscribe(ObservableEmitter<List<PersonDetail>> emitter) throws Exception {
                               // The cache lookup runs inside the AsyncUtils observable rather
                               // than directly in the caller, and its list is emitted once before
                               // completion.
                               emitter.onNext(PersonCache.getInstance().getByOids(personIds));
                               emitter.onComplete();
                           }
                       },
                new Consumer<List<PersonDetail>>() {
                    @Override
                    public void accept(List<PersonDetail> personDetailList) throws Exception {
                        view.showRoleMembers(personDetailList);
                    }
                });
    }
}
