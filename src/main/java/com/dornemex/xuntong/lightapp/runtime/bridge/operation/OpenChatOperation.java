/*
 * Handles a bridge request that opens a one-to-one or group chat, choosing the route from the
 * "openId" and "groupId" params; openId wins when both are given. Ids ending in
 * AppConfig.EXT_ID_SUFFIX are resolved from PersonCache, "XT-" ids go to openPersonById, and other
 * ids are resolved by an OpenPersonRequest whose callback passes a person detail to openChat.
 * Group ids open ChatActivity only after GroupExistenceChecker reports back. When isPopToRoot is
 * true, chats are started for result with RequestCodes.OPEN_CHAT, and onActivityResult answers
 * that code by opening the home screen.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.message.openserver.OpenPersonRequest;
import com.dornemex.eas.eclite.message.openserver.OpenPersonResponse;
import com.dornemex.eas.eclite.message.publicaccount.PublicAccountPersonsRequest;
import com.dornemex.eas.eclite.message.publicaccount.PublicAccountPersonsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.xuntong.lightapp.runtime.GroupCheckCallback;
import com.dornemex.xuntong.lightapp.runtime.GroupExistenceChecker;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.alnedex.im.R;
import com.galvonex.im.chat.ui.ChatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpenChatOperation extends BaseOperation
        implements ActivityResultListener {

    public OpenChatOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest jsRequest, final JsResponse jsResponse)
            throws Exception {
        final JSONObject params = jsRequest.getParams();
        // A missing params object fails at once with the js_bridge_2 message, before the reply is
        // marked pending.
        if (params == null) {
            jsResponse.setSuccess(false);
            jsResponse.setError(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        // The cache-only branches reply before dispose returns; the network and group branches
        // reply later from their callbacks.
        jsResponse.setPending(true);

        // optString gives an empty string for a missing key, so an absent openId falls through to
        // the groupId check, and an absent draft or msgId is left out of the chat intent.
        String openId = params.optString("openId");
        String groupId = params.optString("groupId");
        final boolean popToRoot = params.optBoolean("isPopToRoot", false);
        // With popToRoot the reply keeps the listener, for the chat's return.
        jsResponse.notifyModel(!popToRoot);
        final String draft = params.optString("draft");
        final String msgId = params.optString("msgId");
        if (!StringUtils2.isEmpty(openId)) {
            // Ids with the external suffix are looked up only in the local PersonCache. A cached
            // external friend opens a chat; an id that is not cached, or not an external friend,
            // opens the user profile through openUserInfo instead.
            if (openId.endsWith(AppConfig.EXT_ID_SUFFIX)) {
                PersonDetail personDetail = PersonCache.getInstance()
                        .findByPersonId(openId);
                if (personDetail != null && personDetail.isExtFriend()) {// 外部联系人，打开chatActivity
                    // A success reply is sent after this branch or the profile branch.
                    if (popToRoot) {
                        // Both arms pass popToRoot's own value, so this matches
                        // openChat(personDetail, draft, msgId, popToRoot).
                        openChat(personDetail, draft, msgId, true);
                    } else {
                        openChat(personDetail, draft, msgId, false);
                    }
                } else {
                    ActivityIntentTools.openUserInfo(mActivity, openId, (HeaderController.Header) null);
                }
                jsResponse.setSuccess(true);
                jsResponse.sendNow();
            } else {
                // Ids starting with "XT-" go to the profile, and the pending response gets a
                // success reply.
                if (openId.startsWith("XT-")) {
                    // openPersonById finishes its lookup later, so the success reply sent next
                    // does not tell whether the person was found or a screen opened.
                    openPersonById(openId);
                    jsResponse.setSuccess(true);
                    jsResponse.sendNow();
                    return;
                }

                // Other ids are resolved on the server: the request carries the openId as its oId
                // along with the account's open token.
                OpenPersonRequest openPersonRequest = new OpenPersonRequest();
                openPersonRequest.setOId(openId);
                openPersonRequest.setToken(EmpAccountManager.getInstance()
                        .getOpenToken());
                EcliteRequestSender.send(openPersonRequest,
                        new OpenPersonResponse(), new ResultCallback() {
                            @Override
                            public void onResult(Object result) {
                                handleResult((InviteResult) result);
                            }

                            public void handleResult(InviteResult result) {
                                // If the page's activity is finishing when the result arrives, the
                                // callback returns without opening anything and without sending a
                                // reply.
                                if (ActivityUtils
                                        .isActivityFinishing(mActivity)) {
                                    return;
                                }
                                // A failed request sends an error reply.
                                if (result.isOk()) {
                                    // On an ok result the value is read as an OpenPersonResponse;
                                    // a null person detail fails with js_bridge_3.
                                    OpenPersonResponse resp = (OpenPersonResponse) result;
                                    PersonDetail p = resp.getPersonDetail();
                                    if (p == null) {
                                        jsResponse.setSuccess(false);
                                        jsResponse.setError(ResourceUtils.getString(R.string.js_bridge_3));
                                        jsResponse.sendNow();
                                        return;
                                    }
                                    // A person whose eid equals the current user's open_eid is
                                    // opened directly with the returned detail.
                                    if (TextUtils.equals(Me.get().open_eid,
                                            p.eid)) {
                                        if (popToRoot) {
                                            openChat(p, draft, msgId, true);
                                        } else {
                                            openChat(p, draft, msgId, false);
                                        }
                                        jsResponse.setSuccess(true);
                                        jsResponse.sendNow();
                                    } else {
                                        // A person from another eid needs a wbUserId to be
                                        // reached; without one the call fails with js_bridge_3.
                                        if (StringUtils2.isEmpty(p.wbUserId)) {
                                            jsResponse.setSuccess(false);
                                            jsResponse.setError(ResourceUtils.getString(R.string.js_bridge_3));
                                            jsResponse.sendNow();
                                        } else {
                                            // Builds an external contact from the reply: the id is
                                            // wbUserId plus EXT_ID_SUFFIX, so wbUserId "123" gives
                                            // "123" followed by the suffix, the same form the
                                            // first branch matches with endsWith. The name prefers
                                            // userName and falls back to name when userName is
                                            // empty.
                                            PersonDetail person = new PersonDetail();
                                            person.id = p.wbUserId
                                                    + AppConfig.EXT_ID_SUFFIX;
                                            person.name = StringUtils2.isEmpty(p.userName) ? p.name : p.userName;
                                            person.photoUrl = p.photoUrl;
                                            person.status = p.status;
                                            person.jobTitle = p.jobTitle;
                                            person.defaultPhone = p.defaultPhone;
                                            person.department = p.department;
                                            person.eid = p.eid;
                                            // This branch honours popToRoot and sends a success reply.
                                            openChat(person, draft, msgId, popToRoot);
                                            jsResponse.setSuccess(true);
                                            jsResponse.sendNow();
                                        }
                                    }

                                } else {
                                    jsResponse.setSuccess(false);
                                    jsResponse.setError(ResourceUtils.getString(R.string.js_bridge_3));
                                    jsResponse.sendNow();
                                }
                            }
                        });
            }
        } else if (!StringUtils2.isEmpty(groupId)) {
            GroupCheckCallback callback = new GroupCheckCallback() {
                @Override
                public void onResult(boolean passed) {
                    // The chat opens only after GroupExistenceChecker confirms the group;
                    // otherwise the call fails.
                    if (passed) {
                        Intent intent = new Intent(mActivity,
                                ChatActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP makes an existing ChatActivity in the task come
                        // forward with the activities above it closed, instead of stacking a
                        // second one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("groupId", groupId);
                        if (!StringUtils2.isEmpty(draft)) {
                            intent.putExtra("draft", draft);
                        }
                        if (!TextUtils.isEmpty(msgId)) {
                            intent.putExtra("msgId", msgId);
                        }
                        // Starting for result with OPEN_CHAT is what lets onActivityResult send
                        // the user home when this chat closes.
                        if (popToRoot) {
                            mActivity.startActivityForResult(intent,
                                    RequestCodes.OPEN_CHAT);
                        } else {
                            mActivity.startActivity(intent);
                        }
                        jsResponse.setSuccess(true);
                        jsResponse.sendNow();
                    } else {
                        jsResponse.setSuccess(false);
                        // A group that fails the check gets the js_bridge_4 error.
                        jsResponse.setError(ResourceUtils.getString(R.string.js_bridge_4));
                        jsResponse.sendNow();
                    }
                }
            };

            // The reply is sent from the callback above once the checker reports, not here.
            GroupExistenceChecker checker = new GroupExistenceChecker(
                    callback, groupId);
            checker.checkGroup(groupId);
        } else {
            // With neither openId nor groupId given, the call fails with js_bridge_5.
            jsResponse.setSuccess(false);
            jsResponse.setError(ResourceUtils.getString(R.string.js_bridge_5));
            jsResponse.sendNow();
        }
    }

    /**
     * Fills a ChatActivity intent from the person detail: its id as userId, the detail itself as
     * header, its name as title, its opened flag and its default phone; draft, msgId and eid are
     * added only when non-empty. p is read by the first extras, so it must be non-null; each
     * caller in this class passes a detail it has checked or just built.
     */
    private void openChat(PersonDetail p, String draft, String msgId,
                          boolean popToRoot) {
        Intent intent = new Intent();
        intent.putExtra("userId", p.id);
        intent.putExtra("header", p);
        intent.putExtra("title", p.name);
        intent.putExtra("hasOpened", p.hasOpened());
        intent.putExtra("defaultPhone", p.defaultPhone);
        if (!StringUtils2.isEmpty(draft)) {
            intent.putExtra("draft", draft);
        }
        if (!TextUtils.isEmpty(msgId)) {
            intent.putExtra("msgId", msgId);
        }
        if (p != null && !TextUtils.isEmpty(p.eid)) {
            intent.putExtra("eid", p.eid);
        }
        intent.setClass(mActivity, ChatActivity.class);
        // popToRoot decides whether the chat's return reaches onActivityResult under OPEN_CHAT.
        if (popToRoot) {
            mActivity.startActivityForResult(intent, RequestCodes.OPEN_CHAT);
        } else {
            mActivity.startActivity(intent);
        }
    }

    /**
     * Resolves a person for an "XT-" id through AsyncTaskHelper. run tries PersonCache first and
     * stops on a hit; otherwise it asks the public-account persons endpoint with a one-element
     * JSON array of ids and keeps the returned entry whose id equals the one asked for. success
     * opens a service chat only when run found a person.
     */
    private void openPersonById(final String id) {
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {

            // Shared between the callbacks: run sets it and success reads it.
            PersonDetail person = null;

            @Override
            public void run(Object arg0) throws AbsException {
                PersonDetail p = PersonCache.getInstance().findByPersonId(id);
                if (p != null) {
                    person = p;
                    return;
                }

                PublicAccountPersonsRequest request = new PublicAccountPersonsRequest();
                JSONArray array = new JSONArray();
                // An id "XT-1" is sent as the string ["XT-1"].
                array.put(id);
                request.ids = array.toString();
                PublicAccountPersonsResponse response = new PublicAccountPersonsResponse();
                NetClient.send(request, response);

                if (response.persons != null && !response.persons.isEmpty()) {
                    for (int i = 0; i < response.persons.size(); i++) {
                        PersonDetail person1 = response.persons.get(i);
                        if (person1.id.equals(id)) {
                            person = response.persons.get(i);
                            break;
                        }
                    }
                }

                // Every returned person is saved to the cache, whether or not one matched the id.
                PersonCache.getInstance().saveAll(response.persons, false);
            }

            @Override
            public void success(Object arg0) {
                if (person != null) {
                    ActivityIntentTools.openPersonChatWithService(mActivity, person, "");
                }
            }

            @Override
            public void onError(Object arg0, AbsException arg1) {
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a chat started with OPEN_CHAT, that is with isPopToRoot true, leads to the home
        // screen, opened with a null uri. The method returns false for every request code,
        // OPEN_CHAT included.
        if (requestCode == RequestCodes.OPEN_CHAT) {
            ActivityIntentTools.openHomeWithUri(mActivity, (Uri) null);
        }
        return false;
    }

}
