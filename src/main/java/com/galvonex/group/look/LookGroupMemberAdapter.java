/*
 * Adapter for LookGroupMemberActivity's member list that keeps rows read-only. setupCommonHolder
 * hides the left check box and the right arrow on each row, and bindPerson adds nothing beyond the
 * base adapter's binding.
 */
package com.galvonex.group.look;

import android.content.Context;
import android.view.View;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.group.abs.AbsGroupMemberAdapter;
import com.galvonex.ui.common.CommonListItemHolder;

import java.util.List;

public class LookGroupMemberAdapter extends AbsGroupMemberAdapter {

    public LookGroupMemberAdapter(Context context, List<PersonDetail> mData) {
        super(context, mData);
    }

    @Override
    protected void setupCommonHolder(ViewHolder holder, CommonListItemHolder itemHolder) {
        itemHolder.setLeftCheckVisibility(View.GONE);
        itemHolder.setRightArrowVisibility(View.GONE);
    }

    @Override
    protected void bindPerson(ViewHolder holder, CommonListItemHolder commonHolder, PersonDetail person, int position) {

    }


}
