/*
 * Runs a search screen over contacts, external friends and groups, and collects the people the
 * user selects. The SearchConfig from the launching intent, or a default built here, is shared
 * with the loader, result adapter, item click listener and ForwardingSelectPanel, and is mutated
 * in place by the keyword watcher and by search-type events. Typing drives the presenter, which
 * answers through showResults, showEmpty and setFooterState; scrolling to the bottom requests more
 * results. The presenter arrives later through onResult, so callbacks that use it rely on it
 * having been set first. On finish, the selected people are handed back through the ContactManager
 * singleton along with a result intent.
 */
package com.galvonex.search.forwardingselect;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view2.LoadingFooter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ContactManager;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.common.util.ActivityHelper;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.common.util.ConnectivityUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.search.SearchConfig;
import com.galvonex.search.SearchLoader;
import com.galvonex.search.SearchResultAdapter;
import com.galvonex.search.SearchResultClickListener;
import com.galvonex.search.base.SearchContract;
import com.galvonex.search.base.SearchHostActivity;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.file.SearchRequest;
import com.galvonex.search.home.event.SearchTypeHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchCommonActivity extends SwipeBackActivity implements SearchHostActivity, SearchContract.SearchView {

    /**
     * The same instance is handed to the loader, adapter, click listener and selection panel, and
     * its keyword and category flags are rewritten by the text watcher, refreshSearch and
     * searchMore.
     */
    private SearchConfig searchParam;

    private SearchLoader searchThread;
    private SearchResultAdapter resultAdapter;
    private List<PersonDetail> selectedPersons;
    /**
     * Null until onResult or setPresenter runs; the text watcher, searchMore and the scroll
     * listener call it without a null check.
     */
    private SearchContract.SearchPresenter presenter;

    private LoadingFooter loadingFooter;
    private ForwardingSelectPanel forwardSelector;
    private List<String> participantIds;

    private ListView mListView;
    private View mEmptyView;
    private TextView searchingText;
    private TextView cancelButton;
    private View searchBox;
    private EditText searchEdit;
    private ImageView clearButton;

    /**
     * Lets onDestroy skip unregistering when registration never happened.
     */
    private boolean receiverRegistered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of these steps matters: initView builds the adapter from searchParam, so
        // initIntentData must come first. initListener attaches to views and reads loadingFooter,
        // so it must follow initView. initForwardSelector receives the selectedPersons list that
        // initListView fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_search_common);
        fullMyStatusBar();
        initIntentData();
        initView();
        initListener();
        bindSearchTextWatcher();
        startSearchThread();
        initForwardSelector();
        registerFinishReceiver();


        // Focus is requested 350 ms after creation, and the keyboard opens only if requestFocus
        // succeeds.
        searchEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (searchEdit.requestFocus()) {
                    ActivityHelper.showKeyboard(SearchCommonActivity.this);
                }
            }
        }, 350);
        // Needed for searchMore to receive SearchTypeHolder events; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ActivityHelper.isKeyboardShown(SearchCommonActivity.this)) {
            ActivityHelper.hideKeyboard(SearchCommonActivity.this);
        }
    }

    /**
     * On API 33 and later the receiver is registered as not exported, so other apps cannot deliver
     * this action.
     */
    private void registerFinishReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("please_finish_yourself");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(finishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(finishReceiver, filter);
        }
        receiverRegistered = true;
    }

    @Override
    public void onResult(SearchContract.SearchPresenter obj) {
        setPresenter(obj);
    }

    /**
     * The RESULT_OK set here is replaced, because finish() is overridden and ends in
     * finish(false), which sets its own result.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("please_finish_yourself".equals(intent.getAction()) && !isFinishing()) {
                SearchCommonActivity.this.setResult(Activity.RESULT_OK);
                SearchCommonActivity.this.finish();
            }
        }
    };

    /**
     * Restores all three categories once the keyword is cleared, undoing any narrowing made by
     * searchMore, and pushes the config to both presenter and adapter.
     */
    private void refreshSearch() {
        searchParam.setSearchContact(true);
        searchParam.setSearchExtFriend(true);
        searchParam.setSearchGroup(true);
        presenter.showSearchParam(searchParam);
        resultAdapter.setSearchParam(searchParam);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchMore(SearchTypeHolder typeHolder) {
        if(!ConnectivityUtils.isConnected()){
            Toast.makeText(this, R.string.search_toast_tips_net_available, Toast.LENGTH_SHORT).show();
            return;
        }
        switch (typeHolder.searchType) {
            case 120:
                searchParam.setSearchContact(true);
                searchParam.setSearchExtFriend(false);
                searchParam.setSearchGroup(false);
                break;
            case 140:
                searchParam.setSearchContact(false);
                searchParam.setSearchExtFriend(true);
                searchParam.setSearchGroup(false);
                break;
            case 210:
                searchParam.setSearchContact(false);
                searchParam.setSearchExtFriend(false);
                searchParam.setSearchGroup(true);
            default:
                break;
        }
        presenter.showSearchParam(searchParam);
        resultAdapter.setSearchParam(searchParam);
        SearchRequest searchRequest = new SearchRequest(searchParam.getKeyWord());
        presenter.updateFileInfo(searchRequest);
    }

    @Override
    protected void onDestroy() {
        // Resets the presenter's has-more flag to true. Exceptions from unregisterReceiver are
        // swallowed so the EventBus unregister below still runs.
        super.onDestroy();
        if (presenter != null) {
            presenter.setHasMore(true);
        }
        if (receiverRegistered) {
            try {
                unregisterReceiver(finishReceiver);
            } catch (Exception e) {
            }
        }
        receiverRegistered = false;
        EventBus.getDefault().unregister(this);
    }


    /**
     * Without a "search_param" extra, a default config is used: search all categories, treated as
     * from a message, limit 10, quick chat shown, single groups filtered.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        searchParam = intent.getParcelableExtra("search_param");
        if (searchParam == null) {
            searchParam = new SearchConfig();
            searchParam.setSearchAll(true);
            searchParam.setFromMessage(true);
            searchParam.setLimitCount(10);
            searchParam.setShowQuickChat(true);
            searchParam.setFilterSingleGroup(true);
        }
    }

    private void initView() {
        searchBox = findViewById(R.id.search_common_searchbox);
        mEmptyView = findViewById(R.id.search_common_noresult);
        mListView = (ListView) findViewById(R.id.search_listview);

        searchEdit = (EditText) findViewById(R.id.txtSearchedit);
        cancelButton = (TextView) findViewById(R.id.searchBtn);
        clearButton = (ImageView) findViewById(R.id.search_header_clear);

        searchBox.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        cancelButton.setText(R.string.btn_cancel);
        cancelButton.setVisibility(View.VISIBLE);
        searchingText = (TextView) findViewById(R.id.tv_searching);
        searchingText.setVisibility(View.GONE);
        initListView();
        addLoadingFooter();
    }

    private void initListView(){
        // Returning false lets the list still scroll and handle clicks after the keyboard is
        // hidden.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (ActivityHelper.isKeyboardShown(SearchCommonActivity.this)) {
                    ActivityHelper.hideKeyboard(SearchCommonActivity.this);
                }
                return false;
            }
        });
        resultAdapter = new SearchResultAdapter(this, searchParam);
        // Seeds the selection from whatever the caller left in ContactManager, then clears it so
        // the list is not picked up again. The instanceof check only confirms a List; its elements
        // are cast unchecked.
        selectedPersons = new ArrayList<>();
        if (ContactManager.getInstance().getObject() instanceof List) {
            List<PersonDetail> personDetails = (List<PersonDetail>) ContactManager.getInstance()
                    .getObject();
            if (personDetails != null)
                selectedPersons.addAll(personDetails);
        }
        ContactManager.getInstance().clear();
        resultAdapter.setSelectedPersons(selectedPersons);
        mListView.setAdapter(resultAdapter);
    }

    private void bindSearchTextWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the field holds text.
                if (searchEdit.getText().toString().length() <= 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyword is trimmed, so "  ab " searches "ab" and whitespace alone counts as
                // cleared. A cleared keyword resets all categories, hides both status views, tells
                // the presenter there is nothing more, and empties the adapter, instead of asking
                // for hints.
                String keyword = s.toString().trim();
                searchParam.setKeyWord(keyword);
                updateListVisibility();
                if (keyword.length() > 0) {
                    presenter.showSearchHint(keyword);
                } else {
                    refreshSearch();
                    searchingText.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.GONE);
                    presenter.setHasMore(false);
                    resultAdapter.reset();
                }
            }
        });

    }

    @Override
    public synchronized void showResults(int search_mode, List<SearchInfo> data,
                                         String keyword, boolean hasMore) {
        if (isFinishing() || resultAdapter == null)
            return;
        searchingText.setVisibility(View.GONE);

        if (data != null && data.size() > 0) {
            resultAdapter.appendData(data, false);
            resultAdapter.notifyDataSetChanged();
            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else if (resultAdapter.getCount() <= 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the list whenever the adapter is empty.
     */
    protected void updateListVisibility() {
        if (resultAdapter != null && resultAdapter.getCount() > 0) {
            mListView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Cancel goes through the overridden finish(), which means finish(false). Clearing
            // sets empty text, which fires the watcher's cleared branch.
            switch (v.getId()) {
                case R.id.searchBtn:
                    finish();
                    break;
                case R.id.search_header_clear:
                    searchEdit.setText("");
                    break;
            }

        }
    };

    protected void initListener() {
        clearButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        searchEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter only hides the keyboard; returning false leaves the key to the EditText's
                // normal handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (ActivityHelper.isKeyboardShown(SearchCommonActivity.this)) {
                        ActivityHelper.hideKeyboard(SearchCommonActivity.this);
                    }
                }
                return false;
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            // 滚动
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Paging is skipped in multi-choose mode, when offline, and while the footer says
                // Loading or TheEnd.
                if (searchParam.isForwardMultiChoose()) {
                    return;
                }
                if(!ConnectivityUtils.isConnected()){
                    return;
                }
                if(searchParam == null){
                    return;
                }
                if (loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }
                // Fires when the last row is visible and the list holds more than its header and
                // footer views. Example: first 5, visible 6, total 11 (10 rows plus the footer)
                // gives 11 >= 11, and 11 is neither 0 nor 1, so the request is sent.
                if (firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalItemCount != 0
                        && totalItemCount != mListView.getHeaderViewsCount()
                        + mListView.getFooterViewsCount()) {

                    // getCount includes the footer view added in addLoadingFooter, so 9 results
                    // plus the footer already reach 10.
                    if (mListView.getCount() >= 10) {
                        SearchRequest searchRequest = new SearchRequest(searchParam.getKeyWord());
                        presenter.updateFileInfo(searchRequest);
                        // Switching to Loading right away blocks the scroll events that follow
                        // from sending the same request again.
                        loadingFooter.setState(LoadingFooter.State.Loading);
                    }

                }
            }

        });

        // Item clicks are delegated to SearchResultClickListener, which works on the same adapter
        // and config.
        SearchResultClickListener clickListener = new SearchResultClickListener(this, resultAdapter, searchParam);
        mListView.setOnItemClickListener(clickListener);
    }

    @Override
    public void onPersonResult(PersonDetail person, boolean isSelected) {
        if (forwardSelector == null) {
            return;
        }

        if (searchParam != null && searchParam.isFromSelectConcernPersons()) {
            checkSubPersonAndSelect(person, isSelected);
        } else {
            forwardSelector.togglePerson(person, isSelected);
        }
    }

    private void checkSubPersonAndSelect(PersonDetail person, boolean isSelected) {
        // The request runs through NetManager. The person is toggled only when the server answers
        // true; false shows a no-permission toast, and a network failure shows the exception's
        // message. Either way the selection is left unchanged.
        IsSubPersonRequest isSubPersonRequest = new IsSubPersonRequest(new Response.ResponseCallback<Boolean>() {

            @Override
            protected void onSuccess(Boolean result) {
                handleSubPersonResult(result);
            }

            protected void handleSubPersonResult(Boolean isSub) {
                if (isSub) {
                    forwardSelector.togglePerson(person, isSelected);
                } else {
                    Toast.makeText(SearchCommonActivity.this, SearchCommonActivity.this.getString(R.string.contact_error_concern_no_permission), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                Toast.makeText(SearchCommonActivity.this, exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        isSubPersonRequest.setPersonId(person.id);
        NetManager.getInstance().enqueue(isSubPersonRequest);
    }

    public void notifyDataSetChanged() {
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The footer is added as non-selectable and starts in TheEnd, so scroll paging stays off until
     * setFooterState or showEmpty changes it.
     */
    private void addLoadingFooter() {
        loadingFooter = new LoadingFooter(this);
        mListView.addFooterView(loadingFooter.getView(), null, false);
        loadingFooter.setState(LoadingFooter.State.TheEnd);
    }

    @Override
    public void setFooterState(LoadingFooter.State state) {
        if (isFinishing())
            return;
        if (loadingFooter != null && !searchParam.isForwardMultiChoose())
            loadingFooter.setState(state);
    }

    private void startSearchThread() {
        // The loader gets this activity and the shared config; until a presenter comes back
        // through onResult, the text watcher cannot use one.
        searchThread = new SearchLoader(this, searchParam);
        searchThread.start();
    }

    private void initForwardSelector() {
        // The panel receives the same selectedPersons list that was seeded from ContactManager and
        // given to the adapter.
        forwardSelector = new ForwardingSelectPanel(this, searchParam, selectedPersons);
    }

    public void setSelectedIds(List<String> ids) {
        if (resultAdapter != null)
            resultAdapter.setSelectedIds(ids);
    }

    public void setPresenter(SearchContract.SearchPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void finish() {
        finish(false);
    }

    @Override
    public void onRequestResult(int requestCode, Intent intent) {
        setResult(requestCode, intent);
    }

    @Override
    public void onIntentResult(Intent intent) {
        setResult(RESULT_OK, intent);
        super.finish();
    }

    public void setParticipantIds(List<String> participantIds) {
        this.participantIds = participantIds;
    }

    public void finish(boolean isClickConfirmButton) {
        // In choose mode without group search, the panel's selection is always stored in
        // ContactManager. On confirm, concern-person mode adds "intent_is_confirm_to_end";
        // otherwise the intent is replaced by a multi-forward intent built from the config's
        // forward intent.
        if (searchParam != null && searchParam.isChooseMode() && !searchParam.isSearchGroup()) {
            Intent intent = new Intent();
            if (forwardSelector != null) {
                ContactManager.getInstance().setObject(forwardSelector.getSelectedPersons());
            }
            if (isClickConfirmButton) {
                if (searchParam.isFromSelectConcernPersons()) {
                    intent.putExtra("intent_is_confirm_to_end", true);
                } else {
                    intent = ActivityIntentTools.buildMultiForwardIntent(this, searchParam.getForwardIntent());
                }
            }
            setResult(RESULT_OK, intent);
        } else {
            // Otherwise an intent with "selectGroups" is sent only when something is selected;
            // with an empty selection the result is RESULT_OK with a null intent.
            Intent intent = null;
            if (forwardSelector != null && !CollectionUtils2.isEmpty(forwardSelector.getSelectedPersons())) {
                ContactManager.getInstance().setObject(forwardSelector.getSelectedPersons());
                intent = new Intent();
                intent.putExtra("selectGroups", true);
            }
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public void showEmpty() {
        searchingText.post(new Runnable() {
            @Override
            public void run() {
                searchingText.setVisibility(View.VISIBLE);
            }
        });

        mEmptyView.post(new Runnable() {
            @Override
            public void run() {
                mEmptyView.setVisibility(View.GONE);
            }
        });
        resultAdapter.reset();
        mListView.setSelection(0);
        if (!searchParam.isForwardMultiChoose()) {
            loadingFooter.setState(LoadingFooter.State.Loading);
        }
    }

    @Override
    public void showSuggestions(List<SearchInfo> data, String s) {

    }
}
