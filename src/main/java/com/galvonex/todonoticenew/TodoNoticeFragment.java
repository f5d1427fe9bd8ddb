package com.galvonex.todonoticenew;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.TrackUtils;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.common.AppContext;
import com.galvonex.log.Logger2;
import com.galvonex.resource.todo.ResourceIds;
import com.galvonex.todonoticenew.data.LaterListResponse;
import com.galvonex.todonoticenew.data.QuickApprovalResult;
import com.galvonex.todonoticenew.data.TodoNoticeData;
import com.galvonex.todonoticenew.data.TodoNoticeListResponse;
import com.galvonex.todonoticenew.event.TodoNoticeRefreshEvent;
import com.galvonex.todonoticenew.item.TodoLaterAdapter;
import com.galvonex.todonoticenew.item.TodoNoticeItemClickListener;
import com.galvonex.todonoticenew.item.TodoNoticeItemFooter;
import com.galvonex.todonoticenew.item.TodoNoticeListAdapter;
import com.galvonex.todonoticenew.model.TodoNoticeViewModel;
import com.galvonex.todonoticenew.model.TodoViewModel;
import com.galvonex.todonoticenew.search.TodoSearchActivity;
import com.galvonex.todonoticenew.track.TodoNoticeTracker;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.pullfresh.PtrV9TopLoadingFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 待办通知
 */
public class TodoNoticeFragment extends KDBaseFragment implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, TodoNoticeItemClickListener {
    //应用ID
    private String appId;
    //todoType 当前查询类型
    private int todoType;
    //query todoType 查询参数，查询哪种类型
    private int queryTodoType;
    /**
     * 排序方式，默认-1
     */
    private int order = -1;
    private String keyword = "";
    //存放列表数据
    private TodoNoticeViewModel viewModel;
    /**
     * Shows either noticeAdapter or laterAdapter, never both; loadData sets the adapter for the
     * current type on each refresh.
     */
    private ListView mListView;
    private TodoNoticeListAdapter noticeAdapter;
    private TodoLaterAdapter laterAdapter;
    //是否显示立即处理按钮
    private boolean oneKeyVisible;
    //是否显示批量审批按钮
    private boolean batchEnabled;
    //一键已处理提示语
    private String oneKeyTips;


    /**
     * Shared parent of the one-key and batch buttons; hidden at the start of every loadData and
     * shown again only by the update*Buttons methods.
     */
    private View fastOperationLayout;
    private TextView oneKeyButton;
    private TextView batchButton;
    private PtrV9TopLoadingFrameLayout pullRefreshLayout;
    /**
     * Its state gates paging: the scroll listener requests more only while it is neither Loading
     * nor TheEnd.
     */
    private TodoNoticeItemFooter footer;
    private ImageView orderIcon;
    private View noDataView;
    private View checkBottomBar;
    private TextView noDataTips;
    private TextView checkedNumText;
    /**
     * Added as a list footer and kept GONE by loadData and updateLaterView.
     */
    private View laterFooterView;
    /**
     * Center spinner, shown only for a refresh with showLoading and hidden when either list
     * observer fires.
     */
    private View searchingProgress;
    //是否为编辑模式
    private boolean editMode;
    //是否允许下拉刷新
    private boolean canPullRefresh = true;
    //所属的容器Fragment
    public TodoNoticeContainerFragment container;
    //双击
    private long lastClickTime = -1;
    //最后点击的待办条目
    private TodoNoticeData lastClickedItem;

    private View searchHeadRoot;
    private TextView searchHintView;

    private TodoNoticeViewModel obtainAndObserveViewModel() {
        todoType = ViewModelProviders.of(getActivity()).get(TodoViewModel.class).todoType;
        queryTodoType = ViewModelProviders.of(getActivity()).get(TodoViewModel.class).queryTodoType;
        keyword = ViewModelProviders.of(getActivity()).get(TodoViewModel.class).appId;
        Logger2.debug("im-todo", "obtainAndObserverViewModel todoType = " + todoType);
        TodoNoticeViewModel vm = TodoNoticeContainerFragment.getTodoNoticeViewModel(this, todoType, queryTodoType);
        vm.getQuickApprovalLiveData().observe(getViewLifecycleOwner(), quickApprovalObserver);
        vm.getActionDoneLiveData().observe(getViewLifecycleOwner(), keywordObserver);
        vm.getTransformLaterLiveData().observe(getViewLifecycleOwner(), laterRemovedObserver);
        vm.getOneKeyDealLiveData().observe(getViewLifecycleOwner(), clearDataObserver);
        vm.getApprovalDoneLiveData().observe(getViewLifecycleOwner(), sourceRemovedObserver);
        return vm;
    }

    /**
     * Receives the result of viewModel.quickApprove, sent by either the batch bar or a single
     * approve button. With a null result or no success ids it only leaves edit mode and shows the
     * failure toast. Otherwise each approved id is removed quietly and refreshAfterApproval
     * notifies the adapter once; for example, 3 checked items with 2 successes remove 2 rows and
     * format the toast with 2.
     */
    private Observer<QuickApprovalResult> quickApprovalObserver =
            new Observer<QuickApprovalResult>() {
                @Override
                public void onChanged(QuickApprovalResult quickApprovalResult) {
                    handleQuickApproval(quickApprovalResult);
                }

                private void handleQuickApproval(QuickApprovalResult result) {
                    // The result is null-checked before successIds.size(); successIds itself is
                    // read without a null check.
                    if (result == null || result.successIds.size() == 0) {
                        refreshAfterApproval();
                        Toast.makeText(AppContext.getApplication(), ResourceIds.StringRes.todo_notice_toast_tips4, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Log.w("asos", "onSuccess bathApprovalCount = " + result.successIds.size());
                    for (String id : result.successIds) {
                        noticeAdapter.removeItemQuietly(id);
                    }
                    refreshAfterApproval();
                    Toast.makeText(AppContext.getApplication(), getString(ResourceIds.StringRes.todo_notice_toast_tips3, result.successIds.size()), Toast.LENGTH_SHORT).show();
                }
            };


    /**
     * Removes the reported id from whichever adapter this type shows, with type 5 using the later
     * groups, and then re-evaluates the empty state; an empty or null id is ignored.
     */
    private Observer<String> keywordObserver = new Observer<String>() {
        @Override
        public void onChanged(String id) {
            if (!TextUtils.isEmpty(id)) {
                if (todoType == 5) {
                    laterAdapter.removeById(id);
                    updateLaterView();
                } else {
                    noticeAdapter.removeItem(id);
                    updateNoDataView(noticeAdapter.getCount() <= 0);
                }
            }
        }
    };
    /**
     * Runs after an item is moved to later: the container flashes its tag bar and the item leaves
     * this list.
     */
    private Observer<String> laterRemovedObserver = new Observer<String>() {
        @Override
        public void onChanged(String id) {
            if (!TextUtils.isEmpty(id)) {
                container.flashTagBottom();
                noticeAdapter.removeItem(id);
                updateNoDataView(noticeAdapter.getCount() <= 0);
            }
        }
    };
    /**
     * Result of the one-key deal started in handleOneKeyUnDeal. The loading dialog is dismissed
     * for every value, including null and false, so the spinner never stays up after a failed
     * deal; only true clears the list, and non-5 types also reload tags.
     */
    private Observer<Boolean> clearDataObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean flag) {
            handleClearData(flag);
        }

        private void handleClearData(Boolean needClear) {
            LoadingDialogHelper.getInstance().dismissLoading();
            if (needClear == null || !needClear) {
                return;
            }
            fastOperationLayout.setVisibility(View.GONE);
            if (todoType == 5) {
                laterAdapter.clearData();
                updateLaterView();
            } else {
                noticeAdapter.clearData();
                updateNoDataView(noticeAdapter.getCount() <= 0);
                viewModel.loadTags();
            }
        }
    };
    private Observer<Boolean> sourceRemovedObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean flag) {
            handleSourceRemoved(flag);
        }

        private void handleSourceRemoved(Boolean isRemoved) {
            LoadingDialogHelper.getInstance().dismissLoading();
            if (isRemoved == null || lastClickedItem == null) {
                lastClickedItem = null;
                return;
            }
            if (isRemoved) {
                noticeAdapter.removeItem(lastClickedItem.todosourceid);
                updateNoDataView(noticeAdapter.getCount() <= 0);
            }
            lastClickedItem = null;
        }
    };


    /**
     * Fills the later-group list for type 5. It stops both spinners first so they end even on a
     * null response. A non-empty list sets the footer to TheEnd because type 5 does not page; an
     * empty or null list clears the data, shows the no-data view and leaves the footer Idle.
     */
    private Observer<LaterListResponse> laterListObserver = new Observer<LaterListResponse>() {
        @Override
        public void onChanged(LaterListResponse laterListResponse) {
            handleLaterList(laterListResponse);
        }

        private void handleLaterList(LaterListResponse response) {
            searchingProgress.setVisibility(View.GONE);
            pullRefreshLayout.refreshComplete();
            if (response != null) {
                Logger2.debug("TodoNoticeFragment#listGroupObserver:" + response.todoType);
                List<LaterListResponse.ListBean> groups = response.list;
                if (groups != null && groups.size() > 0) {
                    // Only type 5 enables the one-key button here, and updateLaterButtons reads
                    // this flag.
                    oneKeyVisible = todoType == 5;
                    laterAdapter.setData(groups);
                    footer.setState(TodoNoticeItemFooter.State.TheEnd);
                    updateLaterView();
                } else {
                    laterAdapter.clearData();
                    updateNoDataView(true);
                    footer.setState(TodoNoticeItemFooter.State.Idle);
                }
            } else {
                laterAdapter.clearData();
                updateNoDataView(true);
                footer.setState(TodoNoticeItemFooter.State.Idle);
            }
        }
    };

    /**
     * The search header is hidden after updateNoDataView runs, because with data present
     * updateNoDataView would make it visible; reversing the two calls would show the header on the
     * later list.
     */
    private void updateLaterView() {
        laterFooterView.setVisibility(View.GONE);
        updateNoDataView(laterAdapter.getCount() <= 0);
        setSearchHeadVisibility(View.GONE);
        updateLaterButtons();
    }

    /**
     * Handles both refresh and load-more pages. Items are appended with addItems, which yields a
     * fresh list only because loadData clears the adapter before a refresh.
     */
    private Observer<TodoNoticeListResponse> noticeListObserver = new Observer<TodoNoticeListResponse>() {
        @Override
        public void onChanged(TodoNoticeListResponse response) {
            handleNoticeList(response);
        }

        private void handleNoticeList(TodoNoticeListResponse response) {
            searchingProgress.setVisibility(View.GONE);
            pullRefreshLayout.refreshComplete();
            // Reset on every response because setEditMode and laterListObserver also write this
            // flag.
            oneKeyVisible = todoType == 0
                    || todoType == -1
                    || todoType == -2;

            if ((response != null && (response.items != null) && !response.items.isEmpty())
                    || (todoType != 3 || !container.isProcessLater())) {
                if (response != null && response.items != null && !response.items.isEmpty()) {
                    LinkedHashMap<String, TodoNoticeData> items = response.items;
                    // Ids opened in this session (recorded in onItemClick) are forced to read in
                    // newly loaded pages, so a reload keeps them shown as read.
                    for (String id : viewModel.getTodoSourceIds()) {
                        TodoNoticeData bean = items.get(id);
                        if (bean != null)
                            bean.read = 1;
                    }
                    noticeAdapter.addItems(items);
                }
                if (response != null) {
                    // response.more keeps the footer Idle so scrolling can page again; otherwise
                    // TheEnd stops paging.
                    footer.setState(response.more ? TodoNoticeItemFooter.State.Idle : TodoNoticeItemFooter.State.TheEnd);
                    // order is copied from the view model only when a page arrives, so the sort
                    // toggle and icon follow the order the server was last asked for.
                    order = viewModel.getOrder();
                    updateOrderIcon();
                } else {
                    footer.setState(TodoNoticeItemFooter.State.Idle);
                }
                updateNoDataView(noticeAdapter.getCount() <= 0);
                updateNoticeButtons();
                updateApprovalButtons();
            } else {
                container.setProcessLater(false);
                container.switchToLaterChat("2");
            }
        }
    };

    /**
     * Changes only the no-data tip text; obtainAndObserveViewModel overwrites this value.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Overwritten in obtainAndObserveViewModel, so it matters only for code that runs before
     * onActivityCreated.
     */
    public void setQueryTodoType(int queryTodoType) {
        this.queryTodoType = queryTodoType;
    }

    /**
     * Read by onCreateView for the button flags and the adapter, then replaced in
     * onActivityCreated by the activity-scoped value.
     */
    public void setTodoType(int type) {
        todoType = type;
    }


    /**
     * Must be set before onCreateView, since noticeAdapter is built with it; loadData also passes
     * it to the view model on each load.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    private void initNoDataView(View rootView) {
        noDataView = rootView.findViewById(ResourceIds.IdRes.common_nodata_view);
        noDataTips = (TextView) rootView.findViewById(ResourceIds.IdRes.common_nodata_view_tips);
    }

    /**
     * Controls the search header as well: it is hidden while the no-data view shows and requested
     * visible otherwise, subject to the type rule in setSearchHeadVisibility. The tip is the
     * resource string formatted with keyword.
     */
    private void updateNoDataView(boolean shouldShow) {
        noDataView.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        if (shouldShow) {
            setSearchHeadVisibility(View.GONE);
            noDataTips.setText(String.format(ResourceUtils.getStringById(ResourceIds.StringRes.todo_notice_nodata_new_universal), keyword));
        } else {
            setSearchHeadVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs after the user confirms; the loading dialog shown here is dismissed by
     * clearDataObserver.
     */
    private void handleOneKeyUnDeal() {
        if (todoType == 5) {
            AnalyticsTracker.trackWithArgs("message shortcuts", "click later-chat", "全部标记为已处理");
        }
        TrackUtils.reportEvent("event_oneKeyUnDealToDo_click");
        LoadingDialogHelper.getInstance().showLoading(mActivity, getString(ResourceIds.StringRes.todonotice_track_solving));
        viewModel.oneKeyDeal(todoType);
    }

    /**
     * Shows a dialog with an empty title whose cancel button does nothing; the call is skipped
     * when the activity is gone or finishing.
     */
    private void showConfirmDialog(String content, MyDialogBase.ButtonClickListener okListener) {
        if (isActivityInvalid()) {
            return;
        }
        DialogUtils.createDefaultDialog(getActivity(),
                "", content, getResources().getString(ResourceIds.StringRes.todo_common_cancel_string),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View dialog) {
                    }
                }, getResources().getString(ResourceIds.StringRes.todo_common_confirm_string), okListener);
    }

    public static TodoNoticeFragment newInstance(int type, TodoNoticeContainerFragment container) {
        TodoNoticeFragment fragment = new TodoNoticeFragment();
        fragment.setTodoType(type);
        fragment.setAppId("");
        fragment.container = container;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceIds.LayoutRes.todo_fag_notice, container, false);
        initSearchHead(rootView);
        initNoDataView(rootView);
        // Initial flags from the type passed to newInstance: the one-key button is for types 0, -1
        // and -2, and batch approval is for type 1 only.
        oneKeyVisible = todoType == 0
                || todoType == -1
                || todoType == -2;
        batchEnabled = todoType == 1;
        // The sort-by-time control is shown only for type 1.
        View orderByTimeView = rootView.findViewById(ResourceIds.IdRes.order_by_time);
        if (todoType == 1) {
            orderByTimeView.setVisibility(View.VISIBLE);
        }
        orderIcon = (ImageView) rootView.findViewById(ResourceIds.IdRes.todo_ic_order);
        // Toggles between -1 and 1 based on the field order, which changes only when a page
        // arrives. For example, with order -1 a tap sets 1 and reloads with the spinner; the icon
        // flips once the response sets order to 1.
        orderByTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order == -1) {
                    viewModel.setOrder(1);
                    loadData(true, true);
                } else {
                    viewModel.setOrder(-1);
                    loadData(true, true);
                }
            }
        });
        fastOperationLayout = rootView.findViewById(ResourceIds.IdRes.todo_fragment_fast_operation_layout);
        oneKeyButton = (TextView) rootView.findViewById(ResourceIds.IdRes.todonotice_onekey);
        batchButton = (TextView) rootView.findViewById(ResourceIds.IdRes.todonotice_batch);
        searchingProgress = rootView.findViewById(ResourceIds.IdRes.searching_progress);
        // oneKeyTips holds the confirm text set by updateTipTexts for this type.
        oneKeyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog(oneKeyTips, new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View dialog) {
                        handleOneKeyUnDeal();
                    }
                });
            }
        });
        // Enters edit mode, in which list taps check items, and posts a refresh event with true;
        // refreshAfterApproval later posts the matching false.
        batchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditMode(true);
                EventBus.post(new TodoNoticeRefreshEvent(true));
            }
        });

        // Inflated without a parent, so it is attached only by addFooterView.
        laterFooterView = LayoutInflater.from(getActivity()).inflate(ResourceIds.LayoutRes.todo_later_footer_view, null);
        laterFooterView.setVisibility(View.GONE);
        mListView = (ListView) rootView.findViewById(ResourceIds.IdRes.listView);
        footer = new TodoNoticeItemFooter(getActivity());
        noticeAdapter = new TodoNoticeListAdapter(getActivity(), appId, todoType);
        noticeAdapter.setListener(this);
        // Both footers are added before the first setAdapter call, so ListView wraps every adapter
        // set later together with these footers.
        mListView.addFooterView(laterFooterView);
        mListView.addFooterView(footer.getView());
        laterAdapter = new TodoLaterAdapter(getActivity());
        laterAdapter.setListener(this);
        mListView.setAdapter(noticeAdapter);

        pullRefreshLayout = (PtrV9TopLoadingFrameLayout) rootView.findViewById(ResourceIds.IdRes.ptr_layout);
        // A pull refresh reloads without the center spinner because the pull layout shows its own
        // header.
        pullRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true, false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // canPullRefresh is false in edit mode, so pulling cannot reload and clear checked
                // items.
                if (canPullRefresh) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }
                return false;
            }
        });
        initScrollListener();
        mListView.setOnItemClickListener(this);
        updateTipTexts();
        initBatchBar(rootView);
        return rootView;
    }

    private void initSearchHead(View rootView) {
        searchHeadRoot = rootView.findViewById(ResourceIds.IdRes.search_head_root);
        View searchHead = rootView.findViewById(ResourceIds.IdRes.search_head);
        searchHintView = (TextView) rootView.findViewById(ResourceIds.IdRes.todo_search_hint);
        setSearchHeadVisibility(View.VISIBLE);
        searchHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isActivityInvalid()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), TodoSearchActivity.class);
                intent.putExtra("intent_key_todo_type", todoType);
                intent.putExtra("intent_key_query_todo_type", queryTodoType);
                intent.putExtra("hintText", "" + searchHintView.getText());
                getActivity().startActivityForResult(intent, 10086);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                TodoNoticeTracker.trackSearchClick(todoType);
            }
        });
    }

    /**
     * Types -1 and -2, and queryTodoType -2, keep the header hidden whatever visibility is
     * requested.
     */
    private void setSearchHeadVisibility(int visibility) {
        if (this.todoType == -1
                || this.todoType == -2
                || this.queryTodoType == -2) {
            searchHeadRoot.setVisibility(View.GONE);
        } else {
            searchHeadRoot.setVisibility(visibility);
        }
    }

    /**
     * The approve button needs at least one checked item; with none it shows a toast and starts
     * nothing.
     */
    private void initBatchBar(View rootView) {
        checkBottomBar = rootView.findViewById(ResourceIds.IdRes.todo_checkbox_bottom);
        checkedNumText = (TextView) rootView.findViewById(ResourceIds.IdRes.todo_checked_num_tv);
        TextView approvalBtn = (TextView) rootView.findViewById(ResourceIds.IdRes.bottom_tv_bath_agree);
        approvalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CollectionUtils2.isEmpty(noticeAdapter.getCheckedItems())) {
                    Toast.makeText(mActivity, ResourceIds.StringRes.todo_notice_toast_tips1, Toast.LENGTH_SHORT).show();
                    return;
                }
                // For type 1, the only type with batch enabled, updateTipTexts has set oneKeyTips
                // to the approval tips string.
                showConfirmDialog(oneKeyTips, new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View dialog) {
                        doBatchApprove();
                    }
                });
            }
        });
    }

    private void doBatchApprove() {
        if (isActivityInvalid()) {
            return;
        }
        LoadingDialogHelper.getInstance().showLoadingWithOptions(getActivity(), ResourceIds.StringRes.todo_notice_batch_dialog_tips2, true, false);
        List<TodoNoticeData> bathApprovalItems = noticeAdapter.getCheckedItems();
        List<String> ids = new ArrayList<>();
        for (TodoNoticeData item : bathApprovalItems) {
            ids.add(item.todosourceid);
        }
        Log.w("asos", "BatchApproval Size = " + ids.size());
        viewModel.quickApprove(ids);
    }


    /**
     * Leaves edit mode, posts the false event that pairs with the batch button's true, and redraws
     * once after the quiet removals.
     */
    private void refreshAfterApproval() {
        LoadingDialogHelper.getInstance().dismissLoading();
        setEditMode(false);
        EventBus.post(new TodoNoticeRefreshEvent(false));
        noticeAdapter.notifyDataSetChanged();
        updateNoDataView(noticeAdapter.getCount() <= 0);
    }

    /**
     * Loads the next page when the last row becomes visible. Each condition must hold: the footer
     * is not Loading or TheEnd, the pull layout is enabled, the type is not 5, the list holds more
     * than its header and footer views, and at least 10 items are loaded. For example, 10 items
     * plus 2 footers give a total of 12; first 5 with 7 visible reaches 12 and calls
     * loadData(false, false), which sets the footer to Loading and blocks repeats until a page
     * arrives.
     */
    private void initScrollListener() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (footer.getState() != TodoNoticeItemFooter.State.Loading
                        && footer.getState() != TodoNoticeItemFooter.State.TheEnd
                        && pullRefreshLayout.isEnabled()) {
                    if (todoType == 5) {
                        return;
                    }
                    // 滑到底部时加载更多
                    if (firstVisibleItem + visibleItemCount >= totalItemCount
                            && totalItemCount != 0
                            && totalItemCount != (mListView.getHeaderViewsCount() + mListView.getFooterViewsCount())
                            && noticeAdapter.getCount() >= 10) {
                        loadData(false, false);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });
    }

    /**
     * Edit mode disables pull refresh, hides the search header and shows the checked-count bar.
     * oneKeyVisible becomes true only for type 0 outside edit mode, and it affects the buttons
     * only at the next update*Buttons call.
     */
    public void setEditMode(boolean edit) {
        editMode = edit;
        canPullRefresh = !edit;
        oneKeyVisible = !edit && todoType == 0;
        setSearchHeadVisibility(edit ? View.GONE : View.VISIBLE);
        checkBottomBar.setVisibility(edit ? View.VISIBLE : View.GONE);
        noticeAdapter.setEditMode(edit);
    }

    /**
     * Sets the one-key label, the confirm text and the search hint for each type; a field that a
     * type's branch does not set keeps its previous value. It runs in onCreateView and again at
     * the start of every loadData.
     */
    private void updateTipTexts() {
        if (todoType == 5) {
            oneKeyButton.setText(ResourceIds.StringRes.todo_notice_button_all_text);
            oneKeyTips = getString(ResourceIds.StringRes.todo_notice_dialog_notice_tips);
        } else if (todoType == 0) {
            oneKeyButton.setText(ResourceIds.StringRes.todo_notice_ignore_all_notifications);
            oneKeyTips = getString(ResourceIds.StringRes.todo_notice_onekey_tips_string_notifications);
            searchHintView.setText(ResourceIds.StringRes.todo_notifications_search_hint_text);
        } else if (todoType == -1) {
            oneKeyButton.setText(ResourceIds.StringRes.todo_notice_ignore_all_at_me);
            oneKeyTips = getString(ResourceIds.StringRes.todo_notice_onekey_tips_string_at_me);
        } else if (todoType == 1) {
            oneKeyTips = getString(ResourceIds.StringRes.todo_notice_onekey_tips_string_approval);
            searchHintView.setText(ResourceIds.StringRes.todo_approval_search_hint_text);
        } else if (todoType == 2) {
            searchHintView.setText(ResourceIds.StringRes.todo_processed_search_hint_text);
        } else if (todoType == -2) {
            oneKeyButton.setText(ResourceIds.StringRes.todo_notice_ignore_all_important_msg);
            oneKeyTips = getString(ResourceIds.StringRes.todo_notice_onekey_tips_string_important_msg);
        } else if (todoType == 3) {
            oneKeyButton.setText(ResourceIds.StringRes.todo_notice_ignore_all_later);
            oneKeyTips = getString(ResourceIds.StringRes.todo_notice_onekey_tips_string_later);
            searchHintView.setText(ResourceIds.StringRes.todo_later_search_hint_text);
        }
    }

    /**
     * Called at the start of each load, so a stale button is not shown while the new data is on
     * its way.
     */
    private void hideOneKeyViews() {
        fastOperationLayout.setVisibility(View.GONE);
        oneKeyButton.setVisibility(View.GONE);
    }

    /**
     * The one-key button appears only when at least two later groups are loaded; with one group it
     * stays hidden.
     */
    private void updateLaterButtons() {
        if (!oneKeyVisible || laterAdapter == null)
            return;
        if (laterAdapter.getCount() < 2) {
            fastOperationLayout.setVisibility(View.GONE);
            oneKeyButton.setVisibility(View.GONE);
        } else {
            fastOperationLayout.setVisibility(View.VISIBLE);
            oneKeyButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The button appears when either adapter holds two or more items. Type -1 uses a different
     * background and text color from the other types.
     */
    private void updateNoticeButtons() {
        if (!oneKeyVisible || noticeAdapter == null)
            return;
        if (noticeAdapter.getCount() < 2 && laterAdapter.getCount() < 2) {
            fastOperationLayout.setVisibility(View.GONE);
            oneKeyButton.setVisibility(View.GONE);
        } else {
            fastOperationLayout.setVisibility(View.VISIBLE);
            oneKeyButton.setVisibility(View.VISIBLE);
        }
        if (todoType == -1) {
            oneKeyButton.setBackgroundResource(ResourceIds.DrawableRes.todo_tag_selected_bg);
            oneKeyButton.setTextColor(getResources().getColor(ResourceIds.ColorRes.tt_00c00e));
        } else {
            oneKeyButton.setBackgroundResource(ResourceIds.DrawableRes.oppo_btn_selector);
            oneKeyButton.setTextColor(getResources().getColor(ResourceIds.ColorRes.white));
        }
    }

    /**
     * Batch approval appears when countDone() of the notice adapter or the later group count
     * reaches 2; for example, countDone() of 1 with an empty later list keeps it hidden.
     */
    private void updateApprovalButtons() {
        if (!batchEnabled || noticeAdapter == null)
            return;
        if (noticeAdapter.countDone() < 2 && laterAdapter.getCount() < 2) {
            fastOperationLayout.setVisibility(View.GONE);
            batchButton.setVisibility(View.GONE);
        } else {
            fastOperationLayout.setVisibility(View.VISIBLE);
            batchButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The sort order is reset to -1 every time the view is created. The two list observers are
     * registered here, after the action observers, and the first load then shows the spinner.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = obtainAndObserveViewModel();
        viewModel.setOrder(-1);
        viewModel.getTodoListLiveData().observe(getViewLifecycleOwner(), noticeListObserver);
        viewModel.getLaterListLiveData().observe(getViewLifecycleOwner(), laterListObserver);
        loadData(true, true);
    }

    /**
     * Only logs; loading does not depend on tab visibility.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger2.debug("todo", "appId = " + appId + " isVisibleToUser = " + isVisibleToUser);
    }

    /**
     * Type 1 does not reload here; if an item was opened, its approval status is checked after 500
     * ms, and sourceRemovedObserver removes it if the check reports it gone. Other types reload
     * fully with the spinner.
     */
    @Override
    public void onRefresh() {
        if (todoType == 1) {
            if (lastClickedItem != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewModel.checkApprovalTask(lastClickedItem);
                    }
                }, 500);
            }
            return;
        }
        loadData(true, true);
    }

    /**
     * -1 shows the positive-sequence icon; any other value shows the reverse one.
     */
    private void updateOrderIcon() {
        if (order == -1) {
            orderIcon.setImageResource(ResourceIds.DrawableRes.todo_selector_ic_positive_sequence);
        } else {
            orderIcon.setImageResource(ResourceIds.DrawableRes.todo_selector_ic_reverse_order);
        }
    }

    /**
     * @param isRefresh   true:刷新,false:加载更多
     * @param showLoading 是否显示loading 只在isRefresh为 true 的时候生效
     */
    private void loadData(boolean isRefresh, boolean showLoading) {
        // Does nothing until onCreateView has created these views.
        if (pullRefreshLayout == null || footer == null) {
            return;
        }
        hideOneKeyViews();
        updateTipTexts();
        laterFooterView.setVisibility(View.GONE);
        if (isRefresh) {
            searchingProgress.setVisibility(showLoading ? View.VISIBLE : View.GONE);
        } else {
            footer.setState(TodoNoticeItemFooter.State.Loading);
        }

        // For type 5 a refresh clears both adapters and shows the later adapter; a load-more call
        // refetches the groups without clearing, though the scroll listener does not page this
        // type.
        if (todoType == 5) {
            if (isRefresh) {
                noticeAdapter.clearData();
                laterAdapter.clearData();
                mListView.setAdapter(laterAdapter);
            }
            setSearchHeadVisibility(View.GONE);
            viewModel.loadLaterGroups();
        } else {
            if (isRefresh) {
                laterAdapter.clearData();
                noticeAdapter.clearData();
                mListView.setAdapter(noticeAdapter);
            }
            String lastId = "";
            int loadType = 0;
            if (!isRefresh) {
                TodoNoticeData bean = (TodoNoticeData) noticeAdapter.getItem(noticeAdapter.getCount() - 1 - mListView.getHeaderViewsCount());
                lastId = bean != null ? bean.todosourceid : "";
                loadType = 1;
            }
            viewModel.setAppId(appId);
            viewModel.loadTodoList(lastId, loadType);
        }
    }

    /**
     * Action codes: -3 completes a later group at that position, -1 asks for confirmation and then
     * approves one item, -2 completes the item, and any other value indexes btnParamList, where
     * btnAction "1" moves the item to later and "2" deletes it. Delete removes the row locally at
     * once; the other actions do not touch the adapter here.
     */
    @Override
    public void onBtnClick2(int itemPosition, int action, String title) {
        if (noticeAdapter == null)
            return;
        if (action == -3) {//完成
            // Here itemPosition indexes laterAdapter; every later branch indexes noticeAdapter
            // instead.
            LaterListResponse.ListBean item = (LaterListResponse.ListBean) laterAdapter.getItem(itemPosition);
            viewModel.completeTodo(item.getId());
            AnalyticsTracker.trackWithArgs("message shortcuts", "click later-chat", "完成");
            return;
        }
        final TodoNoticeData todoItem = (TodoNoticeData) noticeAdapter.getItem(itemPosition);
        if (action == -1) {//同意
            showConfirmDialog(getString(ResourceIds.StringRes.todo_notice_batch_dialog_tips1), new MyDialogBase.ButtonClickListener() {
                @Override
                public void onBtnClick(View dialog) {
                    List<String> ids = new ArrayList<>();
                    ids.add(todoItem.todosourceid);
                    viewModel.quickApprove(ids);
                }
            });
            // The event is tracked when the confirm dialog opens, before the user chooses.
            TodoNoticeTracker.trackQuickDeal(todoType);
            return;
        } else if (action == -2) {//已处理
            viewModel.completeTodo(todoItem.todosourceid);
            TodoNoticeTracker.trackQuickDeal(todoType);
        } else {
            if (todoItem.btnParams == null
                    || todoItem.btnParams.btnParamList == null || todoItem.btnParams.btnParamList.size() < action) {
                return;
            }
            //稍后处理
            String test = todoItem.btnParams.btnParamList.get(action).btnAction;
            if (TextUtils.equals(test, "1")) {
                viewModel.transformToLater(todoItem.todosourceid);
                TodoNoticeTracker.trackLaterClick(todoType);
                return;
            }
            //删除
            if (TextUtils.equals(test, "2")) {
                viewModel.dealAndDelete(todoItem.todosourceid);
                noticeAdapter.removeItem(todoItem.todosourceid);
                updateNoDataView(noticeAdapter.getCount() <= 0);
                TodoNoticeTracker.trackDeleteClick(todoType);
                return;
            }
        }
    }

    /**
     * Taps within 999 ms of the last accepted tap are ignored. The position passed in counts list
     * headers, so the header count is subtracted before reading the adapter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long current = System.currentTimeMillis();
        if (current - lastClickTime < 999) {//防止双击
            return;
        } else {
            lastClickTime = current;
        }
        final TodoNoticeData item = (TodoNoticeData) noticeAdapter.getItem(position - mListView.getHeaderViewsCount());
        if (item == null) {
            return;
        }
        // In edit mode only items with a pass URL can be checked, up to 9; at the limit an
        // already-checked item can still be unchecked, so 9 checked becomes 8. The counter text is
        // refreshed after each toggle.
        if (editMode) {
            if (!item.hasPassUrl()) {
                return;
            }
            if (noticeAdapter.countChecked() >= 9 && !item.checked) {
                Toast.makeText(mActivity, ResourceIds.StringRes.todo_notice_toast_tips2, Toast.LENGTH_SHORT).show();
                return;
            }
            item.checked = !item.checked;
            noticeAdapter.notifyDataSetChanged();
            checkedNumText.setText(String.valueOf(noticeAdapter.countChecked()));
        } else {
            // Marks the item read locally and in the view model; type -1 also deals with and
            // deletes it. The item is remembered for the approval check in onRefresh, and its id
            // keeps it shown as read in later pages.
            item.read = 1;
            noticeAdapter.notifyDataSetChanged();
            viewModel.markAsRead(item.todosourceid);
            if (todoType == -1) {
                viewModel.dealAndDelete(item.todosourceid);
            }
            if (!TextUtils.isEmpty(item.url)) {
                TodoNoticeManager.getProvider().openTodo(mActivity, item.createDate, item.url, item.appid, item.content, item.title);
            }
            lastClickedItem = item;
            viewModel.addTodoSourceId(item.todosourceid);
            TodoNoticeTracker.trackItemClick(item.todoType);
        }
    }

    /**
     * Guards dialogs and navigation against a detached or finishing activity.
     */
    private boolean isActivityInvalid() {
        return getActivity() == null || getActivity().isFinishing();
    }
}
