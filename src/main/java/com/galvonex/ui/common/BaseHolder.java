/*
 * Base for list-row view holders: it keeps the Context and an optional badge, and decides which
 * status text, if any, the badge shows for a person. applyPersonStatus and the static
 * applyPersonBadge make the same decision in the same order. They do nothing for a null badge or
 * person, and hide the badge for the signed-in user. Otherwise they show the leave text for an
 * inactive named person, then the unactivated text for a named person who has never opened, and
 * leave it hidden in every other case. Subclasses must implement applyAttributes, which
 * CommonListItem calls after picking a holder.
 */
package com.galvonex.ui.common;

import android.content.Context;
import android.util.AttributeSet;

import com.melvenix.android.ui.view2.BadgeView;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.emoticon.ResourceIds;

public abstract class BaseHolder {

	public Context mContext;
	/**
	 * Not assigned here; bindBadge does nothing while it is null.
	 */
	public BadgeView badge;
	public abstract void applyAttributes(AttributeSet attributes);

	public BaseHolder(Context ctx) {
		mContext = ctx;
	}

	/**
	 * The size is used for both the width and the height of the badge.
	 */
	public void bindBadge(final PersonDetail person, final int size) {
		applyPersonStatus(badge, person, size);
	}

	public void applyPersonStatus(BadgeView view, PersonDetail person,
			final int size) {
		if (view == null) {
			return;
		}

		if (person == null) {
			return;
		}

		// A null id skips this check, so such a person still goes through the status rules below.
		if (person.id != null && person.id.equals(Me.get().id)) {
			view.hide();
			return;
		}
		// Every later branch starts from a hidden badge, so a badge from an earlier bind does not
		// linger.
		view.hide();
		// Leave wins over unactivated: a person named "A" who is neither active nor opened gets
		// the leave text.
		if (!person.isAcitived() && !StringUtils2.isEmpty(person.name)) {
			applyLeaveState(view, true, size);
		} else {
			if (!person.hasOpened() && !StringUtils2.isEmpty(person.name)) {
				applyUnactivedState(view, false, size);
			} else {
				view.hide();
			}
		}

	}

	// Shows the "not activated" badge unless hidden is true
	private static void applyUnactivedState(BadgeView view, boolean hidden,
			int size) {
		// Both calls in this class pass false for hidden, so they always show the badge.
		if (view == null) {
			return;
		}

		if (hidden) {
			view.hide();
		} else {
			view.setText(ResourceIds.StringRes.user_status_unactived);
			view.showSizedBadge(size, size);
		}
	}

	/**
	 * Shows the leave text at size by size when isLeave is true, and hides the badge otherwise.
	 */
	public static void applyLeaveState(BadgeView view, boolean isLeave,
			int size) {
		if (view == null) {
			return;
		}

		if (!isLeave) {
			view.hide();
		} else {
			view.setText(ResourceIds.StringRes.user_is_leave);
			view.showSizedBadge(size, size);
		}
	}

	/**
	 * textId is a string resource id; false hides the badge instead.
	 */
	public static void applyTextBadge(BadgeView mBadge, boolean show,
			int textId, int size) {
		if (mBadge == null) {
			return;
		}

		if (show) {
			mBadge.setText(textId);
			mBadge.showSizedBadge(size, size);
		} else {
			mBadge.hide();
		}
	}

	/**
	 * Static form of applyPersonStatus for callers that hold a badge but no holder.
	 */
	public static void applyPersonBadge(BadgeView mBadge, PersonDetail person,
			int size) {
		if (mBadge == null) {
			return;
		}

		if (person == null) {
			return;
		}

		if (person.id != null && person.id.equals(Me.get().id)) {
			mBadge.hide();
			return;
		}
		mBadge.hide();
		if (!person.isAcitived() && !StringUtils2.isEmpty(person.name)) {
			applyLeaveState(mBadge, true, size);
		} else {
			if (!person.hasOpened() && !StringUtils2.isEmpty(person.name)) {
				applyUnactivedState(mBadge, false, size);
			} else {
				mBadge.hide();
			}
		}

	}

	/**
	 * Acts on the badge passed in, not on the badge field.
	 */
	public void hideBadge(BadgeView badge) {
		if (badge == null) {
			return;
		}
		badge.hide();
	}
}
