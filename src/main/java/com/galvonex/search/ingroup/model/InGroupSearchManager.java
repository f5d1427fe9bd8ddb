/*
 * Holds the state for searching inside one group in a single shared instance. It keeps a list of
 * recent group files, filled by an asynchronous request, and a list of sender filter items loaded
 * from the web. Searches pick one of two JSON request classes by an integer type and are queued on
 * the shared network manager, so results reach only the caller's callback. Both fetch methods
 * overwrite their fields from network callbacks, so readers see null or old data until the
 * responses arrive. release() empties and nulls both lists.
 */
package com.galvonex.search.ingroup.model;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.module.search.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchInfoResult;
import com.galvonex.search.file.filter.FileFilterItem;
import com.galvonex.search.ingroup.model.remote.SearchGroupChatRecordRequest;
import com.galvonex.search.ingroup.model.remote.SearchGroupFileRequest;
import com.galvonex.search.ingroup.model.remote.SearchGroupLastedFileRequest;
import com.galvonex.search.source.SearchFromWebUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 管理群内搜索功能的管理类
 */
public final class InGroupSearchManager {
    /**
     * Created on the first getInstance() call and then returned to every caller.
     */
    private static InGroupSearchManager instance;
    private static final Object instanceLock = new Object();

    /**
     * This is null until fetchLatestFiles succeeds and again after release(). It holds the very
     * list the request returned, so changes to it show up in both places.
     */
    private List<SearchInfo> lastedFiles;
    /**
     * Starts empty and is replaced whole, not merged, by each successful fetchFilterItems
     * response.
     */
    private List<FileFilterItem> filterItems = new ArrayList<>();

    public static InGroupSearchManager getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                instance = new InGroupSearchManager();
            }
        }
        return instance;
    }

    public List<SearchInfo> getLastedFiles() {
        return lastedFiles;
    }

    /**
     * Asks for the first page of group documents, with both the file and folder offsets at zero
     * and at most six entries. A failure is ignored, so lastedFiles keeps its previous value,
     * which may be null.
     */
    public void fetchLatestFiles(String groupId) {
        SearchGroupLastedFileRequest request = new SearchGroupLastedFileRequest(new Response.ResponseCallback<List<SearchInfo>>() {
            @Override
            protected void onSuccess(List<SearchInfo> result) {
                lastedFiles = result;
            }

            @Override
            protected void onFail(NetworkException e) {

            }
        });
        request.put("groupId", groupId);
        request.put("fileOffset", "0");
        request.put("folderOffset", "0");
        request.put("type", "searchDoc");
        request.put("limit", "6");
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Loads the group's last senders with a count of 3. On a successful, non-null result the list
     * is stored and an "other" entry with sender "other" is added, so three senders give four
     * filter items. A failed or null result leaves the previous list in place.
     */
    public void fetchFilterItems(String groupId) {
        SearchFromWebUtils.loadLastSenders(groupId, 3, new Consumer<Response<List<FileFilterItem>>>() {
            @Override
            public void accept(Response<List<FileFilterItem>> response) {
                if (response.isSuccess() && response.getResult() != null) {
                    filterItems = response.getResult();
                    FileFilterItem other = new FileFilterItem();
                    other.title = ResourceUtils.getString(R.string.search_filter_other_text);
                    other.sender = "other";
                    filterItems.add(other);
                }
            }
        });
    }

    /**
     * When the type is neither 1 nor 2, nothing is queued and the callback is never called.
     */
    public void search(int type, JSONObject obj, Response.ResponseCallback<SearchInfoResult> callback) {
        Request<SearchInfoResult> request = createRequest(type, obj, callback);
        if (request != null)
            NetManager.getInstance().enqueue(request);
    }

    // 1: chat records, 2: files; any other type yields no request
    private Request<SearchInfoResult> createRequest(int type, JSONObject obj, Response.ResponseCallback<SearchInfoResult> callback) {
        Request<SearchInfoResult> request = null;
        if (type == 1) {
            request = new SearchGroupChatRecordRequest(callback, obj);
        } else if (type == 2) {
            request = new SearchGroupFileRequest(callback, obj);
        }
        return request;
    }

    /**
     * The null checks are needed because either list may already be null, for example on a second
     * release() or before fetchLatestFiles has succeeded.
     */
    public void release() {
        if (lastedFiles != null) {
            lastedFiles.clear();
            lastedFiles = null;
        }
        if (filterItems != null) {
            filterItems.clear();
            filterItems = null;
        }
    }
}
