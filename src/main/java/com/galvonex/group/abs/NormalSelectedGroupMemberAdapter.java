package com.galvonex.group.abs;

import android.content.Context;
import android.view.View;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.ui.common.CommonListItemHolder;

import java.util.List;

/**
 * Member rows with a check box on the left that shows whether the member is picked.
 */
public class NormalSelectedGroupMemberAdapter extends AbsSelectGroupMemberAdapter {

    public NormalSelectedGroupMemberAdapter(Context context, List<PersonDetail> data) {
        this(context, data, null);
    }

    public NormalSelectedGroupMemberAdapter(Context context, List<PersonDetail> data, List<PersonDetail> selectedMembers) {
        super(context, data, selectedMembers);
    }

    @Override
    protected void setupCommonHolder(ViewHolder holder, CommonListItemHolder itemHolder) {
        itemHolder.setLeftCheckVisibility(View.VISIBLE);
        itemHolder.setRightArrowVisibility(View.GONE);
    }

    @Override
    protected void bindPerson(ViewHolder holder, CommonListItemHolder itemHolder, PersonDetail person, int position) {
        boolean selected = isSelected(person);
        itemHolder.setLeftCheckImage(selected ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
        itemHolder.setLeftCheckTag(selected);
    }
}
