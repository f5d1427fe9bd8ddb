/*
 * Drives a department-group screen by turning view actions into network requests on the shared
 * NetManager and feeding the results back to DeptGroupView. It looks up the group's admin ids,
 * resolves them to person details on a background task and shows them as selected. It also creates
 * a group with the chosen admins, deletes the group and closes the hosting Activity with
 * RESULT_OK, and loads department members as candidates with a total count. Every failing request
 * shows the server's error message as a short toast; setPresenter must run before any callback
 * arrives, since view is used without a null check.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.domain.GroupIdInfo;
import com.galvonex.domain.PersonPage;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.DeptCreateGroupRequest;
import com.galvonex.request.DeptDeleteGroup;
import com.galvonex.request.GetGroupIdRequest;
import com.galvonex.request.GetPersonByOrgId;
import com.galvonex.ui.contract.PersonListView;
import com.galvonex.ui.contract2.DeptGroupView;

import java.util.List;

import org.json.JSONArray;

public class DeptGroupDetailPresenter implements PersonListView {
    private Context context;
    /**
     * Set by setPresenter and read by every success callback without a null check.
     */
    private DeptGroupView view;

    public DeptGroupDetailPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void setPresenter(DeptGroupView view) {
        this.view = view;
    }

    @Override
    public void showTitle(String OrgId) {
        // Fetches the department group's admin ids and passes a non-empty list to showIds; a null
        // result or an empty list leaves the view untouched.
        GetGroupIdRequest request = new GetGroupIdRequest(new Response.ResponseCallback<GroupIdInfo>() {
            @Override
            protected void onSuccess(GroupIdInfo data) {
                handleGroupIdInfo(data);
            }

            private void handleGroupIdInfo(GroupIdInfo groupIdInfo) {
                if (groupIdInfo != null) {
                    List<String> ids = groupIdInfo.getAdminIds();
                    if (ids != null && !ids.isEmpty()) {
                        showIds(ids);
                    }

                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                SafeToast.showShortToast(context, exception.getErrorMessage());
            }
        });
        request.setOrgId(OrgId);
        NetManager.getInstance().enqueue(request);
    }

    @Override
    public void showIds(List<String> ids) {
        // A null or empty list starts no background work at all.
        if (ids == null || ids.isEmpty()) {
            return;
        }

        AsyncTaskHelper.AsyncCallback<Object> callback = new AsyncTaskHelper.AsyncCallback<Object>() {
            // Written by run on the background task and read afterwards by success, so the lookup
            // result crosses threads through this field; a null lookup shows nothing.
            private List<PersonDetail> managers;

            @Override
            public void success(Object res) {
                if (managers != null) {
                    view.showSelected(managers);
                }
            }

            @Override
            public void run(Object arg) throws AbsException {
                managers = PersonCache.getInstance().getDetailsByPersonIds(ids, false);
            }

            // Lookup errors are dropped, so a failed resolve leaves the selection view as it was.
            @Override
            public void onError(Object ex, AbsException e) {

            }
        };
        // The null argument arrives as run's arg, which run ignores.
        AsyncTaskHelper.execute(null, callback);
    }


    @Override
    public void showPersons(String OrgId, String newName, String oldName, List<PersonDetail> Persons) {
        // A null or empty person list sends no request and gives the user no feedback.
        if (Persons != null && !Persons.isEmpty()) {
            DeptCreateGroupRequest request = new DeptCreateGroupRequest(new Response.ResponseCallback<String>() {
                @Override
                protected void onSuccess(String data) {
                    ToastUtils.showCustomToast(context, "", context.getString(R.string.deptgroup_create_success));
                    // After a successful create the view's select-all state is turned off.
                    view.setSelectAll(false);
                }

                @Override
                protected void onFail(NetworkException exception) {
                    SafeToast.showShortToast(context, exception.getErrorMessage());
                }
            });

            request.setOrgId(OrgId);
            request.setOrgName(newName);
            JSONArray array = new JSONArray();
            // Every person's id goes into the admin array in list order, and setoId is called
            // again for each non-blank oid, so the last call is for the final such person; for
            // persons with oids "x", blank, "y" it is called with "x" and then "y".
            for (int i = 0; i < Persons.size(); i++) {

                array.put(Persons.get(i).id);
                if (!StringUtils2.isBlank(Persons.get(i).oid)) {
                    request.setoId(Persons.get(i).oid);
                }
            }
            request.setAdminPersonIds(array);
            NetManager.getInstance().enqueue(request);
        }

    }

    @Override
    public void showSubtitle(String OrgId) {
        DeptDeleteGroup group = new DeptDeleteGroup(new Response.ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void data) {
                SafeToast.showShortToast(context, context.getString(R.string.deptgroup_delete_success));
                // The result carries an empty Intent; the cast requires context to be an Activity,
                // otherwise success throws ClassCastException.
                Intent data1 = new Intent();
                ((Activity) context).setResult(Activity.RESULT_OK, data1);
                ((Activity) context).finish();
            }

            @Override
            protected void onFail(NetworkException exception) {
                SafeToast.showShortToast(context, exception.getErrorMessage());
            }
        });
        group.setOrgId(OrgId);
        NetManager.getInstance().enqueue(group);
    }


    @Override
    public void showNameAt(String OrgId, int count) {
        GetPersonByOrgId byOrgId = new GetPersonByOrgId(new Response.ResponseCallback<PersonPage>() {
            @Override
            protected void onSuccess(PersonPage data) {
                handlePersonPage(data);
            }

            private void handlePersonPage(PersonPage personss) {
                if (personss != null) {
                    List<PersonDetail> detailList = personss.getPersonsList();
                    // Candidates and the total are set together, and only when the page holds a
                    // non-null list.
                    if (detailList != null) {
                        view.showCandidates(detailList);
                        view.setCount(personss.getTotal());
                    }

                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                SafeToast.showShortToast(context, exception.getErrorMessage());
            }
        });
        byOrgId.setOrgId(OrgId);
        // count is forwarded to the request unchanged.
        byOrgId.setCount(count);
        NetManager.getInstance().enqueue(byOrgId);
    }
}
