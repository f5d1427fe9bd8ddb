package com.melvenix.android.ui.view2;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alnedex.im.R;

/**
 * The search box of a person picker or an invite search: it names what is searched for and shows
 * or hides the "no result" view below the list.
 */
public class InviteSearchHelper {

    public static final int SEARCH_TYPE_POSITION_COLLEAGUE = 0;
    public static final int SEARCH_TYPE_GROUP_CREATE = 1;

    private final Activity activity;
    private final View emptyView;

    /** emptyView may be null when the screen has no "no result" view; the box and type are the caller's. */
    public InviteSearchHelper(Activity activity, View emptyView, EditText searchEdit, int searchType, boolean showInvite) {
        this.activity = activity;
        this.emptyView = emptyView;
    }

    /** Shows the empty view, telling that nothing matched the keyword. */
    public void updateEmptyView(String keyword) {
        if (emptyView == null) {
            return;
        }
        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(activity.getString(R.string.search_main_no_result_tips, keyword));
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }
}
