/*
 * Base bottom sheet that lists actions and reports the tapped one. onCreateView inflates a fixed
 * layout, and onViewCreated wires the cancel button, fetches the list from getActions once and
 * binds it to the RecyclerView with a divider. A tap hands the model to onActionSelected and then
 * closes the sheet, so subclasses only supply the list and the handler.
 */
package com.zennoria.meeting.app.ui.action;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.utils.ViewClickUtils;
import com.zennoria.meeting.app.R2;
import com.zennoria.meeting.app.ui.main.SingleBottomSheetDialogFragment;

import java.util.List;

public abstract class SingleActionBottomDialogFragment extends SingleBottomSheetDialogFragment {

    /**
     * Final so every subclass uses the same layout, whose ids onViewCreated looks up.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R2.layout.meeting_dialog_action, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Cancel only dismisses; onActionSelected is not called.
        ViewClickUtils.setOnViewClick(view, R2.id.meeting_dialog_action_cancel, new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                dismissAllowingStateLoss();
            }
        });

        RecyclerView rv = view.findViewById(R2.id.meeting_dialog_action_rv);

        // Fetched once and captured, so click positions index the same list the adapter shows;
        // getActions is not called again on a tap.
        final List<ActionModel> actions = getActions();

        ActionAdapter adapter = new ActionAdapter(getActivity(), actions);
        rv.addItemDecoration(new HorizontalDividerItemDecoration
                .Builder(getActivity())
                .colorResId(R2.color.meeting_normal_divider)
                .sizeResId(R2.dimen.meeting_dp_divider)
                .build());

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The subclass callback runs before the dismiss, while the fragment is still
                // attached.
                onActionSelected(actions.get(position));
                dismissAllowingStateLoss();
            }
        });
        rv.setAdapter(adapter);
    }

    protected abstract void onActionSelected(ActionModel action);

    protected abstract List<ActionModel> getActions();
}
