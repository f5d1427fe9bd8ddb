/*
 * Binds one message-list conversation into views found inside the given parent. reset returns a
 * recycled row to a blank state. Each bind method then fills one part: bindGroup the name, work
 * status and avatar; bindGroupClass the tag; bindLastMessage the preview; and bindUnreadBadge the
 * count. The visibility setters toggle single parts. The unread badge is created lazily on the
 * first bindUnreadBadge and kept for the holder's lifetime. The preview builder is static, so
 * other text views can reuse the same draft and mention formatting.
 */
package com.galvonex.ui.common;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.common.AppContext;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.view2.BadgeView;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * Holder of a GROUP-mode {@link CommonListItem}: one conversation of the message list, with its
 * avatar, name, class tag, time, last message (or draft), unread badge and marks.
 */
public class GroupItemHolder extends BaseHolder {

    private static final int DRAFT_COLOR = 0xFFF53F3F;
    private static final int MENTION_COLOR = 0xFFF53F3F;

    private final View leftIcon;
    private final ImageView avatarView;
    private final TextView nameView;
    private final TextView workStatusView;
    private final TextView groupClassIcon;
    private final View attentionIcon;
    private final TextView timeView;
    private final View msgLayout;
    private final View markLaterView;
    private final TextView lastMsgView;
    private final View unreadView;
    private final View dividerLine;
    /**
     * Null until bindUnreadBadge first runs; reset and setUnreadCountVisibility skip it while it
     * is null.
     */
    private QBadgeView unreadBadge;

    public GroupItemHolder(Context context, View parent) {
        super(context);
        leftIcon = parent.findViewById(R.id.group_item_left_icon);
        avatarView = parent.findViewById(R.id.group_item_avatar);
        nameView = parent.findViewById(R.id.group_item_name);
        workStatusView = parent.findViewById(R.id.group_item_work_status);
        groupClassIcon = parent.findViewById(R.id.group_item_class_icon);
        attentionIcon = parent.findViewById(R.id.group_item_attention_icon);
        timeView = parent.findViewById(R.id.group_item_time);
        msgLayout = parent.findViewById(R.id.group_item_msg_layout);
        markLaterView = parent.findViewById(R.id.group_item_mark_later);
        lastMsgView = parent.findViewById(R.id.group_item_last_msg);
        unreadView = parent.findViewById(R.id.group_item_unread);
        dividerLine = parent.findViewById(R.id.group_item_divider);
        // Assigns the badge field, which is not declared in this class, a BadgeView attached to
        // the avatar; the unread count uses the separate unreadBadge.
        badge = new BadgeView(context, avatarView);
    }

    /** The row declares no attributes of its own. */
    @Override
    public void applyAttributes(AttributeSet attributes) {
    }

    /**
     * Shows a conversation's last message in textView: a draft wins, shown after the draft label;
     * with mentionCount above 0 the mention label goes first.
     */
    public static void bindMessagePreview(int mentionCount, Group group, TextView textView, CharSequence lastMsgContent) {
        // Without a view or a group there is nothing to show, and the view keeps its old text.
        if (textView == null || group == null) {
            return;
        }
        Context context = textView.getContext();
        SpannableStringBuilder text = new SpannableStringBuilder();
        // A non-empty draft wins even over mentions, so mentionCount and lastMsgContent are
        // ignored when one exists.
        if (!TextUtils.isEmpty(group.draftMsg)) {
            // The label string is passed an empty format argument, so only the label itself
            // appears, coloured with DRAFT_COLOR.
            appendColored(text, context.getString(com.galvonex.common.emoticon.ResourceIds.StringRes.ext_586, ""), DRAFT_COLOR);
            text.append(group.draftMsg);
        } else {
            // For example, mentionCount 2 with content "hi" shows the mention label in
            // MENTION_COLOR followed by "hi"; mentionCount 0 shows just "hi".
            if (mentionCount > 0) {
                appendColored(text, context.getString(R.string.group_item_mention_me), MENTION_COLOR);
            }
            if (lastMsgContent != null) {
                text.append(lastMsgContent);
            }
        }
        // The builder is always set, so a group with no draft, no mention and null content clears
        // the view.
        textView.setText(text);
    }

    private static void appendColored(SpannableStringBuilder builder, String label, int color) {
        // The span covers only the label just appended: appending "abc" to a 5-character builder
        // colours 5 to 8. EXCLUSIVE_EXCLUSIVE keeps text appended later uncoloured.
        int start = builder.length();
        builder.append(label);
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Clears what a recycled row showed for its previous conversation. */
    public void reset() {
        nameView.setText(null);
        workStatusView.setVisibility(View.GONE);
        groupClassIcon.setVisibility(View.GONE);
        attentionIcon.setVisibility(View.GONE);
        markLaterView.setVisibility(View.GONE);
        timeView.setText(null);
        lastMsgView.setText(null);
        avatarView.setImageDrawable(null);
        avatarView.setContentDescription(null);
        // The badge is set to 0 rather than removed, so the next bindUnreadBadge reuses it.
        if (unreadBadge != null) {
            unreadBadge.setBadgeNumber(0);
        }
    }

    /**
     * The unread count as a badge; a conversation without push shows a dot instead of the number.
     * Dragging the badge is reported to the listener.
     */
    public void bindUnreadBadge(Group group, Badge.OnDragStateChangedListener listener) {
        if (unreadBadge == null) {
            unreadBadge = new QBadgeView(mContext);
            // bindTarget attaches the badge to the unread view once; later calls only update the
            // number and the listener.
            unreadBadge.bindTarget(unreadView);
        }
        int count = group == null ? 0 : group.unreadCount;
        // count > 0 is checked first, so a null group (count 0) never reaches isEnablePush. For
        // example, 5 unread in a conversation without push becomes -1, shown as a dot; with push
        // on it shows 5.
        if (count > 0 && !group.isEnablePush()) {
            count = -1;
        }
        unreadBadge.setBadgeNumber(count);
        // Set on every bind, so a reused row reports drags to the listener of its current bind.
        unreadBadge.setOnDragStateChangedListener(listener);
    }

    public void setGroupName(String name) {
        nameView.setText(name);
    }

    public TextView getGroupClassIconView() {
        return groupClassIcon;
    }

    /**
     * The tag after the name: department and whole-company groups, external-organisation groups,
     * and (where showOrgFlag) the organisation flag a group carries.
     */
    public void bindGroupClass(Group group, boolean showOrgFlag) {
        // Hidden first so that a recycled row loses its previous tag when no branch below applies.
        groupClassIcon.setVisibility(View.GONE);
        if (group == null || group.isInventGroup()) {
            return;
        }
        // Normalised to "" when isGroupClassEmpty reports it empty, so the equals checks below
        // simply fall through.
        String groupClass = group.isGroupClassEmpty() ? "" : group.groupClass;
        // The order sets the priority. A "dept" or "entire" group shows its own tag even if it is
        // also an external-organisation group, and the org flag shows only when no earlier tag
        // applied.
        if (TextUtils.equals(groupClass, "dept")) {
            showClassTag(mContext.getString(com.galvonex.common.emoticon.ResourceIds.StringRes.ext_588));
        } else if (TextUtils.equals(groupClass, "entire")) {
            showClassTag(mContext.getString(com.galvonex.common.emoticon.ResourceIds.StringRes.ext_588_1));
        } else if (group.isExtOrgGroup()) {
            showClassTag(mContext.getString(com.galvonex.common.emoticon.ResourceIds.StringRes.ext_group));
        } else if (showOrgFlag && !TextUtils.isEmpty(group.getOrgFlagName())) {
            showClassTag(group.getOrgFlagName());
        }
    }

    private void showClassTag(String text) {
        groupClassIcon.setText(text);
        groupClassIcon.setVisibility(View.VISIBLE);
    }

    /** Names the avatar for a single chat's counterpart. */
    public void loadAvatar(String name) {
        // Sets only the content description; the picture comes from bindGroup.
        avatarView.setContentDescription(name);
    }

    /**
     * Name, avatar (defaultIcon while it loads, and for built-in conversations) and, for a single
     * chat, the counterpart's work status.
     */
    public void bindGroup(Group group, String groupName, int defaultIcon, String workStatus) {
        nameView.setText(groupName);
        if (TextUtils.isEmpty(workStatus)) {
            workStatusView.setVisibility(View.GONE);
        } else {
            workStatusView.setText(workStatus);
            workStatusView.setVisibility(View.VISIBLE);
        }
        // An isInventGroup conversation, or one without a header url, gets defaultIcon directly
        // and no load starts.
        if (group == null || group.isInventGroup() || TextUtils.isEmpty(group.headerUrl)) {
            avatarView.setImageResource(defaultIcon);
            return;
        }
        String avatarUrl = group.headerUrl;
        // A relative url gets the app host as prefix, so "/a.png" becomes host + "/a.png"; http
        // and https urls both start with "http" and pass unchanged.
        if (!avatarUrl.startsWith("http")) {
            avatarUrl = AppContext.getHost() + avatarUrl;
        }
        avatarUrl = Group.getAdjustedAvatarUrl(avatarUrl, group.groupType, group.tag);
        // defaultIcon is the placeholder shown while loading; the load uses the application
        // context.
        ImageLoader.loadContextImage(AppContext.getApplication(), avatarUrl, avatarView, defaultIcon);
    }

    public void setTime(String time) {
        timeView.setText(time);
    }

    public void bindLastMessage(Group group, CharSequence content) {
        // The row's own preview never shows the mention label, since mentionCount is 0, but a
        // draft still replaces the content.
        bindMessagePreview(0, group, lastMsgView, content);
    }

    public void hideLeftIcon() {
        leftIcon.setVisibility(View.GONE);
    }

    public void setMarkLaterVisibility(int visibility) {
        markLaterView.setVisibility(visibility);
    }

    public void setMsgLayoutVisibility(int visibility) {
        msgLayout.setVisibility(visibility);
    }

    public void setTimeVisibility(int visibility) {
        timeView.setVisibility(visibility);
    }

    public void setUnreadCountVisibility(int visibility) {
        // Both views are toggled because the badge is bound onto unreadView; the badge exists only
        // after bindUnreadBadge.
        unreadView.setVisibility(visibility);
        if (unreadBadge != null) {
            unreadBadge.setVisibility(visibility);
        }
    }

    public void setDividerLineVisibility(int visibility) {
        dividerLine.setVisibility(visibility);
    }

    public void setAttentionIconVisibility(int visibility) {
        attentionIcon.setVisibility(visibility);
    }
}
