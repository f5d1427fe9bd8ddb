/*
 * Base screen that lists a group's members under a search header, with an alphabet side index and
 * a bottom selection area. onCreate runs a fixed order: it looks up views, builds the view model
 * from the intent extras and starts loading, sets up the list, and then subscribes. Full results
 * from the view model go to the adapter and the side index. Search results replace the contents of
 * a member list shared with the adapter, and a no-data signal closes the screen. Subclasses supply
 * the view model and adapter, and can opt into custom back handling and a select-all row.
 */
package com.galvonex.group.abs;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.widget.BottomSelectedLayout;
import com.dornemex.eas.eclite.ui.widget.DividerDecorations;
import com.alnedex.im.R;
import com.galvonex.common.util.ActivityHelper;
import com.galvonex.common.ui.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.galvonex.ui.side.SideLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsGroupMemberActivity extends SwipeBackActivity {
    private SideLayout sideLayout;
    protected RecyclerView recyclerView;
    protected BottomSelectedLayout bottomLayout;
    protected LinearLayout selectAllLayout;
    protected ImageView selectAllIcon;

    private HeaderAndFooterWrapper headerWrapper;
    private AbsGroupMemberViewModel viewModel;
    private AbsGroupMemberAdapter memberAdapter;
    private EditText searchEdit;

    private List<PersonDetail> members;

    /**
     * Finishes the activity on any emitted value, whether true, false or null.
     */
    private Observer<Boolean> finishObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean aBoolean) {
            onFinish(aBoolean);
        }

        public void onFinish(@Nullable Boolean result) {
            AbsGroupMemberActivity.this.finish();
        }
    };

    /**
     * Relies on a non-null result: the adapter receives the whole result, while the side index
     * receives only its letters.
     */
    private Observer<GroupMemberResult> groupDataObserver = new Observer<GroupMemberResult>() {
        @Override
        public void onChanged(@Nullable GroupMemberResult memberResult) {
            handleResult(memberResult);
        }

        private void handleResult(@Nullable GroupMemberResult memberResult) {
            memberAdapter.setData(memberResult);
            headerWrapper.notifyDataSetChanged();
            sideLayout.setDataResource(memberResult.getSideLetters());
        }
    };

    /**
     * Search results refill the same list object that was passed to createAdapter, so the adapter
     * sees them after notifyDataSetChanged without a new setData call.
     */
    private Observer<MemberListHolder> memberListObserver = new Observer<MemberListHolder>() {
        @Override
        public void onChanged(@Nullable MemberListHolder membersHolder) {
            handleMembers(membersHolder);
        }

        private void handleMembers(@Nullable MemberListHolder membersHolder) {

            members.size();
            members.clear();
            members.addAll(membersHolder.getMembers());
            headerWrapper.notifyDataSetChanged();
        }
    };

    /**
     * The extra keys here must match the ones initData reads back.
     */
    protected static void putGroupId(Intent intent, String groupId) {
        intent.putExtra("groupId", groupId);
    }

    protected static void putGroupAndUser(Intent intent, String groupId, String userId) {
        intent.putExtra("groupId", groupId);
        intent.putExtra("userId", userId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters. initView fills the view fields that setupRecycler uses, and
        // observeViewModel needs the view model from initData. Observers attached after
        // loadMembers still receive the latest LiveData value.
        setContentView(R.layout.act_group_member);
        fullMyStatusBar();
        initActionBar(this);
        initView();
        initData();
        setupRecycler();
        observeViewModel();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // A subclass gets the first chance to consume the top-left tap through handleBack before
        // the screen closes.
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!handleBack()) {
                    finish();
                }
            }
        });
    }

    private void setupRecycler() {
        // This list is owned here and shared with the adapter; update() and the search observer
        // change it in place.
        members = new ArrayList<>();
        memberAdapter = createAdapter(members);

        FocusLinearLayoutManager focusLinearLayoutManager = new FocusLinearLayoutManager(this);
        recyclerView.setLayoutManager(focusLinearLayoutManager);
        headerWrapper = new HeaderAndFooterWrapper<>(memberAdapter);

        recyclerView.setItemAnimator(null);
        headerWrapper.setHasStableIds(true);
        headerWrapper.setHeaderStableIds(true);
        // searchEdit, selectAllLayout and selectAllIcon are assigned only inside createHeader, so
        // they stay null until this line runs.
        headerWrapper.addHeaderView(createHeader());

        RecyclerView.ItemDecoration itemDecoration = DividerDecorations.createDividerWithPadding(this, LinearLayoutManager.VERTICAL, 0, R.dimen.dimen_72_dp);
        recyclerView.addItemDecoration(itemDecoration);
        // The sticky-header decoration and the side index read sections from memberAdapter itself,
        // not from the header wrapper.
        recyclerView.addItemDecoration(DividerDecorations.createStickyHeader(this, LinearLayoutManager.VERTICAL, memberAdapter));
        recyclerView.setAdapter(headerWrapper);
        sideLayout.bindRecyclerView(recyclerView, memberAdapter);
    }

    private View createHeader() {
        View view = View.inflate(this, R.layout.select_reply_header, null);
        View searchView = view.findViewById(R.id.searchBtn);
        searchView.setVisibility(View.GONE);
        final ImageView clearView = view.findViewById(R.id.search_header_clear);
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires afterTextChanged, which hides this icon and sends an
                // empty query to the view model.
                searchEdit.setText("");
            }
        });
        searchEdit = view.findViewById(R.id.txtSearchedit);
        searchEdit.setHint(getString(R.string.search_btn));
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action is consumed by returning true, but only the search action
                // hides the keyboard.
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    ActivityHelper.hideSoftInput(AbsGroupMemberActivity.this);
                }
                return true;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            // On each edit, the clear icon shows only when there is text, and the query, including
            // an empty one, goes to the view model. Select-all shows only if the subclass allows
            // it and the query is empty. For example, typing "a" hides select-all, and clearing
            // the text shows it again when canSelectAll is true.
            @Override
            public void afterTextChanged(Editable editable) {
                clearView.setVisibility(TextUtils.isEmpty(editable.toString()) ? View.GONE : View.VISIBLE);
                viewModel.search(editable.toString());
                selectAllLayout.setVisibility(canSelectAll() && TextUtils.isEmpty(editable.toString()) ? View.VISIBLE : View.GONE);

            }
        });
        searchEdit.clearFocus();

        selectAllLayout = view.findViewById(R.id.ll_select_all);
        selectAllLayout.setVisibility(canSelectAll() ? View.VISIBLE : View.GONE);
        selectAllIcon = view.findViewById(R.id.im_select_all);

        return view;
    }

    private void observeViewModel() {
        // These three observers are not bound to the lifecycle, so onDestroy must remove them. The
        // searching observer below is removed automatically with the activity.
        viewModel.getMemberResultLiveData().observeForever(groupDataObserver);
        viewModel.getSearchResultLiveData().observeForever(memberListObserver);
        viewModel.getNoDataLiveData().observeForever(finishObserver);
        viewModel.getSearchingLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean searching) {
                onSearchingChanged(searching);
            }

            private void onSearchingChanged(@Nullable Boolean searching) {
                // Unboxing assumes a non-null value; the side index is hidden while a search is
                // active.
                sideLayout.setVisibility(searching ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewModel.getMemberResultLiveData().removeObserver(groupDataObserver);
        viewModel.getSearchResultLiveData().removeObserver(memberListObserver);
        viewModel.getNoDataLiveData().removeObserver(finishObserver);
    }

    @Override
    public void onBackPressed() {
        // Back first clears a non-empty query. Only with an empty query is handleBack consulted
        // and the default back behavior used.
        if (TextUtils.isEmpty(searchEdit.getText().toString())) {
            if (!handleBack()) {
                super.onBackPressed();
            }
        } else {
            searchEdit.setText("");
            searchEdit.clearFocus();
        }
    }

    private void initData() {
        viewModel = createViewModel();
        // The "group" extra is read as a Serializable and is not written by either put helper.
        viewModel.initParams(getIntent().getStringExtra("groupId"), getIntent().getStringExtra("userId"), (Group) getIntent().getSerializableExtra("group"));
        viewModel.loadMembers();
    }

    private void initView() {
        sideLayout = findViewById(R.id.act_group_member_sl);
        recyclerView = findViewById(R.id.act_group_member_rv);
        bottomLayout = findViewById(R.id.act_group_member_bsl);

    }

    /**
     * Returning true means the subclass consumed the back action, so the screen stays open.
     */
    protected boolean handleBack() {
        return false;
    }

    /**
     * Replaces the shared list's contents in place; the adapter shows them only if it reads this
     * same list.
     */
    protected void update(List<PersonDetail> details) {
        members.clear();
        members.addAll(details);
        headerWrapper.notifyDataSetChanged();
    }

    protected void notifyDataSetChanged() {
        headerWrapper.notifyDataSetChanged();
    }

    protected AbsGroupMemberAdapter getMemberAdapter() {
        return memberAdapter;
    }

    /**
     * The default of false keeps the select-all row hidden in all header states.
     */
    protected boolean canSelectAll() {
        return false;
    }

    /**
     * Called once from initData, before any observer is attached.
     */
    protected abstract AbsGroupMemberViewModel createViewModel();

    /**
     * Receives the shared member list that update() and search results refill.
     */
    protected abstract AbsGroupMemberAdapter createAdapter(List<PersonDetail> memberList);
}
