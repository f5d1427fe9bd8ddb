/*
 * Backs a paged CRM customer list with four views (all, mine, part, follow). Each view is a
 * CRMContactBiz that keeps its own contacts, page and end state, and currentBiz chooses which one
 * the getters and loadContacts act on. Pages of 20 come from GetCustomerListRequest through
 * NetManager and are reported through ModelCallback. applyFollow asks to follow a customer; if not
 * yet followed, the item is marked and an application message goes to the approver, after which
 * their chat opens and the current activity finishes. checkCrmPermission decides whether the CRM
 * entry is shown. The callback must be set before responses arrive.
 */
package com.galvonex.ui.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.model.NotifyEvent;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.eas.eclite.message.SendMessageRequest;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.Base64Util;
import com.alnedex.im.R;
import com.galvonex.domain.ApprovalInfo;
import com.galvonex.domain.ContactItem;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.network.Response.ResponseCallback;
import com.galvonex.request.ApplyFollowRequest;
import com.galvonex.request.GetCustomerListRequest;
import com.galvonex.request.GetPersonInfoRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CRMContactModel {
    public interface ModelCallback {
        void onLoadFinished(boolean success, boolean refresh, boolean isEnd);
        void showError(String message);
        void notifyDataChanged();
        void showCrmEntry(boolean visible);
    }

    /**
     * Serves both as the request size and as the end test: a page shorter than 20 marks the list
     * as ended.
     */
    private final int PAGE_SIZE = 20;

    private Context context;
    /**
     * The view that all list operations act on; set to allBiz at construction and changed only
     * through setCurrentIndex.
     */
    private CRMContactBiz currentBiz;
    private CRMContactBiz allBiz;
    private CRMContactBiz myBiz;
    private CRMContactBiz partBiz;
    private CRMContactBiz followBiz;
    private List<CRMContactBiz> bizList;
    /**
     * Id of the latest enqueued list request, cancelled by the next loadContacts so at most one
     * list request from here is pending.
     */
    private String lastRequestId = "-1";

    private ModelCallback callback;
    public void setCallback(ModelCallback cb) {
        callback = cb;
    }

    public CRMContactModel(Context context) {
        this.context = context;
        currentBiz = null;
        // Indexes 0 to 3 are what findBizByIndex matches and what findTypeByIndex maps to find
        // types.
        allBiz = new CRMContactBiz(0);
        myBiz = new CRMContactBiz(1);
        partBiz = new CRMContactBiz(2);
        followBiz = new CRMContactBiz(3);
        bizList = new ArrayList<>();
        bizList.add(allBiz);
        bizList.add(myBiz);
        bizList.add(partBiz);
        bizList.add(followBiz);
        currentBiz = allBiz;
    }

    public void loadContacts(final boolean refresh) {
        // A finished list ignores further page loads, while refresh always proceeds and restarts
        // from page 1.
        if (currentBiz.state == CRMContactBiz.State.End && !refresh)
            return;

        // Cancels the previous list request so a stale page cannot be appended after this one.
        NetManager.getInstance().cancel(lastRequestId);

        final int page = refresh ? 1 : currentBiz.page;

        Response.ResponseCallback<List<ContactItem>> cb = new ResponseCallback<List<ContactItem>>() {
            @Override
            protected void onSuccess(List<ContactItem> list) {
                // currentBiz is read when the response arrives, so the page lands in whichever
                // view is selected then. With 45 contacts: pages 1 and 2 return 20 each and stay
                // Idle, page 3 returns 5 and sets End, leaving page at 4.
                currentBiz.page = page + 1;
                if (refresh)
                    currentBiz.contacts.clear();

                currentBiz.contacts.addAll(list);
                if (list.size() < PAGE_SIZE)
                    currentBiz.state = CRMContactBiz.State.End;
                else
                    currentBiz.state = CRMContactBiz.State.Idle;

                callback.onLoadFinished(true, refresh, currentBiz.state == CRMContactBiz.State.End);
            }

            @Override
            protected void onFail(NetworkException e) {
                // Failure reports isEnd true so the caller stops asking for more, but page and
                // state stay unchanged, so a later load retries the same page.
                callback.onLoadFinished(false, refresh, true);
                callback.showError(e.getErrorMessage());
            }
        };

        GetCustomerListRequest request = new GetCustomerListRequest(cb);
        request.setParams(Me.get().open_eid, Me.get().oId, page, PAGE_SIZE, findTypeByIndex(currentBiz.index));
        lastRequestId = NetManager.getInstance().enqueue(request);
    }

    public void applyFollow(final int position) {
        // position must lie inside the current list; an item without an id is ignored.
        ContactItem item = getContacts().get(position);
        if (item == null || StringUtils2.isEmpty(item.id))
            return;

        ResponseCallback<ApprovalInfo> cb = new ResponseCallback<ApprovalInfo>() {
            @Override
            protected void onSuccess(ApprovalInfo info) {
                handleApproval(info);
            }

            protected void handleApproval(ApprovalInfo info) {
                if (info == null)
                    return;

                // Already followed: the list is only redrawn, with no change to the item.
                if (info.isHasFollowed()) {
                    if (getContacts() != null && getContacts().size() > position) {
                        getContacts().get(position);
                        callback.notifyDataChanged();
                    }
                    // 发通知
                    EventBus.post(new NotifyEvent());
                } else {
                    if (getContacts() != null && getContacts().size() > position){
                        ContactItem crmItem = getContacts().get(position);
                        // Status 3 is set locally before the message is sent, so the list updates
                        // without waiting for the send.
                        crmItem.status = 3;
                        callback.notifyDataChanged();
                    }
                    sendApplyMessage(info);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                callback.showError(e.getErrorMessage());
            }
        };

        ApplyFollowRequest request = new ApplyFollowRequest(cb);
        request.setParams(Me.get().open_eid, Me.get().oId, item.id);
        NetManager.getInstance().enqueue(request);
    }

    public void sendApplyMessage(ApprovalInfo info){
        if (info == null || info.getApplyMsgInfo() == null)
            return;

        // The message is addressed to the approver's id, so the approver must be in PersonCache;
        // otherwise an error is shown and nothing is sent.
        PersonDetail detail = PersonCache.getInstance().getByOid(info.getApprovalOid());
        if (detail == null) {
            callback.showError(ResourceUtils.getStringById(R.string.contact_crm_customer_approval_error));
            return;
        }

        // Link built from the apply info's app id and url parameter; it becomes webpageUrl in the
        // message body.
        final String uri = "cloudhub://lightapp?appid="+info.getApplyMsgInfo().getAppId()+"&urlparam="+info.getApplyMsgInfo().getUrlParam();

        final SendMessageResponse ism = new SendMessageResponse();
        SendMessageRequest sendReq = new SendMessageRequest();
        SendMessageItem itemSendMessage = new SendMessageItem();
        // Message body: title, app name, unreadMonitor 1, the bundled client icon as Base64 JPEG,
        // link, content and logo URL, carried in the item's param as a JSON string.
        JSONObject contentObject = new JSONObject();
        try {
            contentObject.put("title", info.getApplyMsgInfo().getTitle());
            contentObject.put("appId", "");
            String appName = ResourceUtils.getStringById(R.string.contact_crm_customer_crm);
            contentObject.put("appName", appName);
            contentObject.put("unreadMonitor", 1);
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.item_client_square);
            String iconStr = Base64Util.encode(bitmapToBytes(bitmap));
            contentObject.put("thumbData", StringUtils2.isEmpty(iconStr) ? "" : iconStr);
            contentObject.put("webpageUrl", uri);
            contentObject.put("content", info.getApplyMsgInfo().getContent());
            contentObject.put("thumbUrl", info.getApplyMsgInfo().getLogoUrl());
            itemSendMessage.msgType = 7;
            itemSendMessage.content = info.getApplyMsgInfo().getContent();
            itemSendMessage.groupId = "";
            itemSendMessage.toUserId = detail.id;
            itemSendMessage.param = contentObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendReq.send(itemSendMessage);
        // The cast requires context to be an Activity; on success the chat with the approver opens
        // and this activity finishes, otherwise a share-failure toast appears.
        EcliteRequestSender.executeWithDialog((Activity)context, sendReq, ism, new ResultCallback<InviteResult>() {
            @Override
            public void onResult(InviteResult result) {
                handleResult(result);
            }

            public void handleResult(InviteResult result) {
                if (result.isOk()) {
                    openChat(detail);
                    ((Activity)context).finish();
                } else {
                    ResourceUtils.showToast(ResourceUtils.getStringById(R.string.contact_share_fail));
                }
            }
        });
        ism.setSendMessageItem(itemSendMessage);
    }

    /**
     * Opens ChatActivity with the person's id, the PersonDetail itself, the name as title and the
     * default phone.
     */
    private void openChat(PersonDetail person) {

        Intent intent = new Intent();

        intent.putExtra("userId", person.id);
        intent.putExtra("header", person);
        intent.putExtra("title", person.name);
        intent.putExtra("defaultPhone", person.defaultPhone);
        intent.setClass(context, ChatActivity.class);
        context.startActivity(intent);
    }

    /**
     * Encodes at JPEG quality 100; a null bitmap returns null. Closing a ByteArrayOutputStream has
     * no effect, so the second close in finally changes nothing.
     */
    private byte[] bitmapToBytes(Bitmap bmp) {
        ByteArrayOutputStream baos = null;
        byte[] data = null;
        try {
            if (bmp != null) {
                baos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                data = baos.toByteArray();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * 0, 1 and 2 map to the all, my and part types; any other index falls to the follow type.
     */
    private String findTypeByIndex(int index) {
        switch (index) {
            case 0:
                return GetCustomerListRequest.FIND_TYPE_ALL;
            case 1:
                return GetCustomerListRequest.FIND_TYPE_MY;
            case 2:
                return GetCustomerListRequest.FIND_TYPE_PART;
            default:
                return GetCustomerListRequest.FIND_TYPE_FOLLOW;
        }
    }

    public int getContactCount() {
        return currentBiz.contacts.size();
    }

    public boolean isLoadEnd() {
        return currentBiz.state == CRMContactBiz.State.End;
    }

    /**
     * Asks the server for the current user's own info; the single id goes as a JSON array string
     * such as ["abc"].
     */
    public void checkCrmPermission() {
        List<String> idList = new ArrayList<>();
        idList.add(Me.get().id);
        ResponseCallback<List<PersonInfo>> cb = new ResponseCallback<List<PersonInfo>>() {
            @Override
            protected void onSuccess(List<PersonInfo> list) {
                if (list.size() == 0){
                    callback.showError(ResourceUtils.getStringById(R.string.ext_269));
                    return;
                }
                // The CRM entry is shown only when the user has no orgId; an empty response
                // instead shows an error and leaves the entry as it was.
                boolean isHaveOrg = !StringUtils2.isEmpty(list.get(0).orgId);
                if (isHaveOrg){
                    callback.showCrmEntry(false);
                } else {
                    callback.showCrmEntry(true);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                // On network failure the cached orgId of Me decides, using the same rule.
                boolean isHaveOrg = !StringUtils2.isEmpty(Me.get().orgId);
                if (isHaveOrg){
                    callback.showCrmEntry(false);
                } else {
                    callback.showCrmEntry(true);
                }
            }
        };

        GetPersonInfoRequest personRequest = new GetPersonInfoRequest(cb);
        personRequest.setParams(EmpAccountManager.getInstance().getOpenToken(), new JSONArray(idList).toString());
        NetManager.getInstance().enqueue(personRequest);
    }

    public void setCurrentIndex(int index) {
        // Expects 0 to 3, since findBizByIndex returns null for any other index and the getters
        // dereference currentBiz.
        currentBiz = findBizByIndex(index);
    }

    public int getCurrentIndex() {
        return currentBiz.index;
    }

    public List<ContactItem> getContacts() {
        // Returns the current view's own list, the same one loadContacts clears and appends to.
        return currentBiz.contacts;
    }

    private CRMContactBiz findBizByIndex(int index) {
        // Linear search over the four views; returns null when no index matches.
        CRMContactBiz retBiz = null;
        for (CRMContactBiz biz : bizList) {
            if (biz.index == index) {
                retBiz = biz;
                break;
            }
        }
        return retBiz;
    }
}
