package com.galvonex.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tag rows of the profile and external-contact screens: the same flowing rows as
 * {@link FlowLayout1}.
 */
public class TagsFlowLayout extends FlowLayout1 {

    public TagsFlowLayout(Context context) {
        super(context);
    }

    public TagsFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagsFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
