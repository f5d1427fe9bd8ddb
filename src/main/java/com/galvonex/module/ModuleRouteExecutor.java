/*
 * Executes a route request. It checks the route and bundle, and can turn the bundle's openId value
 * into person records through a network request, writing their ids into the bundle. It then either
 * navigates to the route or, for the create-group route, creates a group and opens its chat.
 * Outcomes go to the optional RouteCallback through onSuccess or onFail. When the person lookup is
 * needed, the work continues on the Android main thread after execute has already returned true,
 * so true only means the request was accepted.
 */
package com.galvonex.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.message.GroupInviteRequest;
import com.dornemex.eas.eclite.message.GroupInviteResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.alnedex.im.R;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.framework.router.CloudRouter;
import com.galvonex.framework.router.RouteRequest;
import com.galvonex.module.sdk.c.RouteCallback;
import com.galvonex.module.sdk.c.RouteExecutor;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

public class ModuleRouteExecutor implements RouteExecutor {

    /**
     * The lock covers only the synchronous part; the person lookup and the routing that follows it
     * can finish after it is released.
     */
    @Override
    public synchronized boolean execute(Context context,
                                        final String route,
                                        final Bundle bundle,
                                        final RouteCallback callback) {
        // This is the only place that returns false: the route is empty or the bundle is null, and
        // the callback is told why.
        if (TextUtils.isEmpty(route) || bundle == null) {
            Log.w("RouteExecutor", "ModuleRouteExecutor execute 数据异常！");
            if (callback != null) {
                callback.onFail("uri is null or bundle data is null！");
            }
            return false;
        }

        Log.d("RouteExecutor", bundle.toString());

        // The openId value is sent to the lookup request as one string.
        String openIDs = bundle.getString("openId");
        if (!TextUtils.isEmpty(openIDs)){
            // Resolve the open ids to persons first, then route on the main thread
            SubstitutionPersonInfoRequest request = new SubstitutionPersonInfoRequest(openIDs);
            NetManager.getInstance().toObservable(request).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<List<PersonDetail>>>() {
                @Override
                public void accept(Response<List<PersonDetail>> response) throws Exception {
                    // A failed response and an empty person list both end in onFail without
                    // navigating.
                    if (response.isSuccess() && !CollectionUtils2.isEmpty(response.getResult())){
                        routeWithPersons(context,route,bundle,response.getResult(),callback);
                    }else {
                        if (callback != null){
                            callback.onFail("获取人员数据失败！");
                        }
                    }
                }
            });
        }else {
            // Without open ids the bundle is routed as it is, with no person ids added.
            routeWithPersons(context,route,bundle,null,callback);
        }

        return true;
    }

    private void routeWithPersons(Context context,String route,Bundle bundle,List<PersonDetail> details,RouteCallback callback){
        // Example: one resolved person sets userId, and three set personIds to a three-element
        // array in list order. A null or empty list adds nothing.
        if (!CollectionUtils2.isEmpty(details)){
            if (details.size() == 1){
                bundle.putString("userId",details.get(0).id);
            }else {
                String[] persons = new String[details.size()];
                for (int i = 0;i<details.size();i++){
                    persons[i] = details.get(i).id;
                }
                bundle.putStringArray("personIds",persons);
            }
        }

        RouteRequest request = CloudRouter.navigate(context,route).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtras(bundle);
        // The create-group route does not navigate the request built above; it goes through
        // createGroupAndRoute instead.
        if ("cloudhub://createGroup".equals(route)){
            createGroupAndRoute(context,bundle,callback);
        }else {
            request.navigate();
            if (callback != null){
                // Success reports an empty bundle, not the routed one.
                callback.onSuccess(new Bundle());
            }
        }
    }

    /**
     * Creates a group from the given person ids and opens its chat.
     */
    private void createGroupAndRoute(final Context context, final Bundle bundle, final RouteCallback callback){
        // Needs the personIds array. With exactly one resolved person only userId is written, so
        // this path then relies on personIds already being in the caller's bundle.
        String[] persons = bundle.getStringArray("personIds");
        if (persons == null || persons.length == 0){
            if (callback != null){
                callback.onFail("获取人员数据失败！");
            }
            return;
        }
        String groupName = bundle.getString("groupName");
        GroupInviteRequest inviteRequest = new GroupInviteRequest();
        GroupInviteResponse inviteResponse = new GroupInviteResponse();
        inviteRequest.setGroupName(groupName);
        // Each id is added to both the request and the response object.
        for (String person : persons){
            inviteRequest.addUserId(person);
            inviteResponse.addUserId(person);
        }
        // The context is cast to Activity, so this path requires an Activity context.
        EcliteRequestSender.send((Activity) context, inviteRequest, inviteResponse, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // The result is cast to InviteResult, and on success cast again to
                // GroupInviteResponse to read the created group.
                InviteResult t = (InviteResult) result;
                handleResult(t);
            }

            public void handleResult(InviteResult t) {
                if (t.isSuccess()) {
                    Group group = ((GroupInviteResponse) t).getGroup();
                    // The group id and name are added to the same bundle, which is forwarded to
                    // the chat route and also returned in onSuccess.
                    bundle.putString("groupId", group.groupId);
                    bundle.putString("title", group.groupName);
                    CloudRouter.navigate(context,"cloudhub://chat/activity").putExtras(bundle).navigate();
                    if (callback != null){
                        callback.onSuccess(bundle);
                    }
                } else {
                    // A failure both shows a toast and reports the same text to the callback: the
                    // create-fail string followed by the error.
                    ResourceUtils.showToast(ResourceUtils.getString(R.string.personcontact_select_create_fail) + t.getError());
                    if (callback != null){
                        callback.onFail(ResourceUtils.getString(R.string.personcontact_select_create_fail) + t.getError());
                    }
                }
            }
        });
    }
}
