/*
 * Lets the user pick more members to invite into a live connection, up to a maximum count. start()
 * puts the connected, pending and other member lists into the shared ConnectState singleton and
 * opens this screen for a result with request code 1001. The list adapter reports each selection
 * change into a LiveData, and its observer rebuilds the horizontal strip of chosen members and the
 * submit label. Submitting writes the new picks back into ConnectState and returns RESULT_OK, so
 * the caller reads the choice from ConnectState, not from the result Intent.
 */
package com.galvonex.meeting.live.busi.inviteconnect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;
import com.galvonex.meeting.common.model.ConnectMember;
import com.galvonex.meeting.live.LiveResources;
import com.galvonex.utils.ViewClickUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class InviteConnectActivity extends SwipeBackActivity {
    RecyclerView normalRecycler;
    RecyclerView selectedRecycler;
    TextView submitButton;
    TextView emptyView;
    LinearLayout contentLayout;
    /**
     * Holds the set last reported by the adapter. It stays null until the first selection change,
     * and the submit handler treats that as nothing picked.
     */
    MutableLiveData<Set<ConnectMember>> selectedSet = new MutableLiveData<>();

    public static void start(Activity activity, int maxConnectCount, List<ConnectMember> connected, List<ConnectMember> pending, List<ConnectMember> others) {
        // The lists travel through the singleton, not through Intent extras, so they must be
        // stored before the activity is launched.
        ConnectState.getInstance().setLists(connected, pending, others);

        Intent intent = new Intent(activity, InviteConnectActivity.class);
        intent.putExtra("MAX_CONNECT_COUNT", maxConnectCount);
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LiveResources.layout.meeting_act_invite_connect);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initView();
        // initView runs first so the view fields exist. If any of the three lists is missing, the
        // screen closes without a result before initData, which reads all three, can run.
        if (ConnectState.getInstance().getConnected() == null || ConnectState.getInstance().getRequesting() == null || ConnectState.getInstance().getOthers() == null) {
            finish();
            return;
        }
        initData();
    }

    private void initData() {
        // Falls back to a cap of 3 when the caller did not pass a count.
        final int maxCount = getIntent().getIntExtra("MAX_CONNECT_COUNT", 3);

        final InviteConnectAdapter inviteConnectAdapter = new InviteConnectAdapter(this, maxCount, ConnectState.getInstance().getConnected(), ConnectState.getInstance().getRequesting(), ConnectState.getInstance().getOthers(), new InviteConnectAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(boolean create, ConnectMember connectMember, Set<ConnectMember> selectedSet) {
                // The adapter's set holds only new picks. The observer adds the connected and
                // pending members back in front of it.
                InviteConnectActivity.this.selectedSet.setValue(selectedSet);
            }
        });
        final HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(inviteConnectAdapter);

        //设置HeaderView
        if (!ConnectState.getInstance().getConnected().isEmpty() || !ConnectState.getInstance().getRequesting().isEmpty()) {
            LinearLayout headerView = (LinearLayout) LayoutInflater.from(this).inflate(LiveResources.layout.meeting_item_invite_connect_header, null);
            headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            headerAndFooterRecyclerViewAdapter.addHeaderView(headerView);
        }

        normalRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter itself supplies divider colour, margin and size. These casts throw
        // ClassCastException if it does not implement those interfaces.
        normalRecycler.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorProvider((FlexibleDividerDecoration.ColorProvider) inviteConnectAdapter)
                .marginProvider((HorizontalDividerItemDecoration.MarginProvider) inviteConnectAdapter)
                .sizeProvider((FlexibleDividerDecoration.SizeProvider) inviteConnectAdapter)
                .build());
        normalRecycler.setAdapter(headerAndFooterRecyclerViewAdapter);

        // The count includes the header view, so the empty view shows only when there is no header
        // and the wrapped adapter has no rows.
        if (headerAndFooterRecyclerViewAdapter.getItemCount() == 0) {
            contentLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        // This list is shared with the selected-members adapter and changed in place, so that
        // adapter sees updates once it is notified.
        final List<ConnectMember> selectedList = new ArrayList<>();

        selectedList.addAll(ConnectState.getInstance().getConnected());
        selectedList.addAll(ConnectState.getInstance().getRequesting());

        final InviteConnectSelectedAdapter inviteConnectSelectedAdapter = new InviteConnectSelectedAdapter(this, selectedList);

        // Example: with 1 connected member, 1 pending member and a cap of 3, the label starts at 2
        // of 3.
        submitButton.setText(getString(LiveResources.string.meeting_invite_connect_format_submit, selectedList.size(), maxCount));

        selectedRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        selectedRecycler.addItemDecoration(new VerticalDividerItemDecoration.Builder(this)
                .colorResId(android.R.color.transparent)
                .sizeResId(LiveResources.LiveDimens.meeting_dp_16)
                .build());
        selectedRecycler.setAdapter(inviteConnectSelectedAdapter);

        selectedSet.observe(this, new Observer<Set<ConnectMember>>() {
            @Override
            public void onChanged(Set<ConnectMember> connectMembers) {
                // The list is rebuilt from scratch on every change so deselected members drop out.
                // The order is connected, then pending, then new picks.
                selectedList.clear();
                selectedList.addAll(ConnectState.getInstance().getConnected());
                selectedList.addAll(ConnectState.getInstance().getRequesting());
                selectedList.addAll(connectMembers);

                inviteConnectSelectedAdapter.notifyDataSetChanged();
                submitButton.setText(getString(LiveResources.string.meeting_invite_connect_format_submit, selectedList.size(), maxCount));
            }
        });

        ViewClickUtils.setOnClick(submitButton, new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                // With no new picks, the click does nothing. Connected or pending members alone
                // can never submit the screen.
                if (selectedSet.getValue() == null || selectedSet.getValue().isEmpty()) {
                    return;
                }
                // Only the newly picked members are stored. The caller already holds the connected
                // and pending lists.
                ConnectState.getInstance().setSelected(selectedSet.getValue());
                InviteConnectActivity.this.setResult(RESULT_OK);
                InviteConnectActivity.this.finish();
            }
        });
    }

    private void initView() {
        initActionBar(this);
        normalRecycler = findViewById(LiveResources.id.meeting_act_invite_connect_rv_normal);
        selectedRecycler = findViewById(LiveResources.id.meeting_act_invite_connect_rv_selected);
        submitButton = findViewById(LiveResources.id.meeting_act_invite_connect_rv_submit);
        emptyView = findViewById(LiveResources.id.meeting_act_invite_connect_empty);
        contentLayout = findViewById(LiveResources.id.meeting_act_invite_connect_ly_content);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Replaces the default title bar text with the invite screen's title.
        mTitleBar.setTopTitle(LiveResources.string.meeting_invite_connect_title);
    }
}
