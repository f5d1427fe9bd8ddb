/*
 * Drives a CRM customer search screen: it shows saved search history, runs paged customer-name
 * lookups, and records entered keywords. The history list and the customers list are held here and
 * pushed to the view after each change. Picking a customer sends a follow request. If the customer
 * is already followed, the row is marked and an event is posted. Otherwise the row is marked as
 * pending and an approval chat message is sent. When that send succeeds, a chat with the approver
 * opens and the current activity closes.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.model.NotifyEvent;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.view2.LoadingFooter;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.EventBusUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.message.SendMessageRequest;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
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
import com.galvonex.request.ApplyFollowRequest;
import com.galvonex.request.GetCustomerByNameRequest;
import com.galvonex.search.dao.SearchDao;
import com.galvonex.search.entity.SearchRecord;
import com.galvonex.ui.contract.ListContract;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CRM 客户搜索
 */
public class CrmCustomerSearchPresenter implements ListContract.ListPresenter {

    /**
     * Most recent history rows for module "1", filled off the main thread by refresh and emptied
     * by clearList.
     */
    private List<SearchRecord> searchResults;
    /**
     * Created in setView, so setView must run before refresh, clearList or loadMore.
     */
    private SearchDao searchDao;
    ListContract.ListView2 view;
    /**
     * Accumulated search results; a load-more page is appended here, while a fresh search replaces
     * the contents.
     */
    private List<ContactItem> customers = new ArrayList<ContactItem>();
    /**
     * Id of the last enqueued name search, kept so the next search can cancel it; "-1" is only a
     * placeholder before the first request.
     */
    private String lastRequestId = "-1";
    Context context;
    /**
     * Set by sendApplyMessage and read later by its async send callback to open the chat, so both
     * stay tied to the most recent apply message.
     */
    private PersonDetail personDetail = null;
    private String toUserId;

    public CrmCustomerSearchPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void setView(ListContract.ListView2 view) {
        this.view = view;
        searchDao = new SearchDao();
    }

    /**
     * Loads up to 20 history records for module "1" on a background task. If any exist they are
     * shown; otherwise the customer list is cleared and shown empty.
     */
    @Override
    public void refresh() {
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<String>() {
            @Override
            public void run(String s) throws AbsException {
                searchResults = searchDao.queryByModule(20, "1");
            }

            @Override
            public void success(String s) {
                // The callback can arrive after the screen has closed, so view updates are skipped
                // once the context is finished.
                if (ActivityUtils.isContextFinished(context)) {
                    return;
                }
                if (searchResults != null && !searchResults.isEmpty()) {
                    view.setRefreshing(true);
                    view.showSearchEntities(searchResults);
                } else {
                    view.setRefreshing(false);
                    customers.clear();
                    view.showItems(customers);
                }
            }

            @Override
            public void onError(String s, AbsException exception) {
                if (ActivityUtils.isContextFinished(context)) {
                    return;
                }
                view.setRefreshing(false);
            }
        });
    }

    /**
     * An empty keyword sends no request and only resets the refresh and load-more flags. Otherwise
     * the previous request is cancelled, so a slower earlier response cannot overwrite newer
     * results.
     */
    @Override
    public void search(String keyword, final int start, final boolean isLoadMore) {
        if (StringUtils2.isEmpty(keyword)) {
            view.setRefreshing(true);
            view.setLoadingMore(false);
            return;
        }
        NetManager.getInstance().cancel(lastRequestId);
        view.setFooterState(LoadingFooter.State.Loading);
        GetCustomerByNameRequest request = new GetCustomerByNameRequest(new Response.ResponseCallback<List<ContactItem>>() {
            @Override
            protected void onSuccess(List<ContactItem> data) {
                view.setFooterState(LoadingFooter.State.Idle);
                if (data != null) {
                    if (isLoadMore) {
                        customers.addAll(data);
                        // Pages are requested 10 at a time, so a load-more page with fewer than 10
                        // items (e.g. 7) is taken as the last one and the footer shows TheEnd.
                        if (data.size() != 10) {
                            view.setFooterState(LoadingFooter.State.TheEnd);
                        }
                    } else {
                        customers.clear();
                        customers.addAll(data);
                    }
                    view.showItems(customers);
                }
                // An empty result list sets load-more to true; any result sets it to false.
                if (customers.isEmpty()) {
                    view.setLoadingMore(true);
                } else {
                    view.setLoadingMore(false);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                view.setFooterState(LoadingFooter.State.Idle);
                view.setLoadingMore(true);
                SafeToast.showShortToast(context, exception.getErrorMessage());
            }

        });
        // Arguments are the current user's open_eid, the offset start, page size 10 and the
        // keyword.
        request.setParams(Me.get().open_eid, start, 10, keyword);
        lastRequestId = NetManager.getInstance().enqueue(request);

    }

    @Override
    public void clearList() {
        /**
         * 删除某个模块的所有搜索记录
         */
        searchDao.deleteByModule("1");
        // The in-memory history is cleared and redrawn only if refresh has already loaded it.
        if (searchResults != null) {
            searchResults.clear();
            view.showSearchEntities(searchResults);
        }
    }

    /**
     * Despite its name, this only stores the non-empty constraint as a module "1" search record in
     * the background. Both callbacks are intentionally empty.
     */
    @Override
    public void loadMore(String constraint) {
        if (TextUtils.isEmpty(constraint))
            return;
        AsyncTaskHelper.execute(constraint, new AsyncTaskHelper.AsyncCallback<String>() {
            @Override
            public void run(String s) throws AbsException {
                searchDao.saveRecord(s, "1");
            }

            @Override
            public void success(String s) {

            }

            @Override
            public void onError(String s, AbsException exception) {

            }
        });
    }

    /**
     * Only items with a non-empty id send a request. The position is captured so the reply can
     * update the matching row, and the bounds check guards against the list having shrunk
     * meanwhile.
     */
    @Override
    public void selectItem(ContactItem item, final int position) {
        if (item != null && !StringUtils2.isEmpty(item.id)) {
            ApplyFollowRequest request = new ApplyFollowRequest(new Response.ResponseCallback() {
                @Override
                protected void onSuccess(Object data) {
                    handleApproval((ApprovalInfo) data);
                }

                protected void handleApproval(ApprovalInfo data) {
                    if (data != null) {
                        if (data.isHasFollowed()) {
                            if (customers != null && customers.size() > position) {
                                // Status 1 marks the row as already followed and 3 as waiting for
                                // approval. NotifyEvent lets other subscribers refresh.
                                customers.get(position).status = 1;
                                view.showItems(customers);
                            }
                            EventBusUtils.post(new NotifyEvent());
                        } else {
                            if (customers != null && customers.size() > position) {
                                customers.get(position).status = 3;
                                view.showItems(customers);
                            }
                            sendApplyMessage(data);
                        }
                    }
                }

                @Override
                protected void onFail(NetworkException exception) {
                    SafeToast.showShortToast(context, exception.getErrorMessage());
                }
            });
            request.setParams(Me.get().open_eid, Me.get().oId, item.id);
            NetManager.getInstance().enqueue(request);
        }
    }

    /**
     * The context must be an Activity, because it is cast for the send dialog and later finished.
     */
    public void sendApplyMessage(ApprovalInfo info) {
        if (info == null || info.getApplyMsgInfo() == null) {
            return;
        }

        String approvalOid = info.getApprovalOid();
        toUserId = info.getApprovalPId();
        // The recipient is the approval person id when present. Otherwise the person is looked up
        // in PersonCache by approval oid, and a toast is shown with no message sent if the lookup
        // fails.
        if (StringUtils2.isEmpty(toUserId)) {
            personDetail = PersonCache.getInstance().getByOid(approvalOid);
            if (personDetail == null) {
                SafeToast.showShortToast(context, context.getString(R.string.contact_crm_customer_approval_error));
                return;
            }
            toUserId = personDetail.id;
        } else {
            personDetail = PersonCache.getInstance().findByPersonId(toUserId);
        }
        // The message links to the light app through its app id and URL parameter. Message type 7
        // carries the JSON below as its param.
        String url = "cloudhub://lightapp?appid=" + info.getApplyMsgInfo().getAppId() + "&urlparam=" + info.getApplyMsgInfo().getUrlParam();
        SendMessageResponse sendMessageResponse = new SendMessageResponse();
        SendMessageRequest msgReq = new SendMessageRequest();
        SendMessageItem sendMsg = new SendMessageItem();
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("title", info.getApplyMsgInfo().getTitle());
            jsonParam.put("appId", "");
            jsonParam.put("appName", ResourceUtils.getStringById(R.string.contact_crm_customer_crm));
            jsonParam.put("unreadMonitor", 1);
            // The thumbnail is a bundled drawable, JPEG-encoded by compressBitmap and Base64
            // encoded. An empty encoding is written as "".
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.item_client_square);
            String encodedThumbData = Base64Util.encode(compressBitmap(bmp));
            jsonParam.put("thumbData", StringUtils2.isEmpty(encodedThumbData) ? "" : encodedThumbData);
            jsonParam.put("webpageUrl", url);
            jsonParam.put("content", info.getApplyMsgInfo().getContent());
            jsonParam.put("thumbUrl", info.getApplyMsgInfo().getLogoUrl());
            sendMsg.msgType = 7;
            sendMsg.content = info.getApplyMsgInfo().getContent();
            sendMsg.groupId = "";
            sendMsg.toUserId = toUserId;
            sendMsg.param = jsonParam.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        msgReq.send(sendMsg);
        EcliteRequestSender.executeWithDialog((Activity) context, msgReq, sendMessageResponse, new ResultCallback<InviteResult>() {

            @Override
            public void onResult(InviteResult iRetObject) {
                if (iRetObject.isOk()) {
                    openChat(personDetail, toUserId);
                    ((Activity) context).finish();
                } else {
                    ResourceUtils.showToast(ResourceUtils.getStringById(R.string.contact_share_fail));
                }
            }
        });
        sendMessageResponse.setSendMessageItem(sendMsg);
    }

    /**
     * Header, title and phone extras are added only when the person is known. The user id is
     * always passed.
     */
    private void openChat(PersonDetail mDetail, String userId) {
        Intent intent = new Intent();
        if (mDetail != null) {
            intent.putExtra("header", mDetail);
            intent.putExtra("title", mDetail.name);
            intent.putExtra("defaultPhone", mDetail.defaultPhone);
        }
        intent.putExtra("userId", userId);
        intent.setClass(context, ChatActivity.class);
        context.startActivity(intent);
    }

    /**
     * Returns null when bmp is null or compression throws. Otherwise it returns the JPEG bytes at
     * quality 100, with the stream closed in finally.
     */
    private byte[] compressBitmap(Bitmap bmp) {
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
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        return data;
    }
}
