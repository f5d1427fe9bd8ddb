/*
 * Drives a screen for choosing or creating a department group chat: it pages locally stored groups
 * into the attached view, runs keyword searches over them, and either binds an existing group to
 * an organization or creates a new group through network requests. attachView must be called
 * before the other methods, since loading, searching and the dialogs all report through the stored
 * view. Paging and searching share hasMore and searchResults, so a search pauses paging and
 * clearing the keyword resumes it. Both the bind and create paths confirm in a dialog, enqueue a
 * request, and on success open the chat and finish the host, which is why the Context must be an
 * Activity.
 */
package com.dornemex.eas.eclite.ui.contact.Presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.ui.contact.request.BindDeptGroupRequest;
import com.alnedex.im.R;
import com.galvonex.domain.PersonPage;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.DeptCreateGroupRequest;
import com.galvonex.request.GetPersonByOrgId;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CreateDeptGroupPresenter implements DeptGroupContract.DeptGroupPresenterApi{

    private Context context;
    private List<Group> groups;
    /**
     * End offset of the next page: each page covers rows count-20 up to count. It starts at 20
     * (rows 0-19) and grows by 20 only after a successful load. loadGroups also uses count == 20
     * to tell a first load from a load-more.
     */
    private int count = 20;
    /**
     * Set to false once a page comes back short or while a search is active; loadGroups returns at
     * once while it is false.
     */
    private boolean hasMore = true;
    private DeptGroupContract.DeptGroupView deptGroupView;
    /**
     * Current search result list. Its identity also marks which search is current, and null means
     * no search is active.
     */
    private List<Group> searchResults;

    public CreateDeptGroupPresenter(Context context) {
        this.context = context;
        groups = new ArrayList<>();
    }

    @Override
    public void attachView(DeptGroupContract.DeptGroupView view) {
        this.deptGroupView = view;
    }

    @Override
    public void loadGroups() {
        if (!hasMore) return;
        // 显示加载中
        if (count == 20){
            // 首次加载显示正在加载中
            deptGroupView.setProgressVisible(true);
        } else {
            // 上拉加载显示下划线
            deptGroupView.showLoadingMore();
        }
        // run() does the query and keeps the rows in fetchedGroups for success() to use. On
        // failure count is not advanced, so the next call retries the same page.
        AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            List<Group> fetchedGroups = null;
            @Override
            public void success(Object o) {
                // 处理获得的群分页数据
                if (fetchedGroups != null && fetchedGroups.size() > 0){
                    groups.addAll(fetchedGroups);
                    deptGroupView.showGroups(groups);
                    deptGroupView.setSearchVisible(true);
                } else if (groups.isEmpty()) {
                    // 没有可显示的群组
                    deptGroupView.setSearchVisible(false);
                }
                // 判断是否能加载更多
                if (fetchedGroups == null || fetchedGroups.size() < 20){
                    // A short page means the end was reached. With count 40, a fetch of 13 rows
                    // (rows 20-32) stops further loads, while a full 20 rows keeps paging on; a
                    // null result stops paging too.
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                // 结束加载
                if (count == 20){
                    // 首次加载结束，隐藏正在加载中
                    deptGroupView.setLoadingVisible(true);
                } else {
                    // 上拉加载隐藏下划线
                    deptGroupView.hideLoadingMore();
                }
                // Advancing only here keeps count in step with the pages actually appended to
                // groups.
                count += 20;
            }

            @Override
            public void run(Object o) throws AbsException {
                // Offset is count-20 and the limit is 20, so the first call reads rows 0-19 and
                // the second reads rows 20-39.
                fetchedGroups = XTMessageDataHelper.loadGroupsByPage(count - 20, 20);
            }

            @Override
            public void fail(Object o, AbsException e) {
                // The search box is hidden only when nothing has been shown yet; a failed
                // load-more keeps the existing list and the search box.
                if (groups == null || groups.isEmpty()){
                    deptGroupView.setSearchVisible(false);
                }
                // 结束加载
                if (count == 20){
                    // 首次加载结束，隐藏正在加载中
                    deptGroupView.setLoadingVisible(true);
                } else {
                    // 上拉加载隐藏下划线
                    deptGroupView.hideLoadingMore();
                }
            }
        });
    }

    @Override
    public void searchGroups(String keyword) {
        // An empty keyword ends the search: paging is re-enabled, any search still running is
        // invalidated by nulling searchResults, and the groups already loaded are shown again.
        if (TextUtils.isEmpty(keyword)){
            hasMore = true;
            searchResults = null;
            deptGroupView.setEmptyVisible(false);
            deptGroupView.showGroups(groups);
            return;
        }
        // Pausing paging stops loadGroups from appending pages while search results are on screen.
        hasMore = false;
        fetchSearchResults(keyword);
    }

    private void fetchSearchResults(final String key) {
        // Starts as an empty list until success replaces it with the query result.
        searchResults = new ArrayList<>();
        // pending is this search's token. A later search or a cleared keyword replaces
        // searchResults, so the callbacks of a stale search find a different object and return.
        // For example, after typing "ab" then "abc", a late result for "ab" is dropped.
        final List<Group> pending = searchResults;
        AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            List<Group> fetchedResults = null;
            @Override
            public void success(Object o) {
                if (searchResults != pending) return;
                searchResults = fetchedResults;
                // Both a null and an empty result show the empty state.
                if (searchResults == null || searchResults.isEmpty()){
                    deptGroupView.setEmptyVisible(true);
                } else {
                    deptGroupView.setEmptyVisible(false);
                }
                deptGroupView.showGroups(searchResults);
            }

            @Override
            public void run(Object o) throws AbsException {
                fetchedResults = XTMessageDataHelper.searchGroupsByKey(key);
            }

            @Override
            public void fail(Object o, AbsException e) {
                if (searchResults != pending) return;
                deptGroupView.setEmptyVisible(true);
            }
        });
    }

    @Override
    public void bindDeptGroup(final String orgId, final String groupId, String groupName, final String orgName, int memberCount) {
        // The bind request needs both ids; without them nothing happens.
        if (TextUtils.isEmpty(orgId) || TextUtils.isEmpty(groupId)) return;

        // Groups with more than 2000 members cannot be bound: 2000 passes, while 2001 only shows a
        // notice.
        if (memberCount > 2000) {
            DialogUtils.createDialogNoSecondary((Activity)context, context.getResources().getString(R.string.deptgroup_reminder),
                    context.getString(R.string.deptgroup_deptmember_morethan_2000), context.getString(R.string.contact_iknow), null, true, false);
            return;
        }

        // Captured so that the request callbacks report to the view that was attached when the
        // dialog was built.
        final DeptGroupContract.DeptGroupView callbackView = deptGroupView;
        String content = String.format(context.getResources().getString(R.string.navorg_dept_group_dialog_content), groupName, orgName);
        DialogUtils.createDefaultDialog((Activity)context, "", content, context.getString(R.string.cancel), null, context.getString(R.string.confirm), new MyDialogBase.ButtonClickListener() {
            @Override
            public void onBtnClick(View v) {
                // 显示正在加载中
                callbackView.setProgressVisible(true);
                BindDeptGroupRequest request = new BindDeptGroupRequest(new Response.ResponseCallback<Void>() {
                    @Override
                    protected void onSuccess(Void data) {
                        callbackView.setProgressVisible(false);
                        // The group id passed in is the chat to open.
                        openChatAndFinish(groupId);
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        callbackView.setProgressVisible(false);
                        SafeToast.showShortToast(context, exception.getErrorMessage());
                    }
                });
                request.setOrgId(orgId);
                request.setGroupId(groupId);
                request.setOrgName(orgName);
                NetManager.getInstance().enqueue(request);
            }
        });
    }

    @Override
    public void createGroupForOrg(final OrgPeronsResponse mOrgPersonsResponse) {
        if (mOrgPersonsResponse == null) return;

        String retorgPersonid = mOrgPersonsResponse.getId();
        String retorgname = mOrgPersonsResponse.getName();
        // The create request later needs the org id, the org name and admin ids, so nothing is
        // requested unless all three are present.
        if(StringUtils2.isNullOrEmpty(retorgPersonid)
                || StringUtils2.isNullOrEmpty(retorgname)
                || mOrgPersonsResponse.adminPersons == null || mOrgPersonsResponse.adminPersons.size() <= 0){
            return;
        }
        // 获取组织下人数
        // 判断是否能新建群

        GetPersonByOrgId getPersonByOrgId = new GetPersonByOrgId(new Response.ResponseCallback<PersonPage>() {
            @Override
            protected void onSuccess(PersonPage data) {
                handlePersons(data);
            }

            protected void handlePersons(PersonPage data) {
                if (data != null) {
                    int currenPersonCount = data.getTotal();
                    // The allowed size is 3 to 2000 members inclusive. Totals of 2 and 2001 show a
                    // notice, while 3 and 2000 lead to the dialog. A null page shows nothing at
                    // all.
                    if (currenPersonCount < 3) {
                        DialogUtils.createDialogNoSecondary((Activity)context, context.getResources().getString(R.string.deptgroup_reminder),
                                context.getString(R.string.deptgroup_deptmember_less3), context.getString(R.string.contact_iknow), null, true, false);
                    } else if (currenPersonCount > 2000) {
                        DialogUtils.createDialogNoSecondary((Activity)context, context.getResources().getString(R.string.deptgroup_reminder),
                                context.getString(R.string.deptgroup_deptmember_morethan_2000), context.getString(R.string.contact_iknow), null, true, false);
                    } else {
                        showCreateGroupDialog(mOrgPersonsResponse);
                    }
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                // If the count cannot be fetched, the size check is skipped and creation is still
                // offered.
                showCreateGroupDialog(mOrgPersonsResponse);
            }
        });
        getPersonByOrgId.setOrgId(retorgPersonid);
        // Only the total is read from the reply, so a page of one person is enough.
        getPersonByOrgId.setCount(1);
        NetManager.getInstance().enqueue(getPersonByOrgId);
    }

    private void showCreateGroupDialog(final OrgPeronsResponse mOrgPersonsResponse) {
        // 弹出dialog 是否新建群
        final DeptGroupContract.DeptGroupView callbackView = deptGroupView;
        String title = "";
        String btnLefttxt = context.getString(R.string.cancel);
        String btnRight = context.getString(R.string.confirm);
        String content = String.format(context.getResources().getString(R.string.navorg_dept_create_new_deptgroup), mOrgPersonsResponse.getName());
        DialogUtils.createDefaultDialog((Activity)context,
                title,
                content,
                btnLefttxt,
                null,
                btnRight,
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        // 显示正在加载中……
                        callbackView.setProgressVisible(true);
                        // The success payload is used as the id of the new group's chat.
                        DeptCreateGroupRequest request = new DeptCreateGroupRequest(new Response.ResponseCallback<String>() {
                            @Override
                            protected void onSuccess(String data) {
                                // 取消显示正在加载中……
                                callbackView.setProgressVisible(false);
                                // 新建群成功，切换到聊天页面
                                openChatAndFinish(data);
                            }

                            @Override
                            protected void onFail(NetworkException exception) {
                                // 取消显示正在加载中……
                                callbackView.setProgressVisible(false);
                                SafeToast.showShortToast(context, exception.getErrorMessage());
                            }
                        });
                        request.setOrgId(mOrgPersonsResponse.getId());
                        request.setOrgName(mOrgPersonsResponse.getName());
                        // The admin list was checked as non-empty in createGroupForOrg, so this
                        // builds an array of up to 5 ids.
                        request.setAdminPersonIds(buildAdminPersonIds(mOrgPersonsResponse));
                        NetManager.getInstance().enqueue(request);

                    }
                });
    }

    /**
     * Casts context to Activity. It starts ChatActivity with CLEAR_TOP, so an instance already in
     * the task has the activities above it closed. After a 500 ms delay it returns RESULT_OK with
     * an empty Intent and finishes the host.
     */
    private void openChatAndFinish(String groupId) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, ChatActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.putExtra("groupId", groupId);
        context.startActivity(mIntent);
        // The no-argument Handler binds to the calling thread's Looper, so this method must be
        // called on a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mIntent = new Intent();
                ((Activity)context).setResult(Activity.RESULT_OK, mIntent);
                ((Activity)context).finish();
            }
        }, 500);
    }

    /**
     * 从企业管理员列表中取发起者
     */
    private JSONArray buildAdminPersonIds(OrgPeronsResponse mOrgPersonsResponse) {
        if (mOrgPersonsResponse == null) return null;
        if (mOrgPersonsResponse.adminPersons != null && mOrgPersonsResponse.adminPersons.size() > 0) {
            // The current user always comes first. Admins follow in list order, skipping the
            // current user, up to 5 ids in total. For example, me = A with admins [B, A, C, D, E,
            // F] gives [A, B, C, D, E].
            JSONArray array = new JSONArray();
            List<OrgInfo> persons = mOrgPersonsResponse.adminPersons;
            // 取5个人
            array.put(Me.get().id);
            for (int i=0;i<persons.size();i++) {
                OrgInfo info = persons.get(i);
                String id = info.personId;

                if (!id.equals(Me.get().id)) {
                    array.put(id);
                }
                // Checking after each add caps the array at 5 ids even when there are many admins.
                if (array.length() >= 5) {
                    break;
                }
            }
            return array;
        }
        // Without any admins, the caller gets null instead of an empty array.
        return null;
    }
}
