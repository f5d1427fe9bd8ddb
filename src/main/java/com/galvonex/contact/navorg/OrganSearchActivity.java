/*
 * Runs a search screen for people and groups inside one organization, and lets the user pick
 * people from the results. Keystrokes write the keyword into the shared SearchConfig. A
 * SearchLoader started on create hands a presenter back through onResult, and results, footer
 * state and empty states come back through the SearchView callbacks. Reaching the end of the list,
 * or a SearchTypeHolder event, asks the presenter for more under the current scope. A pre-selected
 * list is read from the ContactManager singleton on create, and the chosen people are written back
 * there when the screen closes through finish(boolean) or finishWithCode.
 */
package com.galvonex.contact.navorg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view2.LoadingFooter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ContactManager;
import com.dornemex.eas.eclite.model.Me;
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
import com.galvonex.search.forwardingselect.IsSubPersonRequest;
import com.galvonex.search.home.event.SearchTypeHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrganSearchActivity extends SwipeBackActivity implements SearchHostActivity, SearchContract.SearchView {

    /**
     * Search settings that this screen changes (keyword, scope flags, org id) and passes to the
     * adapter, loader, click listener and select bar when each is built.
     */
    private SearchConfig searchParam;
    private ListView mListView;
    private View mEmptyView;
    private SearchResultAdapter resultAdapter;
    private EditText searchInput;
    private TextView searchingTipView;
    private LoadingFooter footer;
    private View searchBoxView;

    /**
     * Filled only through onResult/setPresenter; the text watcher and the scroll listener call it
     * directly, so it must arrive before the user types or scrolls.
     */
    private SearchContract.SearchPresenter presenter;
    private SearchLoader searchTask;
    private OrganSearchSelectBar orgSelectHelper;
    /**
     * Lets onDestroy unregister the receiver only after registerFinishReceiver has run.
     */
    private boolean receiverRegistered = false;

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context,
                              android.content.Intent intent) {
            String action = intent.getAction();
            // Only this action is handled, and a delivery that arrives while the screen is already
            // finishing is ignored.
            if ("please_finish_yourself".equals(action)) {
                if (isFinishing()) {
                    return;
                }
                // finish() here goes through finish(false), which calls setResult again with
                // selection data, so this plain RESULT_OK is replaced before the screen closes.
                OrganSearchActivity.this.setResult(RESULT_OK);
                finish();
            }
        }
    };

    @Override
    public void onResult(SearchContract.SearchPresenter presenter) {
        setPresenter(presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_search_common1);

        // Order matters: the config must exist before initView builds the adapter, initListener
        // uses the adapter and footer from initView, and initOrgSelectHelper needs the persons
        // list that initResultList fills.
        initIntentData();
        initView();
        initListener();
        initSearchWatcher();
        startSearchTask();
        initOrgSelectHelper();
        registerFinishReceiver();

        // Focus is requested 350 ms after creation, and the soft keyboard opens only if that
        // request succeeds.
        searchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (searchInput.requestFocus()) {
                    ActivityHelper.showSoftInput(OrganSearchActivity.this);
                }
            }
        }, 350);

        //监听消息
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ActivityHelper.isSoftInputActive(this)) {
            ActivityHelper.hideSoftInput(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.setHasMore(true);
        }
        if (receiverRegistered) {
            // Unregistering is wrapped so a failure cannot break onDestroy; the flag is cleared
            // either way.
            try {
                unregisterReceiver(finishReceiver);
            } catch (Exception e) {
                // ignore
            }
        }
        receiverRegistered = false;

        //取消监听消息
        EventBus.getDefault().unregister(this);
    }

    private void registerFinishReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("please_finish_yourself");
        // From API 33 the flag form is used, and RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from inside this app.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(finishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(finishReceiver, filter);
        }

        receiverRegistered = true;
    }

    /**
     * Restores the full scope (contacts, external friends, groups) and pushes the same config to
     * both the presenter and the adapter so they agree on it.
     */
    private void applyDefaultSearchParams() {
        searchParam.setSearchContact(true);
        searchParam.setSearchExtFriend(true);
        searchParam.setSearchGroup(true);

        presenter.showSearchParam(searchParam);
        resultAdapter.setSearchParam(searchParam);
    }

    // 按事件中的搜索类型切换搜索范围并加载更多
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchMore(SearchTypeHolder holder) {
        // With no connection only a toast is shown, and the scope is left as it was.
        if (!ConnectivityUtils.isConnected()) {
            Toast.makeText(this,
                    R.string.search_toast_tips_net_available,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Each known type narrows the scope to one source; for example, 210 keeps only groups. Any
        // other value keeps the current flags but still sends the request below.
        switch (holder.searchType) {
            case 140:
                searchParam.setSearchContact(false);
                searchParam.setSearchExtFriend(true);
                searchParam.setSearchGroup(false);
                break;
            case 210:
                searchParam.setSearchContact(false);
                searchParam.setSearchExtFriend(false);
                searchParam.setSearchGroup(true);
                break;
            case 120:
                searchParam.setSearchContact(true);
                searchParam.setSearchExtFriend(false);
                searchParam.setSearchGroup(false);
                break;
            default:
                break;
        }

        presenter.showSearchParam(searchParam);
        resultAdapter.setSearchParam(searchParam);

        // A new request is built from the current keyword, so the presenter fetches results under
        // the narrowed scope.
        SearchRequest request = new SearchRequest(searchParam.getKeyWord());
        presenter.updateFileInfo(request);
    }


    /**
     * Uses the caller's search_param config when present. Otherwise it builds a default with voice
     * input, contacts and groups enabled and a search count of 10. The orgId extra then replaces
     * the config's org id in both cases, and it becomes null when that extra is absent.
     */
    private void initIntentData() {
        Intent oIntent = getIntent();
        searchParam = oIntent.getParcelableExtra("search_param");

        if (searchParam == null) {
            searchParam = new SearchConfig();

            searchParam.setVoiceInputEnabled(true);
            searchParam.setSearchContact(true);
            searchParam.setSearchCount(10);

            searchParam.setSearchContact(true);
            searchParam.setSearchGroup(true);
        }
        searchParam.setOrgId(getIntent().getStringExtra("orgId"));
    }

    private void initView() {
        searchBoxView = findViewById(R.id.search_common_searchbox);
        mEmptyView = findViewById(R.id.search_common_noresult);
        mListView = (ListView) findViewById(R.id.search_listview);
        searchInput = (EditText) findViewById(R.id.yzj_search_editext);

        searchBoxView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        searchingTipView = (TextView) findViewById(R.id.tv_searching);
        searchingTipView.setVisibility(View.GONE);
        fullMyStatusBar();
        initResultList();
        initFooter();
    }


    /**
     * 初始化搜索结果列表
     */
    private void initResultList() {
        // Touching the list hides the keyboard; returning false lets the list still handle the
        // touch for scrolling and item clicks.
        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (ActivityHelper.isSoftInputActive(OrganSearchActivity.this)) {
                    ActivityHelper.hideSoftInput(OrganSearchActivity.this);
                }
                return false;
            }
        });
        resultAdapter = new SearchResultAdapter(this, searchParam);
        // Pre-selected people come from the ContactManager singleton, which is cleared right after
        // being read; an object that is not a List leaves the selection empty.
        persons = new ArrayList<PersonDetail>();
        if (ContactManager.getInstance().getObject() instanceof List<?>) {
            List<PersonDetail> list = (List<PersonDetail>) ContactManager
                    .getInstance().getObject();
            if (list != null) {
                persons.addAll(list);
            }
        }
        ContactManager.getInstance().clear();
        // This same list instance is later passed to OrganSearchSelectBar.
        resultAdapter.setSelectedPersons(persons);
        mListView.setAdapter(resultAdapter);
    }

    /**
     * 初始化输入框监听
     */
    private void initSearchWatcher() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before,
                                          int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed before use, so input made only of spaces counts as empty and
                // resets the screen instead of searching.
                String keyword = s.toString().trim();
                searchParam.setKeyWord(keyword);
                updateListVisibility();

                if (keyword.length() > 0) {
                    presenter.showErrorHint(keyword);
                } else {

                    // Clearing the query restores the full scope, hides the tip and the empty
                    // view, turns paging off and empties the adapter.
                    applyDefaultSearchParams();

                    searchingTipView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.GONE);
                    presenter.setHasMore(false);
                    resultAdapter.reset();
                }
            }
        });
    }


    @Override
    public synchronized void showResults(int type, List<SearchInfo> resultInfoList, String keyWord, boolean hasMore) {
        if (isFinishing()) {
            return;
        }
        if (resultAdapter == null) {
            return;
        }

        searchingTipView.setVisibility(View.GONE);
        if (resultInfoList != null && resultInfoList.size() > 0) {
            // When the config hides the current user, entries whose person id is the signed-in
            // user are filtered out; for example, a batch of 5 that includes the user appends 4.
            if (!searchParam.isShowMe()) {
                List<SearchInfo> resultInList = new ArrayList<>();
                SearchInfo info;
                for (int index = 0; index < resultInfoList.size(); index++) {
                    info = resultInfoList.get(index);
                    if (!Me.get().isCurrentMe(info.person.id)) {
                        resultInList.add(info);
                    }
                }
                resultAdapter.appendData(resultInList, false);
            } else {
                resultAdapter.appendData(resultInfoList, false);
            }
            resultAdapter.notifyDataSetChanged();

            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else if (resultAdapter.getCount() <= 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }


    @Override
    public void showSuggestions(List<SearchInfo> result, String keyword) {
    }


    /**
     * Called on every keystroke before the keyword is handled; the list is shown only while the
     * adapter holds rows.
     */
    protected void updateListVisibility() {
        if (resultAdapter != null && resultAdapter.getCount() > 0) {
            mListView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化点击事件
     */
    protected void initListener() {
        searchInput.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter only hides the keyboard; returning false leaves the key event to the
                // field's default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (ActivityHelper.isSoftInputActive(OrganSearchActivity.this)) {
                        ActivityHelper.hideSoftInput(OrganSearchActivity.this);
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
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Forward multi-choose mode turns off paging here, matching setFooterState and
                // showEmpty, which also leave the footer alone in that mode.
                if (searchParam.isForwardMultiChoose()) {
                    return;
                }
                if (!ConnectivityUtils.isConnected()) {
                    return;
                }
                if (searchParam == null) {
                    return;
                }

                // True once the last visible row reaches the end; for example, first 15 + visible
                // 5 >= total 20.
                boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
                // A request is sent only while the footer is neither Loading nor TheEnd. Setting
                // Loading right after the request stops later scroll events from sending another
                // until the footer state changes again.
                if (footer.getState() != LoadingFooter.State.Loading
                        && footer.getState() != LoadingFooter.State.TheEnd && loadMore) {
                    // ListView.getCount includes the footer view; for example, 8 results plus the
                    // footer give 9, which is below 10, so no request is made.
                    if (totalItemCount == 0 || totalItemCount == mListView.getHeaderViewsCount() + mListView.getFooterViewsCount() || mListView.getCount() < 10) {
                        return;
                    }

                    SearchRequest request = new SearchRequest(searchParam.getKeyWord());
                    presenter.updateFileInfo(request);

                    footer.setState(LoadingFooter.State.Loading);
                }
            }
        });

        SearchResultClickListener listener = new SearchResultClickListener(this, resultAdapter, searchParam);
        mListView.setOnItemClickListener(listener);
    }


    /**
     * Selection list filled from ContactManager in initResultList and handed to both the adapter
     * and OrganSearchSelectBar.
     */
    private List<PersonDetail> persons;


    @Override
    public void onPersonResult(PersonDetail p, boolean selectedOrNot) {
        if (orgSelectHelper == null) {
            return;
        }

        if (searchParam != null && searchParam.isFromSelectConcernPersons()) {
            checkPermissionAndAdd(p, selectedOrNot);
            return;
        }

        orgSelectHelper.toggleSelectedPerson(p, selectedOrNot);
    }

    /**
     * Asks the server about this person id. A true answer toggles the selection, false shows a
     * no-permission toast, and a network failure shows the error message from the exception.
     */
    private void checkPermissionAndAdd(final PersonDetail p, final boolean selectedOrNot) {
        IsSubPersonRequest request = new IsSubPersonRequest(new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object data) {
                handlePermission((Boolean) data);
            }

            protected void handlePermission(Boolean isAuth) {
                if (isAuth) {
                    orgSelectHelper.toggleSelectedPerson(p, selectedOrNot);
                } else {
                    Toast.makeText(OrganSearchActivity.this, getString(R.string.contact_error_concern_no_permission), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                Toast.makeText(OrganSearchActivity.this, exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        request.setPersonId(p.id);
        NetManager.getInstance().enqueue(request);
    }

    public void notifyDataSetChanged() {
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The footer cannot be selected and starts at TheEnd, so scroll paging stays off until
     * showEmpty or setFooterState moves it out of that state.
     */
    private void initFooter() {
        footer = new LoadingFooter(this);
        mListView.addFooterView(footer.getView(), null, false);
        footer.setState(LoadingFooter.State.TheEnd);
    }

    @Override
    public void setFooterState(LoadingFooter.State state) {
        if (isFinishing()) {
            return;
        }
        if (footer != null) {
            if (searchParam.isForwardMultiChoose()) return;
            footer.setState(state);
        }
    }

    /**
     * Starts the loader with this screen and the config; the presenter arrives later through
     * onResult.
     */
    private void startSearchTask() {
        searchTask = new SearchLoader(this, searchParam);
        searchTask.start();
    }


    private void initOrgSelectHelper() {
        // Receives the same persons list the adapter got, so it starts with the pre-selected
        // people.
        orgSelectHelper = new OrganSearchSelectBar(this, searchParam, persons);
    }


    /**
     * Marks these ids as selected in the adapter; does nothing before the adapter is built.
     */
    public void updateFilterKeys(List<String> keys) {
        if (resultAdapter != null) {
            resultAdapter.setSelectedIds(keys);
        }
    }

    public void setPresenter(SearchContract.SearchPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void finish() {
        finish(false);
    }

    @Override
    public void onRequestResult(int resultCode, Intent data) {
        setResult(resultCode, data);
    }

    @Override
    public void onIntentResult(Intent data) {
        setResult(RESULT_OK, data);
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * In choose mode without group search, the selection goes to ContactManager when the select
     * bar exists. With the bottom button, concern-person selection adds a confirm flag; otherwise
     * a multi-forward intent is built. An org id equal to unallotPersons adds its own flag. In the
     * other modes, a non-empty selection is stored and flagged with selectGroups, and an empty one
     * returns RESULT_OK with no data.
     */
    public void finish(boolean isBottomBtn) {
        if (searchParam != null && searchParam.isChooseMode() && !searchParam.isSearchGroup()) {
            Intent data = new Intent();
            if (orgSelectHelper != null) {
                ContactManager.getInstance().setObject(orgSelectHelper.getSelectedPersons());
            }
            if (isBottomBtn) {
                if (searchParam.isFromSelectConcernPersons()) {
                    data.putExtra("intent_is_confirm_to_end", true);
                } else {
                    // data is replaced at this point; the unallotPersons flag below is added to
                    // whichever intent ends up in use.
                    data = ActivityIntentTools.buildMultiForwardIntent(this, searchParam.getForwardIntent());
                }
            }
            if (TextUtils.equals("unallotPersons", searchParam.getOrgId()))
                data.putExtra("unallotPersons", true);

            setResult(RESULT_OK, data);
        } else {
            Intent data1 = null;
            if (orgSelectHelper != null && !CollectionUtils2.isEmpty(orgSelectHelper.getSelectedPersons())) {
                ContactManager.getInstance().setObject(orgSelectHelper.getSelectedPersons());
                data1 = new Intent();
                data1.putExtra("selectGroups", true);
            }
            setResult(RESULT_OK, data1);
        }
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Same split as finish(boolean), but choose mode returns RESULT_CANCELED with an empty intent
     * while still storing the selection.
     */
    public void finishWithCode(int code) {
        if (searchParam != null && searchParam.isChooseMode() && !searchParam.isSearchGroup()) {
            Intent data = new Intent();
            if (orgSelectHelper != null) {
                ContactManager.getInstance().setObject(orgSelectHelper.getSelectedPersons());
            }
            setResult(RESULT_CANCELED, data);
        } else {
            Intent data1 = null;
            if (orgSelectHelper != null && !CollectionUtils2.isEmpty(orgSelectHelper.getSelectedPersons())) {
                ContactManager.getInstance().setObject(orgSelectHelper.getSelectedPersons());
                data1 = new Intent();
                data1.putExtra("selectGroups", true);
            }
            setResult(RESULT_OK, data1);
        }
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void showEmpty() {
        searchingTipView.post(new Runnable() {
            @Override
            public void run() {
                searchingTipView.setVisibility(View.VISIBLE);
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
        if (searchParam.isForwardMultiChoose()) {
            return;
        }
        footer.setState(LoadingFooter.State.Loading);
    }


}
