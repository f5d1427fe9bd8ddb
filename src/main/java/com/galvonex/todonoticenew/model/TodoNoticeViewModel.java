package com.galvonex.todonoticenew.model;

import android.app.Application;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.res.module.ResourceIds;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.todonoticenew.category.TodoCategory;
import com.galvonex.todonoticenew.category.TodoTagGroup;
import com.galvonex.todonoticenew.data.LaterListResponse;
import com.galvonex.todonoticenew.data.QuickApprovalResult;
import com.galvonex.todonoticenew.data.TodoNoticeData;
import com.galvonex.todonoticenew.data.TodoNoticeListResponse;
import com.galvonex.todonoticenew.request.GetApprovalTaskRequest;
import com.galvonex.todonoticenew.request.ListLaterDealGroupInfoRequest;
import com.galvonex.todonoticenew.request.QuickApprovalRequest;
import com.galvonex.todonoticenew.request.TodoAppListResult;
import com.galvonex.todonoticenew.request.TodoNoticeActionRequest;
import com.galvonex.todonoticenew.request.TodoNoticeListRequest;
import com.galvonex.todonoticenew.request.TodoNoticeOneKeyDealRequest;
import com.galvonex.todonoticenew.request.TodoNoticeTagRequest;
import com.galvonex.todonoticenew.request.TodoTransformLaterRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * todo-notice的数据管理器
 */
public class TodoNoticeViewModel extends AndroidViewModel {
    /**
     * The Application passed here is what getApplication() returns for the toasts shown by the
     * callbacks below.
     */
    public TodoNoticeViewModel(Application application) {
        super(application);
    }

    /**
     * 类型，值可以是：
     * -1：@我列表
     * 0：通知列表
     * 1：审批列表
     * 2：已处理列表
     * 3：稍后处理列表
     */
    private int todoType;

    /**
     * 查询细类型
     */
    private int queryTodoType;
    /**
     * Each LiveData keeps only the last value set, so a null or false written after a failure
     * replaces an earlier successful result for any later observer.
     */
    private MutableLiveData<TodoTagGroup> tagListLiveData = new MutableLiveData<>();
    private MutableLiveData<TodoNoticeListResponse> todoListLiveData = new MutableLiveData<>();
    private MutableLiveData<QuickApprovalResult> quickApprovalLiveData = new MutableLiveData<>();
    private MutableLiveData<String> actionDoneLiveData = new MutableLiveData<>();
    private MutableLiveData<String> transformLaterLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> oneKeyDealLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> approvalDoneLiveData = new MutableLiveData<>();

    /**
     * Receives the later-deal group list from loadLaterGroups, or null after a failed load.
     */
    private MutableLiveData<LaterListResponse> laterListLiveData = new MutableLiveData<>();

    /**
     * 记录的 sourceid 集合
     */
    private Set<String> todoSourceIds = new HashSet<>();


    /**
     * The backing HashSet keeps a repeated id only once, and nothing in this class removes ids, so
     * the set grows for the life of the view model.
     */
    public void addTodoSourceId(String id) {
        todoSourceIds.add(id);
    }

    /**
     * Returns the set field itself, so additions or removals made by the caller change this view
     * model's record directly.
     */
    public Set<String> getTodoSourceIds() {
        return todoSourceIds;
    }

    /**
     * Stays -1 until setOrder is called, and is copied as is into every request built by
     * loadTodoList.
     */
    private int order = -1;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Only requests built after this call see the new value; a request that is already queued
     * keeps the type it was built with.
     */
    public void setTodoType(int todoType) {
        this.todoType = todoType;
    }

    public void setQueryTodoType(int queryTodoType) {
        this.queryTodoType = queryTodoType;
    }

    /**
     * 应用ID
     */
    private String appId = "";

    /**
     * Read only by loadTodoList, which copies it into the list request.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }


    /**
     * The getters hand out the MutableLiveData objects themselves, so observers subscribe to the
     * same instances that the callbacks write into.
     */
    public MutableLiveData<TodoTagGroup> getTagListLiveData() {
        return tagListLiveData;
    }

    public MutableLiveData<TodoNoticeListResponse> getTodoListLiveData() {
        return todoListLiveData;
    }

    public MutableLiveData<LaterListResponse> getLaterListLiveData() {
        return laterListLiveData;
    }

    public MutableLiveData<QuickApprovalResult> getQuickApprovalLiveData() {
        return quickApprovalLiveData;
    }

    public MutableLiveData<String> getActionDoneLiveData() {
        return actionDoneLiveData;
    }

    public MutableLiveData<String> getTransformLaterLiveData() {
        return transformLaterLiveData;
    }

    public MutableLiveData<Boolean> getOneKeyDealLiveData() {
        return oneKeyDealLiveData;
    }

    public MutableLiveData<Boolean> getApprovalDoneLiveData() {
        return approvalDoneLiveData;
    }


    /**
     * Builds the entry that heads every tag list: it is preselected, has an empty tag code and
     * takes its label from the string resource for "all".
     */
    public static TodoCategory createAllTag() {
        TodoCategory allTag = new TodoCategory();
        allTag.setTagCode("");
        allTag.setTagName(ResourceUtils.getStringById(ResourceIds.StringRes.todo_notice_tag_all));
        allTag.setSelect(true);
        return allTag;
    }

    /**
     * A new mutable list is returned on each call, so loadTags can append server categories
     * without touching another screen's list.
     */
    public static List<TodoCategory> createDefaultTagList() {
        List<TodoCategory> list = new ArrayList<>();
        list.add(createAllTag());
        return list;
    }

    /**
     * Sends the current types and, on success, builds a group whose list is the "all" entry
     * followed by the server's categories. A failure is ignored, so tagListLiveData keeps whatever
     * it held before.
     */
    public void loadTags() {
        final int requestTodoType = todoType;
        final int requestQueryTodoType = queryTodoType;
        TodoNoticeTagRequest request = new TodoNoticeTagRequest(new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object data) {
                TodoAppListResult result = (TodoAppListResult) data;
                handleTagResult(result);
            }

            protected void handleTagResult(TodoAppListResult result) {
                TodoTagGroup tagGroup = new TodoTagGroup();
                // These fields carry the values captured when the request was sent.
                // If setTodoType runs in between, the group still carries the request's values.
                tagGroup.todoType = requestTodoType;
                tagGroup.queryTodoType = requestQueryTodoType;
                List<TodoCategory> categoryList = createDefaultTagList();
                // For example, two server categories give a list of three with "all" first and
                // selected. If CollectionUtils2 reports the categories as empty, nothing is
                // published at all, and the "all" entry is not published either.
                if (!CollectionUtils2.isEmpty(result.getCategories())) {
                    categoryList.addAll(result.getCategories());
                    tagGroup.list = categoryList;
                    tagListLiveData.setValue(tagGroup);
                }
            }

            @Override
            protected void onFail(NetworkException e) {

            }
        });
        // These fields are read at the same moment as the captured copies above, so the request
        // and the resulting group carry matching types.
        request.setTodoType(todoType);
        request.setQueryTodoType(queryTodoType);
        NetManager.getInstance().enqueue(request);
    }

    public void loadTodoList(String tagCode, int direction) {
        TodoNoticeListRequest request = new TodoNoticeListRequest(new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object data) {
                TodoNoticeListResponse result = (TodoNoticeListResponse) data;
                handleListResult(result);
            }

            protected void handleListResult(TodoNoticeListResponse result) {
                todoListLiveData.setValue(result);
            }

            @Override
            protected void onFail(NetworkException e) {
                // The server's message is shown only when there is one, but null is published in
                // every failure case so observers can stop a refresh or loading state.
                if (e != null && !TextUtils.isEmpty(e.getErrorMessage())) {
                    Toast.makeText(getApplication(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
                todoListLiveData.setValue(null);
            }
        });
        request.appId = this.appId;
        request.todoType = todoType;
        request.todoSourceId = tagCode;
        request.direction = direction;
        request.queryTodoType = queryTodoType;
        request.order = order;
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Takes no screen settings. It follows the same pattern as loadTodoList: the response on
     * success, an optional error toast and null on failure.
     */
    public void loadLaterGroups() {
        ListLaterDealGroupInfoRequest request = new ListLaterDealGroupInfoRequest(new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object data) {
                LaterListResponse response = (LaterListResponse) data;
                handleLaterGroups(response);
            }

            protected void handleLaterGroups(LaterListResponse response) {
                laterListLiveData.setValue(response);
            }

            @Override
            protected void onFail(NetworkException e) {
                if (e != null && !TextUtils.isEmpty(e.getErrorMessage())) {
                    Toast.makeText(getApplication(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
                laterListLiveData.setValue(null);
            }
        });
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Sets only the read flag. Both callbacks are empty, so neither success nor failure reaches
     * any LiveData or the user.
     */
    public void markAsRead(String todosourceid) {
        TodoNoticeActionRequest request = new TodoNoticeActionRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onFail(NetworkException e) {

            }

            @Override
            protected void onSuccess(Void data) {
            }
        });
        request.todosourceid = todosourceid;
        request.read = 1;
        NetManager.getInstance().enqueue(request);
    }


    /**
     * Sets the deal, read and delete flags to 1. On success it publishes the same id that was sent
     * so the screen can match it to a row, then shows a fixed toast. On failure it publishes null
     * and shows the exception's message.
     */
    public void completeTodo(String todoSourceId) {
        TodoNoticeActionRequest request = new TodoNoticeActionRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void data) {
                actionDoneLiveData.setValue(todoSourceId);
                Toast.makeText(getApplication(), ResourceIds.StringRes.todo_notice_toast_tips5, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onFail(NetworkException e) {
                actionDoneLiveData.setValue(null);
                Toast.makeText(getApplication(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        request.todosourceid = todoSourceId;
        request.deal = 1;
        request.read = 1;
        request.delete = 1;
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Sends the same three flags as completeTodo, but publishes nothing and shows nothing,
     * whatever the outcome.
     */
    public void dealAndDelete(String todosourceid) {
        TodoNoticeActionRequest request = new TodoNoticeActionRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onFail(NetworkException e) {

            }

            @Override
            protected void onSuccess(Void data) {
            }
        });
        request.todosourceid = todosourceid;
        request.deal = 1;
        request.read = 1;
        request.delete = 1;
        NetManager.getInstance().enqueue(request);
    }

    /**
     * On success it publishes the moved id. On failure it publishes null and shows a fixed toast
     * instead of the server's message.
     */
    public void transformToLater(String todoSourceId) {
        TodoTransformLaterRequest request = new TodoTransformLaterRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void data) {
                transformLaterLiveData.setValue(todoSourceId);
            }

            @Override
            protected void onFail(NetworkException e) {
                transformLaterLiveData.setValue(null);
                Toast.makeText(getApplication(), ResourceIds.StringRes.todo_notice_toast_tips6, Toast.LENGTH_SHORT).show();
            }
        });
        request.todosourceid = todoSourceId;
        NetManager.getInstance().enqueue(request);
    }


    /**
     * The list of ids goes to the request constructor. The parsed result, or null on failure, is
     * published without a toast.
     */
    public void quickApprove(List<String> todoList) {
        QuickApprovalRequest request = new QuickApprovalRequest(todoList, new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object data) {
                QuickApprovalResult result = (QuickApprovalResult) data;
                handleQuickApprovalResult(result);
            }

            protected void handleQuickApprovalResult(QuickApprovalResult result) {
                quickApprovalLiveData.setValue(result);
            }

            @Override
            protected void onFail(NetworkException e) {
                quickApprovalLiveData.setValue(null);
            }
        });
        NetManager.getInstance().enqueue(request);
    }

    public void oneKeyDeal(int todoType) {
        TodoNoticeOneKeyDealRequest request = new TodoNoticeOneKeyDealRequest(todoType, new Response.ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void data) {
                oneKeyDealLiveData.setValue(true);
            }

            @Override
            protected void onFail(NetworkException e) {
                oneKeyDealLiveData.setValue(false);
            }
        });
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Asks for the state of the approval task that belongs to the item, using its sourceItem, its
     * appid as the source type and the current user's oId.
     */
    public void checkApprovalTask(TodoNoticeData item) {
        GetApprovalTaskRequest request = new GetApprovalTaskRequest(new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    // optInt returns 0 for a missing or non-numeric key. For example,
                    // {"dealCount":1,"undelCount":0} publishes true, while
                    // {"dealCount":1,"undelCount":2} or a body without dealCount publishes false.
                    int dealCount = json.optInt("dealCount");
                    int undelCount = json.optInt("undelCount");
                    if (dealCount == 1 && undelCount == 0) {
                        approvalDoneLiveData.setValue(true);
                    } else {
                        approvalDoneLiveData.setValue(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error publishes false, and so does a network failure below, so
                    // observers cannot tell "not yet done" apart from a failed check.
                    approvalDoneLiveData.setValue(false);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                approvalDoneLiveData.setValue(false);
            }
        });
        request.setSourceItemId(item.sourceItem);
        request.setSourceType(item.appid);
        request.setOpenId(Me.get().oId);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Adds nothing to the base cleanup. Queued requests and the recorded id set are left as they
     * are.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
    }


}
