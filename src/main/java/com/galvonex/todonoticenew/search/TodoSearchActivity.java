/*
 * Runs a keyword search over to-do notices and lets the user act on the results. Text typed in
 * searchEdit is debounced and passed to searchViewModel, whose result LiveData fills the adapter
 * page by page; scrolling to the end of the list requests the next page. Row buttons call
 * noticeViewModel, and its LiveData outcomes remove rows and show toasts. onCreate must build the
 * views, footer and adapter before the observers are registered, because every observer writes to
 * them.
 */
package com.galvonex.todonoticenew.search;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.AppContext;
import com.galvonex.module.todo.R;
import com.galvonex.todonoticenew.TodoNoticeManager;
import com.galvonex.todonoticenew.data.QuickApprovalResult;
import com.galvonex.todonoticenew.data.TodoNoticeData;
import com.galvonex.todonoticenew.data.TodoNoticeListResponse;
import com.galvonex.todonoticenew.item.TodoNoticeItemClickListener;
import com.galvonex.todonoticenew.item.TodoNoticeItemFooter;
import com.galvonex.todonoticenew.item.TodoNoticeListAdapter;
import com.galvonex.todonoticenew.model.TodoNoticeViewModel;
import com.galvonex.todonoticenew.search.model.TodoSearchViewModel;
import com.galvonex.utils.dialog.HookAlertDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * The activity is both the ListView row-click listener and the adapter's button listener, which
 * initViews registers with adapter.setListener(this).
 */
public class TodoSearchActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener,
        TodoNoticeItemClickListener {

    private ListView mListView;
    private TextView tipsView;
    private TextView emptyView;
    private EditText searchEdit;
    private TextView cancelView;
    private ImageView clearView;
    private TodoNoticeListAdapter adapter;
    /**
     * The footer's state (Idle, Loading or TheEnd) is what the scroll listener reads to decide
     * whether another page may be requested.
     */
    private TodoNoticeItemFooter footer;

    private int todoType;
    private int queryTodoType;
    /**
     * initData overwrites this with getStringExtra, so it becomes null when the intent carries no
     * hint.
     */
    private String hintText = "";

    /**
     * Holds the debounced search subscription so that onDestroy can dispose it.
     */
    private Disposable searchDisposable;

    private TodoNoticeViewModel noticeViewModel;
    private TodoSearchViewModel searchViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.todo_notice_act_search);
        fullMyStatusBar(R.color.bg1);
        initActionBar(this);
        findViews();
        initData();
        initViews();
        updateTipsText();
        bindListeners();
        // The view models are fetched after bindListeners; the debounced search callback reads
        // searchViewModel only when it fires.
        searchViewModel = ViewModelProviders.of(this).get(TodoSearchViewModel.class);
        noticeViewModel = ViewModelProviders.of(this).get(TodoNoticeViewModel.class);

        noticeViewModel.getTransformLaterLiveData().observe(this, deferSuccessObserver);
        // Type and query type are set before the result observer is attached, so any search the
        // model runs already carries them.
        searchViewModel.setType(todoType);
        searchViewModel.setQueryTodoType(queryTodoType);
        searchViewModel.getResultLiveData().observe(this, searchResultObserver);
        noticeViewModel.getQuickApprovalLiveData().observe(this, quickApprovalObserver);
        noticeViewModel.getActionDoneLiveData().observe(this, removeItemObserver);
    }

    private Observer<String> deferSuccessObserver = new Observer<String>() {
        @Override
        public void onChanged(String id) {
            // An empty id is the failure signal; a non-empty id is the notice that was deferred,
            // and its row is removed.
            if (TextUtils.isEmpty(id)) {
                Toast.makeText(TodoSearchActivity.this, "转为稍后处理事项失败，请重试！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(TodoSearchActivity.this, "已转为稍后处理事项", Toast.LENGTH_SHORT).show();
                adapter.removeItem(id);
            }
        }
    };

    private Observer<String> removeItemObserver = new Observer<String>() {
        @Override
        public void onChanged(String id) {
            // After a row is removed, refreshEmptyState puts back the per-type tips once the list
            // is empty.
            if (!TextUtils.isEmpty(id)) {
                adapter.removeItem(id);
                refreshEmptyState();
            }
        }
    };

    private Observer<QuickApprovalResult> quickApprovalObserver = new Observer<QuickApprovalResult>() {
        @Override
        public void onChanged(QuickApprovalResult quickApprovalResult) {
            handleQuickApproval(quickApprovalResult);
        }

        public void handleQuickApproval(QuickApprovalResult result) {
            // A null result and a result with no successIds are both reported with the same
            // failure toast.
            if (result == null || result.successIds.size() == 0) {
                Toast.makeText(AppContext.getApplication(),
                        R.string.todo_notice_toast_tips4,
                        Toast.LENGTH_SHORT).show();
            } else {
                Log.w("asos", "onSuccess bathApprovalCount = " + result.successIds.size());
                // Each row is removed with removeItemQuietly inside the loop, and the list is
                // refreshed once by the notifyDataSetChanged call after it.
                for (String id : result.successIds) {
                    TodoSearchActivity.this.adapter.removeItemQuietly(id);
                }
                TodoSearchActivity.this.adapter.notifyDataSetChanged();
                refreshEmptyState();
                // The toast formats the approved count into the string, e.g. three successIds
                // gives the tips3 text with 3.
                Toast.makeText(AppContext.getApplication(),
                        getString(R.string.todo_notice_toast_tips3, result.successIds.size()),
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    private Observer<TodoNoticeListResponse> searchResultObserver = new Observer<TodoNoticeListResponse>() {
        @Override
        public void onChanged(TodoNoticeListResponse result) {
            handleSearchResult(result);
        }

        public void handleSearchResult(TodoNoticeListResponse response) {
            // A null response resets the footer to Idle, so the next scroll to the end may try the
            // same page again.
            if (response == null) {
                tipsView.setText(R.string.todo_search_results_tips_empty);
                setEmptyViewVisible(false);
                footer.setState(TodoNoticeItemFooter.State.Idle);
                return;
            }
            LinkedHashMap<String, TodoNoticeData> items = response.items;
            // more == false sets TheEnd, and onScroll then stops asking for further pages.
            footer.setState(response.more ? TodoNoticeItemFooter.State.Idle : TodoNoticeItemFooter.State.TheEnd);
            // An empty page shows emptyView, which hides tipsView.
            if (items == null || items.isEmpty()) {
                tipsView.setText(R.string.todo_search_results_tips_empty);
                setEmptyViewVisible(true);
            } else {
                // A new keyword clears the adapter first (see onSearchTextChanged), so every page
                // returned for one keyword is passed to addItems on the same adapter.
                adapter.addItems(items);
                setEmptyViewVisible(false);
                // The tips line echoes whatever the search box holds when the page arrives.
                tipsView.setText(ResourceUtils.getFormatString(R.string.todo_search_results_tips_format, searchEdit.getText()));
            }
        }
    };

    private void refreshEmptyState() {
        if (adapter.getCount() == 0) {
            updateTipsText();
        }
    }

    private void updateTipsText() {
        // Values 0 to 3 each select a time-limit hint. Any other value hides tipsView, and a later
        // setEmptyViewVisible(false) shows it again.
        switch (todoType) {
            case 0:
                tipsView.setText(R.string.todo_notifications_search_time_limit_tips);
                break;
            case 1:
                tipsView.setText(R.string.todo_approval_search_time_limit_tips);
                break;
            case 2: // 已处理
                tipsView.setText(R.string.todo_processed_search_time_limit_tips);
                break;
            case 3: {
                tipsView.setText(R.string.todo_latter_search_time_limit_tips);
                break;
            }
            default:
                tipsView.setVisibility(View.GONE);
                break;
        }
    }

    private void setEmptyViewVisible(boolean isEmpty) {
        // emptyView and tipsView are kept mutually exclusive: exactly one of them is visible.
        if (isEmpty) {
            emptyView.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            tipsView.setVisibility(View.VISIBLE);
        }
    }

    private void findViews() {
        mListView = findViewById(R.id.todo_list_search);
        tipsView = findViewById(R.id.todo_search_tips);
        emptyView = findViewById(R.id.todo_search_empty);
        searchEdit = findViewById(R.id.search_main_et);
        cancelView = findViewById(R.id.search_main_cancel_tv);
        clearView = findViewById(R.id.search_header_clear);
    }

    private void initData() {
        // Missing extras default to 0, which selects the notifications tips in updateTipsText.
        todoType = getIntent().getIntExtra("intent_key_todo_type", 0);
        queryTodoType = getIntent().getIntExtra("intent_key_query_todo_type", 0);
        hintText = getIntent().getStringExtra("hintText");
    }

    public void initViews() {
        searchEdit.setHint(hintText);
        footer = new TodoNoticeItemFooter(this);
        adapter = new TodoNoticeListAdapter(this, "", todoType);
        // The footer is added before setAdapter, as older ListView versions require.
        mListView.addFooterView(footer.getView());
        mListView.setAdapter(adapter);
        adapter.setListener(this);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Paging is skipped while the device is offline, and it resumes on a later scroll
                // event.
                if (!AppConfig2.isNetworkAvailable()) {
                    return;
                }
                // Loading blocks duplicate requests while a page is in flight; TheEnd blocks them
                // after the last page.
                if (footer.getState() == TodoNoticeItemFooter.State.Loading ||
                        footer.getState() == TodoNoticeItemFooter.State.TheEnd) {
                    return;
                }
                // load the next page once the list is scrolled to its end
                if ((firstVisibleItem + visibleItemCount) >= totalItemCount
                        && totalItemCount != 0 && totalItemCount != mListView.getHeaderViewsCount()
                        + mListView.getFooterViewsCount() && adapter.getCount() >= 10) {
                    // totalItemCount counts the footer, so a list holding only the footer never
                    // pages. Fewer than 10 rows also never pages. Example: 10 rows plus the footer
                    // give 11; first 5 plus 6 visible is 11 ≥ 11, so the next page loads. Loading
                    // is set first, so later scroll events return at the state check above.
                    footer.setState(TodoNoticeItemFooter.State.Loading);
                    // nextPage runs before search so that the request uses the advanced page.
                    searchViewModel.nextPage();
                    searchViewModel.search();
                }
            }
        });
    }

    private void bindListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is cleared only when non-empty; setText("") fires both text watchers,
                // which hide the clear icon and reset the list.
                if (!TextUtils.isEmpty(searchEdit.getText())) {
                    searchEdit.setText("");
                }
            }
        });
        // This handler is not debounced: the clear icon toggles and emptied text clears the rows
        // at once, without waiting for the 400 ms search.
        RxTextView.textChangeEvents(searchEdit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TextViewTextChangeEvent>() {
                    @Override
                    public void accept(TextViewTextChangeEvent textViewTextChangeEvent)
                            throws Exception {
                        if (!TextUtils.isEmpty(textViewTextChangeEvent.text())) {
                            clearView.setVisibility(View.VISIBLE);
                        } else {
                            clearView.setVisibility(View.GONE);
                            updateTipsText();
                            adapter.clearData();
                        }
                    }
                });
        // Typing "abc" in quick succession gives one search for "abc" 400 ms after the last
        // keystroke. debounce emits on RxJava's computation scheduler, hence observeOn before
        // views are touched.
        searchDisposable = RxTextView.afterTextChangeEvents(searchEdit)
                .debounce(400L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TextViewAfterTextChangeEvent>() {
                    @Override
                    public void accept(TextViewAfterTextChangeEvent textViewAfterTextChange)
                            throws Exception {
                        onSearchTextChanged(textViewAfterTextChange);
                    }

                    public void onSearchTextChanged(TextViewAfterTextChangeEvent textViewAfterTextChange) throws Exception {
                        Editable editable = textViewAfterTextChange.editable();
                        // Empty text clears the keyword and calls cancelSearch without searching;
                        // the undebounced handler has already cleared the rows.
                        if (editable == null || editable.length() <= 0) {
                            searchViewModel.setKeyword("");
                            searchViewModel.cancelSearch();
                        } else {
                            // Rows are cleared and the searching text shown before the request, so
                            // results for an earlier keyword are not mixed in.
                            adapter.clearData();
                            tipsView.setText(R.string.todo_search_searching_text);
                            setEmptyViewVisible(false);
                            searchViewModel.setKeyword(editable.toString());
                            searchViewModel.cancelSearch();
                            searchViewModel.search();
                        }
                    }
                });
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        // The fade transition applies to every finish, including the cancel button.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops debounced events from reaching views and view models after destruction.
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions include header rows, so the header count is subtracted to get the
        // adapter index.
        int index = position - mListView.getHeaderViewsCount();
        TodoNoticeData item = (TodoNoticeData) adapter.getItem(index);
        // Items without a url cannot be opened and are ignored.
        if (item == null || TextUtils.isEmpty(item.url)) return;
        if (TextUtils.isEmpty(item.url)) return;
        TodoNoticeManager.getProvider().openTodo(this, item.createDate, item.url, item.appid, item.content, item.title);
    }

    @Override
    public void onBtnClick2(int position, int buttonIndex, String clickType) {
        // Here the position is already an adapter index, so no header offset is applied.
        if (this.adapter == null || position < 0) return;
        final TodoNoticeData item = (TodoNoticeData) adapter.getItem(position);
        // The negative codes -2 and -1 always pass the size check; they are handled before
        // btnParamList is indexed.
        if (item.btnParams == null ||
                item.btnParams.btnParamList == null ||
                item.btnParams.btnParamList.size() < buttonIndex) {
            return;
        }
        // -2 defers the notice; the outcome arrives in deferSuccessObserver.
        if (buttonIndex == -2) {
            noticeViewModel.transformToLater(item.todosourceid);
            return;
        }
        if (buttonIndex == -1) {
            // -1 quick-approves this single notice after confirmation, sending a one-element id
            // list; the outcome arrives in quickApprovalObserver.
            showConfirmDialog(getString(R.string.todo_notice_batch_dialog_tips1), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    List<String> idlist = new ArrayList<>();
                    idlist.add(item.todosourceid);
                    noticeViewModel.quickApprove(idlist);
                }
            });
            return;
        }

        // Action "1" calls completeTodo. Action "2" calls dealAndDelete and removes the row
        // immediately, without waiting for LiveData. Any other action does nothing.
        String btnAction = item.btnParams.btnParamList.get(buttonIndex).btnAction;
        if (TextUtils.equals(btnAction, "1")) {
            noticeViewModel.completeTodo(item.todosourceid);
        } else if (TextUtils.equals(btnAction, "2")) {
            noticeViewModel.dealAndDelete(item.todosourceid);
            adapter.removeItem(item.todosourceid);
        }
    }

    private void showConfirmDialog(String tip, DialogInterface.OnClickListener confirmListener) {
        // Cancel only dismisses the dialog; confirm runs the caller's listener.
        new HookAlertDialog.Builder(this)
                .setMessage(tip)
                .setNegativeButton(R.string.todo_common_cancel_string, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.todo_common_confirm_string, confirmListener)
                .show();
    }
}
