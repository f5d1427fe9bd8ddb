/*
 * Shows groups in a list, each row a CommonListItem with the group's name, avatar, draft or last
 * message and class, plus an optional check mark. The check column's visibility is fixed once per
 * holder in onViewHolderCreated, from the showCheck flag given at construction. convert only picks
 * the checked or unchecked image on each bind.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.View;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.im.group.GroupSourceType;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;

import java.util.List;

public class GroupAdapter extends CommonAdapter<Group> {

    private List<PersonDetail> selectedDetails;
    private boolean showCheck;

    public GroupAdapter(Context context, List<Group> datas, List<PersonDetail> selectedDetails, boolean isShowCheckIcon) {
        super(context, R.layout.item_group, datas);
        this.selectedDetails = selectedDetails;
        this.showCheck = isShowCheckIcon;
    }

    @Override
    protected void convert(ViewHolder holder, Group group, int i) {

        CommonListItem lif = (CommonListItem) holder.getView(R.id.item_group_cli);
        CommonListItemHolder item = lif.getContactInfoHolder();
        // Selection is tracked by PersonDetail, not Group. The detail derived from the group is
        // tested against selectedDetails with contains, that is, by equals.
        PersonDetail detail = PersonDetailUtils.getPersonDetail(group);
        item.setFirstLineText(group.groupName);
        // Virtual groups take the icon of their source type, looked up by groupId; all others use
        // the default people image.
        item.loadGroupAvatar(group, group.isInventGroup() ? GroupSourceType.fromKey(group.groupId).getIconResId() : R.drawable.common_img_people);
        item.setDraftOrLastMessage(group);
        item.clearFirstLineDrawables();
        item.setGroupClass(group);
        if (showCheck) {
            int check = selectedDetails.contains(detail) ? R.drawable.common_select_check : R.drawable.common_select_uncheck;
            item.setLeftCheckImage(check);
        }
    }

    @Override
    public void onViewHolderCreated(ViewHolder holder, View contentLayout) {
        super.onViewHolderCreated(holder, contentLayout);
        CommonListItem lif = (CommonListItem) holder.getView(R.id.item_group_cli);
        CommonListItemHolder item = lif.getContactInfoHolder();
        item.setLeftCheckVisibility(showCheck ? View.VISIBLE : View.GONE);
    }

}
