/*
 * Loads external-contact tags from the server and hands the outcome to the SimpleActionPresenter
 * given through setPresenter. That call must come before dismissAction(), which starts the load.
 */
package com.galvonex.ui.presenter;

import android.content.Context;

import com.galvonex.domain.ExtFriendTagInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetexttagsRequest;
import com.galvonex.ui.contract.SimpleActionView;
import com.galvonex.ui.contract2.SimpleActionPresenter;

import java.util.List;

/**
 * 请求外部联系人标签，设置给SimpleActionPresenter
 */

public class ShowExtFriendTagsPresenter implements SimpleActionView {
    private SimpleActionPresenter tagView;
    private Context context;
    public ShowExtFriendTagsPresenter(Context context){
        this.context = context;
    }
    @Override
    public void dismissAction() {
        // Loading starts before the request is enqueued, and the callbacks below report back
        // asynchronously.
        tagView.startLoading();
        Response.ResponseCallback<List<ExtFriendTagInfo>> callback = new Response.ResponseCallback<List<ExtFriendTagInfo>>() {
            @Override
            protected void onSuccess(List<ExtFriendTagInfo> extFriendTagInfos) {
                // A null or empty list shows the empty state; otherwise the tags are shown and the
                // empty state hidden. A network failure is treated like an empty list, and both
                // outcomes call hideTagList last.
                if (extFriendTagInfos == null || extFriendTagInfos.isEmpty()) {
                    tagView.setEmptyVisible(true);
                } else {
                    tagView.showTags(extFriendTagInfos);
                    tagView.setEmptyVisible(false);
                }
                tagView.hideTagList();
            }

            @Override
            protected void onFail(NetworkException e) {
                tagView.setEmptyVisible(true);
                tagView.hideTagList();
            }
        };
        GetexttagsRequest request = new GetexttagsRequest(callback);
        NetManager.getInstance().enqueue(request);
    }

    @Override
    public void setPresenter(SimpleActionPresenter presenter) {
        tagView = presenter;
    }
}
