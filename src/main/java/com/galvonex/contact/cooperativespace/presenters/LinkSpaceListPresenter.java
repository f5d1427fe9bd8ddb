/*
 * Fetches every cooperative space in one request, caches the result in a field and passes it to
 * the attached view; later searches filter that cache in memory by space name instead of calling
 * the network again. attachView must be called first, because both the load callback and search
 * call the view directly. A failed load shows a long toast and keeps any earlier cache.
 */
package com.galvonex.contact.cooperativespace.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.util.SafeToast;
import com.galvonex.contact.cooperativespace.request.LinkSpaceGetAllRequest;
import com.galvonex.contact.domain.SpaceInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the cooperative space list: loads all spaces and filters them locally.
 */
public class LinkSpaceListPresenter implements SpaceListContract.ListPresenter {

    private SpaceListContract.ListView2 view;
    private Context mContext;
    private List<SpaceInfo> spaces;

    public LinkSpaceListPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void attachView(SpaceListContract.ListView2 view) {
        this.view = view;
    }

    @Override
    public void loadAllSpaces() {
        LinkSpaceGetAllRequest request = new LinkSpaceGetAllRequest(new Response.ResponseCallback<List<SpaceInfo>>() {
            @Override
            protected void onSuccess(List<SpaceInfo> data) {
                // search reads this cached list, so until a load succeeds every search shows null.
                spaces = data;
                view.showSpaces(spaces, false);
            }

            @Override
            protected void onFail(NetworkException e) {
                SafeToast.showLongToast(mContext, e.getErrorMessage());
            }
        });
        request.setKey("");
        request.setPage(1);
        // Page 1 with size 10000 puts the whole list in one page, so the cache holds at most 10000
        // spaces.
        request.setSize(10000);
        NetManager.getInstance().enqueue(request);
    }

    @Override
    public void search(final String key) {
        // A missing or empty cache shows null whatever the key is.
        if (spaces != null && !spaces.isEmpty()) {
            if (TextUtils.isEmpty(key)) {
                view.showSpaces(spaces, false);
            } else {
                //不需要网络请求,过滤之后直接再显示
                List<SpaceInfo> list = new ArrayList<>();
                for (int i = 0; i < spaces.size(); i++) {
                    SpaceInfo spaceInfo = spaces.get(i);
                    // Matching is a case-sensitive substring test: key "Lab" matches "Design Lab"
                    // but not "design lab", and a space with an empty name never matches.
                    if (!TextUtils.isEmpty(spaceInfo.getSpaceName()) && spaceInfo.getSpaceName().contains(key)) {
                        list.add(spaceInfo);
                    }
                }
                // true marks a filtered result; the unfiltered list is shown with false.
                view.showSpaces(list, true);
            }
        } else {
            view.showSpaces(null, false);
        }
    }
}
