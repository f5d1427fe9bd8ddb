/*
 * Lets the user search for contacts, groups or organisations and hands the picked entry back to
 * the caller as this activity's result, for forwarding. Typing writes the trimmed keyword into the
 * shared SearchConfig and asks the presenter, which arrives through onResult, for hints; results
 * come back through showResults and are appended to the adapter. Taps go through
 * SearchResultClickListener to onSearchInfoChosen, except organisation entries, which open a
 * person picker whose pick returns through onActivityResult. When obtain_group_of_back is set and
 * the pick has no group, two candidate one-to-one group ids are asked from the server in turn
 * before a local Group is built. EventBus search-more events narrow the searched categories and
 * search again.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view2.LoadingFooter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ContactManager;
import com.dornemex.eas.eclite.message.GroupInfoRequest;
import com.dornemex.eas.eclite.message.GroupResponse;
import com.dornemex.eas.eclite.model.ExtOrgInfo;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.alnedex.im.R;
import com.galvonex.common.util.ActivityHelper;
import com.galvonex.common.util.MainThread;
import com.galvonex.common.util.ConnectivityUtils;
import com.galvonex.extorg.select.ExtOrgPersonSelectActivity;
import com.galvonex.log.Logger2;
import com.galvonex.search.SearchResultAdapter;
import com.galvonex.search.SearchResultClickListener;
import com.galvonex.search.base.SearchContract;
import com.galvonex.search.base.SearchHostActivity;
import com.galvonex.search.SearchConfig;
import com.galvonex.search.SearchLoader;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.file.SearchRequest;
import com.galvonex.search.home.event.SearchTypeHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchForwardingSelectActivity extends SwipeBackActivity implements SearchHostActivity, SearchContract.SearchView {

    /**
     * Made visible in initView; it is the container of the edit box, clear button and cancel
     * button.
     */
    private View searchBoxView; // 搜索框

    private ListView mListView;
    private View mEmptyView;
    private SearchResultAdapter resultAdapter;

    private EditText searchEdit;
    private ImageView clearButton;
    private TextView cancelButton;

    private SearchConfig searchParam;
    private SearchLoader searchTask;
    private TextView tipsView;

    /**
     * From the obtain_group_of_back extra; when true, an entry without a group is resolved to one
     * by tryNextGroupStep before it is returned.
     */
    private boolean obtainGroupOfBack;

    /**
     * Guards onDestroy so unregisterReceiver runs only after registerFinishReceiver has succeeded.
     */
    private boolean receiverRegistered = false;
    private SearchContract.SearchPresenter searchPresenter;
    /**
     * Copy of the contact manager's selection, taken before that manager is cleared, so the
     * adapter keeps showing what was already selected.
     */
    private List<PersonDetail> cachedPersons;

    @Override
    public void onResult(SearchContract.SearchPresenter iPresenter) {
        setSearchPresenter(iPresenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initIntentData must run first because initView builds the adapter from
        // searchParam, and initListener builds the click listener from that adapter and
        // searchParam.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_search_forward);
        initIntentData();
        initView();
        initListener();
        setupSearchWatcher();
        startSearchTask();
        registerFinishReceiver();
        EventBus.getDefault().register(this);
    }

    private void registerFinishReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("please_finish_yourself");
        // From API 33, RECEIVER_NOT_EXPORTED keeps this receiver from being reached by other apps'
        // broadcasts.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(finishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(finishReceiver, filter);
        }
        receiverRegistered = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (searchPresenter != null) {
            searchPresenter.setHasMore(true);
        }
        if (receiverRegistered) {
            unregisterReceiver(finishReceiver);
        }
        receiverRegistered = false;
        EventBus.getDefault().unregister(this);
    }

    /**
     * 隐式调用，内部页面请求Finish
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("please_finish_yourself".equals(intent.getAction())) {
                // The receiver sets RESULT_OK, but finish() goes through finish(false), which sets
                // the result again, with an empty intent in multi-choose forwarding.
                if (!isFinishing()) {
                    SearchForwardingSelectActivity.this.setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        }
    };

    private void initIntentData() {
        Intent intent = getIntent();
        obtainGroupOfBack = intent.getBooleanExtra("obtain_group_of_back", false);
        searchParam = intent.getParcelableExtra("search_param");
    }

    // 初始化页面操作
    private void initView() {
        searchBoxView = findViewById(R.id.search_common_searchbox);
        mEmptyView = findViewById(R.id.search_common_noresult);
        mListView = (ListView) findViewById(R.id.search_listview);
        searchEdit = (EditText) findViewById(R.id.txtSearchedit);
        cancelButton = (TextView) findViewById(R.id.searchBtn);
        clearButton = (ImageView) findViewById(R.id.search_header_clear);
        tipsView = (TextView) findViewById(R.id.search_tips);

        searchBoxView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        cancelButton.setText(R.string.btn_cancel);
        cancelButton.setVisibility(View.VISIBLE);

        initListView();
        // Posted to the main handler, so focus and the keyboard are requested 300 ms after
        // onCreate returns instead of while the window is still being built.
        MainThread.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityHelper.showKeyboard(SearchForwardingSelectActivity.this);
                searchEdit.requestFocus();
            }
        }, 300);
    }

    private void initListView() {
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getCurrentFocus() != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Returning false leaves the touch to the list, so it still scrolls and delivers
                // item clicks after hiding the keyboard.
                return false;
            }
        });

        resultAdapter = new SearchResultAdapter(this, searchParam);

        // The list is copied into cachedPersons before clear(), so the adapter's selection does
        // not depend on what clear does to the manager's own list.
        List<PersonDetail> tempList= (List<PersonDetail>) ContactManager.getInstance().getSelectedPersons();
        cachedPersons = new ArrayList<>();
        if (tempList != null) {
            cachedPersons.addAll(tempList);
        }
        ContactManager.getInstance().clear();

        resultAdapter.setSelectedPersons(cachedPersons);
        mListView.setAdapter(resultAdapter);
    }

    // 初始化输入框监听器
    private void setupSearchWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button follows the untrimmed text: "  " shows it, while
                // afterTextChanged trims that to "" and takes the reset path.
                String keyword = searchEdit.getText().toString();
                if (keyword != null && keyword.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyText = s.toString().trim();
                // The trimmed keyword is stored before branching, so searchMore later searches
                // again with the same text.
                searchParam.setKeyWord(keyText);
                // Runs on the adapter's current rows, before any results for the new keyword
                // arrive.
                updateListVisibility();
                if (keyText.length() > 0) {
                    tipsView.setVisibility(View.GONE);
                    // 发起搜索
                    searchPresenter.showSearchHint(keyText);
                } else {
                    //重置查询参数
                    refreshSearchParam();

                    // 隐藏空白提示
                    mEmptyView.setVisibility(View.GONE);

                    // The empty-text path also runs when the clear button sets the text to "".
                    searchPresenter.setHasMore(false);
                    resultAdapter.reset();
                }
            }
        });
    }

    private void refreshSearchParam() {
        // Turns all four categories back on, undoing the narrowing that searchMore applies, and
        // pushes the param to both presenter and adapter so they agree.
        searchParam.setSearchContact(true);
        searchParam.setSearchExtFriend(true);
        searchParam.setSearchGroup(true);
        searchParam.setSearchExtOrg(true);
        searchPresenter.showSearchParam(searchParam);
        resultAdapter.setSearchParam(searchParam);
    }

    @Override
    public void showSuggestions(List<SearchInfo> infos, String keyText) {
    }

    // 接收搜索结果
    @Override
    synchronized public void
    showResults(int searchType, List<SearchInfo> result, String keyText, boolean onlyFri) {
        // Results can arrive after the activity has begun finishing; they are dropped then.
        if (isFinishing() || resultAdapter == null) {
            return;
        }
        // Batches are appended, never replacing rows; the list is emptied only by the empty-text
        // path or showEmpty.
        if (result != null && result.size() > 0) {
            resultAdapter.appendData(result, false);
            resultAdapter.notifyDataSetChanged();
            // 隐藏空白提示
            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            // An empty batch shows the no-result view only when no earlier batch added rows, so
            // later empty batches never hide results already shown.
            if (resultAdapter.getCount() <= 0) {
                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setFooterState(LoadingFooter.State state) {

    }

    // 更新列表可见性
    protected void updateListVisibility() {
        // A null adapter is treated like an empty one and hides the list.
        if (resultAdapter != null && resultAdapter.getCount() > 0) {
            mListView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.GONE);
        }
    }

    // 初始化监听器
    protected void initListener() {
        clearButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // 如果是回车时，隐藏键盘
                if (i == KeyEvent.KEYCODE_ENTER
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    ActivityHelper.hideKeyboard(SearchForwardingSelectActivity.this);
                }
                // Returning false lets the edit box still handle Enter after the keyboard is
                // hidden.
                return false;
            }
        });

        // Picks on this screen go to the listener below instead of opening pages.
        searchParam.setCallbackMode(true);
        // Built after initListView so resultAdapter is already set when it is passed in.
        final SearchResultClickListener listener = new SearchResultClickListener(this, resultAdapter, searchParam);
        listener.setListener(new SearchResultClickListener.OnSearchInfoListener() {
            @Override
            public void onSearchInfo(SearchInfo info) {
                // 点击企业条目时，进入企业人员选择
                if (info.getSearchType() == 510) {
                    // The person chosen in ExtOrgPersonSelectActivity comes back through
                    // onActivityResult under request code 100.
                    startExtOrgActivity(info.getExtOrgInfo());
                    return;
                }
                onSearchInfoChosen(info);
            }
        });
        mListView.setOnItemClickListener(listener);
    }

    public void startExtOrgActivity(ExtOrgInfo org) {
        if (org == null) {
            return;
        }
        Intent intent = new Intent(this, ExtOrgPersonSelectActivity.class);
        intent.putExtra("title_data", org.getName());
        intent.putExtra("org_id_data", org.getId());
        intent.putExtra("org_info_id_data",
                org.getOrgInfoId());
        intent.putExtra("space_id_data", org.getSpaceId());
        intent.putExtra("choose_count", -1);
        intent.putExtra("is_forwarding", true);
        // Request code 100 is the only one onActivityResult acts on.
        startActivityForResult(intent, 100, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked person from the organisation screen takes the same onSearchInfoChosen path as a
        // list tap, including the group lookup.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            SearchInfo searchInfo = (SearchInfo) data
                    .getSerializableExtra("search_info_intent");
            onSearchInfoChosen(searchInfo);
        }
    }

    /**
     * Called on the main thread for each SearchTypeHolder posted to the default EventBus;
     * registration happens at the end of onCreate and ends in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchMore(SearchTypeHolder event) {
        // Without a connection the toast is shown and the search param is left unchanged.
        if (!ConnectivityUtils.isConnected()) {
            Toast.makeText(this, R.string.search_toast_tips_net_available,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        int searchType = event.searchType;
        // Types 120, 140 and 210 each turn one of contact, external friend and group on and the
        // other two off, leaving ext-org as it was; 510 only turns ext-org on; any other type
        // changes no flags but still searches again.
        switch (searchType) {
            case 120:
                //本地联系人
                searchParam.setSearchContact(true);
                searchParam.setSearchExtFriend(false);
                searchParam.setSearchGroup(false);
                break;
            case 140:
                //本司人员/服务器查询结果
                searchParam.setSearchContact(false);
                searchParam.setSearchExtFriend(true);
                searchParam.setSearchGroup(false);
                break;
            case 210:
                //其他企业人员
                searchParam.setSearchContact(false);
                searchParam.setSearchExtFriend(false);
                searchParam.setSearchGroup(true);
                break;
            case 510:
                //通讯录企业
                searchParam.setSearchExtOrg(true);
                break;
        }
        searchPresenter.showSearchParam(searchParam);
        resultAdapter.setSearchParam(searchParam);
        // Searches again with the keyword stored by afterTextChanged.
        SearchRequest params = new SearchRequest(searchParam.getKeyWord());
        searchPresenter.updateFileInfo(params);
    }

    /**
     * 搜索框按钮点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.searchBtn) {
                finish();
            } else if (viewId == R.id.search_header_clear) {
                // Setting the text to "" fires the watcher's empty path, which resets the params
                // and the list.
                searchEdit.setText("");
            }
        }
    };

    // 开始搜索
    private void startSearchTask() {
        searchTask = new SearchLoader(this, searchParam);
        searchTask.start();
    }

    public void setSearchPresenter(SearchContract.SearchPresenter searchPresenter) {
        this.searchPresenter = searchPresenter;
    }

    @Override
    public void finish() {
        // Every plain finish(), including the cancel button and the broadcast receiver, goes
        // through finish(false).
        finish(false);
    }

    @Override
    public void onRequestResult(int resultCode, Intent data) {
        // Only sets the result; the activity stays open.
        setResult(resultCode, data);
    }

    @Override
    public void onIntentResult(Intent data) {
        setResult(Activity.RESULT_OK, data);
        // Calls super.finish() directly, so the multi-forward result built in finish(boolean) is
        // not applied here.
        super.finish();
    }

    public void finish(boolean isConfirm) {
        // In multi-choose forwarding the result always carries an intent: empty when not
        // confirming, a confirm flag for concern-person selection, or the built multi-forward
        // intent otherwise.
        if (searchParam != null && searchParam.isForwardMultiChoose()) {
            Intent intent = new Intent();
            if (isConfirm) {
                if (searchParam.isFromSelectConcernPersons()) {
                    intent.putExtra("intent_is_confirm_to_end", true);
                } else {
                    intent = ActivityIntentTools.buildMultiForwardIntent(this, searchParam.getForwardIntent());
                }
            }
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

    @Override
    public void showEmpty() {
        resultAdapter.reset();
        mListView.setSelection(0);
    }

    @Override
    public void onPersonResult(PersonDetail person, boolean isAdd) {
    }

    private void onSearchInfoChosen(SearchInfo searchInfo) {
        // An entry that already has a group, or any entry when obtainGroupOfBack is false, is
        // returned at once; otherwise the lookup starts at step 1.
        if (obtainGroupOfBack && searchInfo.group == null) {
            tryNextGroupStep(1, searchInfo);
        } else {
            Intent data = new Intent();
            data.putExtra("search_info", searchInfo);
            setResult(Activity.RESULT_OK, data);
            onIntentResult(data);
        }
    }

    /**
     * Steps run as a chain: with target "a" and me "b", step 1 asks the server for "a-b", step 2
     * for "b-a", and step 3 builds a Group from the person's name and id. It then re-enters
     * onSearchInfoChosen, which now returns it because group is set.
     */
    private void tryNextGroupStep(int nextStep, SearchInfo searchInfo) {
        String myId = Me.get().id;
        String p2pGroupId;
        PersonDetail person = searchInfo.person;
        String targetId = person.id;
        if (nextStep == 1) {
            p2pGroupId = targetId + "-" + myId;
        } else if (nextStep == 2) {
            p2pGroupId = myId + "-" + targetId;
        } else {

            Group group = new Group();
            group.groupName = person.name;
            group.groupId = person.id;
            searchInfo.group = group;
            onSearchInfoChosen(searchInfo);
            return;
        }
        // The step after this one is handed to the callback so that a failed lookup continues the
        // chain.
        int nextNextStep = nextStep + 1;
        fetchGroupFromServer(nextNextStep, searchInfo, p2pGroupId);
    }

    private void fetchGroupFromServer(final int nextNextStep, final SearchInfo searchInfo, String groupId) {
        // group为空时，尝试从后台获取
        GroupInfoRequest request = new GroupInfoRequest();
        request.setGroupId(groupId);
        ResultCallback<InviteResult> callback = new ResultCallback<InviteResult>() {
            @Override
            public void onResult(final InviteResult result) {
                // The cast holds because send is given a GroupResponse as the response object.
                GroupResponse response = (GroupResponse) result;
                Logger2.dumpSilently("SearchForwardingSelectActivity", "obtainGroupFromWeb, response.isSuccess() = " + response.isSuccess());
                if (response.isSuccess() && response.getGroup() != null) {
                    Logger2.dumpSilently("SearchForwardingSelectActivity", "obtainGroupFromWeb, response.getGroup() = " + response.getGroup());
                    // A successful response without a group moves on to the next step below, like
                    // a failed one.
                    searchInfo.group = response.getGroup();
                    // With group now set, onSearchInfoChosen returns the entry instead of asking
                    // again.
                    onSearchInfoChosen(searchInfo);
                } else {
                    // 尝试导向获取Group信息的下一步
                    tryNextGroupStep(nextNextStep, searchInfo);
                }
            }
        };
        EcliteRequestSender.send(request, new GroupResponse(), callback);
    }
}
