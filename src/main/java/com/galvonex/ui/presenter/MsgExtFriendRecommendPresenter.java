/*
 * Loads partner recommendations for a message screen and decides whether the recommendation area
 * shows. A non-empty server result replaces recommendPartners and is displayed; an empty one
 * triggers a background read of the phone's contacts. After that read the area is hidden if
 * contacts exist or the account hides recommendations, and otherwise shown with its empty view.
 * setPresenter must run before start, since every callback uses the view.
 */
package com.galvonex.ui.presenter;

import android.content.Context;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.PhoneContactManager;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.domain.RecommendPartnerInfo;
import com.galvonex.model.PartnerRecommendResult;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetRecommendPartnerRequest;
import com.galvonex.ui.contract2.MsgFriendRecommendView;

import java.util.ArrayList;
import java.util.List;

public class MsgExtFriendRecommendPresenter implements MsgFriendRecommendContract {

    private Context context;
    private MsgFriendRecommendView view;

    private List<PhonePeople> phonePeopleList;
    private List<RecommendPartnerInfo> recommendPartners;


    public MsgExtFriendRecommendPresenter(Context context) {
        this.context = context;
    }

    public void setPresenter(MsgFriendRecommendView view) {
        this.view = view;
    }

    @Override
    public void start() {
        recommendPartners = new ArrayList<>();
        loadRecommend(Me.get().getUserId(), 1);
    }

    /**
     * Does nothing when recommendations are disabled for the account; a null result also leaves
     * the view unchanged.
     */
    public void loadRecommend(String userId, int pageNo) {
        if (!AccountHelper.isRecommendEnabled()) {
            return;
        }
        GetRecommendPartnerRequest request = new GetRecommendPartnerRequest(new Response.ResponseCallback<PartnerRecommendResult>() {
            @Override
            protected void onSuccess(PartnerRecommendResult data) {
                handleResult(data);
            }

            protected void handleResult(PartnerRecommendResult data) {
                if (data != null) {//获取推荐列表成功
                    if (data.getPartnerInfos() == null || data.getPartnerInfos().size() <= 0) {
                        loadLocalPhonePeople();
                    } else {
                        if (recommendPartners != null) {
                            // Clearing makes each successful load replace the stored list rather
                            // than append to it.
                            recommendPartners.clear();
                        }
                        recommendPartners.addAll(data.getPartnerInfos());
                        view.setRecommendVisible(true);
                        view.showRecommendList(data.getPartnerInfos());
                    }
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                //隐藏推荐列表
                view.setRecommendVisible(false);
            }
        });

        request.setPageNo(pageNo);
        request.setUserId(userId);
        NetManager.getInstance().enqueue(request);
    }

    private void loadLocalPhonePeople() {
        // The contact read runs off the calling thread; success and onError then set visibility
        // from phonePeopleList.
        AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            @Override
            public void run(Object params) throws AbsException {
                // Stored in the field so the success callback can check whether any contacts were
                // found.
                phonePeopleList = PhoneContactManager.getInstance(context).getAllPhonePeople(context);
            }

            @Override
            public void success(Object data) {
                // Any local contact hides the area, and so does the account's hide setting; only
                // with neither is it shown together with its empty view.
                if (phonePeopleList != null && phonePeopleList.size() > 0) {
                    view.setRecommendVisible(false);
                } else if (AccountHelper.isRecommendHidden()) {
                    view.setRecommendVisible(false);
                } else {
                    view.setRecommendVisible(true);
                    view.setEmptyViewVisible(true);
                }
            }

            @Override
            public void onError(Object error, AbsException e) {
                view.setRecommendVisible(false);
            }
        });
    }

}
