/*
 * Fetches the current user's permissions from the UPM service and supplies the identifiers that
 * the request and the cache use. fetchPersonPerms builds a UpmUserPermRequest keyed by the job
 * number, enqueues it, and reports the outcome through UpmPermsListener. currentPersonId
 * identifies whose permissions are cached.
 */
package com.galvonex.upm;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

public class UpmPermsApi {

    /**
     * 通过 UPM 获取当前用户权限
     */
    public static void fetchPersonPerms(UpmPermsListener listener) {
        UpmUserPermRequest request = new UpmUserPermRequest(new Response.ResponseCallback<UpmPersonPerms>() {
            @Override
            protected void onSuccess(UpmPersonPerms perm) {
                deliver(perm);
            }

            @Override
            protected void onFail(NetworkException exception) {
                if(listener != null){
                    listener.onUpmPermsResult(false, null, "network exception.");
                }
            }

            // success is true only when parsing produced an object. A response whose success flag
            // is false parses to null, so it arrives as a failure with a null error message.
            protected void deliver(UpmPersonPerms perm) {
                if(listener != null){
                    listener.onUpmPermsResult(perm != null, perm, null);
                }
            }
        });
        // If Me is missing, the user code is null and the request is still sent.
        request.setParams(currentJobNo());
        NetManager.getInstance().enqueue(request);
    }

    /**
     * UPM 获取权限接口回调
     */
    public interface UpmPermsListener {
        void onUpmPermsResult(boolean success, UpmPersonPerms personPerms, final String errorMsg);
    }

    /**
     * 用户工号
     */
    public static String currentJobNo() {
        Me me = Me.get();
        return me != null ? me.jobNo : null;
    }

    public static String currentPersonId() {
        String personId = null;

        Me me = Me.get();
        if (me != null) {
            personId = me.id;
        }
        // Falls back to the id stored under xt_me_id when Me is missing or its id is empty.
        if (TextUtils.isEmpty(personId)) {
            personId = EmpAccountManager.getInstance().getString("xt_me_id");
        }
        return personId;
    }
}
