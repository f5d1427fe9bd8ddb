/*
 * Abstract base for one search result tab: it inflates a shared layout once and switches between a
 * result ListView, an empty or "searching" view and a history RecyclerView. Typed text reaches
 * afterTextChanged and passes through a 500 ms debounced RxJava stream to handleTextChange, which
 * stores currentKeyword and, only on the visible tab, restarts the search through the presenter.
 * The presenter calls back into showEmpty, showSuggestions and showResults, while refreshCount and
 * maxRefreshCount track which round of results is the last one, the only round allowed to show the
 * empty state. Filter choices rewrite the flags on the shared searchParam and ask the presenter to
 * refresh.
 */
package com.galvonex.search.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.view2.LoadingFooter;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.ActivityHelper;
import com.galvonex.common.util.ConnectivityUtils;
import com.galvonex.common.util.ViewUtils2;
import com.galvonex.log.Logger2;
import com.galvonex.module.search.ResourceIds;
import com.galvonex.search.SearchConfig;
import com.galvonex.search.SearchLoader;
import com.galvonex.search.SearchResultAdapter;
import com.galvonex.search.SearchResultClickListener;
import com.galvonex.search.all.history.NewSearchHistoryAdapter;
import com.galvonex.search.all.history.SearchHistoryPresenter;
import com.galvonex.search.all.history.SearchHistoryView;
import com.galvonex.search.all.session.SearchSession;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.file.SearchRequest;
import com.galvonex.search.file.model.FileSearchManager;
import com.galvonex.search.home.SearchMainActivity;
import com.galvonex.search.home.event.SearchHintHolder;
import com.galvonex.search.home.event.SearchHomeMarker;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class SearchBaseFragment extends KDBaseFragment
        implements SearchHistoryView, SearchFragmentCallback, SearchContract.SearchView {
    protected String currentKeyword;
    protected View rootView;
    protected ListView mListView;
    protected View mEmptyView;
    protected SearchResultProvider adapter;
    protected boolean showList = true;

    protected boolean fullScreen = false;
    /**
     * Number of showResults rounds expected per search. Only the round where refreshCount equals
     * this value may show the empty-state text or run the pending scroll.
     */
    protected volatile int maxRefreshCount = 1;
    /**
     * Reset to 0 by showEmpty, clearView and onDetach, then raised by each showResults call and
     * wrapped back to 1 once it passes maxRefreshCount. With max 3 after showEmpty, the calls give
     * 1, 2, 3 (the last round), and a fourth call wraps to 1.
     */
    protected AtomicInteger refreshCount = new AtomicInteger(1);
    protected int resultCount = 0;//每个页签搜索返回的数据量
    /**
     * Tab position, restored from arguments in onCreate. Positions 0 and 3 are treated specially
     * by showResults, and 0 and 1 by updateResetFlag.
     */
    protected int mPosition;
    protected TextView feedbackText;
    protected TextView noResultText;
    // 点击历史页面
    protected View historyLayout;
    protected ViewStub historyStub;
    protected SearchContract.SearchPresenter presenter;
    protected SearchConfig searchParam;
    protected SearchLoader searchHost;
    protected TextView searchingText;
    /**
     * Sentinel meaning no pending scroll target.
     */
    public static int noSearchType = -100;
    /**
     * A searchType to scroll to when the last round of results arrives; scrollToPendingType clears
     * it after one attempt, found or not.
     */
    public int pendingSearchType = noSearchType;

    /**
     * The presenter is stored as delivered and replaces any earlier one.
     */
    @Override
    public void onResult(SearchContract.SearchPresenter presenter) {
        setPresenter(presenter);
    }

    protected abstract void initData();

    protected int getLayoutId() {
        return ResourceIds.layout.fag_search_tab_common;
    }

    public void setShowList(boolean showList) {
        this.showList = showList;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /**
     * The tab position is kept in the arguments too, so it is restored if the system recreates
     * the fragment.
     */
    protected void setPosition(int position) {
        mPosition = position;
        // A fresh Bundle replaces any arguments set before, so keys put there earlier are lost.
        Bundle args = new Bundle();
        args.putInt("position", position);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // The current mPosition is the default, so arguments without the key leave it
            // unchanged.
            mPosition = getArguments().getInt("position", mPosition);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once and cached, so the init methods do not rerun when the
        // fragment's view is requested again. initData runs first so the fields it prepares are in
        // place when the list and history views are wired.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), null);
            initData();
            initEmptyViews(rootView);
            initListView(rootView);
            initHistoryViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the round counter, the reset flag and the presenter's more-results state, then
        // disposes the debounce stream. textEmitter is nulled so the next afterTextChanged builds
        // a new stream.
        refreshCount.set(0);
        resetOnRefresh.set(false);
        if (presenter != null) {
            presenter.setHasMore(true);
        }
        if (textSubscription != null) {
            textSubscription.dispose();
        }
        textEmitter = null;
    }

    protected void initEmptyViews(View view) {
        mEmptyView = ViewUtils2.findView(view, ResourceIds.id.search_common_noresult);
        mEmptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // keeps the empty view clickable so touches do not fall through
            }
        });
        mEmptyView.setVisibility(View.VISIBLE);
        feedbackText = (TextView) ViewUtils2.findView(view, ResourceIds.id.search_main_empty_feedback_tv);
        noResultText = (TextView) ViewUtils2.findView(view, ResourceIds.id.search_main_no_results_tv);
        searchingText = (TextView) view.findViewById(ResourceIds.id.search_searching_tv);
        feedbackText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The marker is posted on the default EventBus.
                EventBus.getDefault().post(new SearchHomeMarker());
            }
        });
    }

    protected void initListView(View view) {
        mListView = (ListView) view.findViewById(ResourceIds.id.search_listview);
        setListVisibility(View.GONE);
        // Touching the list hides the soft keyboard. Returning false lets the list still scroll
        // and handle clicks.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getActivity() != null) {
                    if (ActivityHelper.isKeyboardShown(getActivity())) {
                        ActivityHelper.hideKeyboard(getActivity());
                    }
                }
                return false;
            }
        });

        // The adapter takes searchParam as it is at this moment; selectFilter later pushes changes
        // through setSearchParam. The field is typed as SearchResultProvider, so it is cast back
        // for setAdapter.
        adapter = new SearchResultAdapter(getActivity(), searchParam);
        mListView.setAdapter((SearchResultAdapter) adapter);
        mListView.setOnItemClickListener(new SearchResultClickListener(getActivity(), adapter, searchParam));
    }

    protected void initHistoryViews(View rootView) {
        historyPresenter = new SearchHistoryPresenter();
        // The presenter gets this fragment as its SearchHistoryView, so it calls back into
        // getHistoryAdapter, refreshHistory and setEmptyVisible.
        historyPresenter.init(this, searchParam);
        historyLayout = ViewUtils2.findView(rootView, ResourceIds.id.search_history_layout);
        ViewUtils2.findView(rootView, ResourceIds.id.clear_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyPresenter.clearHistory();
            }
        });
        RecyclerView historyRecyclerView = (RecyclerView) ViewUtils2.findView(rootView, ResourceIds.id.search_history_recycler);
        historyAdapter = new NewSearchHistoryAdapter(getActivity());
        // Here a history item click only hides the keyboard.
        historyAdapter.setHistoryClickListener(new NewSearchHistoryAdapter.HistoryItemClickListener() {
            @Override
            public void onItemClick(View view) {
                if (getActivity() != null) {
                    if (ActivityHelper.isKeyboardShown(getActivity())) {
                        ActivityHelper.hideKeyboard(getActivity());
                    }
                }
            }
        });
        historyRecyclerView.setAdapter(historyAdapter);
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        historyRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getActivity() != null) {
                    if (ActivityHelper.isKeyboardShown(getActivity())) {
                        ActivityHelper.hideKeyboard(getActivity());
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void setEmptyVisible(boolean bool) {
        if (searchParam != null) {
            // History and empty view are swapped only while the result list is not showing: true
            // shows history and hides the empty view, false does the reverse. Without searchParam
            // the history is just hidden.
            if (historyLayout != null && mListView.getVisibility() != View.VISIBLE) {
                historyLayout.setVisibility(bool ? View.VISIBLE : View.GONE);
                mEmptyView.setVisibility(bool ? View.GONE : View.VISIBLE);
            }
        } else {
            refreshHistory();
        }
    }

    private SearchHistoryPresenter historyPresenter;
    private NewSearchHistoryAdapter historyAdapter;

    @Override
    public NewSearchHistoryAdapter getHistoryAdapter() {
        return historyAdapter;
    }

    @Override
    public void refreshHistory() {
        if (historyLayout != null) {
            historyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The list changes at once, while delayedView follows 200 ms later on the list's message
     * queue. History gets the opposite state: VISIBLE hides history and its stub, and any other
     * value, including INVISIBLE, shows them.
     */
    protected void setListVisibility(final int visibility) {
        mListView.setVisibility(visibility);
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (delayedView != null) {
                    delayedView.setVisibility(visibility);
                }
            }
        }, 200);
        if (historyLayout != null) {
            if (visibility == View.VISIBLE) {
                historyLayout.setVisibility(View.GONE);
                if (historyStub != null) {
                    historyStub.setVisibility(View.GONE);
                }
            } else {
                historyLayout.setVisibility(View.VISIBLE);
                if (historyStub != null) {
                    historyStub.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Optional view kept in step with the list after the delay; when null, only the list and
     * history change.
     */
    protected View delayedView;

    /**
     * Set from setUserVisibleHint; handleTextChange restarts a search only while this is true.
     */
    protected boolean visibleToUser;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            // getActivityKeyword returns null without an activity, which TextUtils.isEmpty treats
            // as empty. A non-empty keyword then needs searchParam to be set.
            String text = getActivityKeyword();
            if (!TextUtils.isEmpty(text)) {
                String oldText = searchParam.getKeyWord();
                if (TextUtils.isEmpty(oldText) || !oldText.equals(text)) {
                    // When searching is allowed, the keyword is only stored in searchParam and in
                    // the shared file-search condition, and the empty view is hidden. Otherwise,
                    // which is always the case for this class's isAllowSearch, a search runs with
                    // the host text.
                    if (isAllowSearch()) {
                        mEmptyView.setVisibility(View.GONE);
                        searchParam.setKeyWord(text);
                        FileSearchManager.getInstance().getCondition().keyWord = text;
                    } else {
                        search(getActivityKeyword());
                    }
                }
            }
        }
    }

    /**
     * Base answer is false, so setUserVisibleHint searches directly; subclasses may override this.
     */
    @Override
    public boolean isAllowSearch() {
        return false;
    }

    @Override
    public void search(String keywords) {
        // Empty or null keywords are ignored and no request is made.
        if (TextUtils.isEmpty(keywords)) {
            return;
        }
        searchParam.setKeyWord(keywords);
        // The keyword is written and then cleared again by this class's clearKeyword before the
        // presenter receives it as an argument. After the call searchParam holds "", so a later
        // setUserVisibleHint finds the stored keyword different and searches again.
        clearKeyword();
        presenter.showSearchHint(keywords);
    }

    protected void clearKeyword() {
        if (searchParam != null) {
            searchParam.setKeyWord("");
        }
    }

    @Override
    public void selectFilter(int filterType) {
        // Offline, only a toast is shown and no flag or request changes.
        if (!ConnectivityUtils.isConnected()) {
            Toast.makeText(mActivity, ResourceIds.string.search_toast_tips_net_available, Toast.LENGTH_SHORT).show();
            return;
        }

        // In each tab branch a filter code turns one source flag on and the related ones off. On
        // the contact tab, for example, 140 leaves only ext-friend search on. Codes not listed
        // leave the flags untouched, but the refresh below still runs.
        if (searchParam.isTabContactSearch()) {
            if (filterType == 120) {
                searchParam.setSearchContact(true);
                searchParam.setSearchExtFriend(false);
                searchParam.setSearchCooperation(false);
            } else if (filterType == 140) {
                searchParam.setSearchContact(false);
                searchParam.setSearchExtFriend(true);
                searchParam.setSearchCooperation(false);
            } else if (filterType == 130) {
                searchParam.setSearchContact(false);
                searchParam.setSearchExtFriend(false);
                searchParam.setSearchCooperation(true);
            }
        } else if (searchParam.isTabGroupsSearch()) {
            // On the groups tab, 210 only sets the group flag and clears nothing.
            if (filterType == 210) {
                searchParam.setSearchGroup(true);
            }
        } else if (searchParam.isTabChatRecordsSearch()) {
            if (filterType == 220) {
                searchParam.setSearchGroupMsg(true);
                searchParam.setSearchGroupMsgHit(false);
            } else if (filterType == 230) {
                searchParam.setSearchGroupMsg(false);
                searchParam.setSearchGroupMsgHit(true);
            }
        } else if (searchParam.isTabOtherSearch()) {
            if (filterType == 410) {
                searchParam.setSearchPublic(false);
                searchParam.setSearchPublicOnline(true);
                searchParam.setSearchApp(false);
                searchParam.setSearchKnowledgeCenterDoc(false);
                searchParam.setSearchRobot(false);
                searchParam.setSearchDesk(false);
            } else if (filterType == 420) {
                searchParam.setSearchPublic(false);
                searchParam.setSearchPublicOnline(false);
                searchParam.setSearchApp(true);
                searchParam.setSearchKnowledgeCenterDoc(false);
                searchParam.setSearchRobot(false);
                searchParam.setSearchDesk(false);
            } else if (filterType == 430) {
                searchParam.setSearchPublic(false);
                searchParam.setSearchPublicOnline(false);
                searchParam.setSearchApp(false);
                searchParam.setSearchKnowledgeCenterDoc(true);
                searchParam.setSearchRobot(false);
                searchParam.setSearchDesk(false);
            } else if (filterType == 440) {
                searchParam.setSearchPublic(false);
                searchParam.setSearchPublicOnline(false);
                searchParam.setSearchApp(false);
                searchParam.setSearchKnowledgeCenterDoc(false);
                searchParam.setSearchRobot(true);
                searchParam.setSearchDesk(false);
            } else if (filterType == 450) {
                searchParam.setSearchPublic(false);
                searchParam.setSearchPublicOnline(false);
                searchParam.setSearchApp(false);
                searchParam.setSearchKnowledgeCenterDoc(false);
                searchParam.setSearchRobot(false);
                searchParam.setSearchDesk(true);
            } else if (filterType == 510) {
                // Code 510 also sets the ext-org flag, which the other codes in this branch leave
                // as it was.
                searchParam.setSearchPublic(false);
                searchParam.setSearchPublicOnline(false);
                searchParam.setSearchApp(false);
                searchParam.setSearchKnowledgeCenterDoc(false);
                searchParam.setSearchRobot(false);
                searchParam.setSearchDesk(false);
                searchParam.setSearchExtOrg(true);
            }
        } else if (searchParam.isSearchTabFileSearch()) {
            if (filterType == 310) {
                searchParam.setSearchFile(true);
                searchParam.setSearchYunFile(false);
                searchParam.setSearchKnowledgeCenterFile(false);
            } else if (filterType == 320) {
                searchParam.setSearchFile(false);
                searchParam.setSearchYunFile(true);
                searchParam.setSearchKnowledgeCenterFile(false);
            } else if (filterType == 330) {
                searchParam.setSearchFile(false);
                searchParam.setSearchYunFile(false);
                searchParam.setSearchKnowledgeCenterFile(true);
            }
        }

        presenter.showSearchParam(searchParam);
        adapter.setSearchParam(searchParam);
        SearchRequest searchKeyParam;
        // The file tab reuses the shared FileSearchManager condition with its current filters,
        // while other tabs send a new request carrying only the keyword.
        if (searchParam.isSearchTabFileSearch()) {
            searchKeyParam = FileSearchManager.getInstance().getCondition();
        } else {
            searchKeyParam = new SearchRequest(searchParam.getKeyWord());
        }
        presenter.updateFileInfo(searchKeyParam);
        Logger2.dumpSilently("SearchBaseFragment", "searchMore, searchKeyParam.keyWord = " + searchKeyParam.keyWord);
    }

    /**
     * Returns the tab to its idle state: the adapter is emptied, the list is hidden (which shows
     * history), the default tip and empty view are restored, the counters are reset and history is
     * reloaded.
     */
    protected void clearView() {
        if (adapter != null) {
            adapter.reset();
        }
        if (rootView != null) {
            setListVisibility(View.GONE);
            noResultText.setText(ResourceIds.string.search_main_empty_tips);
            mEmptyView.setVisibility(View.VISIBLE);
            if (searchingText != null) {
                searchingText.setVisibility(View.GONE);
            }
        }
        refreshCount.set(0);
        resetOnRefresh.set(false);
        if (historyPresenter != null) {
            historyPresenter.loadHistory(true);
        }
    }

    protected String getActivityKeyword() {
        if (getActivity() != null) {
            // The cast requires the host activity to be a SearchMainActivity; any other host
            // throws ClassCastException.
            return ((SearchMainActivity) getActivity()).getSearchText();
        }
        return null;
    }

    /**
     * The subclass hook runs only for a non-empty keyword. search then ignores an empty one
     * itself, so clearing the text only resets the views.
     */
    private void restartSearch() {
        resetViews();
        if (!TextUtils.isEmpty(currentKeyword)) {
            onSearchKeyword(currentKeyword);
        }
        search(currentKeyword);
    }

    /**
     * Hook for subclasses; the base does nothing.
     */
    protected void onSearchKeyword(String newText) {
    }

    private void resetViews() {
        // Whatever updateListVisibility chose, the list ends hidden. The history views that
        // setListVisibility(GONE) shows are then hidden too, leaving both hidden while the new
        // search runs.
        updateListVisibility();
        setListVisibility(View.GONE);
        if (historyLayout != null) {
            historyLayout.setVisibility(View.GONE);
            if (historyStub != null) {
                historyStub.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Emitter of the debounce stream, assigned when the stream is subscribed; null means no stream
     * exists yet or it was dropped in onDetach.
     */
    private Emitter<Editable> textEmitter;
    private Disposable textSubscription;

    private void subscribeTextChanges(final Editable text) {
        // The emitter is captured at subscribe time and the first text is emitted at once.
        // debounce passes only the last edit after 500 ms of quiet: typing "a", "ab", "abc"
        // quickly yields one delivery. The subscribe body runs on an io thread, and results are
        // handled on the main thread.
        textSubscription = Observable.create(new ObservableOnSubscribe<Editable>() {
                    @Override
                    public void subscribe(ObservableEmitter<Editable> emitter) throws Exception {
                        textEmitter = emitter;
                        if (text != null) {
                            textEmitter.onNext(text);
                        }
                    }
                })
                .debounce(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Editable>() {
                    public void onTextChange(Editable text) {
                        // Changes are dropped while searchHost is null.
                        if (searchHost != null) {
                            handleTextChange(text);
                        }
                    }

                    @Override
                    public void accept(Editable editable) throws Exception {
                        onTextChange(editable);
                    }
                });
    }

    protected abstract void clearSearchState();

    private void handleTextChange(Editable editable) {
        // Fully cleared text resets subclass state, the stored keyword and the presenter's
        // more-results flag. Text of only spaces has a non-zero length, so it skips this block yet
        // becomes an empty currentKeyword after trim.
        if (editable.length() == 0) {
            clearSearchState();
            if (searchParam != null) {
                searchParam.setKeyWord("");
            }
            if (presenter != null) {
                presenter.setHasMore(false);
            }
        }
        currentKeyword = editable.toString().trim();

        // Hidden tabs only remember currentKeyword, and setUserVisibleHint reads the host text
        // when they become visible.
        if (visibleToUser) {
            Logger2.debug("SearchBaseFragment", "position = " + mPosition + " currentKeyword = " + currentKeyword);
            Logger2.debug("SearchBaseFragment", "actionTextChangedSearch currentTimeMillis = " + System.currentTimeMillis());
            restartSearch();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The first change creates the stream and seeds it with this text; later changes are
        // pushed into the existing stream.
        if (textEmitter == null) {
            subscribeTextChanges(editable);
        } else {
            textEmitter.onNext(editable);
        }
    }

    @Override
    public void setFooterState(LoadingFooter.State state) {
    }

    public void updateListVisibility() {
        // A null adapter or an adapter with no rows hides the list.
        if (adapter != null && adapter.getCount() > 0) {
            setListVisibility(View.VISIBLE);
        } else {
            setListVisibility(View.GONE);
        }
    }

    @Override
    public void showSuggestions(final List<SearchInfo> data, final String mKeyword) {
        // Null or empty data is ignored with no view change. Otherwise the updates are posted to
        // the list's queue, and the list is scrolled to the top.
        if (data != null && data.size() > 0) {
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    searchingText.setVisibility(View.GONE);
                    adapter.appendData(data, true);
                    mEmptyView.setVisibility(View.GONE);
                    setListVisibility(View.VISIBLE);
                    resultCount = data.size(); //设定该页签返回的数据量
                    mListView.setSelection(0);
                }
            });
        }
    }

    // 标识是否需要重置列表中的元素
    private AtomicBoolean resetOnRefresh = new AtomicBoolean(false);

    /**
     * Ignored once the activity is gone or finishing. With an empty currentKeyword, only tab 3
     * continues.
     */
    @Override
    public synchronized void showResults(int searchType, final List<SearchInfo> data, final String mKeyword, final boolean ifHit) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            Logger2.dumpSilently("SearchBaseFragment", "refreshList, currentKeyword" + currentKeyword);
            if (TextUtils.isEmpty(currentKeyword))
                if (mPosition != 3)
                    return;

            // On tabs other than 0 and 3, an empty round clears the ifNextUpToLimit flag on the
            // existing rows of that searchType.
            boolean ifShowAll = mPosition != 0 && mPosition != 3 && (data == null || data.size() <= 0);
            if (ifShowAll) {
                clearNextUpFlags(searchType);
            }

            Logger2.debug("asos", "searchType = " + searchType + " refreshCallCount count :" + refreshCount.get());
            refreshCount.incrementAndGet();
            if (refreshCount.intValue() > maxRefreshCount) {
                refreshCount.set(1);
            }

            // Non-empty data is appended, in the mode updateResetFlag picks for this type and tab.
            // An empty round only hides the searching text.
            if (adapter != null) {
                if (data != null && data.size() > 0) {
                    updateResetFlag(searchType);
                    if (resetOnRefresh.get()) {
                        adapter.appendData(data, false);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.appendData(data, true);
                    }
                } else {
                    searchingText.setVisibility(View.GONE);
                }
                scrollToPendingType();
                // The empty state waits for the last round. With max 2, round 1 shows the list
                // only if rows exist, and round 2 shows the tip if the adapter is still empty. The
                // tip comes from getEmptyTips, then a keyword-formatted message, then a generic
                // one.
                if (refreshCount.get() == maxRefreshCount && adapter.getCount() <= 0) {
                    String tips = getEmptyTips();
                    if (!TextUtils.isEmpty(tips)) {
                        noResultText.setText(tips);
                    } else if (!TextUtils.isEmpty(mKeyword)) {
                        noResultText.setText(ResourceUtils.getStringFormatted(ResourceIds.string.search_main_no_result_tips, mKeyword));
                    } else {
                        noResultText.setText(ResourceUtils.getStringById(ResourceIds.string.search_main_no_related_results));
                    }
                    mEmptyView.setVisibility(View.VISIBLE);
                    setListVisibility(View.GONE);
                    searchingText.setVisibility(View.GONE);
                } else if (adapter.getCount() > 0) {
                    searchingText.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.GONE);
                    setListVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Null means the fallback messages in showResults are used.
     */
    protected String getEmptyTips() {
        return null;
    }

    private void updateResetFlag(int type) {
        resetOnRefresh.set(false);
        // True only for types 110 or 120 on tabs 0 or 1; type 120 on tab 2, for example, leaves it
        // false.
        if ((type == 120 || type == 110)
                && (mPosition == 0 || mPosition == 1))
            resetOnRefresh.set(true);
    }

    private void clearNextUpFlags(int type) {
        if (adapter != null
                && adapter.getDataList() != null
                && adapter.getCount() > 0) {
            for (SearchInfo info : adapter.getDataList())
                if (info.searchType == type)
                    info.ifNextUpToLimit = false;
            adapter.notifyDataSetChanged();
        }
    }

    private void scrollToPendingType() {
        // Runs only on the last round. The first row whose type matches is selected, and the
        // pending type is cleared either way, so the scroll is tried at most once.
        if (pendingSearchType == noSearchType || refreshCount.get() != maxRefreshCount)
            return;
        List<SearchInfo> searchList = adapter.getDataList();
        for (int i = 0; i < searchList.size(); i++) {
            if (searchList.get(i).searchType == pendingSearchType) {
                mListView.setSelection(i);
                pendingSearchType = noSearchType;
                return;
            }
        }
        pendingSearchType = noSearchType;
    }

    @Override
    public void showEmpty() {
        // Starts a new result set: the session is released, the counters go to 0 so the next
        // showResults is round 1, and the adapter is emptied. The searching text and hidden empty
        // view are applied through posts, after work already queued on the UI thread.
        SearchSession.getInstance().release();
        resetOnRefresh.set(false);
        refreshCount.set(0);
        if (adapter != null) {
            adapter.reset();
        }
        mListView.setSelection(0);
        searchingText.post(new Runnable() {
            @Override
            public void run() {
                searchingText.setVisibility(View.VISIBLE);
                if (historyLayout != null)
                    historyLayout.setVisibility(View.GONE);
            }
        });

        mEmptyView.post(new Runnable() {
            @Override
            public void run() {
                mEmptyView.setVisibility(View.GONE);
            }
        });
    }

    public void setPresenter(SearchContract.SearchPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Wraps the group id and address in a SearchHintHolder posted on the default EventBus.
     */
    public void postSearchEvent(String groupId, String address) {
        SearchHintHolder holder = new SearchHintHolder(groupId, address);
        EventBus.getDefault().post(holder);
    }
}
