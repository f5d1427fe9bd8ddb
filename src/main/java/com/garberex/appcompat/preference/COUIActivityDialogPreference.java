/*
 * A list preference that reads an optional mark drawable, three optional status texts and an
 * assignment text from styled XML attributes when constructed, then shows them each time its row
 * is bound. The shorter constructors all chain to the four-argument one, which fills the fields
 * through two attribute lookups. On bind, each matching view in the row is found by id and either
 * gets its value and becomes visible, or becomes gone when the value is null or empty. A view
 * whose id is absent from the layout is skipped, so a layout may contain any subset of these
 * views.
 */
package com.garberex.appcompat.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

import coui.appcompat.res.AppResourceIds;

/**
 * Jump preference.
 */
public class COUIActivityDialogPreference extends ListPreference {

    /**
     * Null when the attribute is absent, which hides the mark view on bind.
     */
    Drawable jumpMarkDrawable;
    /**
     * Each status text is null when unset; binding treats null and empty alike and hides the
     * matching view.
     */
    CharSequence jumpStatusText1;
    CharSequence jumpStatusText2;
    CharSequence jumpStatusText3;
    private boolean showDivider = true;
    private CharSequence assignmentText;
    Context mContext;

    /**
     * The four-argument constructor passes defStyleAttr and defStyleRes to the base ListPreference;
     * the two lookups below apply defStyleAttr, and defStyleRes is replaced by 0 there.
     */
    public COUIActivityDialogPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        // A typed array must be recycled after use, so all four values are copied into fields
        // before recycle is called.
        TypedArray a = context.obtainStyledAttributes(attrs, AppResourceIds.styleable.COUIJumpPreference, defStyleAttr, 0);
        jumpMarkDrawable = a.getDrawable(AppResourceIds.styleable.COUIJumpPreference_coui_jump_mark);
        jumpStatusText1 = a.getText(AppResourceIds.styleable.COUIJumpPreference_coui_jump_status1);
        jumpStatusText2 = a.getText(AppResourceIds.styleable.COUIJumpPreference_coui_jump_status2);
        jumpStatusText3 = a.getText(AppResourceIds.styleable.COUIJumpPreference_coui_jump_status3);
        a.recycle();

        TypedArray a2 = context.obtainStyledAttributes(attrs, AppResourceIds.styleable.COUIPreference, defStyleAttr, 0);
        // The field's initial value of true is the default when the attribute is not set.
        showDivider = a2.getBoolean(AppResourceIds.styleable.COUIPreference_couiShowDivider, showDivider);
        assignmentText = a2.getText(AppResourceIds.styleable.COUIPreference_couiAssignment);
        a2.recycle();
    }

    public COUIActivityDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public COUIActivityDialogPreference(Context context, AttributeSet attrs) {
        // Passing this style attribute lets themed values apply when the XML gives no explicit
        // style.
        this(context, attrs, AppResourceIds.attr.couiActivityDialogPreferenceStyle);
    }

    public COUIActivityDialogPreference(Context context) {
        // With null attributes, only theme and style defaults feed the two lookups.
        this(context, null);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // The base binding runs first, so the standard row views are set up before these extra
        // views are adjusted.
        super.onBindViewHolder(holder);

        // findViewById returns null when the layout lacks this id; the view is then left
        // untouched.
        final ImageView jumpView = (ImageView) holder.findViewById(AppResourceIds.id.coui_preference_widget_jump);
        if (jumpView != null) {
            if (jumpMarkDrawable != null) {
                jumpView.setImageDrawable(jumpMarkDrawable);
                jumpView.setVisibility(View.VISIBLE);
            } else {
                jumpView.setVisibility(View.GONE);
            }
        }

        final TextView jumpViewText1 = (TextView) holder.findViewById(AppResourceIds.id.coui_statusText1);
        if (jumpViewText1 != null) {
            if (!TextUtils.isEmpty(jumpStatusText1)) {
                jumpViewText1.setText(jumpStatusText1);
                jumpViewText1.setVisibility(View.VISIBLE);
            } else {
                jumpViewText1.setVisibility(View.GONE);
            }
        }

        final TextView jumpViewText2 = (TextView) holder.findViewById(AppResourceIds.id.coui_statusText2);
        if (jumpViewText2 != null) {
            if (!TextUtils.isEmpty(jumpStatusText2)) {
                jumpViewText2.setText(jumpStatusText2);
                jumpViewText2.setVisibility(View.VISIBLE);
            } else {
                jumpViewText2.setVisibility(View.GONE);
            }
        }

        final TextView jumpViewText3 = (TextView) holder.findViewById(AppResourceIds.id.coui_statusText3);
        if (jumpViewText3 != null) {
            if (!TextUtils.isEmpty(jumpStatusText3)) {
                jumpViewText3.setText(jumpStatusText3);
                jumpViewText3.setVisibility(View.VISIBLE);
            } else {
                jumpViewText3.setVisibility(View.GONE);
            }
        }

        final TextView assignmentView = (TextView) holder.findViewById(AppResourceIds.id.assignment);
        if (assignmentView != null) {
            // This reads through the getter rather than the field, so a subclass that overrides
            // getAssignment changes what is shown.
            CharSequence assignment = getAssignment();
            if (!TextUtils.isEmpty((assignment))) {
                assignmentView.setText(assignment);
                assignmentView.setVisibility(View.VISIBLE);
            } else {
                assignmentView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the couiAssignment text read at construction, or null when it was not set.
     */
    public CharSequence getAssignment() {
        return assignmentText;
    }
}
