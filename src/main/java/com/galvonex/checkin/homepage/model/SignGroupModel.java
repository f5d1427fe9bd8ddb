/*
 * Sends attendance-group operations to a server and reports their results to one listener: adding
 * departments and users to a group, fetching or changing a group, listing groups, saving group
 * setup, and loading point setup. Each public method builds a request with an anonymous callback,
 * sets its parameters, then queues it on the shared NetManager. Both success and failure go to the
 * same listener method, with a boolean flag. The listener is the only shared state and is checked
 * for null before each call, so a null listener still lets requests go out but reports nothing.
 */
package com.galvonex.checkin.homepage.model;

import com.google.gson.Gson;
import com.galvonex.checkin.domain.CheckinGroupUser;
import com.galvonex.checkin.domain.SignDepartmentInfo;
import com.galvonex.checkin.domain.SignGroupInfo;
import com.galvonex.checkin.domain.SignGroupSetupInfo;
import com.galvonex.checkin.request.DAttendAddSignGroupRequest;
import com.galvonex.checkin.request.DAttendGroupListRequest;
import com.galvonex.checkin.request.DAttendPointSetupRequest;
import com.galvonex.checkin.request.DAttendSaveGroupRequest;
import com.galvonex.checkin.request.DAttendSignGroupRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SignGroupModel {
    /**
     * Set once in the constructor and may be null; every callback guards against that.
     */
    private SignGroupListener listener;

    public SignGroupModel(SignGroupListener listener) {
        this.listener = listener;
    }

    /**
     * Null department or user lists go out as empty lists. On success, the listener gets the id
     * lists from the server's result, not the lists that were sent. On failure, both lists are
     * null.
     */
    public void addSignGroup(SignGroupInfo groupInfo) {
        DAttendAddSignGroupRequest request = new DAttendAddSignGroupRequest(new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object data) {
                // The cast assumes this request always delivers its own Result type.
                handleAddResult((DAttendAddSignGroupRequest.Result) data);
            }

            protected void handleAddResult(DAttendAddSignGroupRequest.Result result) {
                List<String> deptIds = result.getDeptIds();
                List<String> userIds = result.getUserIds();
                if (listener != null) {
                    listener.onSignGroupAdded(true, deptIds, userIds);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                if (listener != null) {
                    listener.onSignGroupAdded(false, null, null);
                }
            }
        });
        request.setDeptIds(toDeptIds(groupInfo.getSignDeptList()));
        request.setUserIds(toUserIds(groupInfo.getUsers()));
        request.setAttSetGroupId(groupInfo.getGroupId());
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Returns an empty list rather than null for null input, so the request always gets a list;
     * order follows the input.
     */
    private List<String> toDeptIds(List<SignDepartmentInfo> depts) {
        List<String> deptIds = new ArrayList<>();
        if (depts == null) {
            return deptIds;
        }
        for (SignDepartmentInfo dept : depts) {
            deptIds.add(dept.departmentId);
        }
        return deptIds;
    }

    /**
     * Same pattern as toDeptIds, reading getId() from each user.
     */
    private List<String> toUserIds(List<CheckinGroupUser> users) {
        List<String> userIds = new ArrayList<>();
        if (users == null) {
            return userIds;
        }
        for (CheckinGroupUser user : users) {
            userIds.add(user.getId());
        }
        return userIds;
    }

    /**
     * The type sets the request parameters and also decides which listener method gets the
     * outcome. The groupInfo is kept so that type 2 can hand it back.
     */
    public void requestSignGroup(final int type, final SignGroupInfo groupInfo) {
        DAttendSignGroupRequest request = new DAttendSignGroupRequest(new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object data) {
                handleSignGroupResult((SignGroupInfo) data);
            }

            protected void handleSignGroupResult(SignGroupInfo result) {
                notifySignGroupResult(type, true, result, groupInfo);
            }

            @Override
            protected void onFail(NetworkException e) {
                notifySignGroupResult(type, false, null, groupInfo);
            }
        });
        request.setParams(type, groupInfo);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Types 0 and 1 go to onSignGroupChanged, with the server's group on success or null on
     * failure. Type 2 goes to onSignGroupRequested and passes the config the caller sent, not the
     * server data, on both success and failure. Any other type, for example 3, notifies nothing.
     */
    private void notifySignGroupResult(int type, boolean success, SignGroupInfo data, SignGroupInfo config) {
        if (type == 0 || 1 == type) {
            if (listener != null) {
                listener.onSignGroupChanged(success, success ? data : null);
            }
        } else if (2 == type) {
            if (listener != null) {
                listener.onSignGroupRequested(success, config);
            }
        }
    }

    /**
     * The page values go to the request unchanged, and on success the listener gets the list as
     * the request delivered it.
     */
    public void getGroupList(int pageNum, int pageSize) {
        DAttendGroupListRequest request = new DAttendGroupListRequest(new Response.ResponseCallback<List<SignGroupInfo>>() {
            @Override
            protected void onSuccess(List<SignGroupInfo> list) {
                if (listener != null) {
                    listener.onGroupListLoaded(true, list);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                if (listener != null) {
                    listener.onGroupListLoaded(false, null);
                }
            }
        });
        request.setParams(pageNum, pageSize);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * On success, the listener gets the group id string the request returns; on failure it gets
     * null.
     */
    public void saveGroup(SignGroupSetupInfo setupInfo) {
        DAttendSaveGroupRequest request = new DAttendSaveGroupRequest(new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String attSetGroupId) {
                if (listener != null) {
                    listener.onGroupSaved(true, attSetGroupId);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                if (listener != null) {
                    listener.onGroupSaved(false, null);
                }
            }
        });
        request.setParams(setupInfo);
        NetManager.getInstance().enqueue(request);
    }

    public void getPointSetup() {
        DAttendPointSetupRequest request = new DAttendPointSetupRequest(new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object data) {
                // This response arrives as a raw JSONObject and is parsed here, unlike the other
                // requests, which deliver typed results.
                handlePointSetupResponse((JSONObject) data);
            }

            protected void handlePointSetupResponse(JSONObject jsonObject) {
                try {
                    // A null response or one whose "success" flag is false reports failure, as do
                    // exceptions and network failures.
                    if (jsonObject != null && jsonObject.optBoolean("success")) {
                        if (listener != null) {
                            // Parsing happens only when a listener exists, so with no listener the
                            // response is never read.
                            Gson gson = new Gson();
                            // If "data" is absent, optJSONObject returns null and toString throws.
                            // The catch below then reports failure, as it does for a Gson parse
                            // error.
                            SignGroupSetupInfo setupInfo = gson.fromJson(jsonObject.optJSONObject("data").toString(), SignGroupSetupInfo.class);
                            listener.onPointSetup(true, setupInfo);
                        }
                    } else if (listener != null) {
                        listener.onPointSetup(false, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onPointSetup(false, null);
                    }
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                if (listener != null) {
                    listener.onPointSetup(false, null);
                }
            }
        });
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Each callback carries a success flag first. On failure, the payload arguments are null,
     * except that onSignGroupRequested still receives the caller's config.
     */
    public interface SignGroupListener {
        void onSignGroupChanged(boolean success, SignGroupInfo groupInfo);

        void onSignGroupAdded(boolean success, List<String> deptIds, List<String> userIds);

        void onSignGroupRequested(boolean success, SignGroupInfo config);

        void onGroupListLoaded(boolean success, List<SignGroupInfo> list);

        void onGroupSaved(boolean success, String attSetGroupId);

        void onPointSetup(boolean success, SignGroupSetupInfo setupInfo);
    }
}
