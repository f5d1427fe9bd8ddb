/*
 * Runs a search over one group's files and shows the results in a list. Text typed in the search
 * field goes through a stream that waits 400 ms after the last change; a non-blank trimmed keyword
 * then asks the view model for page 1 with the reset flag set. Results come back through a
 * LiveData observer and either replace the adapter's list or are appended to it. The adapter calls
 * showContent with page parameters, which asks for the next page under the same stored keyword.
 * The stored keyword, the emitter, the adapter and the view model are shared across these steps.
 * Views and the view model must be set up before the observer is attached.
 */
package com.galvonex.chatfile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.chatfile.callback.FileListView;
import com.galvonex.chatfile.convert.ChatFileHelper;
import com.galvonex.chatfile.data.PageParams;
import com.galvonex.chatfile.data.response.GFSearchResult;
import com.galvonex.chatfile.model.GFSearchViewModel;
import com.galvonex.chatfile.ui.adapter2.GFSearchAdapter;
import com.galvonex.common.util.ActivityHelper;
import com.galvonex.common.util.ViewUtils2;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GFSearchActivity extends SwipeBackActivity
        implements TextWatcher, View.OnClickListener, FileListView {

    /**
     * Page size given to PageParams.fromSearchResult, and only when the result says more pages
     * exist.
     */
    private static final int SEARCH_PAGE_SIZE = 20;
    private EditText searchEt;
    private ImageView clearIv;
    private View listView;
    private View progressView;
    private View noResultView;
    protected TextView noResultsTv;
    private TextView cancelTv;


    private String mGroupId;
    private boolean isAdmin;

    // 搜索相关
    private String keyword;
    /**
     * Subscription of the debounce stream; it is disposed in onRelease.
     */
    private Disposable disposable;
    /**
     * Entry point of the debounce stream. It is null until the first text change builds the
     * stream, and afterTextChanged uses that null to decide whether to build the stream or push
     * into it.
     */
    private Emitter<Editable> emitter;
    private GFSearchAdapter adapter;
    private GFSearchViewModel viewModel;

    /**
     * Reached through FileListView, with this activity registered as the adapter's listener; the
     * object is cast to PageParams and may trigger the next page.
     */
    @Override
    public void showContent(Object pageParams) {
        onPageLoaded((PageParams) pageParams);
    }

    @Override
    public void onFileAction(String fragmentId, int pos, Object item) {
        onItemChosen(fragmentId, pos, (KdFileInfo) item);
    }

    @Override
    public void onFileActionDetail(String fragmentId, boolean canSelect, int pos, Object item) {
        showFileActions(fragmentId, canSelect, pos, (KdFileInfo) item);
    }

    @Override
    public void onItemMoved(Object item, int pos) {
        openFile((KdFileInfo)item,pos);
    }

    /**
     * The extra keys must match the ones read in initData, or the group id arrives as null and
     * admin as false.
     */
    public static void start(Activity act, String groupId, boolean isAdmin) {
        Intent intent = new Intent(act, GFSearchActivity.class);
        intent.putExtra("EXTRA_IS_ADMIN", isAdmin);
        intent.putExtra("EXTRA_GROUP_ID", groupId);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_file_search);
        fullMyStatusBar();
        // initData must run first: initViews hands mGroupId to the repository before creating the
        // adapter, and observeViewModel needs the viewModel that initViews obtains.
        initData();
        initViews(getWindow().getDecorView());
        bindClickListeners();
        observeViewModel();
    }

    private void bindClickListeners() {
        cancelTv.setOnClickListener(this);
        clearIv.setOnClickListener(this);
    }

    /**
     * Repository flags are set before observing, so the adapter built in initViews renders items
     * in search mode with folder paths and the admin rights passed in.
     */
    private void observeViewModel() {
        viewModel.getFileRepository().setGroupAdmin(isAdmin);
        viewModel.getFileRepository().setSearching(true);
        viewModel.getFileRepository().setShowFolderPath(true);
        viewModel.getSearchResult().observe(this, new Observer() {
            @Override
            public void onChanged(Object result) {
                handleSearchResult((GFSearchResult) result);
            }

            // A null result does not clear the list; it only redraws the item at the current page
            // position and recomputes the empty state.
            public void handleSearchResult(GFSearchResult result) {
                if (result != null) {
                    showSearchResult(result);
                } else {
                    refreshList();
                }
            }
        });
    }

    private void refreshList() {
        // The guard keeps the position at zero or above: pageIndex 0 redraws nothing, and
        // pageIndex 3 redraws position 2.
        if (adapter != null && adapter.getPageIndex() >= 1) {
            adapter.notifyItemChanged(adapter.getPageIndex() - 1);
        }
        updateEmptyState();
    }

    private void initData() {
        Intent data = getIntent();
        if (data != null) {
            mGroupId = data.getStringExtra("EXTRA_GROUP_ID");
            isAdmin = data.getBooleanExtra("EXTRA_IS_ADMIN", false);
        }
    }

    protected void showSearchResult(GFSearchResult result) {
        // With more pages, the adapter gets page parameters it can later pass back to showContent.
        // A null data source stops further paging.
        if (result.hasMore) {
            adapter.setDataSource(PageParams.fromSearchResult(result, SEARCH_PAGE_SIZE));
        } else {
            adapter.setDataSource(null);
        }
        List<KdFileInfo> files = result.getFileInfoList();
        // needResetAll replaces the whole list, as for a new keyword. Otherwise the item at
        // pageIndex - 1 is redrawn and the new files are appended after the existing ones.
        if (result.needResetAll) {
            adapter.replaceData(files);
        } else {
            if (adapter.getPageIndex() >= 1) {
                adapter.notifyItemChanged(adapter.getPageIndex() - 1);
            }
            adapter.addAll(files);
        }
        updateEmptyState();
    }

    /**
     * Always hides the spinner, then shows either the no-result view or the list, depending on
     * whether the adapter holds any items.
     */
    private void updateEmptyState() {
        progressView.setVisibility(View.GONE);
        if (ResourceUtils.isCollectionEmpty(adapter.getDataList())) {
            noResultView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            noResultView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void initViews(View ots) {
        searchEt = (EditText) ViewUtils2.findView(ots, R.id.search_in_group_et);
        searchEt.setHint(R.string.gf_search_hint);
        searchEt.addTextChangedListener(this);

        cancelTv = (TextView) ViewUtils2.findView(ots, R.id.search_in_group_cancel);
        listView = ViewUtils2.findView(ots, R.id.ll_list);
        clearIv = (ImageView) ViewUtils2.findView(ots, R.id.search_header_clear);
        noResultView = ViewUtils2.findView(ots, R.id.gf_search_no_result);
        progressView = ViewUtils2.findView(ots, R.id.gf_search_progress);
        noResultsTv = (TextView) ViewUtils2.findView(ots, R.id.search_main_no_results_tv);

        // The view model is obtained here rather than in onCreate, so observeViewModel depends on
        // this method having run. The group id is set before the adapter receives the repository.
        viewModel = GFSearchViewModel.obtain(this);
        RecyclerView recyclerView = findViewById(R.id.gfSearchFileListRv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        ArrayList<KdFileInfo> data = new ArrayList<>();
        viewModel.getFileRepository().setGroupId(mGroupId);
        adapter = new GFSearchAdapter(this, data, viewModel.getFileRepository());
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        initSearchInput();
    }

    private void initSearchInput() {
        searchEt.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter only hides the keyboard. Returning false leaves the key event to the
                // field's default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (ActivityHelper.isSoftInputShowing(GFSearchActivity.this)) {
                        ActivityHelper.hideSoftInput(GFSearchActivity.this);
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    }
                }

                return false;
            }
        });


        // After a 200 ms delay, moves the cursor to the end of any existing text, takes focus and
        // opens the keyboard only if focus was granted.
        searchEt.postDelayed(new Runnable() {

            @Override
            public void run() {
                String value = searchEt.getText().toString();
                searchEt.setSelection(value.length());
                boolean requestFocus = searchEt.requestFocus();
                if (requestFocus) {
                    // 自动弹出键盘
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(searchEt, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 200);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The first change builds the stream and seeds it with the current text; every later change is
     * pushed into the existing emitter. The clear icon is shown only while the field is not empty.
     */
    @Override
    public void afterTextChanged(final Editable s) {
        if (emitter == null) {
            setupSearchDebounce(s);
        } else {
            emitter.onNext(s);
        }
        if (TextUtils.isEmpty(s)) {
            clearIv.setVisibility(View.GONE);
        } else {
            clearIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The id, longClick and adp arguments are not used. The file opens through the folder
     * repository together with the whole result list under request code 101.
     */
    public void showFileActions(String id, boolean longClick, int adp, KdFileInfo fileInfo) {
        ActivityHelper.hideSoftInput(this);
        viewModel.getFolderRepository().openFileByType(this, mGroupId, fileInfo, adapter.getDataList(), 101);
    }

    public void openFile(KdFileInfo fileInfo, int pos) {
        ActivityHelper.hideSoftInput(this);
        ChatFileHelper.openAllFiles(this, fileInfo, mGroupId);
    }

    public void onItemChosen(String id, int adp, KdFileInfo fileInfo) {

    }

    /**
     * Asks for curPage + 1 under the stored keyword with the reset flag false, whereas
     * requestSearch passes true for page 1; curPage 2 therefore requests page 3.
     */
    public void onPageLoaded(PageParams page) {
        if (page.hasMore) {
            viewModel.search(keyword, mGroupId, page.curPage + 1, false);
        }
    }

    /**
     * On the trampoline scheduler the subscribe callback runs on the calling thread, so the
     * emitter is set and seeded before this method returns. debounce passes on only the last value
     * after 400 ms with no new one, for example typing a, ab, abc within 400 ms leads to a single
     * search. Results are handed back on the main thread.
     */
    private void setupSearchDebounce(final Editable s) {
        disposable = Observable.create(new ObservableOnSubscribe<Editable>() {
            @Override
            public void subscribe(final ObservableEmitter<Editable> observableEmitter) {
                emitter = observableEmitter;
                if (s !=null){
                    emitter.onNext(s);
                }
            }
        }).debounce(400, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.trampoline()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Editable>() {
            @Override
            public void accept(Editable s) throws Exception {
                onSearchTextChanged(s);
            }
        });
    }

    /**
     * Hides all result views, empties the adapter and releases the view model's search state.
     */
    private void resetSearch() {
        hideAllResults();
        if (adapter != null) {
            adapter.reset();
        }
        viewModel.release();
    }

    private void onSearchTextChanged(Editable s) {
        // Only a truly empty field resets. A field holding only spaces trims to empty and returns
        // without resetting or searching, so the previous results stay on screen.
        if (s.length() == 0) {
            resetSearch();
        }
        String trimmed = s.toString().trim();
        if (TextUtils.isEmpty(trimmed)) {
            return;
        }
        keyword = trimmed;
        search(keyword);
    }

    /**
     * The spinner is shown before the request so the screen does not show stale results while the
     * search runs.
     */
    private void search(String searchString) {
        showLoading();
        requestSearch(searchString);
    }

    private void requestSearch(String keyword) {
        viewModel.search(keyword, mGroupId, 1, true);
    }

    private void showLoading() {
        listView.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        if (v == cancelTv) {
            ActivityHelper.hideSoftInput(this);
            finish();
        } else if (v == clearIv) {
            // Setting empty text goes through afterTextChanged, so the debounced reset follows 400
            // ms later; hideAllResults clears the screen straight away.
            searchEt.setText("");
            hideAllResults();
        }
    }

    private void hideAllResults() {
        listView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // The keyboard is hidden before the release so it does not stay open after this screen is
        // gone.
        ActivityHelper.hideSoftInput(this);
        onRelease();
        super.onDestroy();
    }

    /**
     * Releases the view model, ends the debounce stream, releases the adapter and drops the
     * emitter, so a later text change would build a new stream.
     */
    private void onRelease() {
        if (viewModel != null) {
            viewModel.release();
        }
        if (disposable != null) {
            disposable.dispose();
        }
        if (adapter != null) {
            adapter.onRelease();
        }
        emitter = null;
    }
}
