package com.galvonex.meeting.audio.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.melvenix.android.ui.view2.BadgeView;

/**
 * The badge ("left", "unactivated") over a member's avatar in the voice meeting's grid, declared in
 * the grid's item layout; HomeMemberAdapter finds it by id and BadgeHelper fills it.
 */
public class MemberBadgeView extends BadgeView {

    public MemberBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }
}
