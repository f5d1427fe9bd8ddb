/*
 * Shows a bottom sheet with two ways to forward multi-selected messages, one by one or merged, and
 * carries out the chosen one. The message list and group come from the fragment arguments "msgs"
 * and "group". Each branch records an analytics event and then hands off to the hosting
 * ChatFragment, when the context is a chat context, or else to a SubjectRepliesActivity.
 */
package com.galvonex.im;

import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.model.Group;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.ui.action.AbsCommActionBottomDialog;
import com.galvonex.ui.action.ActionItem;
import com.galvonex.ui.activity.SubjectRepliesActivity;

import java.util.ArrayList;
import java.util.List;

public class MultiForwardModeDialog extends AbsCommActionBottomDialog {
	@Override
	protected List<ActionItem> getActionItems() {
		List<ActionItem> items = new ArrayList<>(2);
		items.add(new ActionItem(R.string.one_by_one_forward/*逐条转发*/, R.color.fc1, 0, 0));
		// The last arguments, 0 and 1, are the values onActionSelected compares item.getSource()
		// against to pick a branch.
		items.add(new ActionItem(R.string.merge_forward/*合并转发*/, R.color.fc1, 0, 1));
		return items;
	}

	@Override
	protected void onActionSelected(ActionItem item) {
		// Both arguments must have been put in as Serializable extras; msgList is used only by the
		// one-by-one branch.
		List msgList = (List) getArguments().getSerializable("msgs");
		final Group mGroup = (Group) getArguments().getSerializable("group");
		if ((int) item.getSource() == 0) {
			//逐条转发
			AnalyticsTracker.trackEvent("message", "multi-choose_click", "逐条转发");
			ActivityIntentTools.forwardRecMessages(getContext(), msgList, 100, mGroup);
			// In a chat context the fragment is looked up and may be null, in which case nothing
			// is cancelled.
			if (FoldUtils.isChatContext(getContext())) {
				ChatFragment chatFragment = FoldJumpUtils.getChatFragment(getContext());
				if (chatFragment != null) chatFragment.onClickCancel(null);
			} else if (getContext() instanceof SubjectRepliesActivity) {
				SubjectRepliesActivity activity = (SubjectRepliesActivity) getContext();
				activity.onClickCancel(null);
			}
		} else if ((int) item.getSource() == 1) {
			//合并转发
			AnalyticsTracker.trackEvent("message", "multi-choose_click", "合并转发");
			if (FoldUtils.isChatContext(getContext())) {
				ChatFragment chatFragment = FoldJumpUtils.getChatFragment(getContext());
				// Here the chat fragment only runs mergeForward, while the activity branch below
				// also calls onClickCancel after merging.
				if (chatFragment != null) chatFragment.mergeForward();
			} else if (getContext() instanceof SubjectRepliesActivity) {
				SubjectRepliesActivity activity = (SubjectRepliesActivity) getContext();
				activity.mergeForward();
				activity.onClickCancel(null);
			}
		}
	}
}
