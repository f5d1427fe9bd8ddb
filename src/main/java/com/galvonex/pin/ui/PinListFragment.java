/*
 * Shows the pinned messages of the current group in a list with a static search header. The list
 * is fed by the PinViewModel owned by the hosting PinListActivity. On view creation it wires
 * LiveData observers and an EventBus subscription, then asks the view model for the first page.
 * Each non-empty page is appended to the adapter, or replaces its data when it is empty, and bumps
 * the view model's page number. Item clicks jump to the message in its group, and position clicks
 * open a MultiPinTypeDialog routed by action source. A pushed ReceiveQuickExprEvent for the same
 * group removes the matching row.
 */
package com.galvonex.pin.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.view2.LoadingFooter;
import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.alnedex.im.R;
import com.galvonex.im.chat.view.CusRecyclerView;
import com.galvonex.im.event.ReceiveQuickExprEvent;
import com.galvonex.imsdk.entity.MsgExtData;
import com.galvonex.pin.dialog.MultiPinTypeDialog;
import com.galvonex.pin.listener.ItemClickListener;
import com.galvonex.pin.listener.PinListAdapterWrapper;
import com.galvonex.pin.model.PinListResult;
import com.galvonex.pin.viewmodel.PinViewModel;
import com.galvonex.ui.action.ActionItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PinListFragment extends KDBaseFragment implements ItemClickListener<RecMessageItem> {

    private PinViewModel viewModel;
    private CusRecyclerView recyclerView;
    private PinListAdapterWrapper adapter;

    private View searchProgress;
    private View emptyView;

    /**
     * Delegates to onItemClick, so both entry points end in checkGroupAndJump.
     */
    public void onItemSelected(RecMessageItem info) {
        onItemClick(info);
    }

    @Override
    public void onItemClickWithPosition(RecMessageItem info, int position) {
        showPinMenu(info,position);
    }

    public static PinListFragment newInstance() {
        return new PinListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fag_fragment_pin, container, false);
        initViews(view, inflater);
        return view;
    }

    private void initViews(View view, LayoutInflater inflater) {
        recyclerView = view.findViewById(R.id.pin_recyclerView);
        searchProgress = view.findViewById(R.id.searching_progress);

        // The cast assumes the host is a PinListActivity; any other host throws ClassCastException
        // here. The view model is shared with the activity rather than created per fragment.
        viewModel = ((PinListActivity) getActivity()).getViewModel();

        // Inflated with a null parent and passed to the adapter, rather than being added to the
        // view tree here.
        LinearLayout searchHeader = (LinearLayout) inflater.inflate(R.layout.common_search_static_header, null);
        TextView mSearchEditText = searchHeader.findViewById(R.id.txtSearchedit);
        mSearchEditText.setHint(R.string.search_btn);
        searchHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity ac = getActivity();
                // Ignores taps once the activity is gone or finishing, or when it is not a
                // PinListActivity.
                if (ac == null || ac.isFinishing() || !(ac instanceof PinListActivity)) {
                    return;
                }
                ((PinListActivity) ac).showSearchFragment();
            }
        });

        // The adapter must exist before initListener and refreshPins run, since both dereference
        // it.
        adapter = new PinListAdapterWrapper(getActivity(), viewModel, recyclerView, searchHeader, this);

        initListener();
        initEmptyViews(view);
        // Passing false keeps the progress hidden for the first load. With no messages yet,
        // lastMsgId stays null.
        refreshPins(false);
    }

    private void initListener() {
        // Observers are bound to the view lifecycle, so they stop at onDestroyView and do not pile
        // up when the view is recreated.
        viewModel.getErrorLiveData().observe(getViewLifecycleOwner(), this::showError);
        adapter.setListener(PinListFragment.this::onLoadMore);
        viewModel.getResultLiveData().observe(getViewLifecycleOwner(), this::onPinsLoaded);
        // Paired with the unregister in onDestroyView. Registering twice without it would make
        // EventBus throw.
        EventBus.getDefault().register(this);
    }

    private void showError(String error) {
        SafeToast.showShortToast(getActivity(), error);
        searchProgress.setVisibility(View.GONE);
    }

    private void onLoadMore() {
        showEmptyView();
    }

    private void onPinsLoaded(PinListResult result) {
        searchProgress.setVisibility(View.GONE);
        // pageNum grows only for non-empty pages: two filled pages followed by an empty one raise
        // it by 2. An empty page shows the empty view only when nothing was loaded before.
        if (result.infoList != null && result.infoList.size() > 0) {
            viewModel.pageNum++;
            // The non-empty check on existing data decides between appending a later page and
            // setting the first one.
            if (adapter.mMessages.size() > 0) {
                adapter.appendMessages(result.infoList);
            } else {
                adapter.setNewData(result.infoList);
            }
        } else if (adapter.getMessages().size() == 0) {
            showEmptyView();
        }
        // The footer returns to Idle in every branch, including the empty one.
        adapter.setFooterState(LoadingFooter.State.Idle);
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super stops events reaching a fragment whose views are being torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void initEmptyViews(View view) {
        emptyView = view.findViewById(R.id.common_nodata_view);
        TextView title = (TextView) view.findViewById(R.id.common_nodata_view_tips);
        TextView subTitle = (TextView) view.findViewById(R.id.common_nodata_view_tips1);
        title.setText(getString(R.string.pin_search_no_result));
        subTitle.setText(getString(R.string.pin_search_tips1));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageChangeDirectPushEvent(ReceiveQuickExprEvent evt) {
        MsgExtData data = evt.quickExpr;
        // Events without a message id cannot match a row, so they are ignored.
        if (TextUtils.isEmpty(data.msgId)) {
            return;
        }

        // Both group ids must be non-null and equal. With no current group, every event is
        // dropped.
        boolean isSameGroup = data.groupId != null && viewModel.getCurrentGroup() != null
                && data.groupId.equals(viewModel.getCurrentGroup().groupId);

        if (!isSameGroup) {
            return;
        }
        // The one-element array acts as an out-parameter: findPosition fills msg[0] with the found
        // item. A null there means no match, and position is then not used.
        RecMessageItem[] msg = new RecMessageItem[1];
        int position = adapter.findPosition(data.msgId, msg);
        if(msg[0]==null){
            return;
        }
        adapter.remove(position);
    }

    public void onItemClick(RecMessageItem item) {
        viewModel.checkGroupAndJump(item,getActivity());
    }

    public void showPinMenu(RecMessageItem item,int position) {
        // Without a current group, manager rights cannot be checked, so no menu is shown.
        if(viewModel.getCurrentGroup()==null){
            return;
        }
        MultiPinTypeDialog pinTypeDialog = new MultiPinTypeDialog();
        // Remove is offered to managers of the group, or to everyone when pinning is not
        // restricted to managers.
        pinTypeDialog.setShowRemove(viewModel.getCurrentGroup().isManager(Me.get().id) || !viewModel.getCurrentGroup().isOnlyManagerCanSetPin());
        pinTypeDialog.onActionSelected(action -> handleMenuAction(item, action));
        // The dialog and its callback are built even when detached, but shown only while an
        // activity is present.
        if(getActivity()!=null) {
            pinTypeDialog.show(getActivity().getSupportFragmentManager(),
                    "multi_forward_mode_df");
        }
    }

    private void handleMenuAction(RecMessageItem item, ActionItem action){
        // Source 0 opens the message, 1 jumps to it in the group, and 2 prepares then opens it.
        // Any other source does nothing.
        if((int)action.getSource() == 0){
            viewModel.openMessage(getActivity(),item);
        }else if((int)action.getSource() == 1){
            viewModel.checkGroupAndJump(item,getActivity());
        }else if((int)action.getSource() == 2){
            viewModel.prepareAndOpenMessage(item,getActivity());
        }
    }

    private void refreshPins(boolean showProgress) {
        List<RecMessageItem> temp = adapter.getMessages();
        String lastMsgId = null;
        if(temp.size()>0){
            // Takes the id of the last loaded item: with items A, B, C it sends C's msgId, and
            // null when the list is empty.
            lastMsgId = temp.get(temp.size()-1).msgId;
        }
        searchProgress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        viewModel.loadPinList(lastMsgId);
    }
}
