/*
 * Turns each cursor row into a Group with GroupHelper.fromCursor and shows it as a group list
 * item. getItem reads that same cursor. bindView reuses a GroupViewHolder kept in the view's tag.
 * It resets the GroupItemHolder, then fills in the name, the person status and avatar, the header
 * icon, the time, the background and the last message. For groupType 1 the person detail comes
 * from PersonCacheLoader; when none is cached, the id is added to the loader and the header gets
 * an empty status. The divider line is hidden only on the cursor's final row.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.CursorAdapter;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.mapper.GroupHelper;
import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.im.group.GroupSourceType;
import com.galvonex.im.group.PersonCacheLoader;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.GroupItemHolder;

public class ChooseGroupCursorAdapter extends CursorAdapter {

    public ChooseGroupCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    @Override
    public Object getItem(int position) {
        // Negative positions or a null cursor give null; otherwise the shared mCursor is moved to
        // the position, so later readers of the cursor find it there.
        if (position >= 0 && mCursor != null) {
            mCursor.moveToPosition(position);
            return GroupHelper.fromCursor(mCursor);
        } else {
            return null;
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated against the parent for layout params but not attached, as CursorAdapter
        // attaches the returned view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.choose_group_item, parent, false);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        GroupViewHolder holder;

        // The first bind of a fresh view builds the holder and stores it in the tag, so a recycled
        // view skips the findViewById lookups.
        if (view.getTag() == null) {
            holder = new GroupViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }

        // Binding stops when the list item supplies no GroupItemHolder.
        if (holder == null || holder.groupHolder == null)
            return;

        Group group = GroupHelper.fromCursor(cursor);

        // The badge and holder state are cleared first because a recycled view still shows the
        // previous row's group.
        holder.groupHolder.hideBadge(holder.groupHolder.badge);
        holder.groupHolder.reset();
        holder.groupHolder.setGroupName(group.groupName);
        holder.groupHolder.badge.hide();
        holder.groupHolder.bindGroupClass(group, true);

        if (group.groupType == 1) {
            // For groupType 1 the groupId is the key for the person detail lookup.
            PersonDetail pd = PersonCacheLoader.getInstance().getPersonDetail(group.groupId);
            if (pd == null) {
                PersonCacheLoader.getInstance().add(group.groupId);
                bindGroupHeader(group, holder, "");
            } else {
                // The badge is sized by the dimen_45_dp value, converted to pixels.
                holder.groupHolder.applyPersonStatus(holder.groupHolder.badge, pd, mContext.getResources().getDimensionPixelSize(R.dimen.dimen_45_dp));
                holder.groupHolder.loadAvatar(pd.name);
                bindGroupHeader(group, holder, pd.workStatus);
            }
        } else {
            bindGroupHeader(group, holder, "");
        }

        holder.groupHolder.setTime(CommonMemberHolder.formatLastMsgTime(group));

        // isTop rows get a flat tt_f7f8fa colour; all other rows get the pressed-state selector.
        if (group.isTop()) {
            holder.listItem.setBackgroundColor(ResourceUtils.getColor(R.color.tt_f7f8fa));
        } else {
            holder.listItem.setBackgroundResource(R.drawable.selector_listview_item);
        }

        holder.groupHolder.hideLeftIcon();

        // 是否显示最后一条消息
        holder.groupHolder.setMsgLayoutVisibility(View.VISIBLE);
        holder.groupHolder.setTimeVisibility(View.VISIBLE);
        holder.groupHolder.setUnreadCountVisibility(View.GONE);
        holder.groupHolder.bindLastMessage(group, GroupHelper.getGroupContent(group, group.isInventGroup()));

        // 如果是列表的最后一条，则不显示分隔线
        if (cursor.getPosition() == -1 || cursor.getPosition() != cursor.getCount() - 1) {
            holder.groupHolder.setDividerLineVisibility(View.VISIBLE);
        } else {
            holder.groupHolder.setDividerLineVisibility(View.GONE);
        }
    }


    /**
     * The name comes from the GroupSourceType title when isInventGroup is true, else from
     * groupName. For groupType 1 the people icon is replaced only when isChatBoxInventGroup is
     * true; for other types the group icon is replaced when isInventGroup is true.
     */
    private void bindGroupHeader(Group group, GroupViewHolder holder, String status) {

        String name;
        if (group.isInventGroup()) {
            name = ResourceUtils.getStringById(GroupSourceType.fromKey(group.groupId).getTitleResId());
        } else {
            name = group.groupName;
        }

        if (group.groupType == 1) {
            int icon = R.drawable.common_img_people;

            if (group.isChatBoxInventGroup()) {
                icon = GroupSourceType.fromKey(group.groupId).getIconResId();
            }

            holder.groupHolder.bindGroup(group, name, icon, status);
        } else {
            int resId = R.drawable.common_img_group;
            if (group.isInventGroup()) {
                resId = GroupSourceType.fromKey(group.groupId).getIconResId();
            }

            holder.groupHolder.bindGroup(group, name, resId, status);
        }
    }

    /**
     * Caches the CommonListItem and its GroupItemHolder so each bind avoids view lookups.
     */
    private class GroupViewHolder {

        private CommonListItem listItem;
        private GroupItemHolder groupHolder;

        public GroupViewHolder(View view) {
            listItem = view.findViewById(R.id.group_item);
            groupHolder = listItem.getGroupHolder();
        }
    }
}
