/*
 * Shows one list row per group read from a cursor. CursorAdapter calls newView to inflate a row
 * and bindView to convert the current cursor row into a Group and fill the row's GroupItemHolder:
 * unread badge, later-mark, class label, avatar and name, time, background, last message, divider
 * and attention icon. The adapter starts with no cursor and shows rows once one is supplied
 * through CursorAdapter. showBadges and selectedGroupId are read on every bind, so changes appear
 * when rows are next bound. getItem moves the adapter's cursor to build a Group for a position.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.mapper.GroupHelper;
import com.oppo.im.autosize.fold.FoldUIConfigUtils;
import com.alnedex.im.R;
import com.galvonex.cooperation.CooperationHelper;
import com.galvonex.im.ConcernManager;
import com.galvonex.im.group.GroupSourceType;
import com.galvonex.im.group.PersonCacheLoader;
import com.galvonex.im.group.filter.a.GroupPosition;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.GroupItemHolder;

import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.Badge;

public class XTGroupCursorAdapter extends CursorAdapter {
    private LayoutInflater mInflater;
    private Activity activity;
    private boolean showBadges = true;
    private String selectedGroupId = "";
    
    public XTGroupCursorAdapter(Activity context) {
        // Starts with a null cursor and no automatic requery.
        super(context, null, false);
        this.activity = context;
        mInflater = LayoutInflater.from(this.activity);
    }
    
    /**
     * Holds the row's CommonListItem and its GroupItemHolder so a reused row can be rebound
     * without another lookup.
     */
    private class GroupViewHolder {
        private CommonListItem commonListItem;
        private GroupItemHolder groupHolder;

        public GroupViewHolder(View convertView) {
            this.commonListItem = (CommonListItem) convertView.findViewById(R.id.group_item);
            this.groupHolder = commonListItem.getGroupHolder();
            this.commonListItem.setBackgroundResource(R.drawable.selector_listview_item_xt_group);
        }
    }
    
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        GroupViewHolder holder = null;
        // newView sets no tag, so the holder is built and attached on a row's first bind.
        if (view.getTag() == null) {
            holder = new GroupViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }

        if (holder == null || holder.groupHolder == null)
            return;

        final Group group = GroupHelper.fromCursor(cursor);
        // Reused rows are reset before anything from the new group is applied.
        holder.groupHolder.reset();
        holder.groupHolder.bindUnreadBadge(group, new Badge.OnDragStateChangedListener() {
            
            @Override
            public void onDragStateChanged(int dragState, Badge badge, View targetView) {
                // Each badge drag-state change is posted on the EventBus with the state and this
                // group.
                EventBus.post(new GroupPosition(dragState, group));
            }
        });

        if (!TextUtils.isEmpty(group.params)) {
            // The later-mark is read from the params JSON only for group types 1 to 4; optInt
            // gives 0 when "laterDeal" is missing, which hides it.
            if (group.groupType == 2 || group.groupType == 1 || group.groupType == 3 || group.groupType == 4) {
                try {
                    JSONObject jsonObject = new JSONObject(group.params);
                    int laterDeal = jsonObject.optInt("laterDeal");// 1:表示稍后处理,0表示不是稍后处理
                    holder.groupHolder.setMarkLaterVisibility(laterDeal == 1 ? View.VISIBLE : View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                holder.groupHolder.setMarkLaterVisibility(View.GONE);
            }
        } else {
            holder.groupHolder.setMarkLaterVisibility(View.GONE);
        }

        holder.groupHolder.setGroupName(group.groupName);
        CooperationHelper.applyFlagStyle(holder.groupHolder.getGroupClassIconView());
        // Groups whose id ends with the external suffix get their class label here, other groups
        // through bindGroupClass.
        if (!TextUtils.isEmpty(group.groupId) && group.groupId.endsWith(AppConfig.EXT_SUFFIX)) {
            if (group.groupType == 1) {
               //外部联系人群聊,设置第一个eid的标签
               TextView tvMultiView = holder.groupHolder.getGroupClassIconView();
               // A type-1 external chat shows the label of its first user's eid only when that eid
               // is not the user's own, and the eid is looked up only when the user eid map
               // exists.
               if (CooperationHelper.isNotSelfEid(group.getUserEidMap() != null ? group.firstUserEid : null)) {
                   CooperationHelper.bindEidLabel(tvMultiView, group.getUserEidMap() != null ? group.firstUserEid : null);
               } else {
                   tvMultiView.setVisibility(View.GONE);
               }
            } else if (group.groupType == 2) {
                TextView businessOrganFlag = holder.groupHolder.getGroupClassIconView();
                businessOrganFlag.setVisibility(View.VISIBLE);
                businessOrganFlag.setText(R.string.ext_588_2);
                businessOrganFlag.setTextColor(activity.getResources().getColor(R.color.tt_ff9933));
                businessOrganFlag.setBackgroundResource(R.drawable.bg_business_organ_flag);
            }
        } else {
            holder.groupHolder.bindGroupClass(group, false);
        }


        if (group.groupType == 1) {
            // Type-1 groups are keyed by the other person's id, so the person is looked up by
            // groupId.
            PersonDetail personDetail = PersonCacheLoader.getInstance().getPersonDetail(group.groupId);
            if(personDetail == null){
                // A person not cached yet is queued for loading, and the row is drawn with a
                // hidden badge and an empty work status until then.
                PersonCacheLoader.getInstance().add(group.groupId);
                holder.groupHolder.badge.hide();
                bindIconAndName(group, holder, "");
            }else {
                holder.groupHolder.applyPersonStatus(holder.groupHolder.badge, personDetail, activity.getResources().getDimensionPixelSize(R.dimen.dimen_45_dp));
                holder.groupHolder.loadAvatar(personDetail.name);
                bindIconAndName(group, holder, personDetail.workStatus);
            }
        } else {
            holder.groupHolder.badge.hide();
            bindIconAndName(group, holder, "");
        }
        holder.groupHolder.setTime(CommonMemberHolder.formatLastMsgTime(group));
        // Pinned groups get a flat grey background; the selected-group colour below overrides it.
        if (group.isTop()) {
            holder.commonListItem.setBackgroundColor(ResourceUtils.getColor(R.color.tt_f5f5f5));
        } else {
            holder.commonListItem.setBackgroundResource(R.drawable.selector_listview_item_xt_group);
        }

        // Only outside the fold state does the selected group get the highlight colour.
        if (group.groupId.equals(selectedGroupId) && !FoldUIConfigUtils.isFoldStatus(activity)) {
            holder.commonListItem.setBackgroundColor(ResourceUtils.getColor(R.color.tt_eaeaea));
        }

        holder.groupHolder.hideLeftIcon();

        if (this.showBadges) {
            holder.groupHolder.setMsgLayoutVisibility(View.VISIBLE);
            holder.groupHolder.setTimeVisibility(View.VISIBLE);
            holder.groupHolder.setUnreadCountVisibility(View.VISIBLE);
        } else {
            holder.groupHolder.setMsgLayoutVisibility(View.GONE);
            holder.groupHolder.setTimeVisibility(View.GONE);
            holder.groupHolder.setUnreadCountVisibility(View.GONE);
        }

        final CharSequence contentPre = GroupHelper.getGroupContent(group, group.isInventGroup());
        holder.groupHolder.bindLastMessage(group, contentPre);

        // The last row hides its divider; a position of -1 keeps the divider shown.
        if (cursor.getPosition() != -1 && cursor.getPosition() == cursor.getCount() - 1) {
            holder.groupHolder.setDividerLineVisibility(View.GONE);
        } else {
            holder.groupHolder.setDividerLineVisibility(View.VISIBLE);
        }

        // While special attention is disabled, the attention icon's visibility is not changed
        // here.
        if (AppAdminChecker.isSpecialAttentionEnabled()) {
            boolean isFollowedGroup = ConcernManager.isFollowedGroup(group.groupId);
            holder.groupHolder.setAttentionIconVisibility(isFollowedGroup ? View.VISIBLE : View.GONE);
        }
    }

    private void bindIconAndName(Group group, GroupViewHolder holder, String workStatus) {
        String groupName;
        // Built-in groups take their title and icon from GroupSourceType looked up by group id.
        if (group.isInventGroup()) {// 内置群
            groupName = ResourceUtils.getStringById(GroupSourceType.fromKey(group.groupId).getTitleResId());
        } else {
            groupName = group.groupName;
        }

        if (group.groupType == 1) {// 个人
            int defaultIcon = R.drawable.common_img_people;
            // For one-to-one chats, only chat-box built-in groups swap the default person icon;
            // other types swap the group icon for any built-in group.
            if (group.isChatBoxInventGroup()) {
                defaultIcon = GroupSourceType.fromKey(group.groupId).getIconResId();
            }
            holder.groupHolder.bindGroup(group, groupName, defaultIcon, workStatus);
        } else {
            int defaultIcon = R.drawable.common_img_group;
            if (group.isInventGroup()) {
                defaultIcon = GroupSourceType.fromKey(group.groupId).getIconResId();
            }
            holder.groupHolder.bindGroup(group, groupName, defaultIcon, workStatus);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final View view = mInflater.inflate(R.layout.v8_group_item, parent, false);
        return view;
    }

    @Override
    public Object getItem(int i) {
        // Moves the shared cursor to the position as a side effect; a negative position or a
        // missing cursor returns null.
        if (i >= 0 && getCursor() != null) {
            getCursor().moveToPosition(i);
            return GroupHelper.fromCursor(getCursor());
        }
        return null;
    }

    public void setShowBadges(boolean showBadges) {
        this.showBadges = showBadges;
    }

    public void setSelectedGroupId(String selectedGroupId) {
        this.selectedGroupId = selectedGroupId;
    }

}
