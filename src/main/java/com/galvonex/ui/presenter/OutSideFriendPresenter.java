/*
 * Backs an external-contacts screen through the GroupDetailView interface and reports results to
 * the GroupDetailPresenter held in view. setIntent must come before start(), which creates the
 * lists and SharedUtil, reads flags from the intent and, in edit mode, loads group members and
 * leader ids on a worker thread before calling showMembers; isSelected then consults those values.
 * showPerson deletes an external friend on the server and, on success, clears extstatus in the
 * person cache and the content provider. showGroupState stores a group update and re-requests
 * group info. The task id kept by showLoading lets onDestory cancel that work.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataContentProviderHelper;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.SharedUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GroupInfoRequest;
import com.dornemex.eas.eclite.message.GroupInfoResponse;
import com.dornemex.eas.eclite.message.openserver.DeleteExtFriendRequest;
import com.dornemex.eas.eclite.message.openserver.OrderResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.alnedex.im.R;
import com.galvonex.domain.RecommendPartnerInfo;
import com.galvonex.log.Logger;
import com.galvonex.ui.contract.GroupDetailView;
import com.galvonex.ui.contract2.GroupDetailPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 外部联系人（外围人员）逻辑实现类
 */

public class OutSideFriendPresenter implements GroupDetailView{
    /**
     * Leader ids read from the intent; isSelected uses them only when there are no group members.
     */
    ArrayList<String> leaderIds;
    List<PersonDetail> extFriends;
    List<RecommendPartnerInfo> recommendPartners;
    /**
     * Receives every result; showGroupState also casts it to an Activity to finish it or send
     * broadcasts.
     */
    GroupDetailPresenter view;
    Context context;



    /**
     * 选中的成员
     */
    List<PersonDetail> selectedFriends = null;
    /**
     * 端内请求的id
     */
    private int friendsRequestId = -1;
    /**
     * Id returned by runAsync in showLoading, -1 until then; onDestory cancels by this id.
     */
    private int outsideRequestId = -1;

    private boolean fromChatting = false;
    private boolean fromAssignLeader = false;
    private SharedUtil sharedUtil = null;
    private boolean editMode = false;
    XTPersonDataContentProviderHelper personProvider = null;
    private AtomicBoolean busy = new AtomicBoolean(false);
    private Intent intent;
    private String groupId;
    private List<PersonDetail> groupMembers;

    /**
     * The context is used for dialogs and toasts and is cast to Activity when the delete request
     * is sent.
     */
    public OutSideFriendPresenter(Context context){
        this.context = context;
    }

    @Override
    public void setPresenter(GroupDetailPresenter presenter) {
        this.view = presenter;
    }

    @Override
    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void onDestory() {
        AsyncTaskHelper.getInstance().getTaskManager().cancelTask(friendsRequestId, true);
        AsyncTaskHelper.getInstance().getTaskManager().cancelTask(outsideRequestId, true);
    }

    @Override
    public void start() {
        initData();
        initIntentData();
    }

    private void initData(){
        extFriends = new ArrayList<>();
        recommendPartners = new ArrayList<>();
        sharedUtil = new SharedUtil(context);
    }

    private void initIntentData(){
        if (intent == null) return;
        // Both flags default to false when the extras are absent.
        fromChatting = intent.getBooleanExtra("intent_extra_from_chatting", false);
        editMode = intent.getBooleanExtra("isEditModle", false);
        loadIntentExtras();
    }

    @Override
    public void showLoading() {
        // Reads sort letters on a worker thread and passes them to the view only when they are
        // non-empty; a failure is just logged.
        outsideRequestId = AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            String sortLetters;
            @Override
            public void success(Object result) {
                if(!TextUtils.isEmpty(sortLetters)){
                    view.showMessage(sortLetters);
                }
            }

            @Override
            public void run(Object paramObject) throws AbsException {
                sortLetters = PersonCache.getInstance().getSortLetters(true);
            }

            @Override
            public void fail(Object paramObject, AbsException e) {
                Logger.d("outsidefriendAcivity error==",e.getMessage());
            }
        });
    }

    @Override
    public void showPerson(final PersonDetail person) {
        if(person == null) return;
        LoadingDialogHelper.getInstance().show(context,context.getString(R.string.userinfo_delete_extfriend));
        String id = person.id;
        DeleteExtFriendRequest request = new DeleteExtFriendRequest();
        request.personId = id;
        EcliteRequestSender.send((Activity) context, request, new OrderResponse(), new ResultCallback() {
            @Override
            public void onResult(Object r) {
                InviteResult result = (InviteResult)r;
                if(result.isSuccess()){
                    deleteExtFriend(person);
                }else{
                    LoadingDialogHelper.getInstance().dismiss();
                }
            }
        });
    }

    private void deleteExtFriend(final PersonDetail person){
        AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            @Override
            public void success(Object result) {
                LoadingDialogHelper.getInstance().dismiss();
                SafeToast.showShortToast(context, context.getString(R.string.userinfo_delete_extfriend_success));
            }

            @Override
            public void run(Object paramObject) throws AbsException {
                extFriends.remove(person);
                PersonDetail detail = Cache.getPersonByNumber(person.id);
                detail.extstatus = 0;
                PersonCache.getInstance().insertOrUpdate2(detail);
                if(personProvider == null) {
                    personProvider = new XTPersonDataContentProviderHelper(context, true);
                }
                personProvider.updateItem(detail);
            }

            @Override
            public void fail(Object paramObject, AbsException exception) {
                if (LoadingDialogHelper.getInstance().isShowing()) {
                    LoadingDialogHelper.getInstance().dismiss();
                }
            }
        });
    }

    private void loadIntentExtras() {
        // Outside edit mode nothing is loaded, so groupMembers and leaderIds stay null and
        // isSelected returns false.
        if (!editMode) return;
        AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            @Override
            public void success(Object result) {
                // 在UI中更新选中的成员
                view.showMembers(groupMembers,leaderIds);
            }

            @Override
            public void run(Object paramObject) throws AbsException {
                // Group members are loaded only when the screen was opened from a chat, using the
                // group id from the intent.
                if (fromChatting) {
                    groupId = intent.getStringExtra("intent_extra_groupid");
                    groupMembers = Cache.getGroupParticipants(groupId);
                }
                fromAssignLeader = intent.getBooleanExtra("intent_is_from_assign_leader", false);
                leaderIds = (ArrayList<String>)intent.getSerializableExtra("intent_leaderid_list");
            }

            @Override
            public void fail(Object paramObject, AbsException exception) {
            }
        });
    }

    @Override
    public boolean isSelected(PersonDetail person) {
        if(groupMembers != null && groupMembers.size() > 0){
            if(groupMembers.contains(person)){
                return true;
            }
        }else if(leaderIds != null && leaderIds.size() > 0){
            if(leaderIds.contains(person.id)){
                return true;
            }
        }
        return false;
    }

    @Override
    public void showGroupState(boolean isQuit, Group group) {
        if(view == null) return;
        if (isQuit || group == null) {
            ((Activity) view).finish();
        } else {
            XTMessageDataHelper msgHelper = new XTMessageDataHelper((Activity) view, 0, null);
            msgHelper.updateGroup(group);
            if (group.isExtGroup()) {
                msgHelper = new XTMessageDataHelper((Activity) view, 4, null);
                msgHelper.updateGroup(group);
            }
            if (group.paticipant != null && group.paticipant.size() > 0) {
                PersonCache.getInstance().clearLastUseTime(group.paticipant.get(0).id);
            }
            ((Activity) view).sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));

            GroupInfoRequest getr = new GroupInfoRequest();
            getr.setGroupId(group.groupId);

            // The reply is not inspected; showGroupInfo always receives null.
            EcliteRequestSender.sendRequest(getr, new GroupInfoResponse(), new ResultCallback() {
                @Override
                public void onResult(Object r) {
                    OutSideFriendPresenter.this.view.showGroupInfo(null);
                }
            });

        }
    }
}
