/*
 * Renders a list index header that has two alternative title views, only one of which is normally
 * visible, plus a "more" text and icon pair that share one click listener. The constructor looks
 * up all four views in the row; applyAttributes then reads the english_mode flag from the XML
 * attributes and makes exactly one title view visible. Both setTitle overloads write to whichever
 * title view is visible at call time, so visibility must be settled (by applyAttributes,
 * switchToEnglish or the visibility setters) before text is set.
 */
package com.galvonex.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvonex.common.util.StringUtils2;
import com.galvonex.common.emoticon.ResourceIds;

public class IndexTextHolder extends BaseHolder {

    private TextView mTitle;
    private TextView englishIndexText;

    /**
     * Defaults to false and is changed only by applyAttributes when the attribute is present;
     * switchToEnglish changes the views but not this field.
     */
    private boolean englishMode       = false;
    private ImageView moreIcon;
    private TextView  moreText;

    public IndexTextHolder(Context context, View itemView) {
        super(context);
        mTitle = itemView.findViewById(ResourceIds.Id.index_text);
        englishIndexText = itemView.findViewById(ResourceIds.Id.english_index_text);
        moreText = itemView.findViewById(ResourceIds.Id.index_text_more);
        moreIcon = itemView.findViewById(ResourceIds.Id.index_text_more_icon);
    }

    @Override
    public void applyAttributes(AttributeSet attrs) {
        // With null attributes the current englishMode is kept, but the visibility switch below
        // still runs.
        if (attrs != null) {
            TypedArray ta = mContext.obtainStyledAttributes(attrs, ResourceIds.Styleable.CommonListItem);
            if (ta != null) {
                englishMode = ta.getBoolean(ResourceIds.Styleable.CommonListItem_english_mode, englishMode);
                ta.recycle();
            }
        }
        // The visibility chosen here is what both setTitle overloads later test to pick their
        // target view.
        if (englishMode) {
            englishIndexText.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.GONE);
        } else {
            englishIndexText.setVisibility(View.GONE);
            mTitle.setVisibility(View.VISIBLE);
        }
    }


    public void setTitle(String title) {
        // When StringUtils2.isEmpty reports the title empty, neither view changes and any previous
        // text stays on screen.
        if (!StringUtils2.isEmpty(title)) {
            // Any state other than VISIBLE (GONE or INVISIBLE) sends the text to englishIndexText,
            // even if that view is hidden as well.
            if (mTitle.getVisibility() == View.VISIBLE) {
                mTitle.setText(title);
            } else {
                englishIndexText.setText(title);
            }
        }

    }

    /**
     * The text and icon are always shown or hidden together.
     */
    public void setMoreVisible(boolean isVisible) {
        moreText.setVisibility(!isVisible ? View.GONE : View.VISIBLE);
        moreIcon.setVisibility(!isVisible ? View.GONE : View.VISIBLE);
    }

    /**
     * Changes only mTitle, so both title views or neither can end up visible; this also changes
     * which view setTitle writes to.
     */
    public void setTitleVisible(boolean isVisible) {
        mTitle.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setSubTitleVisible(boolean isVisible) {
        englishIndexText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setMoreClickListener(View.OnClickListener listener) {
        moreText.setOnClickListener(listener);
        moreIcon.setOnClickListener(listener);
    }

    /**
     * Same view state as applyAttributes in English mode, applied at runtime.
     */
    public void switchToEnglish() {
        englishIndexText.setVisibility(View.VISIBLE);
        mTitle.setVisibility(View.GONE);
    }

    /**
     * Unlike the String overload there is no empty check; the text is read from resources on each
     * call.
     */
    public void setTitle(int resId) {
        if (mTitle.getVisibility() == View.VISIBLE) {
            mTitle.setText(mContext.getResources().getText(resId));
        } else {
            englishIndexText.setText(mContext.getResources().getText(resId));
        }
    }

    /**
     * Only mTitle is affected; englishIndexText keeps its background.
     */
    public void setTitleBackground(int resId) {
        mTitle.setBackgroundColor(resId);
    }

    /**
     * Both branches set the same color; only the typeface weight differs.
     */
    public void setTitleBold(boolean isBold) {
        if (isBold) {
            mTitle.setTextColor(mContext.getResources().getColor(ResourceIds.Color2.tt_222222));
            englishIndexText.setTextColor(mContext.getResources().getColor(ResourceIds.Color2.tt_222222));
            mTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            englishIndexText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            mTitle.setTextColor(mContext.getResources().getColor(ResourceIds.Color2.tt_222222));
            englishIndexText.setTextColor(mContext.getResources().getColor(ResourceIds.Color2.tt_222222));
            mTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            englishIndexText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    public void setSingleLine(boolean isSingleLine) {
        mTitle.setSingleLine(isSingleLine);
        englishIndexText.setSingleLine(isSingleLine);
    }
}
