/*
 * Opens a chat screen for a JS request, picking the target by precedence: userId, then userCode (a
 * job number), then groupId. A userId is resolved on a background task, first from PersonCache and
 * then by a GetPersonsRequest. A userCode is resolved by a GetPersonInfoByJobNoRequest queued on
 * NetManager. A groupId is checked with GroupExistenceChecker before ChatActivity opens. When the
 * resolved person is the current user (Me.get()), no chat opens: FileHelper.trackFileAction runs
 * and success is still reported. A missing target or missing params yields error 02902.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityIntentTools;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.message.openserver.GetPersonsRequest;
import com.dornemex.eas.eclite.message.openserver.GetPersonsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;

import java.util.ArrayList;
import java.util.List;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.utils.FileHelper;
import com.dornemex.xuntong.lightapp.runtime.GroupCheckCallback;
import com.dornemex.xuntong.lightapp.runtime.GroupExistenceChecker;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.search.other.model.remote.GetPersonInfoByJobNoRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpenChatOperation extends BaseOperation {
    public OpenChatOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        resp.setPending(true);
        JSONObject params = req.getParams();
        if (params == null) {
            ADH5Result.sendErrorResultToH5(mResp, "02902", "参数异常");
            return;
        }
        // optString without a default gives "" for absent keys, and isBlank also rejects
        // whitespace-only values, so an empty userId falls through to userCode.
        String userId = params.optString("userId");
        String userCode = params.optString("userCode");
        String groupId = params.optString("groupId");
        if (!StringUtils2.isBlank(userId)) {
            // userId takes precedence
            openPersonChatById(userId);
        } else if (!StringUtils2.isBlank(userCode)) {
            // jobNo
            GetPersonInfoByJobNoRequest req1 = new GetPersonInfoByJobNoRequest(new Response.ResponseCallback() {
                @Override
                protected void onSuccess(Object data) {
                    // Assumes the job-number request delivers a JSONObject; any other type would
                    // throw ClassCastException here.
                    handlePersonInfo(new PersonInfo((JSONObject) data));
                }

                protected void handlePersonInfo(PersonInfo personInfo) {
                    if (personInfo != null) {
                        // Compares the parsed person's id with the signed-in user's id; a match
                        // takes the self branch below instead of opening a chat.
                        if (!personInfo.parserToPerson(null).id.equals(Me.get().id)) {
                            OpenChatOperation.this.openPersonChat(personInfo.parserToPerson(null));
                            ADH5Result.sendSuccessResultToH5(OpenChatOperation.this.mResp);
                        } else {
                            FileHelper.trackFileAction(OpenChatOperation.this.mActivity);
                            ADH5Result.sendSuccessResultToH5(OpenChatOperation.this.mResp);
                        }
                    } else {
                        ADH5Result.sendErrorResultToH5(OpenChatOperation.this.mResp);
                    }
                }

                @Override
                protected void onFail(NetworkException e) {
                    ADH5Result.sendErrorResultToH5(OpenChatOperation.this.mResp);
                }
            });
            // The job number must be set before enqueue; onSuccess or onFail runs later, after
            // dispose has returned.
            req1.setJobNo(userCode);
            NetManager.getInstance().enqueue(req1);
        } else if (!StringUtils2.isBlank(groupId)) {
            // groupId
            new GroupExistenceChecker(new GroupCheckCallback() {
                @Override
                public void onResult(boolean isInGroup) {
                    // isInGroup is false when the group cannot be found for this user, which is
                    // reported as "找不到会话".
                    if (isInGroup) {
                        Intent i = new Intent(mActivity, ChatActivity.class);
                        // CLEAR_TOP finishes any activities above an existing ChatActivity
                        // instance in the back stack rather than stacking another copy.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("groupId", groupId);
                        mActivity.startActivity(i);
                        resp.setSuccess(true);
                        resp.sendNow();
                        ADH5Result.sendSuccessResultToH5(OpenChatOperation.this.mResp);
                    } else {
                        ADH5Result.sendErrorResultToH5(OpenChatOperation.this.mResp, "02902", "找不到会话");
                    }
                }
            }, groupId).checkGroup(groupId);
        } else {
            ADH5Result.sendErrorResultToH5(mResp, "02902", "参数异常");
        }
    }

    /**
     * Builds an explicit ChatActivity intent. The whole PersonDetail travels as the "header"
     * extra, so it must be a type Intent.putExtra accepts; title, hasOpened and defaultPhone are
     * copied from it.
     */
    private void openPersonChat(PersonDetail ttMessage) {
        Intent i = new Intent();
        i.putExtra("userId", ttMessage.id);
        i.putExtra("header", ttMessage);
        i.putExtra("title", ttMessage.name);
        i.putExtra("hasOpened", ttMessage.hasOpened());
        i.putExtra("defaultPhone", ttMessage.defaultPhone);
        i.setClass(mActivity, ChatActivity.class);
        mActivity.startActivity(i);
    }

    /**
     * Runs the person lookup in run() on AsyncTaskHelper's worker, then reports in success() or
     * fail().
     */
    private void openPersonChatById(final String openId) {
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            // Shared between run() and success(): run() assigns it, and success() reads it,
            // treating null as "not found".
            PersonDetail person = null;

            @Override
            public void success(Object obj) {
                if (person != null) {
                    if (!person.id.equals(Me.get().id)) {
                        ADH5Result.sendSuccessResultToH5(OpenChatOperation.this.mResp);
                        ActivityIntentTools.openPersonChatWithService(OpenChatOperation.this.mActivity, person, "");
                    } else {
                        FileHelper.trackFileAction(OpenChatOperation.this.mActivity);
                        ADH5Result.sendSuccessResultToH5(OpenChatOperation.this.mResp);
                    }
                } else {
                    ADH5Result.sendErrorResultToH5(OpenChatOperation.this.mResp);
                }
            }

            @Override
            public void run(Object obj) throws AbsException {
                // The network is queried only on a cache miss; a cached entry is used as is.
                PersonDetail tempperson = PersonCache.getInstance().findByPersonId(openId);

                if (tempperson != null) {
                    person = tempperson;
                } else {

                    GetPersonsRequest request = new GetPersonsRequest();
                    JSONArray array = new JSONArray();
                    array.put(openId);
                    // ids is sent as a JSON array string, for example ["u123"].
                    request.ids = array.toString();
                    GetPersonsResponse response = new GetPersonsResponse();
                    // sendRequest fills response in place, and personInfos is read right after it
                    // returns.
                    NetClient.sendRequest(request, response);
                    List<PersonDetail> persons = new ArrayList<>();
                    for (PersonInfo info : response.personInfos) {
                        persons.add(info.parserToPerson(null));
                    }
                    if (persons != null && !persons.isEmpty()) {
                        for (int i = 0; i < persons.size(); i++) {
                            // Keeps the first person whose id equals openId; with no match, person
                            // stays null and success() reports an error.
                            if (persons.get(i).id.equals(openId)) {
                                person = persons.get(i);
                                break;
                            }
                        }
                    }
                    // Every returned person is cached, even when none matched openId.
                    PersonCache.getInstance().saveAll(persons, false);
                }
            }

            @Override
            public void fail(Object obj, AbsException exception) {
                ADH5Result.sendErrorResultToH5(OpenChatOperation.this.mResp);
            }
        });
    }
}
