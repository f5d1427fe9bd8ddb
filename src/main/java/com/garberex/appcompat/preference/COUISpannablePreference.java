/*
 * A plain preference whose summary can carry clickable link spans and which shows an optional
 * assignment text read from XML. Binding gives the summary a link movement method, a transparent
 * highlight and a touch listener that drives its pressed state, then fills or hides the assignment
 * view. The touch listener returns false on every path, so the TextView's own touch handling,
 * including the link movement method, still processes each event.
 */
package com.garberex.appcompat.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import coui.appcompat.res.AppResourceIds;

/**
 * A {@link Preference} that supports hyperlinks in its summary.
 */
public class COUISpannablePreference extends Preference {

    /**
     * Null when the XML omits the attribute; the bind step then hides the assignment view.
     */
    private CharSequence assignmentText;

    public COUISpannablePreference(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public COUISpannablePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public COUISpannablePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    /**
     * The style attribute and style resource fill in the assignment text when the XML does not set
     * it; the TypedArray is recycled right after the single read.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, AppResourceIds.styleable.COUIPreference, defStyleAttr, defStyleRes);
        assignmentText = a.getText(AppResourceIds.styleable.COUIPreference_couiAssignment);
        a.recycle();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        TextView summaryView = (TextView) holder.findViewById(android.R.id.summary);
        if (summaryView != null) {
            // A transparent highlight keeps the text selected over a touched link from being drawn
            // with a colored background.
            summaryView.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
            summaryView.setMovementMethod(LinkMovementMethod.getInstance());
            summaryView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    int action = motionEvent.getActionMasked();

                    boolean isOnClickSpan = false;
                    // The current selection bounds are compared below with the character offset
                    // under the touch point.
                    int selectionStart = summaryView.getSelectionStart();
                    int selectionEnd = summaryView.getSelectionEnd();

                    final float x = motionEvent.getX();
                    final float y = motionEvent.getY();
                    int off = summaryView.getOffsetForPosition(x, y);
                    // The flag is set when there is no selection or the touched offset lies on or
                    // outside its bounds; for example, selection 5 to 9 with offset 7 leaves it
                    // false, while offset 9 sets it true.
                    if (selectionStart == selectionEnd || off <= selectionStart || off >= selectionEnd) {
                        isOnClickSpan = true;
                    }
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            // With the flag set, DOWN returns at once and the text is not marked
                            // pressed; otherwise the summary is pressed and redrawn.
                            if (isOnClickSpan) {
                                return false;
                            } else {
                                summaryView.setPressed(true);
                                summaryView.invalidate();
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        // Release and cancel both clear the pressed state, so an interrupted
                        // gesture does not leave the text drawn as pressed; the redraw follows 70
                        // ms later.
                        case MotionEvent.ACTION_UP:
                            summaryView.setPressed(false);
                            summaryView.postInvalidateDelayed(70);//延迟刷新，保证去掉点击效果
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }

        final TextView assignmentView = (TextView) holder.findViewById(AppResourceIds.id.assignment);
        if (assignmentView != null) {
            CharSequence assignment = getAssignment();
            // Null or empty text sets the view GONE, so a reused row cannot keep showing an
            // earlier value.
            if (!TextUtils.isEmpty((assignment))) {
                assignmentView.setText(assignment);
                assignmentView.setVisibility(View.VISIBLE);
            } else {
                assignmentView.setVisibility(View.GONE);
            }
        }
    }

    public CharSequence getAssignment() {
        return assignmentText;
    }
}
