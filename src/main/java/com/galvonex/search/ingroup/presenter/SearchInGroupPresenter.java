/*
 * Connects a search view to InGroupSearchManager. setView and onStart must run before search,
 * because search calls view.showLoading and passes the listener that onStart builds. Responses go
 * back to the view: a null result or empty list calls onNoResult, a non-empty list calls onResult
 * with hasMore, and a failure calls onError with the exception's message. Every callback carries
 * the type given to the constructor.
 */
package com.galvonex.search.ingroup.presenter;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.search.entity.SearchInfoResult;
import com.galvonex.search.ingroup.model.InGroupSearchManager;

import org.json.JSONObject;

public class SearchInGroupPresenter implements InGroupSearchCallback {

    private int searchType;
    private SearchInGroupView view;
    private Response.ResponseCallback<SearchInfoResult> mListener;
    /**
     * volatile so that a keyword written on one thread is visible to other threads; onStop sets it
     * to null.
     */
    private volatile String keyword = "";

    public SearchInGroupPresenter(int type) {
        searchType = type;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    @Override
    public void setView(SearchInGroupView view) {
        this.view = view;
    }

    @Override
    public void onStart() {
        mListener = new Response.ResponseCallback<SearchInfoResult>() {
            @Override
            protected void onSuccess(SearchInfoResult searchInfoResult) {
                handleSuccess(searchInfoResult);
            }

            protected void handleSuccess(SearchInfoResult searchInfoResult) {

                if (searchInfoResult == null || searchInfoResult.infoList == null || searchInfoResult.infoList.size() <= 0) {
                    view.onNoResult(searchType);
                } else {
                    view.onResult(searchInfoResult.infoList, searchInfoResult.hasMore, searchType);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                view.onError(exception.getErrorMessage(), searchType);
            }
        };
    }

    @Override
    public void onStop() {
        // After this, search passes a null listener to the manager until onStart runs again.
        keyword = null;
        mListener = null;
    }

    @Override
    public void search(int type, String keyword, JSONObject strKeyword) {
        view.showLoading();
        this.keyword = keyword;
        InGroupSearchManager.getInstance().search(type, strKeyword, mListener);
    }
}
