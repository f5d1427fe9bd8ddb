package com.galvonex.group.abs;

import android.os.Bundle;
import android.view.View;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.widget.BottomSelectedLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A member list to pick from: a tap picks or unpicks a member, the bottom bar shows the picked ones
 * and confirms them, and the select-all row picks every member (or none, when all are picked).
 */
public abstract class AbsSelectGroupMemberActivity extends AbsGroupMemberActivity {

    private AbsSelectGroupMemberAdapter selectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bind((AbsSelectGroupMemberAdapter) getMemberAdapter());
        final List<PersonDetail> selected = selectAdapter.getSelectedMembers();
        bottomLayout.setVisibility(View.VISIBLE);
        bottomLayout.setConfirmText(createConfirmTexts());
        bottomLayout.setMaxSelectedCount(getMaxSelectCount());
        bottomLayout.setSelectedList(selected);
        bottomLayout.setOnSelectedRemoveListener(removed -> onSelectionChanged());
        bottomLayout.getTvConfirm().setOnClickListener(v -> onConfirmSelected(new ArrayList<>(selected)));
        selectAllLayout.setOnClickListener(v -> {
            List<PersonDetail> all = selectAdapter.getDataList();
            bottomLayout.replaceSelectedList(selected.containsAll(all) ? new ArrayList<PersonDetail>() : new ArrayList<>(all));
            onSelectionChanged();
        });
        onSelectionChanged();
    }

    @Override
    protected AbsGroupMemberAdapter createAdapter(List<PersonDetail> memberList) {
        return createSelectAdapter(memberList);
    }

    /** Wires the taps of the member rows to the selection, whichever adapter a screen builds. */
    private AbsSelectGroupMemberAdapter bind(AbsSelectGroupMemberAdapter adapter) {
        selectAdapter = adapter;
        adapter.setOnItemClickListener((AbsGroupMemberAdapter.OnItemClickListener) (detail, index, position) -> {
            if (bottomLayout.toggleSelected(detail)) {
                onSelectionChanged();
            }
        });
        return adapter;
    }

    protected AbsSelectGroupMemberAdapter createSelectAdapter(List<PersonDetail> memberList) {
        return new NormalSelectedGroupMemberAdapter(this, memberList);
    }

    private void onSelectionChanged() {
        List<PersonDetail> all = selectAdapter.getDataList();
        boolean allSelected = !all.isEmpty() && selectAdapter.getSelectedMembers().containsAll(all);
        selectAllIcon.setImageResource(allSelected ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
        notifyDataSetChanged();
    }

    @Override
    protected boolean canSelectAll() {
        return isSelectAllShown();
    }

    protected boolean isSelectAllShown() {
        return true;
    }

    /** At most this many members can be picked; 0 is no limit. */
    protected int getMaxSelectCount() {
        return 0;
    }

    protected BottomSelectedLayout.ConfirmTextStyle createConfirmTexts() {
        return new BottomSelectedLayout.ConfirmTextStyle();
    }

    protected abstract void onConfirmSelected(List<PersonDetail> selectedMembers);
}
